/*
 * Connects a RequestListFragment to its layout: it fills buttonSnack, swipeRefreshLayout and
 * noRequestsScreen, and sends clicks on the multi_sign and multi_reject views to onSignClick and
 * onRejectClick. ButterKnife.bind in the fragment's onCreateView creates this binding, and
 * onDestroyView unbinds it, so these fields are valid only between those two calls. unbind nulls
 * the fields and removes both listeners, and it throws if called a second time.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.widget.BrandingLinearLayout;

public class RequestListFragment_ViewBinding implements Unbinder {
  private RequestListFragment target;

  private View view2131230903;

  private View view2131230902;

  public RequestListFragment_ViewBinding(final RequestListFragment target, View source) {
    this.target = target;

    View view;
    target.buttonSnack = Utils.findRequiredView(source, R.id.button_snackbar, "field 'buttonSnack'");
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The placeholder that setState fades in for EMPTY_LIST is the view with id
    // pull_to_refresh_header.
    target.noRequestsScreen = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_header, "field 'noRequestsScreen'", BrandingLinearLayout.class);
    view = Utils.findRequiredView(source, R.id.multi_sign, "method 'onSignClick'");
    view2131230903 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not send the same
    // selection twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSignClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.multi_reject, "method 'onRejectClick'");
    view2131230902 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRejectClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RequestListFragment target = this.target;
    // Guards against a second unbind. The local copy keeps the target reachable while the field is
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonSnack = null;
    target.swipeRefreshLayout = null;
    target.noRequestsScreen = null;

    // Listeners are removed before the view references are dropped, so the buttons stop calling
    // the detached fragment.
    view2131230903.setOnClickListener(null);
    view2131230903 = null;
    view2131230902.setOnClickListener(null);
    view2131230902 = null;
  }
}
