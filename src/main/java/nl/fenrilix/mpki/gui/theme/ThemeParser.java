/*
 * Turns an XML theme stream into theme objects, one per call to parse. The constructor binds a
 * single pull parser to the stream, and each parse call moves that shared parser forward to the
 * next theme, color, font or imageset start tag. It then hands the tag to the matching parse
 * method, which reads only that tag's attributes. Calls must be repeated until parse returns null,
 * which marks the end of the document or a parse error.
 */
package nl.fenrilix.mpki.gui.theme;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import nl.fenrilix.mpki.gui.theme.model.ThemeColor;
import nl.fenrilix.mpki.gui.theme.model.ThemeDomainObject;
import nl.fenrilix.mpki.gui.theme.model.ThemeFont;
import nl.fenrilix.mpki.gui.theme.model.ThemeImage;
import nl.fenrilix.mpki.gui.theme.model.ThemeModel;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThemeParser {

    private final InputStream stream;
    private final XmlPullParser parser = Xml.newPullParser();

    /**
     * Namespace processing is turned off and no encoding is passed, so the parser works out the
     * encoding itself. A setup failure is only printed, and later parse calls then hit the same
     * parser error.
     */
    public ThemeParser(InputStream stream) {
        this.stream = stream;

        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(stream, null);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

    }

    //Keep an internal pointer to the current position and offer next to parse each subelement
    //Return the correct type so the correct function can continue
    //This should remove the need for a keeping track of the current parent
    public ThemeDomainObject parse() {
        try {
            // If the parser already sits at the end of the document, the loop never runs and null
            // comes back at once.
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Advancing before the check matters. After a tag was returned, the parser still
                // sits on that START_TAG, so the next call moves past it instead of returning the
                // same tag again.
                eventType = parser.next();
                if (eventType != XmlPullParser.START_TAG) {
                    continue;
                }
                final String name = parser.getName();
                // Start tags with any other name are skipped. Nested or closing tags have no
                // effect on which object comes next.
                switch (name) {
                    case "theme":
                        return parseTheme(parser);
                    case "color":
                        return parseColor(parser);
                    case "font":
                        return parseFont(parser);
                    case "imageset":
                        return parseImage(parser);
                }

            }
        }catch (XmlPullParserException e){
            Log.w("ThemeParser Parse","XmlPullParserException on parser.");
            e.printStackTrace();
        }catch (IOException e){
            Log.w("ThemeParser Parse","IOexception on parser next.");
        }
        // Reached at the end of the document or after either exception, so callers cannot tell an
        // error from a finished stream.
        return null;
    }

    public ThemeModel parseTheme(XmlPullParser parser) {
        String key = parser.getAttributeValue("", "key");
        // Spaces and double quotes are removed from the key. For example, "dark theme" with its
        // quotes becomes darktheme.
        key = key.replace(" ", "").replace("\"", "");
        return new ThemeModel(key);
    }

    public ThemeImage parseImage(XmlPullParser parser) {
        String key = parser.getAttributeValue("", "key");
        String supports = parser.getAttributeValue("", "supports");
        String path = parser.getAttributeValue("", "path");

        return new ThemeImage(key, supports, path);
    }


    public ThemeColor parseColor(XmlPullParser parser) {
        String key = parser.getAttributeValue("", "key");
        int red = getAttributeIntValue(parser, "red");
        int green = getAttributeIntValue(parser, "green");
        int blue = getAttributeIntValue(parser, "blue");
        int alpha = getAttributeIntValue(parser, "alpha");

        return new ThemeColor(key, red, green, blue, alpha);
    }

    public ThemeFont parseFont(XmlPullParser parser){
        String key = parser.getAttributeValue("", "key");
        String family = parser.getAttributeValue("", "family");
        String colorRef = parser.getAttributeValue("", "color_ref");
        int size = getAttributeIntValue(parser, "size");

        return new ThemeFont(key, family, colorRef, size);
    }

    /**
     * If the attribute is missing or not a whole number, 0 is returned and a message is logged. A
     * color's alpha then becomes fully transparent, and a font size of 0 falls back to ThemeFont's
     * default.
     */
    private int getAttributeIntValue(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue("", name);
        try{
            return Integer.parseInt(value);
        } catch (Exception nfe) {
            Log.i("ThemeParser", "Error parsing " + name + " in " + parser.getName());
            return 0;
        }
    }
}
