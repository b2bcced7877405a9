/*
 * Shows a fixed missing-identity message with one OK button that reports to the host activity
 * through MissingIdentitySelectionListener. The cast happens at click time, so a host that doesn't
 * implement the interface fails with a ClassCastException only when OK is pressed.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.fenrilix.mpki.gui.R;

public class MissingIdentityFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_missingidentity, container, false);
        ((TextView)view.findViewById(R.id.missingidentity_text)).setText(R.string.missing_identity_error);

        view.findViewById(R.id.btn_OK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MissingIdentitySelectionListener)getActivity()).onOKSelected();
            }
        });

        return view;
    }

    public interface MissingIdentitySelectionListener {
        void onOKSelected();
    }
}
