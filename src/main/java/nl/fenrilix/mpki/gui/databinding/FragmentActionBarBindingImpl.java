/*
 * Keeps the action bar views in step with an ActionBarViewModel by recording which properties
 * changed in a bit set and applying only those on the next pass. setDetails, or a property event
 * from the model, sets bits in mDirtyFlags and asks for a rebind. executeBindings later takes and
 * clears those bits under the lock, reads the matching model values and pushes them into
 * visibility, background color and title. Each property has its own bit, one bit stands for the
 * whole model and one for a full refresh. Every view update is guarded by a mask of those three
 * bits.
 */
package nl.fenrilix.mpki.gui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

public class FragmentActionBarBindingImpl extends FragmentActionBarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(nl.fenrilix.mpki.gui.R.id.logo_back_wrapper, 9);
        sViewsWithIds.put(nl.fenrilix.mpki.gui.R.id.buttons_wrapper, 10);
        sViewsWithIds.put(nl.fenrilix.mpki.gui.R.id.select_settings_wrapper, 11);
    }
    /**
     * Root AppBarLayout from bindings slot 0; in this class it is used only to clear its tag.
     */
    @NonNull
    private final android.support.design.widget.AppBarLayout mboundView0;

    public FragmentActionBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills a 12-slot array, which the private
        // constructor then casts into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentActionBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 matches the single model registered under local field 0. Each cast takes its view
        // from a fixed slot; for example, slot 3 is backButton and slot 1 is the toolbar.
        super(bindingComponent, root, 1
            , (nl.fenrilix.mpki.gui.widget.BrandingButton) bindings[3]
            , (android.widget.LinearLayout) bindings[10]
            , (nl.fenrilix.mpki.gui.widget.BrandingImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[9]
            , (android.support.v7.widget.Toolbar) bindings[1]
            , (nl.fenrilix.mpki.gui.widget.BrandingButton) bindings[5]
            , (nl.fenrilix.mpki.gui.widget.BrandingButton) bindings[7]
            , (android.widget.FrameLayout) bindings[11]
            , (nl.fenrilix.mpki.gui.widget.BrandingButton) bindings[6]
            , (nl.fenrilix.mpki.gui.widget.BrandingTextView) bindings[4]
            , (android.view.View) bindings[8]
            );
        // Clears the tags of the root and of every view that executeBindings writes to;
        // invalidateAll then queues the first full pass.
        this.backButton.setTag(null);
        this.logo.setTag(null);
        this.mainMenuToolbar.setTag(null);
        this.mboundView0 = (android.support.design.widget.AppBarLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.refreshButton.setTag(null);
        this.selectAllButton.setTag(null);
        this.settingsButton.setTag(null);
        this.title.setTag(null);
        this.toolbarShadow.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Assigns only the 0x200 bit, which every mask in executeBindings includes, so the next pass
     * rewrites all eight view properties. Assigning rather than OR-ing drops more specific pending
     * bits, which that full pass covers anyway.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, including the all-ones starting value; false once executeBindings
     * has taken the bits.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id 4 is the only variable of this layout. Any other id returns false, so the caller knows
     * this binding has no such variable; a value of the wrong type fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4: details
        if (4 == variableId) {
            setDetails((nl.fenrilix.mpki.gui.fragment.ActionBarViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDetails(@Nullable nl.fenrilix.mpki.gui.fragment.ActionBarViewModel Details) {
        // Registers the new model under local field 0, the slot onFieldChange switches on, so the
        // model's property events reach onChangeDetails in place of the previous model's.
        updateRegistration(0, Details);
        this.mDetails = Details;
        synchronized(this) {
            // Bit 0x1 is part of every mask, so a new or null model refreshes all eight properties
            // on the next pass.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its own details variable, id 4, changed.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDetails((nl.fenrilix.mpki.gui.fragment.ActionBarViewModel) object, fieldId);
        }
        return false;
    }
    // Maps the changed view model property id to its dirty flag
    private boolean onChangeDetails(nl.fenrilix.mpki.gui.fragment.ActionBarViewModel Details, int fieldId) {
        // Field id 0 means any property may have changed, so it reuses bit 0x1, the same bit
        // setDetails sets.
        if (fieldId == 0) {
            // all properties
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 2) {
            // backgroundColor
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 5) {
            // logoVisible
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 1) {
            // backButtonVisible
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 10) {
            // title
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 6) {
            // refreshButtonVisible
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 8) {
            // settingsButtonVisible
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 7) {
            // selectAllButtonVisible
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 9) {
            // shadowVisible
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // Any other field id sets no bit and returns false, so no rebind follows from it.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock, so a change flagged while the views update
        // sets fresh bits for a later pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so every read in this pass uses the same model. With a null model
        // the defaults below stay: flags false and therefore GONE, color 0 and title null.
        nl.fenrilix.mpki.gui.fragment.ActionBarViewModel details = mDetails;
        java.lang.String detailsTitle = null;
        boolean detailsBackButtonVisible = false;
        int detailsShadowVisibleViewVISIBLEViewGONE = 0;
        boolean detailsShadowVisible = false;
        int detailsBackButtonVisibleViewVISIBLEViewGONE = 0;
        int detailsSettingsButtonVisibleViewVISIBLEViewGONE = 0;
        boolean detailsSettingsButtonVisible = false;
        int detailsBackgroundColor = 0;
        int detailsRefreshButtonVisibleViewVISIBLEViewGONE = 0;
        int detailsLogoVisibleViewVISIBLEViewGONE = 0;
        boolean detailsLogoVisible = false;
        boolean detailsRefreshButtonVisible = false;
        boolean detailsSelectAllButtonVisible = false;
        int detailsSelectAllButtonVisibleViewVISIBLEViewGONE = 0;

        // 0x3ff covers all ten tracked bits, 0x1 through 0x200.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // Each mask joins the full-refresh bit 0x200, the whole-model bit 0x1 and one property
            // bit; here 0x209 adds 0x8 for backButtonVisible.
            if ((dirtyFlags & 0x209L) != 0) {
                        detailsBackButtonVisible = (details != null) ? details.isBackButtonVisible() : false;
                if((dirtyFlags & 0x209L) != 0) {
                    if(detailsBackButtonVisible) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }

                // A hidden view gets GONE rather than INVISIBLE, so it also gives up its space in
                // the layout.
                detailsBackButtonVisibleViewVISIBLEViewGONE = (detailsBackButtonVisible) ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x301L) != 0) {
                        detailsShadowVisible = (details != null) ? details.isShadowVisible() : false;
                if((dirtyFlags & 0x301L) != 0) {
                    if(detailsShadowVisible) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }

                detailsShadowVisibleViewVISIBLEViewGONE = (detailsShadowVisible) ? View.VISIBLE : View.GONE;
            }
            // Mask 0x203 adds bit 0x2 for backgroundColor; unlike the flags, color and title are
            // read only when the model is non-null.
            if ((dirtyFlags & 0x203L) != 0) {



                    if (details != null) {
                        detailsBackgroundColor = details.getBackgroundColor();
                    }
            }
            if ((dirtyFlags & 0x221L) != 0) {
                        detailsRefreshButtonVisible = (details != null) ? details.isRefreshButtonVisible() : false;
                if((dirtyFlags & 0x221L) != 0) {
                    if(detailsRefreshButtonVisible) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }

                detailsRefreshButtonVisibleViewVISIBLEViewGONE = (detailsRefreshButtonVisible) ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x211L) != 0) {



                    if (details != null) {
                        detailsTitle = details.getTitle();
                    }
            }
            if ((dirtyFlags & 0x281L) != 0) {
                        detailsSelectAllButtonVisible = (details != null) ? details.isSelectAllButtonVisible() : false;
                if((dirtyFlags & 0x281L) != 0) {
                    if(detailsSelectAllButtonVisible) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }

                detailsSelectAllButtonVisibleViewVISIBLEViewGONE = (detailsSelectAllButtonVisible) ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x205L) != 0) {
                        detailsLogoVisible = (details != null) ? details.isLogoVisible() : false;
                if((dirtyFlags & 0x205L) != 0) {
                    if(detailsLogoVisible) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }

                detailsLogoVisibleViewVISIBLEViewGONE = (detailsLogoVisible) ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x241L) != 0) {
                        detailsSettingsButtonVisible = (details != null) ? details.isSettingsButtonVisible() : false;
                if((dirtyFlags & 0x241L) != 0) {
                    if(detailsSettingsButtonVisible) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }

                detailsSettingsButtonVisibleViewVISIBLEViewGONE = (detailsSettingsButtonVisible) ? View.VISIBLE : View.GONE;
            }
        }
        // View writes happen after all values are computed and use the same masks, so a view is
        // touched only when its own bit or a shared bit was set.
        if ((dirtyFlags & 0x209L) != 0) {

            this.backButton.setVisibility(detailsBackButtonVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x205L) != 0) {

            this.logo.setVisibility(detailsLogoVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x203L) != 0) {

            // The color goes through ActionBarViewModel's static bindAnimatedBackground, which
            // receives the toolbar and the color, rather than through a plain setter.
            nl.fenrilix.mpki.gui.fragment.ActionBarViewModel.bindAnimatedBackground(this.mainMenuToolbar, detailsBackgroundColor);
        }
        if ((dirtyFlags & 0x221L) != 0) {

            this.refreshButton.setVisibility(detailsRefreshButtonVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x281L) != 0) {

            this.selectAllButton.setVisibility(detailsSelectAllButtonVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x241L) != 0) {

            this.settingsButton.setVisibility(detailsSettingsButtonVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x211L) != 0) {

            // TextViewBindingAdapter.setText skips the update when the text is unchanged; with a
            // null model it receives a null title.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, detailsTitle);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            this.toolbarShadow.setVisibility(detailsShadowVisibleViewVISIBLEViewGONE);
        }
    }
    /**
     * Starts with every bit set, so hasPendingBindings is true from construction until the
     * constructor's invalidateAll narrows the value to 0x200.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
