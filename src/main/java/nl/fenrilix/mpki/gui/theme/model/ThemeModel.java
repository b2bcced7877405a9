/*
 * Holds a theme's key and three maps of its colors, fonts and image sets. Each map is keyed by
 * item key. save routes an item into a map by the name its getAttribute returns, and getObject
 * uses the same name to read it back.
 */
package nl.fenrilix.mpki.gui.theme.model;

import android.util.Log;

import java.util.HashMap;

public class ThemeModel implements ThemeDomainObject {

    private final HashMap<String, ThemeImage> images = new HashMap<>();
    private final HashMap<String, ThemeColor> colors = new HashMap<>();
    private final HashMap<String, ThemeFont> fonts = new HashMap<>();

    public final String key;

    public ThemeModel(String key) {
        this.key = key;
    }


    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getAttribute() {
        return "theme";
    }


    /**
     * An item with the same key replaces the earlier one. An item whose attribute has no map, such
     * as another theme, makes the lookup return null, so the put throws and save returns false.
     */
    public boolean save(ThemeDomainObject item) {
        if (item == null)
            return false;
        try {
            HashMap map = getCorrectMap(item.getAttribute());
            map.put(item.getKey(), item);
        } catch (Exception e) {
            Log.i("ThemeModel", "Error saving " + item.getKey());
            return false;
        }

        return true;
    }


    /**
     * attribute must be "color", "imageset" or "font". The result is null when no item has that
     * key.
     */
    public ThemeDomainObject getObject(String attribute, String key) {
        HashMap map = getCorrectMap(attribute);
        return ((ThemeDomainObject) map.get(key));
    }

    public ThemeFont getFont(String key) {
        return fonts.get(key);
    }

    public ThemeColor getColor(String key) {
        return colors.get(key);
    }

    public ThemeImage getImage(String key) {
        return images.get(key);
    }

    private HashMap getCorrectMap(String name) {
        switch (name) {
            case "color":
                return colors;
            case "imageset":
                return images;
            case "font":
                return fonts;
        }
        return null;
    }
}
