/*
 * Inflates the toolbar layout through its generated binding and binds the model to it, so later
 * setter calls on the model update the views.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.fenrilix.mpki.gui.databinding.FragmentActionBarBinding;

/**
 * The toolbar of a screen. The host activity sets what it shows through getModel(), and wires the
 * clicks of its buttons (back_button, refresh_button, settings_button, select_all_button) itself.
 */
public class ActionBarFragment extends Fragment {

    /**
     * Exists from construction on, so activities can set it in onCreate.
     */
    private final ActionBarViewModel model = new ActionBarViewModel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false: the fragment manager adds the returned view to container itself.
        FragmentActionBarBinding binding = FragmentActionBarBinding.inflate(inflater, container, false);
        // Sets the layout's details variable, the id 4 that DataBinderMapperImpl names.
        binding.setDetails(model);
        return binding.getRoot();
    }

    public ActionBarViewModel getModel() {
        return model;
    }
}
