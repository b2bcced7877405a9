/*
 * TextView whose font, background colour and theme name come from the shared ThemeManager. The
 * constructor registers the view with its styleable array, the inflation AttributeSet and the
 * static map of lookup names to indexes. onFinishInflate then applies the theme once inflation is
 * complete.
 */
package nl.fenrilix.mpki.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;

import nl.fenrilix.mpki.gui.R;

public class BrandingTextView extends TextView implements BrandingView {

    final static HashMap<String,Integer> attributes = new HashMap<>();
    static {
        attributes.put("styleableFont",R.styleable.BrandingTextView_themeFont);
        attributes.put("styleableBackgroundColor",R.styleable.BrandingTextView_themeBackgroundColor);
        attributes.put("brandingName",R.styleable.BrandingTextView_themeName);
    }
    public final static int[] componentAttribute = R.styleable.BrandingTextView;

    public BrandingTextView(Context context, AttributeSet attributeSet) {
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
