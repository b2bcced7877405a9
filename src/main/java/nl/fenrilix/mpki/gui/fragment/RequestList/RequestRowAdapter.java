/*
 * Shows RequestRows in a list, tints each row's background to reflect selection, and lets the user
 * pick several document-signing rows. getView themes the view, which may be recycled, ties the row
 * to it, and refreshes its text, icons, opacity and background. Touches come in through a
 * TouchListener as onPress, onStopPress, onClick and onLongClick. A long press, or any click while
 * something is selected, toggles selection through multiSelect and passes a long click on to the
 * callback. Background colors come from the row's branding, with white and the accent color as
 * fallbacks.
 */
package nl.fenrilix.mpki.gui.fragment.RequestList;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.fenrilix.mpki.gui.MainActivity;
import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.theme.ThemeConstants;
import nl.fenrilix.mpki.gui.theme.ThemeManager;
import nl.fenrilix.mpki.gui.widget.BrandingImageView;
import nl.fenrilix.mpki.service.adss.SignatureRequest;

/**
 * Adapter over all rows. selectedRows holds the selected rows, and a non-empty list means selection
 * mode. Row and animator are kept on each view under fixed tag keys.
 */
public class RequestRowAdapter extends ArrayAdapter<RequestRow> implements TouchListener.TouchHandler {
    public final ArrayList<RequestRow> selectedRows = new ArrayList<>();
    /**
     * Used as the animation length in ms. It equals TouchListener's 500 ms long-press threshold,
     * so a held press finishes its fade as the long click fires.
     */
    private static final int longPressDuration = 500;
    private static final int ANIMATOR_TAG = 1151852339;
    private static final int REQUEST_ROW_TAG = 1370324687;

    private final List<RequestRow> allRows;
    private final TouchListener.TouchHandler callback;

    public RequestRowAdapter(Context context, List<RequestRow> objects, TouchListener.TouchHandler callback) {
        super(context, R.layout.fragment_request_row, R.id.signrequest_title, objects);
        // This is the same list handed to the superclass, so selectAll and unselectAll walk the
        // adapter's own items.
        this.allRows = objects;
        this.callback = callback;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RequestRow row = getItem(position);
        // The superclass inflates fragment_request_row when needed and writes the item's toString
        // into signrequest_title; updateText overwrites that with displayData.
        View rowView = super.getView(position, convertView, parent);
        ThemeManager themeManager = ThemeManager.getInstance();
        // Clears styling left from the view's previous row before this row's branding is applied.
        themeManager.resetBranding(rowView);
        themeManager.applyTo(rowView, row.details.branding);

        // Only freshly inflated views get a listener. A recycled view keeps its own, and because
        // each callback reads the row from the view's tag, it follows whichever row is bound now.
        if (convertView == null) rowView.setOnTouchListener(new TouchListener(this));

        // Must come first: the updates below read the row from the tag, and attach fills in the
        // icon fields that updateSelectedImage uses.
        setRequestRow(rowView, row);
        updateText(rowView);
        updateSelectedImage(rowView);
        updateSelectable(rowView);
        // A duration of 0 snaps the background to the selected or unselected color without a fade.
        updateAnimation(rowView, 0);

        return rowView;
    }

    private void updateSelectable(View rowView) {
        RequestRow row = getRequestRow(rowView);
        // Signing rows stay fully opaque, also on a recycled view that was dimmed. Other rows dim to
        // 0.5 while anything is selected.
        rowView.animate().alpha(!isSigning(row) && isMultipleItemsSelected() ? 0.5f : 1.0f).start();
    }

    /**
     * Only DOCUMENT rows can be selected. Any other row shows a not-authorized message, and its
     * background fades back to the unselected color that onPress had started to leave.
     */
    public void multiSelect(RequestRow row) {
        if (!isSigning(row)) {
            MainActivity.showMessage(getContext().getString(R.string.auth_not_authorized));
            updateAnimation(row.view, longPressDuration);
            return;
        }

        row.selected = !row.selected;

        if (row.selected)
            selectedRows.add(row);
        else
            selectedRows.remove(row);

        // Crossing between empty and one selected row switches selection mode on or off, so every
        // visible row needs new opacity and icons. Example: the first long press gives size 1 and
        // a full refresh, while a second selection gives size 2 and updates only this row.
        if (selectedRows.size() <= 1) notifyDataSetChanged();
        // Without a bound view there is nothing to update directly, so a full refresh draws the
        // row instead.
        if (row.isAttached()) {
            updateAnimation(row.view, longPressDuration);
            updateSelectedImage(row.view);
        }
        else notifyDataSetChanged();
    }

    public void selectAll() {
        for (int i = 0; i < allRows.size(); i++) {
            final RequestRow row = allRows.get(i);
            // multiSelect toggles, so calling it on a row that is already selected would unselect
            // it. Non-signing rows are skipped so that no not-authorized message appears.
            if (row.selected) continue;
            if (!isSigning(row)) continue;

            multiSelect(row);
        }
    }

    public void unselectAll() {
        for (int i = 0; i < allRows.size(); i++) {
            final RequestRow row = allRows.get(i);
            // Each call toggles one row off, and the last one empties selectedRows, which
            // refreshes the whole list.
            if (row.selected)
                multiSelect(row);
        }
    }

    private boolean isSigning(RequestRow row) {
        return (row.details.typeOfSigning == SignatureRequest.TypeOfSigning.DOCUMENT);
    }

    private void updateText(View rowView) {
        try {
            RequestRow row = getRequestRow(rowView);
            row.title.setText(row.details.displayData);
        } catch (NullPointerException ex) {
            return;
        }
    }

    private void updateSelectedImage(View view) {
        final RequestRow row = getRequestRow(view);
        // Hiding everything first keeps a recycled view from showing the previous row's icons.
        for (BrandingImageView v : row.allIcons)
            v.setVisibility(View.INVISIBLE);

        BrandingImageView icon = row.getIcon();
        icon.setVisibility(View.VISIBLE);

        // In selection mode a signing row trades its type icon for a checked or unchecked box;
        // other rows keep their type icon.
        if (isMultipleItemsSelected()) {
            if (isSigning(row)) {
                icon.setVisibility(isMultipleItemsSelected() ? View.INVISIBLE : View.VISIBLE);
                row.checkedIcon.setVisibility(row.selected ? View.VISIBLE : View.INVISIBLE);
                row.unCheckedIcon.setVisibility(!row.selected ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    private boolean isMultipleItemsSelected() {
        return !selectedRows.isEmpty();
    }

    @Override
    public void onClick(View view) {
        RequestRow row = getRequestRow(view);
        // In selection mode a tap toggles selection just as a long press would. Otherwise the tap
        // goes to the callback, and the background fades back from the press tint.
        if (isMultipleItemsSelected()) {
            multiSelect(row);
            callback.onLongClick(view);
        } else {
            callback.onClick(view);
            updateAnimation(view, longPressDuration);
        }
    }

    // utility
    public RequestRow getRequestRow(View view) {
        return (RequestRow) view.getTag(REQUEST_ROW_TAG);
    }

    private void setRequestRow(View view, RequestRow requestRow) {
        view.setTag(REQUEST_ROW_TAG, requestRow);
        requestRow.attach(view);
    }

    private ObjectAnimator getAnimator(View view) {
        return (ObjectAnimator) view.getTag(ANIMATOR_TAG);
    }

    private void setAnimator(View view, ObjectAnimator animator) {
        view.setTag(ANIMATOR_TAG, animator);
    }


    @Override
    public void onLongClick(View view) {
        RequestRow row = getRequestRow(view);
        multiSelect(row);
        callback.onLongClick(view);
    }

    @Override
    public void onPress(View view) {
        // Gives press feedback by fading toward the opposite state: an unselected row moves to the
        // selected color over 500 ms, and a selected row moves to the plain background.
        toggleAnimation(view);
    }

    @Override
    public void onStopPress(View view) {
        // The press was cancelled, so the background returns to the color of the row's current
        // state.
        updateAnimation(view, longPressDuration);
    }

    // animation
    private Pair<Integer, Integer> getColors(View v) {
        // first is the unselected background and second is the selected one; each branding value
        // overrides the built-in default.
        RequestRow row = getRequestRow(v);
        int backgroundColor = ContextCompat.getColor(v.getContext(), android.R.color.white);
        int selectedBackgroundColor = ContextCompat.getColor(v.getContext(), R.color.colorAccent);

        backgroundColor = getColor(v, row.details.branding, ThemeConstants.STYLEABLE_BACKGROUND_COLOR, backgroundColor);
        selectedBackgroundColor = getColor(v, row.details.branding, ThemeConstants.STYLEABLE_SELECTED_COLOR, selectedBackgroundColor);

        return new Pair<>(backgroundColor, selectedBackgroundColor);
    }

    private int getColor(View view, String branding, String key, int defaultColor) {
        int backgroundColor = ThemeManager.getInstance().getColor(branding, view, key);
        // -1 is the theme's "not found" and falls back to the default.
        return (backgroundColor != -1) ? backgroundColor : defaultColor;
    }

    private boolean toggleAnimation(View view) {
        RequestRow row = getRequestRow(view);
        Pair<Integer, Integer> colors = getColors(view);
        int startColor = colors.first, endColor = colors.second;
        // Swapped relative to updateAnimation, so the fade heads to the color the row would take
        // if its selection flipped.
        animate(view, row.selected ? endColor : startColor, row.selected ? startColor : endColor, longPressDuration);
        return true;
    }

    private boolean updateAnimation(View view, int duration) {
        RequestRow row = getRequestRow(view);
        Pair<Integer, Integer> colors = getColors(view);
        int startColor = colors.first, endColor = colors.second;
        // The target is the selected color when row.selected is true and the plain background
        // otherwise.
        animate(view, row.selected ? startColor : endColor, row.selected ? endColor : startColor, duration);
        return true;
    }

    private void animate(View view, int curStartColor, int curEndColor, long duration) {
        // Any fade starts from the color currently on screen: the running animator's value, or the
        // view's ColorDrawable. An interrupted fade therefore carries on without a jump, and
        // curStartColor applies only when the view has no background.
        ObjectAnimator animation = getAnimator(view);
        int startColor;
        if (animation != null && animation.isRunning()) {
            startColor = (int) animation.getAnimatedValue();
            // Listeners are removed before end() so that stopping this animator notifies nobody.
            animation.removeAllListeners();
            animation.end();
            animation.cancel();
        } else {
            ColorDrawable old = (ColorDrawable) view.getBackground();
            startColor = old != null ? old.getColor() : curStartColor;
        }

        if (duration == 0) {
            view.setBackgroundColor(curEndColor);
            // Clearing the tag makes the next call read its start color from the background that
            // was just set.
            setAnimator(view, null);
        } else {
            // ObjectAnimator drives View.setBackgroundColor through the "backgroundColor"
            // property, and ArgbEvaluator blends each color channel separately.
            animation = ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(), startColor, curEndColor);
            animation.setDuration(duration);
            animation.setInterpolator(new FastOutSlowInInterpolator());
            animation.start();
            setAnimator(view, animation);
        }
    }
}
