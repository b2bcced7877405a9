package nl.fenrilix.mpki.gui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import nl.fenrilix.mpki.gui.theme.model.ThemeDomainObject;
import nl.fenrilix.mpki.gui.theme.model.ThemeModel;
import nl.fenrilix.mpki.util.AETSharedPreferencesUtil;

/**
 * Theme Manager Class.
 * <p>Instances of this class are used across the application to connect themeable views to predefined theme's and
 * to apply themes to given views.</p>
 * <p>Generally the use would involve the following steps</p>
 * <ol>
 * <li> Choose path for theme in code using {@link #setContext(Context)}</li>
 * <li> register themeable views with theme manager upon inflation using {@link #register(View, int[], AttributeSet, HashMap)}</li>
 * <li> apply theme upon need implicitly(immediately) by using {@link #applyTo(View, String)}
 *      explicitly(for later use) with {@link #save()} </li>
 * <li> dissolve binding between themeable views and theme manager when not used anymore using
 *      {@link #unregister(View)}</li>
 * </ol>
 * Of course it is also possible to reset all views registered to a theme again to default using {@link #resetBranding(View)}
 * and {@link #reset()}
 */
@SuppressWarnings("JavaDoc")
public class ThemeManager {

    private static final String LOG = ThemeManager.class.getName();

    /**
     * key of the theme path in the shared preferences
     */
    public static final String THEME_PATH = "ThemePath";
    public static final String APP_MODEL_KEY = "ApplicationModel";
    public static final String DEFAULT_THEME_PATH = "xml/theme.xml";
    /**
     * Singleton manager object to manage all themes
     */
    private static ThemeManager themeManager = new ThemeManager();
    /**
     * Application model for the mobile pki client
     */
    private String applicationModel;

    private Context context = null;
    /**
     * View attributes container
     */
    private final HashMap<View, HashMap<String, String>> viewsValues = new HashMap<>();
    /**
     * Models available for this configuration. The model that is bound to the application will be referenced by its
     * key in the preferences.
     */
    private final HashMap<String, ThemeModel> model = new HashMap<>();
    /**
     * "Theme applier" instance executing the changes in the applied models on the concrete view objects.
     */
    private final ThemeApplier themeApplier = new ThemeApplier();


    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return themeManager;
    }

    /**
     * Only the first non-null context takes effect and later calls are ignored, so the theme file
     * is loaded once per process. Passing null while uninitialized makes load() throw
     * IllegalStateException.
     */
    public void setContext(Context ctx) {
        if (context != null) return;

        this.context = ctx;

        load();
    }

    /**
     * Null until a loaded model has been selected with load(String).
     */
    public ThemeModel getModel() {
        return model.get(applicationModel);
    }

    public ThemeModel getModel(String modelName) {
        return model.get(modelName);
    }

    /**
     * Methods that use preferences or assets need setContext to have run first.
     */
    private void checkInitialization() {
        if (context == null) {
            throw new IllegalStateException("ThemeManager was not correctly initialized with the MainActivity");
        }
    }

    public void save() {
        checkInitialization();

        AETSharedPreferencesUtil.setStringSetting(THEME_PATH, getSavedPath(), context);
        AETSharedPreferencesUtil.setStringSetting(APP_MODEL_KEY, applicationModel, context);
    }

    /**
     * The file is parsed as a flat sequence: a ThemeModel, then the objects it accepts, then the
     * next ThemeModel. Loading ends when parse returns null where a model is expected. Any
     * exception, including a cast failure when a section starts with a non-model object, stops
     * loading, and models stored before it remain.
     */
    public void loadThemeModelUsingPath(String path) {
        checkInitialization();

        InputStream is = null;
        try {
            is = context.getAssets().open(path);
            ThemeParser themeParser = new ThemeParser(is);
            ThemeModel themeModel = (ThemeModel) themeParser.parse();
            while (themeModel != null) {
                ThemeDomainObject domainObject = themeParser.parse();
                // save returns false for the first object that does not belong to this model.
                while (themeModel.save(domainObject)) {
                    domainObject = themeParser.parse();
                }
                // A later model with the same key replaces the earlier one.
                model.put(themeModel.getKey(), themeModel);
                // the object the current model did not accept starts the next model
                themeModel = (ThemeModel) domainObject;
            }
        } catch (Exception e) {
            Log.w(LOG, "Could not load theme with path:" + path);
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();

                } catch (Exception e) {
                    Log.w(LOG, "error closing stream");
                }
            }
        }

    }

    /**
     * Only selects among models already loaded. No file is read.
     */
    public boolean load(String model) {
        return setApplicationModel(model);
    }

    public void load() {
        String path = getSavedPath();
        // Falls back to the default path when none has been saved.
        loadThemeModelUsingPath(path != null ? path : DEFAULT_THEME_PATH);
    }

    /**
     * A null or unknown name leaves the current selection unchanged.
     */
    private boolean setApplicationModel(String model) {
        if (model == null || !this.model.containsKey(model)) {
            Log.w(LOG, "Error load the app model:" + model);
            return false;
        }

        applicationModel = model;
        return true;
    }

    public String getSavedPath() {
        checkInitialization();

        return AETSharedPreferencesUtil.getStringSetting(THEME_PATH, context);
    }

    public boolean isLoaded() {
        return getModel() != null;
    }

    public String getSavedApplicationModel() {
        checkInitialization();

        return AETSharedPreferencesUtil.getStringSetting(APP_MODEL_KEY, context);
    }

    /**
     * Clears loaded models and saved settings. Registered views and their recorded reset state are
     * kept, so views keep their current look.
     */
    public void reset() {
        checkInitialization();

        model.clear();
        applicationModel = null;

        AETSharedPreferencesUtil.removeSetting(THEME_PATH, context);
        AETSharedPreferencesUtil.removeSetting(APP_MODEL_KEY, context);

    }

    /**
     * Each value in attributeList is an index into styleable. Only attributes present in attrs are
     * recorded, and registering the same view again replaces its earlier values.
     */
    public void register(View view, int[] styleable, AttributeSet attrs, HashMap<String, Integer> attributeList) {
        final HashMap<String, String> values = new HashMap<>();
        Context context = view.getContext();
        // The TypedArray is read inside try and recycled in finally, because it must be released
        // after use.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                styleable, 0, 0);

        try {
            for (String attribute : attributeList.keySet()) {
                String value = a.getString(attributeList.get(attribute));
                if (value != null) {
                    values.put(attribute, value);
                }
            }
        } finally {
            a.recycle();
        }

        // Every call adds another listener, so a view registered twice is unregistered once per
        // listener when it detaches.
        viewsValues.put(view, values);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // a view leaving the window is no longer themed
                ThemeManager.getInstance().unregister(v);
            }
        });

    }

    /**
     * Forgets both the styleable keys and the recorded pre-theme values. After this the view can
     * be neither themed nor reset.
     */
    public void unregister(View view) {
        themeApplier.resetBrandingInfo(view);
        viewsValues.remove(view);
    }


    public void apply(View view) {
        apply(view, getModel());
    }

    /**
     * Unregistered views are ignored. A null model makes every applier call return unchanged, and
     * keys other than the four below are skipped.
     */
    public void apply(View view, ThemeModel model) {
        HashMap<String, String> keys = viewsValues.get(view);
        if (keys == null) {
            return;
        }
        for (Map.Entry<String, String> entry : keys.entrySet()) {
            switch (entry.getKey()) {
                case ThemeConstants.STYLEABLE_BACKGROUND_COLOR:
                    themeApplier.themeBackgroundColor(model, view, entry.getValue());
                    break;
                case ThemeConstants.STYLEABLE_FONT:
                    if (view instanceof TextView) {
                        themeApplier.themeFont(model, (TextView) view, entry.getValue());
                    }
                    break;
                case ThemeConstants.STYLEABLE_BACKGROUND_IMAGE:
                    themeApplier.themeBackgroundImage(model, view, entry.getValue());
                    break;
                case ThemeConstants.STYLEABLE_IMAGE:
                    if (view instanceof ImageView) {
                        themeApplier.themeImage(model, (ImageView) view, entry.getValue());
                    }
                    break;

            }
        }
    }

    /**
     * A null or empty name resets the view and its children. Any other name themes only this view,
     * not its children, and a name with no loaded model changes nothing.
     */
    public static void bindModel(View view, String model) {
        boolean isEmpty = model == null || model.isEmpty();
        if (isEmpty) {
            themeManager.resetBranding(view);
        } else {
            ThemeModel themeModel = themeManager.getModel(model);
            themeManager.apply(view, themeModel);
        }
    }

    public void applyToAll() {
        for (View view : viewsValues.keySet() ) {
            apply(view);
        }
    }

    /**
     * Null does nothing, and the empty string resets the whole subtree. Any other name is applied
     * to children before the view itself.
     */
    public void applyTo(View view, String themeName) {
        if (themeName == null) return;
        if (themeName.isEmpty()) {
            resetBranding(view);
            return;
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyTo(((ViewGroup) view).getChildAt(i), themeName);
            }
        }
        ThemeModel model = getModel(themeName);
        apply(view, model);
    }

    /**
     * Returns -1 when the view is unregistered, lacks the key, or the model or color is missing.
     * -1 is also 0xFFFFFFFF, the packed value of opaque white.
     */
    public int getColor(String model, View view, String styleableKey) {
        try {
            String colorKey = viewsValues.get(view).get(styleableKey);
            return getModel(model).getColor(colorKey).getColor();
        } catch (NullPointerException e) {
            return -1;
        }
    }

    /**
     * Restores the view before its children. Views with no recorded state are skipped.
     */
    public void resetBranding(View view) {
        themeApplier.resetBranding(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                resetBranding(((ViewGroup) view).getChildAt(i));
            }
        }
    }

}
