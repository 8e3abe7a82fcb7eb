/*
 * Static helpers for a page-flip renderer: a check that a Texture exists and is not destroyed,
 * conversion of float and short arrays into direct native-order buffers rewound to the start, and
 * degree-to-radian conversion.
 */
package com.syvolin.xyebook.Read3D.Core.Style1.utils;

import com.syvolin.xyebook.Read3D.Core.Style1.flip.Texture;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class TextureUtils {
	
	public static boolean isValidTexture(Texture texture){
		return texture != null && !texture.isDestroyed();
	}
	
	public static FloatBuffer toFloatBuffer( float[] values){
		// Four bytes per float, so 12 floats allocate 48 bytes.
		ByteBuffer vbb = ByteBuffer.allocateDirect( values.length * 4 );
		vbb.order( ByteOrder.nativeOrder());
		FloatBuffer _buffer = vbb.asFloatBuffer();
		// The put advances the position to the end, so it is reset to 0 for readers to start at
		// the first element.
		_buffer.put( values );
		((Buffer) _buffer).position( 0 );
		return _buffer;
	}
	
	public static ShortBuffer toShortBuffer( short[] values){
		ByteBuffer vbb = ByteBuffer.allocateDirect( values.length * 2);
		vbb.order( ByteOrder.nativeOrder());
		ShortBuffer _buffer = vbb.asShortBuffer();
		_buffer.put( values );
		((Buffer) _buffer).position( 0 );
		return _buffer;
	}
	
	static public float d2r( float deg){
		// For example, 90 degrees gives about 1.5708.
		return deg * (float)Math.PI / 180;
	}

}
