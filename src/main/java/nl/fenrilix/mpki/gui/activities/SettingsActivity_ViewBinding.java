/*
 * Connects a SettingsActivity's back_button view to the activity's onBackPressed method, and
 * removes that link again in unbind. The one-argument constructor searches the window's decor view
 * for the button. unbind may run only once; a second call throws.
 */
package nl.fenrilix.mpki.gui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nl.fenrilix.mpki.gui.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View view2131230756;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackPressed'");
    view2131230756 = view;
    // The debouncing listener drops a click that arrives before it has re-enabled itself, so one
    // quick double tap cannot run onBackPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener means the view no longer holds the anonymous listener, which
    // references the activity.
    view2131230756.setOnClickListener(null);
    view2131230756 = null;
  }
}
