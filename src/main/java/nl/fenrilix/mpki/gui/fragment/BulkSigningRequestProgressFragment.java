/*
 * Inflates the bulk signing progress layout and sends its stop button's clicks straight to the
 * host activity, so this fragment keeps no state and takes no part in stopping the session.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.fenrilix.mpki.gui.R;

/**
 * Shows that a bulk signing session is running, with a stop button. The host activity must
 * implement View.OnClickListener; it gets the stop button's clicks.
 */
public class BulkSigningRequestProgressFragment extends Fragment {

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay
     * public and take no arguments.
     */
    public BulkSigningRequestProgressFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_bulk_signing_progress, container, false);
        // If the activity does not implement View.OnClickListener, this cast throws
        // ClassCastException while the view is created, not later when the button is clicked.
        view.findViewById(R.id.button_stop).setOnClickListener((View.OnClickListener) getActivity());
        return view;
    }
}
