// Stand-in for the yypdf library: images to a PDF, one page per image, through Apache PDFBox (no java.awt).
package com.youyi.yypdflibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.List;

public class YYPdfSDK {
    private static final YYPdfSDK INSTANCE = new YYPdfSDK();

    public static YYPdfSDK getInstance() {
        return INSTANCE;
    }

    public void imagesToPdf(List<String> imagePaths, File out, OnPdfListener listener) {
        boolean ok = false;
        try (PDDocument doc = new PDDocument()) {
            for (String path : imagePaths) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                bitmap.recycle();
                PDImageXObject image = new PDImageXObject(doc, new ByteArrayInputStream(jpeg.toByteArray()),
                        COSName.DCT_DECODE, w, h, 8, PDDeviceRGB.INSTANCE);
                PDPage page = new PDPage(new PDRectangle(w, h));
                PDResources resources = new PDResources();
                COSName name = resources.add(image);
                page.setResources(resources);
                // The page draws the image over its whole area: "q w 0 0 h 0 0 cm /Im Do Q".
                PDStream content = new PDStream(doc);
                OutputStream os = content.createOutputStream();
                os.write(("q " + w + " 0 0 " + h + " 0 0 cm /" + name.getName() + " Do Q").getBytes("US-ASCII"));
                os.close();
                page.setContents(content);
                doc.addPage(page);
            }
            if (doc.getNumberOfPages() > 0) {
                doc.save(out);
                ok = true;
            }
        } catch (Exception e) {
            ok = false;
        }
        listener.result(ok, out.getAbsolutePath());
    }

    public interface OnPdfListener {
        void result(boolean successful, String path);
    }
}
