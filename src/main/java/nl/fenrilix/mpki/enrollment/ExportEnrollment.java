/*
 * Mutable holder pairing two in-memory byte buffers, one with XML enrollment fields and one with
 * an exported key store. Getters and setters hand over the buffer references themselves, so writes
 * to a returned buffer show up in this holder.
 */
package nl.fenrilix.mpki.enrollment;

import java.io.ByteArrayOutputStream;

public class ExportEnrollment {

    private ByteArrayOutputStream xmlEnrollmentFields;
    private ByteArrayOutputStream exportKeyStore;

    /**
     * Either buffer may be null; nothing is checked.
     */
    public ExportEnrollment(ByteArrayOutputStream xmlEnrollmentFields, ByteArrayOutputStream exportKeyStore) {
        this.xmlEnrollmentFields = xmlEnrollmentFields;
        this.exportKeyStore = exportKeyStore;
    }

    public ByteArrayOutputStream getXmlEnrollmentFields() {
        return xmlEnrollmentFields;
    }

    public void setXmlEnrollmentFields(ByteArrayOutputStream xmlEnrollmentFields) {
        this.xmlEnrollmentFields = xmlEnrollmentFields;
    }

    public ByteArrayOutputStream getExportKeyStore() {
        return exportKeyStore;
    }

    public void setExportKeyStore(ByteArrayOutputStream exportKeyStore) {
        this.exportKeyStore = exportKeyStore;
    }


}
