/*
 * Reads a MessageType from the arguments, picks the text and the buttons to match it, and reports
 * every button click to the host activity together with that type. Only the reset question shows
 * Yes and No. Every other type shows OK, so one layout serves all the messages.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.activities.ShowMessageActivity;
import nl.fenrilix.mpki.gui.activities.ShowMessageActivity.MessageType;

/**
 * Shows the message of the MessageType in the arguments (key MESSAGE_TYPE). The question whether
 * to continue with a reset gets Yes and No; the other messages get OK. The host activity must
 * implement MessageSelectionListener.
 */
public class ShowMessageFragment extends Fragment {

    /**
     * The arguments must be set, because getArguments is used without a null check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_message, container, false);
        // Final so the click listeners below can capture it.
        final MessageType messageType = (MessageType) getArguments().getSerializable(ShowMessageActivity.MESSAGE_TYPE);

        TextView messageText = (TextView) view.findViewById(R.id.message_text);
        View buttonOk = view.findViewById(R.id.btn_message_ok);
        View buttonYes = view.findViewById(R.id.btn_message_yes);
        View buttonNo = view.findViewById(R.id.btn_message_no);

        // Hiding OK means only Yes and No can be clicked for this type.
        if (messageType == MessageType.SHOW_CONTINUE_WITH_RESET_MESSAGE) {
            messageText.setText(R.string.message_continue_with_reset);
            buttonOk.setVisibility(View.GONE);
        } else {
            // Every type other than the revoked certificate gets the no-certificates text. A null
            // or missing type also ends up here and shows that text with an OK button.
            messageText.setText(messageType == MessageType.SHOW_CERTIFICATE_REVOKED_MESSAGE
                    ? R.string.message_certificate_revoked : R.string.message_no_certificates_for_authentication);
            buttonYes.setVisibility(View.GONE);
            buttonNo.setVisibility(View.GONE);
        }

        // All three listeners are set whatever the type. The buttons hidden with GONE cannot be
        // clicked, so at most one kind of selection is reported.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MessageSelectionListener) getActivity()).onOKSelected(messageType);
            }
        });
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MessageSelectionListener) getActivity()).onYESSelected(messageType);
            }
        });
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MessageSelectionListener) getActivity()).onNOSelected(messageType);
            }
        });

        return view;
    }

    /**
     * Implemented by the host activity; each method gets the type of the message shown.
     */
    public interface MessageSelectionListener {
        /**
         * Each method receives the type that was shown, so one activity can tell several messages
         * apart.
         */
        void onOKSelected(MessageType messageType);
        void onNOSelected(MessageType messageType);
        void onYESSelected(MessageType messageType);
    }
}
