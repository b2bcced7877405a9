/*
 * Describes one image asset under a key. It keeps a base path and the density buckets the asset
 * comes in, parsed from a comma-separated list. getStreamFromAssets reads the screen density,
 * getPath turns it into a bucket-suffixed file name, and the file is opened under the images/
 * folder of the app assets.
 */
package nl.fenrilix.mpki.gui.theme.model;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThemeImage implements ThemeDomainObject {

    public final String key;
    public final List<String> supports;
    public final String providedPath;

    public ThemeImage(String key, String supportsString, String providedPath) {
        this.key = key;
        this.providedPath = providedPath;
        // With no supports attribute the list is empty, and getPath then uses the provided path
        // unchanged.
        if (supportsString == null) {
            supports = new ArrayList<>();
        } else {
            String[] supportList = supportsString.split(",");
            for (int i = 0; i < supportList.length; i++) {
                supportList[i] = supportList[i].trim();
            }
            supports = Arrays.asList(supportList);
        }
    }

    /**
     * Maps the dpi to a density bucket and inserts it before the last dot of the path. At 200 dpi
     * the bucket is hdpi; if supports holds only "mdpi, xhdpi", the last entry, xhdpi, is used,
     * and "logo.png" becomes "logo-xhdpi.png".
     */
    private String getPath(int dpi) {
        String suffix = "";
        String supportKey = "";
        if (dpi <= 120) {
            supportKey = "ldpi";
        } else if (dpi <= 160) {
            supportKey = "mdpi";
        } else if (dpi <= 240) {
            supportKey = "hdpi";
        } else if (dpi <= 320) {
            supportKey = "xhdpi";
        } else if (dpi <= 480) {
            supportKey = "xxhdpi";
        } else if (dpi <= 640) {
            supportKey = "xxxhdpi";
        }
        // A bucket not in the list falls back to the last listed entry. This includes the empty
        // key left for densities above 640.
        if (supports.indexOf(supportKey) < 0 && supports.size() > 0) {
            supportKey = supports.get(supports.size() - 1);
        }

        int givenSuffixIndex = providedPath.lastIndexOf(".");
        String extension = providedPath.substring(givenSuffixIndex);
        String filename = providedPath.substring(0, givenSuffixIndex);
        return filename + (supports.size() > 0 ? "-" + supportKey : suffix) + extension;
    }

    public InputStream getStreamFromAssets(Context context) throws IOException {
        // densityDpi is the screen density the bucket thresholds above are compared against.
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        return context.getAssets().open("images/" + getPath(dpi));
    }

    public InputStream getStream(int dpi) {
        Log.wtf("ThemeImage", "Not implemented");
        return null;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getAttribute() {
        return "imageset";
    }
}
