/*
 * Stores an environment code under the ENV_CODE setting, choosing between the one-time password
 * and the default code from the parsed XML configs. A missing or empty oneTimePassword ends with
 * ERROR before any parsing; otherwise the result is always OK.
 */
package nl.fenrilix.mpki.gui.method;

import java.util.List;
import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidMethod;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.gui.flow.ParseXmlConfigs;
import nl.fenrilix.mpki.util.AETSharedPreferencesUtil;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class SaveEnvironmentId extends AndroidMethod {
    protected static final String LOG = SaveEnvironmentId.class.getSimpleName();

    public SaveEnvironmentId(AndroidFacilitator facilitator) {
        super(facilitator);
    }

    @Override
    public void executedOnUiThread(Map<String, Object> arguments, MethodResultHandler methodResultHandler) {
        String oneTimePassword = (String)arguments.get("oneTimePassword");
        // Null and empty are treated alike: both report ErrorCode.AET_ERROR_ENROLLMENT and leave
        // the stored setting untouched.
        if (oneTimePassword == null || oneTimePassword.isEmpty()) {
            methodResultHandler.handle(MethodResultBuilder
                    .createMethodResult("ERROR")
                    .addResult("error", new AETException(ErrorCode.AET_ERROR_ENROLLMENT))
                    .build());
            return;
        }

        // Maybe a temporary environment code was given, now search for a matching one
        ParseXmlConfigs xmlConfigs = new ParseXmlConfigs(getContext());
        xmlConfigs.parse();
        List<String> validTemporaryValueEnvKeys = xmlConfigs.getValidEnvironmentCodes();
        // A null list of valid codes counts as no match, so the default code is stored.
        boolean validTemporaryValue = false;
        if (validTemporaryValueEnvKeys != null) {
            validTemporaryValue = validTemporaryValueEnvKeys.contains(oneTimePassword);
        }

        // Example: with valid codes [A, B], a oneTimePassword of B stores B, while C, or any value
        // when the list is empty or null, stores getDefaultEnvironmentCode() instead.
        AETSharedPreferencesUtil.setStringSetting(
                "ENV_CODE",
                (!validTemporaryValue) ? xmlConfigs.getDefaultEnvironmentCode() : oneTimePassword,
                getContext());

        methodResultHandler.handle(new MethodResult("OK"));
    }

}
