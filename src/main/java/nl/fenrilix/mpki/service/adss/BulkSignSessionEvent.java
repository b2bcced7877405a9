/*
 * Callback that a bulk signing session invokes once when it closes.
 */
package nl.fenrilix.mpki.service.adss;

public interface BulkSignSessionEvent {
    void bulkSignEvent();
}
