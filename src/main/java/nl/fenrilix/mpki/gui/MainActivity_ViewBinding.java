package nl.fenrilix.mpki.gui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Connects the four toolbar buttons to MainActivity methods. DebouncingOnClickListener drops rapid
 * repeated clicks.
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    private View view2131230965;

    private View view2131230936;

    private View view2131230976;

    private View view2131230756;

    public MainActivity_ViewBinding(MainActivity target) {
        // Binds against the window's decor view, which contains the whole layout.
        this(target, target.getWindow().getDecorView());
    }

    /**
     *
     * @param target The object to bind the views to.
     * @param source The source view inside which the views live.
     */
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;

        // Set the listener who handles the button click event for the selectAllButton button
        view = Utils.findRequiredView(source, R.id.select_all_button, "method 'selectAllHandler'");
        view2131230965 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectAllHandler();
            }
        });

        // Set the listener who handles the button click event for the refreshButton button
        view = Utils.findRequiredView(source, R.id.refresh_button, "method 'onRefreshSelected'");
        view2131230936 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRefreshSelected();
            }
        });

        // Set the listener who handles the button click event for the settingsButton button
        view = Utils.findRequiredView(source, R.id.settings_button, "method 'onSelectSettings'");
        view2131230976 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectSettings();
            }
        });

        // Set the listener who handles the button click event for the backButton button
        view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackPressed'");
        view2131230756 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        // unbind may be called only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Listeners are detached so the views no longer hold the activity.
        view2131230965.setOnClickListener(null);
        view2131230965 = null;

        view2131230936.setOnClickListener(null);
        view2131230936 = null;

        view2131230976.setOnClickListener(null);
        view2131230976 = null;

        view2131230756.setOnClickListener(null);
        view2131230756 = null;
    }
}
