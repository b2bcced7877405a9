/*
 * Gives the data binding runtime the generated binding for an inflated layout and answers two
 * lookups it needs: tag to layout id, and BR id to property name. Only the two fragment layouts
 * are known, and every other input yields null or 0.
 */
package android.databinding;

import android.view.View;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.databinding.FragmentActionBarBindingImpl;
import nl.fenrilix.mpki.gui.databinding.FragmentRequestDetailBindingImpl;

/**
 * What the data binding compiler would generate: DataBindingUtil creates this mapper in its static
 * initialiser and asks it for the binding of an inflated layout. The layouts are in processed form:
 * their root carries the tag "layout/&lt;name&gt;_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private static final String ACTION_BAR_TAG = "layout/fragment_action_bar_0";
    private static final String REQUEST_DETAIL_TAG = "layout/fragment_request_detail_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Both the layout id and the root tag must match, so a view inflated from a layout that
        // was not processed for binding gets no binding even when its id is right.
        Object tag = view.getTag();
        if (layoutId == R.layout.fragment_action_bar && ACTION_BAR_TAG.equals(tag)) {
            return new FragmentActionBarBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_request_detail && REQUEST_DETAIL_TAG.equals(tag)) {
            return new FragmentRequestDetailBindingImpl(component, view);
        }
        // Null tells the caller that this mapper has no binding for the layout.
        return null;
    }

    /**
     * No layout of the app has a merge root.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (ACTION_BAR_TAG.equals(tag)) {
            return R.layout.fragment_action_bar;
        }
        if (REQUEST_DETAIL_TAG.equals(tag)) {
            return R.layout.fragment_request_detail;
        }
        // 0 is never a valid resource id, so it marks an unknown tag.
        return 0;
    }

    /**
     * The BR ids the bindings use: 4 is the "details" variable, the others are the properties of
     * ActionBarViewModel.
     */
    @Override
    public String convertBrIdToString(int id) {
        // Ids without a case, such as 3 or any negative value, fall to the default and yield null.
        switch (id) {
            case 0: return "_all";
            case 1: return "backButtonVisible";
            case 2: return "backgroundColor";
            case 4: return "details";
            case 5: return "logoVisible";
            case 6: return "refreshButtonVisible";
            case 7: return "selectAllButtonVisible";
            case 8: return "settingsButtonVisible";
            case 9: return "shadowVisible";
            case 10: return "title";
            default: return null;
        }
    }
}
