/*
 * Callback that does work with a supplied BackendClient and returns a result, and may throw any
 * Throwable.
 */
package nl.fenrilix.mpki.backendclient;

public interface BackendClientExecutor<T> {

    T doWithBackendClient(BackendClient client) throws Throwable;
}
