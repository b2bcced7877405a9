/*
 * Hosts ShowMessageFragment to show the message picked by the MessageType extra, and turns the
 * user's answer into an activity result. The fragment reports OK, YES or NO through the
 * MessageSelectionListener methods, and the back key reports CANCEL. All four answers go through
 * handleResult, which puts the type and the answer into the result intent and finishes the
 * activity. MessageType also maps text keys back to its constants.
 */
package nl.fenrilix.mpki.gui.activities;

import android.content.Intent;
import android.os.Bundle;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.fragment.ShowMessageFragment;

public class ShowMessageActivity extends BaseActivity implements ShowMessageFragment.MessageSelectionListener {

    ShowMessageFragment showMessageFragment = new ShowMessageFragment();
    private MessageType messageType;

    public static final String MESSAGE_TYPE = "MESSAGE_TYPE";
    public static final String BUTTON_RESULT = "BUTTON_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        messageType = (MessageType) getIntent().getExtras().getSerializable(MESSAGE_TYPE);
        // The same extras become the fragment's arguments, so the fragment also finds the type
        // under MESSAGE_TYPE.
        showMessageFragment.setArguments(getIntent().getExtras());

        // After recreation the fragment manager restores the fragment it already had, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, showMessageFragment)
                    .commit();
        }
    }

    /**
     * Does not call super; handleResult ends the activity itself after setting a result, using the
     * type read from the launch extras.
     */
    @Override public void onBackPressed() {
        handleResult(messageType, MessageResult.CANCEL);
    }

    @Override
    public void onOKSelected(MessageType messageType) {
        handleResult(messageType, MessageResult.OK);
    }

    @Override
    public void onNOSelected(MessageType messageType) {
        handleResult(messageType, MessageResult.NO);
    }

    @Override
    public void onYESSelected(MessageType messageType) {
        handleResult(messageType, MessageResult.YES);
    }

    private void handleResult(MessageType messageType, MessageResult result) {
        Intent intent = new Intent();
        intent.putExtra(MESSAGE_TYPE, messageType);
        intent.putExtra(BUTTON_RESULT, result);

        // Only NO maps to RESULT_CANCELED; OK, YES and even a back-key CANCEL return RESULT_OK, so
        // callers must read BUTTON_RESULT to tell these answers apart.
        if (result == MessageResult.NO) {
            setResult(RESULT_CANCELED, intent);
        } else {
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    public enum MessageResult
    {
        OK,
        YES,
        NO,
        CANCEL
    }

    public enum MessageType
    {
        SHOW_CONTINUE_WITH_RESET_MESSAGE("showContinueWithResetMessage"),
        SHOW_NO_CERTIFICATES_FOR_AUTHENTICATION_MESSAGE("showNoCertificatesForAuthenticationMessage"),
        SHOW_CERTIFICATE_REVOKED_MESSAGE("showCertificateRevokedMessage");

        private String text;

        MessageType(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        /**
         * Matches by substring in declaration order. A partial text such as Revoked returns
         * SHOW_CERTIFICATE_REVOKED_MESSAGE, while show matches all three texts and returns the
         * first. A null text or a text with no match throws IllegalArgumentException.
         */
        public static MessageType fromString(String text) throws IllegalArgumentException {
            if (text != null) {
                for (MessageType type : MessageType.values()) {
                    if (type.text.contains(text)) {
                        return type;
                    }
                }
            }
            throw new IllegalArgumentException("Unable to convert " + text + " to enum MessageTypes");
        }
    }
}
