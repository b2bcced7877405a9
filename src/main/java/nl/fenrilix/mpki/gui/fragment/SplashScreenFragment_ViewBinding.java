/*
 * Binds SplashScreenFragment's splash container and progress bar from an inflated layout and
 * clears them again. The constructor looks up both views by id and fails if either is missing or
 * of the wrong type, and unbind nulls the fields.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.fenrilix.mpki.gui.R;

public class SplashScreenFragment_ViewBinding implements Unbinder {
    private SplashScreenFragment target;

    public SplashScreenFragment_ViewBinding(SplashScreenFragment target, View source) {
        this.target = target;

        target.splashScreen = Utils.findRequiredViewAsType(source, R.id.splash, "field 'splashScreen'", ViewGroup.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        SplashScreenFragment target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.splashScreen = null;
        target.progressBar = null;
    }
}
