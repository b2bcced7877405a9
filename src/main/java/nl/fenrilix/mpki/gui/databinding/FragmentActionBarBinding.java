/*
 * Abstract data-binding type for the action bar layout. It holds final references to the layout's
 * buttons, wrappers, logo, toolbar, title and shadow, plus the ActionBarViewModel bound to them.
 * The static inflate overloads inflate fragment_action_bar, and the bind overloads attach to a
 * view that already exists. Both routes go through ViewDataBinding with the default or a given
 * component and cast the result to this type. setDetails is left to subclasses, where model
 * changes become view updates.
 */
package nl.fenrilix.mpki.gui.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import nl.fenrilix.mpki.gui.fragment.ActionBarViewModel;
import nl.fenrilix.mpki.gui.widget.BrandingButton;
import nl.fenrilix.mpki.gui.widget.BrandingImageView;
import nl.fenrilix.mpki.gui.widget.BrandingTextView;

public abstract class FragmentActionBarBinding extends ViewDataBinding {
  @NonNull
  public final BrandingButton backButton;
  @NonNull
  public final LinearLayout buttonsWrapper;
  @NonNull
  public final BrandingImageView logo;
  @NonNull
  public final FrameLayout logoBackWrapper;
  @NonNull
  public final Toolbar mainMenuToolbar;
  @NonNull
  public final BrandingButton refreshButton;
  @NonNull
  public final BrandingButton selectAllButton;
  @NonNull
  public final FrameLayout selectSettingsWrapper;
  @NonNull
  public final BrandingButton settingsButton;
  @NonNull
  public final BrandingTextView title;
  @NonNull
  public final View toolbarShadow;
  /**
   * The current model; getDetails returns it and the subclass's setDetails writes it, and it may
   * be null.
   */
  @Bindable
  protected ActionBarViewModel mDetails;

  /**
   * Receives views the subclass has already located. _localFieldCount is the number of observed
   * objects the base class tracks, and FragmentActionBarBindingImpl passes 1 for the model.
   */
  protected FragmentActionBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BrandingButton backButton, LinearLayout buttonsWrapper, BrandingImageView logo,
      FrameLayout logoBackWrapper, Toolbar mainMenuToolbar, BrandingButton refreshButton,
      BrandingButton selectAllButton, FrameLayout selectSettingsWrapper,
      BrandingButton settingsButton, BrandingTextView title, View toolbarShadow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.buttonsWrapper = buttonsWrapper;
    this.logo = logo;
    this.logoBackWrapper = logoBackWrapper;
    this.mainMenuToolbar = mainMenuToolbar;
    this.refreshButton = refreshButton;
    this.selectAllButton = selectAllButton;
    this.selectSettingsWrapper = selectSettingsWrapper;
    this.settingsButton = settingsButton;
    this.title = title;
    this.toolbarShadow = toolbarShadow;
  }

  /**
   * FragmentActionBarBindingImpl registers the model for change events, stores it and schedules a
   * rebind.
   */
  public abstract void setDetails(@Nullable ActionBarViewModel Details);

  @Nullable
  public ActionBarViewModel getDetails() {
    return mDetails;
  }

  /**
   * attachToRoot follows LayoutInflater rules: with false, root only supplies layout parameters
   * and the caller must add the returned view itself.
   */
  @NonNull
  public static FragmentActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * An explicit component can supply custom binding adapters; the overloads without one use
   * DataBindingUtil.getDefaultComponent().
   */
  @NonNull
  @Deprecated
  public static FragmentActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentActionBarBinding) ViewDataBinding.inflateInternal(inflater, nl.fenrilix.mpki.gui.R.layout.fragment_action_bar, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root view is not attached anywhere.
   */
  @NonNull
  public static FragmentActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentActionBarBinding) ViewDataBinding.inflateInternal(inflater, nl.fenrilix.mpki.gui.R.layout.fragment_action_bar, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_action_bar instead of inflating a new one.
   */
  public static FragmentActionBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentActionBarBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentActionBarBinding)bind(component, view, nl.fenrilix.mpki.gui.R.layout.fragment_action_bar);
  }
}
