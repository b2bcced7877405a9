/*
 * Reads a barcode's text from an image: parse loads a content Uri into a Bitmap and hands it to
 * parseBitmap, which runs ZXing over its pixels. Both methods return "" instead of throwing when
 * anything fails, including a null bitmap.
 */
package nl.fenrilix.mpki.gui.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class QRCodeUtil {
    private static String LOG = "nl.fenrilix.mpki.gui.util.QRCodeUtil";
    
    public static String parse(Activity activity, Uri uri)  {
        try {
            Bitmap bMap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
            return parseBitmap(bMap);
        } catch (Exception e) {
            Log.e(LOG, "Could not parse the qr image:" + e);
        }
        return "";
    }
    public static String parseBitmap(Bitmap bMap) {
        if(bMap==null) return "";
        try {
            // One ARGB int per pixel, so a 1000 x 1000 image takes one million ints, about 4 MB.
            int[] pixels = new int[bMap.getWidth() * bMap.getHeight()];
            bMap.getPixels(pixels, 0, bMap.getWidth(), 0, 0, bMap.getWidth(), bMap.getHeight());

            LuminanceSource source = new RGBLuminanceSource(bMap.getWidth(), bMap.getHeight(), pixels);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

            // MultiFormatReader tries every supported format, not only QR; when no code is found
            // decode throws and the catch returns "".
            Reader reader = new MultiFormatReader();
            Result result = reader.decode(bitmap);

            return result.getText();
        } catch (Exception e) {
            Log.e(LOG, "Could not parse the qr image:" + e);
        }
        return "";
    }
}
