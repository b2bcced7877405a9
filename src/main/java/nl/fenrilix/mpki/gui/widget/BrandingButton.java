/*
 * Button whose font, background colour and background image come from the shared ThemeManager. The
 * constructor registers the view with its styleable array, the inflation AttributeSet and a static
 * map from lookup names to indexes in that array. onFinishInflate then calls applyTheme, so the
 * theme is applied only after registration and once inflation completes.
 */
package nl.fenrilix.mpki.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.HashMap;

import nl.fenrilix.mpki.gui.R;

public class BrandingButton extends Button implements BrandingView {

    final static HashMap<String,Integer> attributes = new HashMap<>();
    static {
        attributes.put("styleableFont",R.styleable.BrandingButton_themeFont);
        attributes.put("styleableBackgroundColor",R.styleable.BrandingButton_themeBackgroundColor);
        attributes.put("styleableBackgroundImage",R.styleable.BrandingButton_themeBackgroundImage);
    }
    public final static int[] componentAttribute = R.styleable.BrandingButton;

    public BrandingButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        themeManager.register(this,componentAttribute,attributeSet,attributes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyTheme();
    }

    @Override
    public void applyTheme() {
        themeManager.apply(this);
    }
}
