/*
 * Tells the user that the identity for a named certificate is missing and offers Retry and Cancel,
 * plus optional temporary and permanent disable buttons. Each click is forwarded to the host
 * activity, cast to MissingIdentityWithOptionsSelectionListener at click time. The fragment reads
 * two arguments: CERTIFICATE_NAME for the message and OPTIONS_ENABLED to choose between two or
 * four buttons.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import nl.fenrilix.mpki.gui.R;

public class MissingIdentityWithCertificateAndOptionsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_missingidentity_with_certificate_and_options, container, false);
        // getArguments() must not be null here. The fragment has to be created with a Bundle.
        String certificateName = getArguments().getString("CERTIFICATE_NAME");
        // A missing name shows as "Unknown" in the message.
        certificateName = (certificateName == null ? "Unknown" : certificateName);
        // The certificate name is filled into the format string resource with String.format.
        String text = String.format(getString(R.string.missing_identity_with_certificate_and_options_text), certificateName);
        ((TextView) view.findViewById(R.id.missingidentity_text)).setText(text);

        Button buttonRetry = (Button)view.findViewById(R.id.btn_retry);
        Button buttonCancel = (Button)view.findViewById(R.id.btn_cancel);
        Button buttonTemporaryDisable  = (Button)view.findViewById(R.id.btn_temp_disable);
        Button buttonPermanentlyDisable  = (Button)view.findViewById(R.id.btm_perm_disable);

        // Defaults to true, so a Bundle without this key shows all four buttons.
        boolean optionsEnabled = getArguments().getBoolean("OPTIONS_ENABLED", true);
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MissingIdentityWithOptionsSelectionListener) getActivity()).onRetrySelected();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MissingIdentityWithOptionsSelectionListener) getActivity()).onCancelSelected();
            }
        });

        // Hidden buttons get no click listener, so the host never receives the disable callbacks
        // in this mode.
        if (!optionsEnabled) {
            // hide temporary and permanent disable buttons
            buttonTemporaryDisable.setVisibility(View.GONE);
            buttonPermanentlyDisable.setVisibility(View.GONE);
        } else {
            buttonTemporaryDisable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MissingIdentityWithOptionsSelectionListener) getActivity()).onTempDisableSelected();
                }
            });

            buttonPermanentlyDisable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MissingIdentityWithOptionsSelectionListener) getActivity()).onPermDisableSelected();
                }
            });


        }

        return view;
    }

    public interface MissingIdentityWithOptionsSelectionListener {
        void onRetrySelected();
        void onCancelSelected();
        void onTempDisableSelected();
        void onPermDisableSelected();
    }
}
