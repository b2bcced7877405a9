/*
 * ImageView themed through the shared ThemeManager from its background colour, image and theme
 * name attributes. The static map hands ThemeManager.register the index of each attribute under a
 * fixed lookup name. Registration happens in the constructor, and applyTheme is invoked once
 * inflation finishes.
 */
package nl.fenrilix.mpki.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.HashMap;

import nl.fenrilix.mpki.gui.R;

public class BrandingImageView extends ImageView implements BrandingView {
    final static HashMap<String,Integer> attributes = new HashMap<>();
    static {
        attributes.put("styleableBackgroundColor",R.styleable.BrandingImageView_themeBackgroundColor);
        attributes.put("styleableImage",R.styleable.BrandingImageView_themeImage);
        attributes.put("brandingName",R.styleable.BrandingImageView_themeName);
    }

    public final static int[] componentAttribute = R.styleable.BrandingImageView;

    public BrandingImageView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        themeManager.register(this,componentAttribute,attributeSet,attributes);

    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyTheme();
    }

    @Override
    public void applyTheme(){

        themeManager.apply(this);

    }
}
