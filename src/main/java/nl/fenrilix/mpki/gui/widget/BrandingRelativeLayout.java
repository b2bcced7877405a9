/*
 * RelativeLayout whose background colour and image come from the shared ThemeManager. The
 * constructor registers it with the inflation AttributeSet and a static map from lookup names to
 * indexes in its styleable array. applyTheme runs from onFinishInflate, after children are added
 * and after registration.
 */
package nl.fenrilix.mpki.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.HashMap;

import nl.fenrilix.mpki.gui.R;

public class BrandingRelativeLayout extends RelativeLayout implements BrandingView {

    final static HashMap<String,Integer> attributes = new HashMap<>();
    static {
        attributes.put("styleableBackgroundColor",R.styleable.BrandingRelativeLayout_themeBackgroundColor);
        attributes.put("styleableBackgroundImage",R.styleable.BrandingRelativeLayout_themeBackgroundImage);
    }
    public final static int[] componentAttribute = R.styleable.BrandingRelativeLayout;


    public BrandingRelativeLayout(Context context, AttributeSet attributeSet) {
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
