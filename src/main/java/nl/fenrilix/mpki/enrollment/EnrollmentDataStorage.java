/*
 * Persists the enrollment data and a push token in one file, as a single serialized map keyed by
 * two fixed strings. Each save reads the whole map, replaces one key and writes the whole map
 * back, so saving one value keeps the other. A missing or empty file reads as an empty map.
 * clearData leaves an empty file, so later reads start fresh.
 */
package nl.fenrilix.mpki.enrollment;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import nl.fenrilix.mpki.util.DecompressibleInputStream;

public class EnrollmentDataStorage {

	private static String ENROLLMENT_DATA = "enrollmentData";
	private static String PUSH_DATA = "pushData";

	private File persistenceFile;

	public EnrollmentDataStorage(File persistenceFile) {
		this.persistenceFile = persistenceFile;
	}

	public void saveEnrollmentData(EnrollmentData data) throws IOException {
		Map<String, Object> map = retrieveData();
		map.put(ENROLLMENT_DATA, data);
		storeData(map);
	}

	public void savePushToken(String token) throws IOException {
		Map<String, Object> map = retrieveData();
		// A null token is stored as the empty string, and getPushToken maps an empty string back
		// to null, so both read as null.
		String pushToken = token == null ? "" : token;
		map.put(PUSH_DATA, pushToken);
		storeData(map);
	}

	public String getPushToken() throws IOException {
		Map<String, Object> map = retrieveData();
		String token = (String) map.get(PUSH_DATA);
		return token == null || token.isEmpty() ? null : token;

	}

	public EnrollmentData getEnrollmentData() throws IOException {
		Map<String, Object> map = retrieveData();
		return (EnrollmentData) map.get(ENROLLMENT_DATA);
	}

	private Map<String, Object> retrieveData() throws IOException {
		try (ObjectInputStream is = new DecompressibleInputStream(new FileInputStream(persistenceFile))) {
			return (Map<String, Object>) is.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException("Unable to parse contents of file: " + e.getMessage());
		} catch (EOFException | FileNotFoundException e) {
			return new HashMap<String, Object>();
		}
	}

	private void storeData(Map<String, Object> map) throws IOException {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(persistenceFile))) {
			out.writeObject(map);
		}
	}

	public void clearData() {
		persistenceFile.delete();
		try {
			persistenceFile.createNewFile();
		} catch (IOException e) {
			throw new EnrollmentStorageException(e.toString());
		}
	}

}
