package nl.fenrilix.mpki.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Utility for storing and retrieving shared preferences.
 */
public final class AETSharedPreferencesUtil {

    /**
     * The private shared preferences.
     */
    public static final String PREFERENCES_NAME = "AET";

    /**
     * Used as the getString default, so a stored empty string cannot be told apart from an absent
     * one.
     */
    public final static String EMPTY_STRING = "";

    private AETSharedPreferencesUtil() {
    }

    /**
     * Retrieves a setting.
     *
     * @param settingName name of setting to fetch.
     * @return the setting
     */
    public static String getStringSetting(String settingName, Context context) {

        try {
            // MODE_PRIVATE limits the file to this app.
            final SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            String value = sharedPreferences.getString(settingName, EMPTY_STRING);
            if (value != null && value.length() > 0) {
                return value;
            }
        } catch (Exception e) {
            // Failures such as a null context or a non-String value under this key are printed and
            // turn into a null result.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Retrieves a setting.
     *
     * @param settingName name of setting to fetch.
     * @return the setting
     */
    public static Integer getIntegerSetting(String settingName, Context context) {

        try {
            final SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            // Integer.MIN_VALUE marks absence, so a stored MIN_VALUE reads as null just like a
            // missing key.
            int value = sharedPreferences.getInt(settingName, Integer.MIN_VALUE);
            if (value != Integer.MIN_VALUE) {
                return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * stores a setting. upon application re-install this value is deleted.
     *
     * @param settingName  name of setting.
     * @param settingValue value of setting.
     */
    @SuppressLint("ApplySharedPref")
    public static boolean setStringSetting(String settingName, String settingValue, Context context) {
        try {

            final SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            // commit writes synchronously and returns whether the write succeeded, which is the
            // boolean callers receive.
            return sharedPreferences.edit().putString(settingName, settingValue).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * stores a setting. upon application re-install this value is deleted.
     *
     * @param settingName  name of setting.
     * @param settingValue value of setting.
     */
    @SuppressLint("ApplySharedPref")
    public static boolean setIntegerSetting(String settingName, int settingValue, Context context) {
        try {

            final SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            return sharedPreferences.edit().putInt(settingName, settingValue).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes a setting.
     *
     * @param settingName name of setting.
     */
    @SuppressLint("ApplySharedPref")
    public static boolean removeSetting(String settingName, Context context) {
        try {
            final SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            // Removing a key that is not present still commits; the result reports write success,
            // not whether the key existed.
            return sharedPreferences.edit().remove(settingName).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes all shared preferences.
     */
    @SuppressLint("ApplySharedPref")
    public static void deleteSharedPreferences(Context context) {
        try {
            final SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            // Clears every key in "AET", including the pin salt and iteration count; the commit
            // result is ignored.
            sharedPreferences.edit().clear().commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
