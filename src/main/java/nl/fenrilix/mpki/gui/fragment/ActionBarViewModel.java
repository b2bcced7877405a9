/*
 * Holds toolbar state as eight observable properties. Each setter stores its value and calls
 * notifyPropertyChanged with its own id, and the binding then reads the matching @Bindable getter.
 * A static helper fades a toolbar between two background colours.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.animation.ObjectAnimator;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;

/**
 * What the toolbar (fragment_action_bar) shows. Each setter notifies its property id, the id the
 * binding FragmentActionBarBindingImpl maps to a dirty flag.
 */
public class ActionBarViewModel extends BaseObservable {

    /**
     * Property ids, as the binding expects them.
     */
    private static final int BACK_BUTTON_VISIBLE = 1;
    /**
     * These ids equal those that DataBinderMapperImpl.convertBrIdToString names, e.g. 10 for
     * title; 4 is the layout's details variable, and no property here uses 3. Changing one here
     * without changing the binding stops that property's updates.
     */
    private static final int BACKGROUND_COLOR = 2;
    private static final int LOGO_VISIBLE = 5;
    private static final int REFRESH_BUTTON_VISIBLE = 6;
    private static final int SELECT_ALL_BUTTON_VISIBLE = 7;
    private static final int SETTINGS_BUTTON_VISIBLE = 8;
    private static final int SHADOW_VISIBLE = 9;
    private static final int TITLE = 10;

    /**
     * Duration of the background colour change, in milliseconds.
     */
    private static final long BACKGROUND_ANIMATION_DURATION = 300L;

    /**
     * 0 is a fully transparent colour and stays the value until an activity sets one; the flags
     * start false and the title starts null.
     */
    private int backgroundColor;
    private boolean logoVisible;
    private boolean backButtonVisible;
    private boolean settingsButtonVisible;
    private boolean refreshButtonVisible;
    private boolean selectAllButtonVisible;
    private boolean shadowVisible;
    private String title;

    /**
     * Fades the toolbar from its current background colour to the given one.
     */
    public static void bindAnimatedBackground(Toolbar toolbar, int color) {
        // Only a ColorDrawable reports its colour; any other background starts from the target, so
        // the animation just holds it. E.g. going from blue 0xFF0000FF to red 0xFFFF0000 blends
        // both over 300 ms.
        int from = toolbar.getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) toolbar.getBackground()).getColor() : color;
        // ofArgb, available from API level 21, blends the colour channels and calls the toolbar's
        // setBackgroundColor on each frame.
        ObjectAnimator animator = ObjectAnimator.ofArgb(toolbar, "backgroundColor", from, color);
        animator.setDuration(BACKGROUND_ANIMATION_DURATION);
        animator.start();
    }

    @Bindable
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        // Notified after the assignment so the binding reads the new value; it fires even when the
        // value did not change.
        notifyPropertyChanged(BACKGROUND_COLOR);
    }

    @Bindable
    public boolean isLogoVisible() {
        return logoVisible;
    }

    public void setLogoVisible(boolean logoVisible) {
        this.logoVisible = logoVisible;
        notifyPropertyChanged(LOGO_VISIBLE);
    }

    @Bindable
    public boolean isBackButtonVisible() {
        return backButtonVisible;
    }

    public void setBackButtonVisible(boolean backButtonVisible) {
        this.backButtonVisible = backButtonVisible;
        notifyPropertyChanged(BACK_BUTTON_VISIBLE);
    }

    @Bindable
    public boolean isSettingsButtonVisible() {
        return settingsButtonVisible;
    }

    public void setSettingsButtonVisible(boolean settingsButtonVisible) {
        this.settingsButtonVisible = settingsButtonVisible;
        notifyPropertyChanged(SETTINGS_BUTTON_VISIBLE);
    }

    @Bindable
    public boolean isRefreshButtonVisible() {
        return refreshButtonVisible;
    }

    public void setRefreshButtonVisible(boolean refreshButtonVisible) {
        this.refreshButtonVisible = refreshButtonVisible;
        notifyPropertyChanged(REFRESH_BUTTON_VISIBLE);
    }

    @Bindable
    public boolean isSelectAllButtonVisible() {
        return selectAllButtonVisible;
    }

    public void setSelectAllButtonVisible(boolean selectAllButtonVisible) {
        this.selectAllButtonVisible = selectAllButtonVisible;
        notifyPropertyChanged(SELECT_ALL_BUTTON_VISIBLE);
    }

    @Bindable
    public boolean isShadowVisible() {
        return shadowVisible;
    }

    public void setShadowVisible(boolean shadowVisible) {
        this.shadowVisible = shadowVisible;
        notifyPropertyChanged(SHADOW_VISIBLE);
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        // Same pattern as the other setters: a null title is stored and notified like any other
        // value.
        notifyPropertyChanged(TITLE);
    }
}
