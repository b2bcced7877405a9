/*
 * Fetches the Firebase instance ID token asynchronously and reports it to the workflow. The
 * request is started on the calling thread, and the completion listener reports ERROR with no
 * entries if the task fails or the token is empty. Otherwise it reports OK with the token under
 * "pushToken".
 */
package nl.fenrilix.mpki.gui.method;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class GetPushToken extends AndroidMethod {

    protected static final String LOG = GetPushToken.class.getSimpleName();
    public static final String GET_PUSH_TOKEN_FOR_DEREGISTRATION = "getPushTokenForDeregistration";
    private AtomicBoolean isWaiting = new AtomicBoolean(false);

    public GetPushToken(AndroidFacilitator androidFacilitator) {
        super(androidFacilitator);
    }

    @Override
    public void executedOnUiThread(Map<String, Object> arguments, final MethodResultHandler methodResultHandler) {

        // While isWaiting is set, the call returns without starting a request or reporting a
        // result.
        if(isWaiting.get())
            return;

        // Returns immediately; the result handler is called later, from the completion listener.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {

            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if(!task.isSuccessful()) {
                    methodResultHandler.handle(MethodResultBuilder.createMethodResult("ERROR").build());
                    return;
                }

                // Only reached for a successful task, so getResult returns the InstanceIdResult
                // rather than throwing.
                String token = task.getResult().getToken();
                if(token.isEmpty()) {
                    methodResultHandler.handle(MethodResultBuilder.createMethodResult("ERROR").build());
                } else {
                    MethodResult result = MethodResultBuilder.createMethodResult("OK")
                            .addResult("pushToken", token)
                            .build();
                    methodResultHandler.handle(result);
                }
            }
        });
    }
}
