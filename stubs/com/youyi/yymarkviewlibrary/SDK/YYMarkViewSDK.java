// Stand-in for the yymarkview library: a full-screen dialog where a finger draws red strokes on a copy of the bitmap.
package com.youyi.yymarkviewlibrary.SDK;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class YYMarkViewSDK {
    private static final YYMarkViewSDK INSTANCE = new YYMarkViewSDK();

    public static YYMarkViewSDK getInstance() {
        return INSTANCE;
    }

    public void startMarkByBitmap(Context context, final Bitmap bitmap, final OnMarkListener listener) {
        if (bitmap == null) {
            listener.result(false, null);
            return;
        }
        final MarkView markView = new MarkView(context, bitmap.copy(Bitmap.Config.ARGB_8888, true));
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        Button back = new Button(context);
        back.setText("返回");
        Button save = new Button(context);
        save.setText("保存");
        bar.addView(back, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(save, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(bar);
        root.addView(markView, new LinearLayout.LayoutParams(-1, 0, 1));
        dialog.setContentView(root);
        final boolean[] reported = {false};
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (!reported[0]) {
                    reported[0] = true;
                    listener.result(false, bitmap);
                }
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reported[0] = true;
                dialog.dismiss();
                listener.result(true, markView.mBitmap);
            }
        });
        dialog.show();
    }

    /** Shows the bitmap fitted to the view; touches are mapped back and drawn onto the bitmap. */
    private static class MarkView extends View {
        final Bitmap mBitmap;
        private final Canvas mCanvas;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix mMatrix = new Matrix(), mInverse = new Matrix();
        private float mLastX, mLastY;

        MarkView(Context context, Bitmap bitmap) {
            super(context);
            mBitmap = bitmap;
            mCanvas = new Canvas(bitmap);
            mPaint.setColor(0xFFFF0000);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(Math.max(3, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 150f));
            setBackgroundColor(0xFF000000);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            mMatrix.invert(mInverse);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(mBitmap, mMatrix, null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] p = {event.getX(), event.getY()};
            mInverse.mapPoints(p);
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                mCanvas.drawLine(mLastX, mLastY, p[0], p[1], mPaint);
                invalidate();
            }
            mLastX = p[0];
            mLastY = p[1];
            return true;
        }
    }

    public interface OnMarkListener {
        void result(boolean changed, Bitmap bitmap);
    }
}
