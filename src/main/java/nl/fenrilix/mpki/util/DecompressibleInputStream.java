/*
 * Reads Java-serialized objects while tolerating serialVersionUID mismatches. For each class
 * descriptor in the stream, it looks up the locally loaded class. When the IDs differ, it
 * substitutes the local descriptor, so the data is read against the current class instead of
 * failing with InvalidClassException. Mismatches and missing classes are logged as warnings to the
 * global logger.
 */
package nl.fenrilix.mpki.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Allows the usage of deserialization between different versions of a serializable class.
 */
public class DecompressibleInputStream extends ObjectInputStream {

    public DecompressibleInputStream(InputStream in) throws IOException {
        super(in);
    }

    @Override
    protected ObjectStreamClass readClassDescriptor() throws IOException,
            ClassNotFoundException {

        ObjectStreamClass resultClassDescriptor = super.readClassDescriptor();

        Logger logger = Logger.getLogger("global");

        Class localClass; // the class in the local JVM that this descriptor represents.

        try {
            // If the class cannot be found locally, the stream's descriptor is returned unchanged
            // and class resolution is left to the normal deserialization path.
            localClass = Class.forName(resultClassDescriptor.getName());
        } catch (ClassNotFoundException e) {
            logger.log(Level.WARNING, "No local class for " + resultClassDescriptor.getName(), e);
            return resultClassDescriptor;
        }
        ObjectStreamClass localClassDescriptor = ObjectStreamClass.lookup(localClass);

        if (localClassDescriptor != null) { // only if class implements serializable

            final long localSUID = localClassDescriptor.getSerialVersionUID();
            final long streamSUID = resultClassDescriptor.getSerialVersionUID();


            if (streamSUID != localSUID) { // check for serialVersionUID mismatch.
                StringBuffer s = new StringBuffer("Overriding serialized class version mismatch: ");
                s.append("local serialVersionUID = ").append(localSUID);
                s.append(" stream serialVersionUID = ").append(streamSUID);
                InvalidClassException e = new InvalidClassException(s.toString());
                logger.log(Level.WARNING, "Potentially Fatal Deserialization Operation.", e);

                // After the swap, fields are read by the local class definition. The
                // InvalidClassException above is only built for the log and is never thrown.
                resultClassDescriptor = localClassDescriptor;    // Use local class descriptor for deserialization

            }
        }

        return resultClassDescriptor;
    }
}
