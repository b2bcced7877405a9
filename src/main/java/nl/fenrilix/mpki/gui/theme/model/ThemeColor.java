/*
 * Holds one themed color under a key, with red, green and blue as 0–255 channels and alpha as a
 * percentage. It is stored in ThemeModel's color map.
 */
package nl.fenrilix.mpki.gui.theme.model;

import android.graphics.Color;

public class ThemeColor implements ThemeDomainObject {

    public final String key;
    public final int red;

    public final int green;

    public final int blue;

    public final int alpha;

    public ThemeColor(String key, int r, int g, int b, int a) {
        this.key = key;
        red = r;
        green = g;
        blue = b;
        alpha = a;
    }

    public int getColor() {
        // alpha is given as a percentage
        float factor = alpha / 100f;
        // Alpha 50 gives a factor of 0.5, and 0.5 × 255 = 127.5, which rounds to 128.
        return Color.argb(Math.round(factor * 255), red, green, blue);
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getAttribute() {
        return "color";
    }
}
