/*
 * Singleton launcher for the page-flip reader. start puts the book id and page bitmaps in static
 * fields, then opens FlipActivityStyle2 with the chosen style's enum name as the "style" extra.
 */
package com.syvolin.xyebook.Read3D.SDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.syvolin.xyebook.Read3D.Core.Style2.FlipActivityStyle2;

import java.util.List;

/**
 * Opens the page-flip reader; the book and its pages are handed over in the static fields.
 */
public class YY3dFlipSDK {
    private static final YY3dFlipSDK ourInstance = new YY3dFlipSDK();
    public static String mBookID;
    /**
     * Overwritten by each start, and holds the caller's list itself, not a copy.
     */
    public static List<Bitmap> mBitmapList;

    public enum FlipStyle {
        Style3D, StyleCover, StyeSlide, StyeScroll, StyeChange
    }

    public static YY3dFlipSDK getInstance() {
        return ourInstance;
    }

    private YY3dFlipSDK() {
    }

    public void start(Context context, String bookID, FlipStyle flipStyle, List<Bitmap> bitmapList) {
        mBookID = bookID;
        mBitmapList = bitmapList;
        Intent intent = new Intent(context, FlipActivityStyle2.class);
        // Sent as a name such as "StyleCover", so renaming a constant changes the extra value.
        intent.putExtra("style", flipStyle.name());
        // A non-activity context has no task to join, so the intent needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
