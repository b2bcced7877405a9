/*
 * Holds one themed font under a key: a platform typeface resolved from a comma-separated family
 * list, a size and the key of a color to draw it in.
 */
package nl.fenrilix.mpki.gui.theme.model;

import android.graphics.Typeface;

public class ThemeFont implements ThemeDomainObject {

    public static final int DEFAULT_SIZE = 16;
    public final String key;
    public final Typeface typeface;
    public final int size;
    public final String colorKey;

    public ThemeFont(String key, String family, String colorKey, int size) {
        this.key = key;
        this.colorKey = colorKey;
        this.size = size;

        // Each entry is trimmed and tried in order, and the first one recognised wins. For
        // "Helvetica, sans", Helvetica matches nothing and sans gives SANS_SERIF. If no entry
        // matches, the typeface stays null.
        String[] families = family.split(",");
        Typeface typeface = null;
        //TODO: Correct font mapping using the dp size as well.
        for(int i = 0 ; i < families.length; i ++)
        {
            typeface = mapFamilyToTypeface(families[i].trim());
            if(typeface != null)
                break;
        }
        this.typeface = typeface;

    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getSize() {
        // A size of zero or less, which includes an unparsable size read as 0, is reported as
        // DEFAULT_SIZE (16).
        return size <= 0? DEFAULT_SIZE :size;
    }

    public String getColorKey(){
        return colorKey;
    }

    private Typeface mapFamilyToTypeface(String family) {
        switch (family) {
            case "serif":
                return Typeface.SERIF;
            case "sans-serif":
            case "sans":
                return Typeface.SANS_SERIF;
            case "normal":
            case "regular":
            case "default":
                return Typeface.DEFAULT;
            case "monospace":
            case "mono-space":
            case "mono":
                return Typeface.MONOSPACE;
        }
        return null;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getAttribute() {
        return "font";
    }
}
