/*
 * Renders the first launch screen to a PNG. The activity's decor view is drawn into a bitmap of
 * its own size. If FirstActivity has a dialog showing, the screen is dimmed and the dialog's decor
 * view is drawn centred on top, roughly as a device would show it.
 */
package com.syvolin.xyebook;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.syvolin.xyebook.AD.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

// Starts the app like the launcher does and writes the screen to target/start.png:
// mvn -B test -Dtest=StartApp (not a *Test class, so the normal run skips it).
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity a = Robolectric.buildActivity(FirstActivity.class).setup().get();
        View v = a.getWindow().getDecorView();
        // The qualifiers give 360x640 dp at xhdpi, which is twice the base density, so the bitmap
        // is 720x1280 px.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            View dv = d.getWindow().getDecorView();
            // 0x99 alpha black dims the screen behind the dialog.
            c.drawColor(0x99000000);
            // Centres the dialog; for example, a 600 px wide dialog on 720 px is shifted 60 px to
            // the right.
            c.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
            dv.draw(c);
        }
        // FileOutputStream throws if the target folder does not exist, so the run relies on the
        // Maven build having created it.
        FileOutputStream out = new FileOutputStream("target/start.png");
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
