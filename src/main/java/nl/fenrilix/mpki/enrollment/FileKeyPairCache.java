/*
 * Persists key pairs in one file as a Java-serialized map keyed by each RSA public key's modulus,
 * so a certificate or CSR key can later be matched back to its private key. Every cache and lookup
 * call rereads the whole file, and cache then rewrites it with the new entry added. A missing or
 * empty file reads as an empty map. clear overwrites the file's contents and then deletes it.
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
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

public class FileKeyPairCache implements KeyPairCache {

    /**
     * Written first by clear, ahead of the zero-filled overwrite.
     */
    private static String placeholder = "                         -----------------------------------" +
            "                         -----------------------------------" +
            "                         -----------------------------------" +
            "                         -----------------------------------" +
            "                         -----------------------------------File not in use";

    private File persistenceFile;

    public FileKeyPairCache(File persistenceFile) {
        this.persistenceFile = persistenceFile;
    }

    @Override
    public void cache(KeyPair kp) {
        try {
            Map<BigInteger, KeyPair> pairMap = retrieve();
            RSAPublicKey key = (RSAPublicKey) kp.getPublic();
            // A pair with the same modulus replaces the earlier one; a non-RSA public key fails
            // the cast with ClassCastException.
            pairMap.put(key.getModulus(), kp);
            store(pairMap);
        } catch (IOException e) {
            // Read or write failures surface unchecked, so cache and lookup declare no
            // IOException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void clear() {
        ObjectOutputStream os = null;
        try {
            // overwrite the cached key pairs in place, over the file's whole length, before
            // deleting the file
            os = new ObjectOutputStream(new FileOutputStream(new RandomAccessFile(persistenceFile, "rws").getFD()));
            os.writeObject(placeholder);
            // Zero bytes as many as the file's length at this point, following the placeholder
            // already written.
            os.write(new byte[(int) persistenceFile.length()]);
        } catch (IOException i) {
            // ignored, the file is deleted anyway
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                // ignored, the file is deleted anyway
            } finally {
                // Runs whether or not the overwrite and close succeeded.
                persistenceFile.delete();
            }
        }
    }

    @Override
    public KeyPair lookup(BigInteger modulus) {
        try {
            // Returns null when no pair is cached for this modulus.
            return retrieve().get(modulus);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<BigInteger, KeyPair> retrieve() throws IOException {
        ObjectInputStream is = null;
        Map<BigInteger, KeyPair> pairMap = null;
        try {
            is = new ObjectInputStream(new FileInputStream(persistenceFile));
            pairMap = ((Map<BigInteger, KeyPair>) is.readObject());
        } catch (EOFException eof) {
            pairMap = new HashMap<BigInteger, KeyPair>();
        } catch (FileNotFoundException fnf) {
            pairMap = new HashMap<BigInteger, KeyPair>();
        } catch (Exception e) {
            // Any other read failure, such as content that is not a map, is thrown to the caller;
            // the cached pairs stay in the file.
            throw new IOException("Unable to read the key pair cache", e);
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return pairMap;
    }

    private void store(Map<BigInteger, KeyPair> pairMap) throws IOException {
        ObjectOutputStream os = null;
        try {
            // Truncates and rewrites the file, so the map passed in must hold every pair to keep.
            os = new ObjectOutputStream(new FileOutputStream(persistenceFile));
            os.writeObject(pairMap);
        } finally {
            if (os != null) {
                os.close();
            }
        }
    }


}
