/*
 * Reading-page background styles, each carrying a colour resource id that must be resolved to a
 * colour value before drawing.
 */
package com.syvolin.xyebook.Read3D.Core.Style2.page;

import com.syvolin.xyebook.R;

/**
 * 页面的背景样式
 */
public enum PageStyle {
    BG_0(R.color.reader_bg_0);

    private final int bgColor;

    PageStyle(int bgColor) {
        this.bgColor = bgColor;
    }

    // A colour resource id.
    public int getBgColor() {
        return bgColor;
    }
}
