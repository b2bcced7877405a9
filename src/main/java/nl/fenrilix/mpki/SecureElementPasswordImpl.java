/*
 * Persists the PIN iteration count and salt for a secure element as two shared-preference entries,
 * handing every store, retrieve and delete to AETSharedPreferencesUtil with the held Activity as
 * context. The store, retrieve and delete methods for each value share one key constant, so
 * whatever a store call writes is what the matching retrieve reads and the matching delete
 * removes. Each method returns the util call's result unchanged.
 */
package nl.fenrilix.mpki;

import android.app.Activity;

import nl.fenrilix.mpki.secureelement.SecureElementPassword;
import nl.fenrilix.mpki.util.AETSharedPreferencesUtil;

/**
 * Implementation of SecureElementPassword
 *
 * This class uses the Activity(context) to store and retrieve iteration counts and salts from shared
 * preferences.
 */
public class SecureElementPasswordImpl implements SecureElementPassword {

    /**
     * Preference keys; renaming either leaves values saved under the old key unreachable by these
     * methods.
     */
    private static final String PINCODE_ITERATION_COUNT = "PincodeIterationCount";
    private static final String PINCODE_SALT = "PincodeSalt";

    private Activity activity;

    public SecureElementPasswordImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean storeIterationCount(int iterationCount) {
        return AETSharedPreferencesUtil.setIntegerSetting(PINCODE_ITERATION_COUNT, iterationCount, activity);
    }

    @Override
    public Integer retrieveIterationCount() {
        return AETSharedPreferencesUtil.getIntegerSetting(PINCODE_ITERATION_COUNT, activity);
    }

    @Override
    public boolean deleteIterationCount() {
        return AETSharedPreferencesUtil.removeSetting(PINCODE_ITERATION_COUNT, activity);
    }

    @Override
    public boolean storeSalt(String salt) {
        return AETSharedPreferencesUtil.setStringSetting(PINCODE_SALT, salt, activity);
    }

    @Override
    public String retrieveSalt() {
        return AETSharedPreferencesUtil.getStringSetting(PINCODE_SALT, activity);
    }

    @Override
    public boolean deleteSalt() {
        return AETSharedPreferencesUtil.removeSetting(PINCODE_SALT, activity);
    }
}
