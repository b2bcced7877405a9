/*
 * Binds a RequestDetailFragment to views found under the source view: it fills the overlay and
 * wrapper fields and sends clicks on the sign and reject views to onSignClick and onRejectClick
 * through debouncing listeners. Each required lookup throws at construction if its id is missing
 * from the layout. unbind clears the fields and both listeners, and it may run only once per
 * instance.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nl.fenrilix.mpki.gui.R;

public class RequestDetailFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind runs; a null value afterwards marks the binding as cleared.
   */
  private RequestDetailFragment target;

  /**
   * The sign and reject views are kept so that unbind can remove their click listeners later.
   */
  private View view2131230819;

  private View view2131230818;

  public RequestDetailFragment_ViewBinding(final RequestDetailFragment target, View source) {
    this.target = target;

    View view;
    target.overlay = Utils.findRequiredView(source, R.id.overlay, "field 'overlay'");
    target.wrapper = Utils.findRequiredViewAsType(source, R.id.wrapper, "field 'wrapper'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.details_sign, "method 'onSignClick'");
    view2131230819 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSignClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.details_reject, "method 'onRejectClick'");
    view2131230818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRejectClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RequestDetailFragment target = this.target;
    // A second unbind throws instead of doing nothing. The target is copied to a local first so
    // that the lines below can still reach it after the field is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.overlay = null;
    target.wrapper = null;

    // Removing the listeners stops the views from calling into the fragment after it has been
    // unbound.
    view2131230819.setOnClickListener(null);
    view2131230819 = null;
    view2131230818.setOnClickListener(null);
    view2131230818 = null;
  }
}
