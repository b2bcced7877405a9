/*
 * Copies the private key and certificate chain from a PKCS12 file into a key store supplied by the
 * caller. The key is protected there with a new password. The file is opened with its own
 * password, which PKCS12 also uses to guard its key entries, and the copy keeps the alias the key
 * had in the file.
 */
package com.obvilin.android.client.javaprovider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Enumeration;

public class Util {

	public static void importP12(java.security.KeyStore keyStore2Save,
			String keystorePass, String originalSignFilePath, String filePwd)
			throws Exception {

		try {
			KeyStore keyStore = KeyStore.getInstance("pkcs12");

			System.out.println("PATH TO FILE: " + originalSignFilePath);

			// Load the original PKCS12 file
			File file = new File(originalSignFilePath);
			// A missing file is raised as an unchecked RuntimeException, which none of the catch
			// clauses below intercept.
			if (!file.exists()) {
				throw new RuntimeException("File not found");
			}
			keyStore.load(new FileInputStream(file), filePwd.toCharArray());

			// Every alias is visited, and each private key entry overwrites the one found before
			// it, so with two key entries the last one enumerated is copied.
			Enumeration<String> aliases = keyStore.aliases();
			String alias = null;
			PrivateKey pk = null;

			// Iterate and extract Private key and Certificate
			while (aliases.hasMoreElements()) {
				String foundAlias = aliases.nextElement();
				if (keyStore.isKeyEntry(foundAlias)) {
					// PKCS12 protects the key with the file's password.
					KeyStore.Entry entry = keyStore.getEntry(foundAlias,
							new KeyStore.PasswordProtection(filePwd.toCharArray()));
					if (entry instanceof KeyStore.PrivateKeyEntry) {
						pk = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
						alias = foundAlias;
					}
				}
			}

			keyStore2Save.setKeyEntry(alias, pk, keystorePass.toCharArray(),
					keyStore.getCertificateChain(alias));
		}

		catch (KeyStoreException e) {
			throw e;
		} catch (NoSuchAlgorithmException e) {
			throw e;
		} catch (CertificateException e) {
			throw e;
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			// A wrong password or a damaged file makes load throw an IOException, which is
			// reported here with a fixed message; FileNotFoundException, itself an IOException, is
			// caught earlier and rethrown unchanged.
			throw new Exception(
					"PKCS12 key store mac invalid - wrong password or corrupted file.");
		} catch (UnrecoverableEntryException e) {
			throw e;
		}
	}
}
