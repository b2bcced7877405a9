/*
 * Keeps the pin code's salt and iteration count under two fixed keys in the app's private "AET"
 * shared preferences, passing each call straight to AETSharedPreferencesUtil. Writes and removals
 * commit synchronously and report false instead of throwing.
 */
package nl.fenrilix.mpki.secureelement;

import android.content.Context;

import nl.fenrilix.mpki.util.AETSharedPreferencesUtil;

/**
 * Stores the pin code salt and iteration count in the shared preferences.
 */

public class SecureElementPasswordImpl implements SecureElementPassword {

    private static final String PINCODE_ITERATION_COUNT = "PincodeIterationCount";
    private static final String PINCODE_SALT = "PincodeSalt";
    private Context context;

    public SecureElementPasswordImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean storeIterationCount(int iterationCount) {
        return AETSharedPreferencesUtil.setIntegerSetting(PINCODE_ITERATION_COUNT, iterationCount, context);
    }

    @Override
    public Integer retrieveIterationCount() {
        // Returns null when nothing is stored, and also when Integer.MIN_VALUE was stored, because
        // that value is the missing-key sentinel.
        return AETSharedPreferencesUtil.getIntegerSetting(PINCODE_ITERATION_COUNT, context);
    }

    @Override
    public boolean deleteIterationCount() {
        return AETSharedPreferencesUtil.removeSetting(PINCODE_ITERATION_COUNT, context);
    }

    @Override
    public boolean storeSalt(String salt) {
        return AETSharedPreferencesUtil.setStringSetting(PINCODE_SALT, salt, context);
    }

    @Override
    public String retrieveSalt() {
        // An empty salt reads back as null, the same as a missing one.
        return AETSharedPreferencesUtil.getStringSetting(PINCODE_SALT, context);
    }

    @Override
    public boolean deleteSalt() {
        return AETSharedPreferencesUtil.removeSetting(PINCODE_SALT, context);
    }
}
