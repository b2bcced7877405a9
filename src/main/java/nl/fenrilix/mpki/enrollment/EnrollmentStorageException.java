/*
 * Unchecked exception that wraps storage failures in the enrollment code.
 */
package nl.fenrilix.mpki.enrollment;

public class EnrollmentStorageException extends RuntimeException {

	public EnrollmentStorageException(String message) {
		super(message);
	}
}
