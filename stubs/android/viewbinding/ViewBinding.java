/*
 * Stand-in (stubs/) for com.android.databinding:viewbinding, which Maven Central does not serve:
 * the one interface that the data binding library's ViewDataBinding implements.
 */
package android.viewbinding;

import android.view.View;

/**
 * A binding that holds the root view of the layout it was made from.
 */
public interface ViewBinding {

    /**
     * @return the outermost view of the bound layout
     */
    View getRoot();
}
