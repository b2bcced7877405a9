/*
 * Ties back_button in a SignEnrollmentRenewalTermsActivity to that activity's onBackPressed, which
 * reports a cancel. unbind clears the link, and a repeated unbind throws.
 */
package nl.fenrilix.mpki.gui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nl.fenrilix.mpki.gui.R;

public class SignEnrollmentRenewalTermsActivity_ViewBinding implements Unbinder {
  private SignEnrollmentRenewalTermsActivity target;

  private View view2131230756;

  public SignEnrollmentRenewalTermsActivity_ViewBinding(SignEnrollmentRenewalTermsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignEnrollmentRenewalTermsActivity_ViewBinding(final SignEnrollmentRenewalTermsActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming onBackPressed when the searched layout has no
    // back_button, instead of returning null.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackPressed'");
    view2131230756 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    SignEnrollmentRenewalTermsActivity target = this.target;
    // A null target marks an unbind that has already finished, so a second call throws rather than
    // touching the cleared view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131230756.setOnClickListener(null);
    view2131230756 = null;
  }
}
