package nl.fenrilix.mpki;

/**
 * This interface can be used to pass methods to handle error codes returned from the lib-aet components.
 * Use the AETException for further questioning.
 */
public interface ErrorCallback {
    /**
     * Receives the failure as an AETException rather than a bare code.
     */
    void handle(AETException error);
}
