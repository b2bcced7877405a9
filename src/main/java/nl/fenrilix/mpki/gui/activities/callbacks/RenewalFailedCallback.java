/*
 * Single no-argument restart hook, with the same signature as SigningFailedCallback.
 */
package nl.fenrilix.mpki.gui.activities.callbacks;

public interface RenewalFailedCallback {
    void restart();
}
