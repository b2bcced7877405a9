/*
 * Wires the password activity's back_button view to onBackPressed with a debouncing click listener
 * and detaches it on unbind. The single-argument constructor binds against the window's decor
 * view. A second unbind throws, because the cleared target marks the bindings as already released.
 */
package nl.fenrilix.mpki.gui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nl.fenrilix.mpki.gui.R;

public class EnrollmentRenewalPasswordActivity_ViewBinding implements Unbinder {
  private EnrollmentRenewalPasswordActivity target;

  /**
   * Reference to the bound back button, kept only so unbind can clear its listener.
   */
  private View view2131230756;

  public EnrollmentRenewalPasswordActivity_ViewBinding(EnrollmentRenewalPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EnrollmentRenewalPasswordActivity_ViewBinding(
      final EnrollmentRenewalPasswordActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the onBackPressed binding if back_button is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackPressed'");
    view2131230756 = view;
    // Repeat clicks that come in before the first is handled are ignored, so back runs once per
    // tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    // Guards against a double unbind, which would otherwise dereference an already-cleared view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131230756.setOnClickListener(null);
    view2131230756 = null;
  }
}
