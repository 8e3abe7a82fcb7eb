package com.syvolin.xyebook.Read3D.Core.Style1.flip;

/**
 * The texture TextureUtils checks. This app makes no GL textures, so none is ever destroyed.
 */
public class Texture {

    public boolean isDestroyed() {
        return false;
    }
}
