/*
 * Two-valued outcome of an export, success or failure.
 */
package nl.fenrilix.mpki.enrollment;

/**
 * The outcome of an export, as held by {@link ExportReport}.
 */
public enum RESULTS {
    SUCCESS, FAILURE
}
