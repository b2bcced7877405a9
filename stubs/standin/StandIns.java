// Stand-in: starts and stops together the stand-ins for the servers that can't be had here.
package standin;

import java.io.IOException;

/**
 * The four stand-in servers at the URLs of the app's "LOC" environment: enrollment, signing, push
 * and message. Tests and the launcher start them together and reach each one to register users,
 * put in signing requests and read what the app sent.
 */
public final class StandIns {

    public static final EnrollmentServer ENROLLMENT = new EnrollmentServer();
    public static final SigningServer SIGNING = new SigningServer();
    public static final PushServer PUSH = new PushServer();
    public static final MessageServer MESSAGE = new MessageServer();

    private StandIns() {
    }

    /** Starts all four servers. */
    public static void startAll() throws IOException {
        ENROLLMENT.start();
        SIGNING.start();
        PUSH.start();
        MESSAGE.start();
    }

    /** Stops all four servers. */
    public static void stopAll() {
        ENROLLMENT.stop();
        SIGNING.stop();
        PUSH.stop();
        MESSAGE.stop();
    }
}
