/*
 * Single no-argument restart hook, with the same signature as RenewalFailedCallback.
 */
package nl.fenrilix.mpki.gui.activities.callbacks;

public interface SigningFailedCallback {
    void restart();
}
