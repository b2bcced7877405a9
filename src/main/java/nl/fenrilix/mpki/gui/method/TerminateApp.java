/*
 * Workflow step that only closes MainActivity.
 */
package nl.fenrilix.mpki.gui.method;

import java.util.Map;

import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.gui.MainActivity;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

/**
 * Workflow method that is only included to finish the application
 */
public class TerminateApp extends AndroidMethod {

    protected static final String LOG = TerminateApp.class.getSimpleName();

    private MainActivity mainActivity;

    public TerminateApp(AndroidFacilitator facilitator, MainActivity mainActivity) {
        super(facilitator);
        this.mainActivity = mainActivity;
    }

    @Override
    public void executedOnUiThread(Map<String, Object> arguments, final MethodResultHandler methodResultHandler) {
        // The result handler is never called, so the workflow receives no result from this step.
        mainActivity.finish();
    }
}
