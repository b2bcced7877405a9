package nl.fenrilix.mpki.gui.theme;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.fenrilix.mpki.gui.theme.model.ThemeColor;
import nl.fenrilix.mpki.gui.theme.model.ThemeFont;
import nl.fenrilix.mpki.gui.theme.model.ThemeImage;
import nl.fenrilix.mpki.gui.theme.model.ThemeModel;

/**
 * <p>Class containing the methods doing the real work in the themeing process.</p>
 * <p>It is a convenience class simply to avoid cluttered code in the ThemeManager</p>
 * <p>Objects of this class are used by the ThemeManager as singleton to apply branding themes</p>
 */
public class ThemeApplier {

    public static final String ACTIONBAR = "actionbar";
    @SuppressWarnings("unused")
    private static final String LOG = ThemeApplier.class.getName();

    /* maintains a reference to the original color and font values of a view to be able to undo a
    branding theme
     */
    @SuppressWarnings("AccessStaticViaInstance")
    private final HashMap<View, HashMap<String,Object>> resetInfo = new HashMap<>();

    public void themeFont(TextView view, String fontKey) {
        themeFont(ThemeManager.getInstance().getModel(), view, fontKey);
    }

    public void themeFont(String model, TextView view, String fontKey) {
        themeFont(ThemeManager.getInstance().getModel(model), view, fontKey);
    }

    /**
     * Does nothing when the model, key, font or view is missing. Values recorded by an earlier
     * call for this view are kept, so resetBranding restores the values from before any theming.
     */
    public void themeFont(ThemeModel model, TextView view, String fontKey) {
        if(model == null){
            return;
        }

        ThemeFont font = model.getFont(fontKey);
        if (fontKey != null && view != null) {
            if (font != null) {
                recordResetInfo(view, getFontResetInfo(view));
                view.setTypeface(font.getTypeface());
                // setTextSize(float) treats the value as scaled pixels.
                view.setTextSize(font.getSize());
                ThemeColor color = model.getColor(font.getColorKey());
                // Text color changes only when the font's color key resolves in the same model.
                if (color != null)
                    view.setTextColor(color.getColor());
            }
        }
    }

    /**
     * Keys must match the cases in resetBranding. The text size is stored in pixels as a boxed
     * Float, which resetBranding casts back.
     */
    private HashMap<String, Object> getFontResetInfo(TextView view) {
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put(ThemeConstants.RESET_TYPEFACE, view.getTypeface());
        hashMap.put(ThemeConstants.RESET_TEXT_SIZE, view.getTextSize());
        hashMap.put(ThemeConstants.RESET_TEXT_COLOR, view.getTextColors());
        return hashMap;
    }

    public void themeBackgroundColor(View view, String colorKey) {
        themeBackgroundColor(ThemeManager.getInstance().getModel(), view, colorKey);
    }

    /**
     * method changing background color of a certain view.
     * @param view View to use
     * @param colorKey Key for color to use to change the background
     * @param model chosen branding model
     */
    public void themeBackgroundColor(String model, View view, String colorKey) {
        themeBackgroundColor(ThemeManager.getInstance().getModel(model), view, colorKey);

    }
    /**
     * Does nothing when the model, key, color or view is missing. The previous background drawable
     * is saved because setBackgroundColor replaces it.
     */
    public void themeBackgroundColor(ThemeModel model, View view, String colorKey) {
        if(model == null){
            return;
        }

        ThemeColor color = model.getColor(colorKey);
        if (colorKey != null && color != null && view != null){
            recordResetInfo(view, getBackgroundResetInfo(view));
            view.setBackgroundColor(color.getColor());
        }
    }

    private HashMap<String, Object> getBackgroundResetInfo(View view) {
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put(ThemeConstants.RESET_BACKGROUND, view.getBackground());
        return hashMap;
    }

    public void themeBackgroundImage(View view, String key) {
        themeBackgroundImage(ThemeManager.getInstance().getModel(), view, key);
    }

    public void themeBackgroundImage(String model, View view, String key) {
        themeBackgroundImage(ThemeManager.getInstance().getModel(model), view, key);
    }

    /**
     * Decodes the image from the application's assets. The key is used as the drawable's source
     * name.
     */
    public void themeBackgroundImage(ThemeModel model, View view, String key) {
        if(model == null){
            return;
        }

        ThemeImage image = model.getImage(key);
        if (key != null && image != null && view != null) {
            InputStream is = null;
            try {
                is = image.getStreamFromAssets(view.getContext().getApplicationContext());
                Drawable drawable = Drawable.createFromStream(is, key);

                recordResetInfo(view, getBackgroundResetInfo(view));
                view.setBackground(drawable);
            }catch (IOException e){
                // An asset that cannot be opened leaves the view unchanged and is only logged.
                Logger.getLogger("AET").log(Level.WARNING, "Image "+key+ " not found");
            } finally {
                // Closed here whether or not decoding succeeded.
                if(is != null){
                    try {
                        is.close();
                    } catch (IOException e) {
                        Logger.getLogger("AET").log(Level.WARNING, "stream not closed");
                    }
                }
            }
        }
    }

    public void themeImage(ImageView view, String key) {
        themeImage(ThemeManager.getInstance().getModel(), view, key);
    }

    public void themeImage(String model, ImageView view, String key) {
        themeImage(ThemeManager.getInstance().getModel(model), view, key);
    }

    public void themeImage(ThemeModel model, ImageView view, String key) {
        if(model == null){
            return;
        }

        ThemeImage image = model.getImage(key);
        if (key != null && image != null && view != null) {
            InputStream is = null;
            try {
                is = image.getStreamFromAssets(view.getContext().getApplicationContext());
                Drawable drawable = Drawable.createFromStream(is, key);

                recordResetInfo(view, getImageResetInfo(view));
                view.setImageDrawable(drawable);
                is.close();
            }  catch (IOException e){
                Logger.getLogger("AET").log(Level.WARNING, "Image "+key+ " not found");
            } finally {
                if(is != null){
                    try {
                        is.close();
                    } catch (IOException e) {
                        Logger.getLogger("AET").log(Level.WARNING, "stream not closed");
                    }
                }
            }
        }
    }

    private HashMap<String, Object> getImageResetInfo(ImageView view) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(ThemeConstants.RESET_IMAGE, view.getDrawable());
        return hashMap;
    }


    /**
     * Stores the view's current values for resetBranding. Values recorded earlier for this view
     * are from before theming, and win, so repeated theming still restores the original values.
     */
    private void recordResetInfo(View view, HashMap<String, Object> currentValues) {
        if (resetInfo.containsKey(view)) currentValues.putAll(resetInfo.get(view));
        resetInfo.put(view, currentValues);
    }

    /**
     * Restores every value recorded for the view. The casts assume the view has the type it had
     * when the values were stored. The entry is kept, so calling this twice restores the same
     * values.
     */
    public void resetBranding(View view) {
        HashMap<String, Object> resetViewInfoMap = resetInfo.get(view);
        if(resetViewInfoMap == null){
            return;
        }
        for(String key : resetViewInfoMap.keySet()){
            switch (key){
                case ThemeConstants.RESET_TEXT_SIZE:
                    ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) resetViewInfoMap.get(key));
                    break;
                case ThemeConstants.RESET_TEXT_COLOR:
                    ((TextView)view).setTextColor((ColorStateList) resetViewInfoMap.get(key));
                    break;
                case ThemeConstants.RESET_TYPEFACE:
                    ((TextView)view).setTypeface((Typeface)resetViewInfoMap.get(key));
                    break;
                case ThemeConstants.RESET_BACKGROUND:
                    view.setBackground((Drawable) resetViewInfoMap.get(key));
                    break;
                case ThemeConstants.RESET_IMAGE:
                    ((ImageView)view).setImageDrawable((Drawable) resetViewInfoMap.get(key));
            }
        }

    }

    /**
     * Drops the recorded state and the map's reference to the view. Afterwards resetBranding has
     * nothing to restore for it.
     */
    public void resetBrandingInfo(View view) {
        resetInfo.remove(view);
    }
}
