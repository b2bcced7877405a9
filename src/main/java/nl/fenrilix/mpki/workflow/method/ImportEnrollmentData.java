/*
 * Imports an exported enrollment from a zip archive whose path is given as "importFile",
 * extracting every entry into the directory that holds the archive. The extracted meta.xml is
 * parsed into ExportData to get the user name and environment ID. The extracted keystore.p12 is
 * opened as PKCS#12 with "importPass", and both extracted files are then deleted. The certificate
 * and key of the first alias are sent with the user data in an "OK" result, under the keys
 * "certificate" and "keystore", the same names ImportSoftEnroll reads. Every outcome goes through
 * resultHandler, and the error codes separate unusable archive contents from a wrong password.
 */
package nl.fenrilix.mpki.workflow.method;

import com.leansoft.nano.NanoFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.enrollment.ExportData;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

/**
 * Method which imports the enrollment data of an already enrolled user.
 */
public class ImportEnrollmentData extends AsyncMethod {

    private static final String LOG = ImportEnrollmentData.class.getSimpleName();
    private final ServiceLocator serviceLocator;
    private final Logger logger;

    public ImportEnrollmentData(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
        logger = serviceLocator.getLogger();
    }

    /**
     * Every branch, including each caught exception, ends in exactly one resultHandler.handle
     * call; a later change that adds a return path must keep that.
     */
    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler resultHandler) {
        logger.d(LOG, "Executing Method " + ImportEnrollmentData.class.getSimpleName() + ": arguments: ...");
        try {
            String importFile = (String) arguments.get("importFile");
            String importPass = (String) arguments.get("importPass");

            // The output directory is everything before the last "/", for example
            // "/data/app/export.zip" gives "/data/app". A null importFile, or one with no "/",
            // throws here and ends in the outer catch's bare "ERROR". An archive at "/x.zip" gives
            // "", which the check below rejects.
            String outputDirForMeta = importFile.substring(0, importFile.lastIndexOf("/"));


            // Each of the archive path, output directory and password must be non-empty; otherwise
            // the result is "ERROR" with AET_ERROR_ENROLLMENT.
            if (importFile == null || outputDirForMeta == null || importPass == null || importFile.isEmpty() || outputDirForMeta.isEmpty()
                    || importPass.isEmpty()) {
                resultHandler.handle(MethodResultBuilder.createMethodResult("ERROR")
                        .addResult("error", new AETException(ErrorCode.AET_ERROR_ENROLLMENT))
                        .build());
                return;
            }

            //nga zip filen dhe sigurohem qe necessary files jan te list
            try {
                if (importFile == null || importFile.isEmpty()) {
                    resultHandler.handle(MethodResultBuilder.createMethodResult("ERROR")
                            .addResult("error", new AETException(ErrorCode.AET_ERROR_ENROLLMENT))
                            .build());
                    return;
                }

                FileInputStream fileInputStream = new FileInputStream(importFile);
                ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
                ZipEntry zipEntry;
                Certificate certificate = null;
                String metaPath = null;
                String keyStorePath = null;
                // Each entry is written to outputDirForMeta/<entry name>, overwriting any file of
                // that name. A directory entry aborts the whole import as a FileNotFoundException,
                // which the catch below reports as AET_ERROR_IMPORT_ENROLL_BAD_FILES.
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    if (zipEntry.isDirectory()) {
                        throw new FileNotFoundException();
                    }
                    // An entry name such as "../x" resolves outside the output directory and is
                    // rejected the same way, before anything is written for it.
                    if (!isInsideDirectory(new File(outputDirForMeta), new File(outputDirForMeta + "/" + zipEntry.getName()))) {
                        throw new FileNotFoundException();
                    }
                    // Only the exact top-level names meta.xml and keystore.p12 are remembered.
                    // Entries with other names are still extracted, are never read, and are not
                    // deleted afterwards.
                    if (zipEntry.getName().equals("meta.xml")) {
                        metaPath = outputDirForMeta + "/" + zipEntry.getName();
                    }
                    if (zipEntry.getName().equals("keystore.p12")) {
                        keyStorePath = outputDirForMeta + "/" + zipEntry.getName();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(outputDirForMeta + "/" + zipEntry.getName());
                    int read;
                    // Copies one byte at a time until read returns -1, which marks the end of the
                    // current entry, not of the archive.
                    while ((read = zipInputStream.read()) != -1) {
                        fileOutputStream.write(read);
                    }
                    // The current entry is closed before getNextEntry advances to the next one.
                    zipInputStream.closeEntry();
                    fileOutputStream.close();
                }
                zipInputStream.close();

                //nese nuk i ka files e nevojshme
                if (metaPath == null || keyStorePath == null) {
                    // If either required file is missing, the result is
                    // AET_ERROR_IMPORT_ENROLL_BAD_FILES, and any files already extracted stay on
                    // disk.
                    resultHandler.handle(MethodResultBuilder.createMethodResult("ERROR")
                            .addResult("error", new AETException(ErrorCode.AET_ERROR_IMPORT_ENROLL_BAD_FILES))
                            .build());
                } else {
                    //hapen meta.xml ta marr "dokument" me te dhenat te username
                    BufferedReader in = new BufferedReader(new FileReader(new File(metaPath)));
                    // The XML is mapped onto ExportData. A null result falls through to the
                    // AET_ERROR_IMPORT_ENROLL_BAD_FILES branch further down.
                    ExportData exportData = NanoFactory.getXMLReader().read(ExportData.class, in);
                    in.close();
                    if (exportData != null) {
                        String userName = exportData.getEnrollmentExportData().getUserName();
                        // The environment ID from the metadata is what gets returned as
                        // "oneTimePassword".
                        String otp = exportData.getEnrollmentExportData().getEnvironmentID();
                        //hapen keystore.p12
                        KeyStore ks = KeyStore.getInstance("pkcs12");
                        // A wrong password makes KeyStore.load throw an IOException, which the
                        // catch below maps to AET_ERROR_WRONG_IMPORT_PASS. In that case the
                        // extracted files are not deleted, because the deletes come after this
                        // line.
                        ks.load(new FileInputStream(keyStorePath), importPass.toCharArray());
                        //fshij meta.xml dhe keystore.p12 qe jan hapur
                        new File(metaPath).delete();
                        new File(keyStorePath).delete();
                        Enumeration<String> aliases = ks.aliases();
                        Key keyToImport = null;
                        // Only the first alias is used. A keystore with no aliases leaves
                        // certificate and keyToImport null, and "OK" is still sent with those
                        // nulls.
                        if (aliases != null && aliases.hasMoreElements()) {
                            String nextAlias = aliases.nextElement();
                            certificate = ks.getCertificate(nextAlias);
                            // getKey returns null when the alias holds no key entry, and that case
                            // ends in AET_ERROR_ENROLLMENT.
                            keyToImport = ks.getKey(nextAlias, importPass.toCharArray());
                            if (keyToImport == null) {
                                resultHandler.handle(MethodResultBuilder.createMethodResult("ERROR")
                                        .addResult("error", new AETException(ErrorCode.AET_ERROR_ENROLLMENT))
                                        .build());
                                return;
                            }
                        }

                        resultHandler.handle(MethodResultBuilder.createMethodResult("OK")
                                .addResult("userName", userName)
                                .addResult("oneTimePassword", otp)
                                .addResult("importFilePath", importFile)
                                .addResult("certificate", certificate)
                                .addResult("keystore", keyToImport)
                                .build());

                    } else {
                        resultHandler.handle(MethodResultBuilder.createMethodResult("ERROR")
                                .addResult("error", new AETException(ErrorCode.AET_ERROR_IMPORT_ENROLL_BAD_FILES))
                                .build());
                    }
                }
            } catch (FileNotFoundException fnf) {
                // This catch covers a missing archive as well as the two rejections thrown inside
                // the extraction loop. Those rejections carry no message, so "errorReason" may be
                // null.
                resultHandler.handle(MethodResultBuilder.createMethodResult("ERROR")
                        .addResult("errorReason", fnf.getMessage())
                        .addResult("error", new AETException(ErrorCode.AET_ERROR_IMPORT_ENROLL_BAD_FILES, fnf))
                        .build());

            } catch (IOException ioe) {
                // FileNotFoundException is caught above, so it never reaches this catch. A
                // truncated stream (EOFException) or a malformed zip (ZipException) counts as bad
                // files. Any other IOException, including a PKCS#12 password failure, is reported
                // as a wrong import password.
                AETException exception = null;
                if (ioe instanceof EOFException) {
                    exception = new AETException(ErrorCode.AET_ERROR_IMPORT_ENROLL_BAD_FILES, ioe);
                } else if (ioe instanceof ZipException) {
                    exception = new AETException(ErrorCode.AET_ERROR_IMPORT_ENROLL_BAD_FILES, ioe);
                } else {
                    exception = new AETException(ErrorCode.AET_ERROR_WRONG_IMPORT_PASS, ioe);
                }

                resultHandler.handle(MethodResultBuilder.createMethodResult("ERROR")
                        .addResult("errorReason", ioe.getMessage())
                        .addResult("error", exception)
                        .build());
            }

        } catch (Exception e) {
            // Anything else, e.g. a ClassCastException on an argument or a KeyStore exception,
            // gives a bare "ERROR" result with no error code.
            logger.e(LOG, "Exception occurred when importing the enrollment.", e);
            resultHandler.handle(new MethodResult("ERROR"));
        }
    }

    /**
     * Returns true only when the canonical path of file lies below directory. Canonical paths
     * resolve "..", "." and symbolic links before the comparison.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String directoryPath = directory.getCanonicalPath();
        // Appending the separator stops a sibling prefix from matching; without it, "/data/app"
        // would also accept "/data/app2/x".
        if (!directoryPath.endsWith(File.separator)) {
            directoryPath = directoryPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(directoryPath);
    }
}
