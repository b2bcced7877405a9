/*
 * Links EnrollmentExportActivity's back_button view to its onBackPressed through a debouncing
 * click listener, and removes that link on unbind.
 */
package nl.fenrilix.mpki.gui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nl.fenrilix.mpki.gui.R;

public class EnrollmentExportActivity_ViewBinding implements Unbinder {
  private EnrollmentExportActivity target;

  private View backButtonView;

  public EnrollmentExportActivity_ViewBinding(EnrollmentExportActivity target) {
    // With no source given, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public EnrollmentExportActivity_ViewBinding(final EnrollmentExportActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no back_button, naming the bound method in its
    // message.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackPressed'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listener is cleared so that the view no longer calls into the activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
