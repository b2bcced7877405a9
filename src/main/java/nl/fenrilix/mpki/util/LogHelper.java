/*
 * Masks PIN and one-time-password values in log message text by regex replacement before the text
 * is logged.
 */
package nl.fenrilix.mpki.util;

import java.util.regex.Pattern;

public class LogHelper {

    /**
     * Matches "pin=" or "Pin=" followed by 4 to 6 digits, so "pin=1234" becomes "PIN=***".
     */
    private static String pinRegExString = "[pP]in=\\d{4,6}";
    private static String pinReplaceString = "PIN=***";
    private static Pattern pinRegExPattern = Pattern.compile(pinRegExString);

    /**
     * "=+" also accepts repeated equals signs, so "oneTimePassword==ab12" becomes
     * "oneTimePassword=***".
     */
    private static String otpRegExString = "oneTimePassword=+[0-9a-zA-Z]{4,8}";
    private static String otpReplaceString = "oneTimePassword=***";
    private static Pattern otpRegExPattern = Pattern.compile(otpRegExString);



    public static String scrub(String message) {
        // A null message throws here, because Pattern.matcher rejects null.
        if (pinRegExPattern.matcher(message).find()) {
            message = message.replaceAll(pinRegExString, pinReplaceString);
        }
        if (otpRegExPattern.matcher(message).find()) {
            message = message.replaceAll(otpRegExString, otpReplaceString);
        }

        return message;
    }

}
