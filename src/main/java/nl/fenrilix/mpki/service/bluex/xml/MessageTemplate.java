/*
 * Builds XML strings for a personalisation exchange from fixed format strings with %s
 * placeholders. A start message or a result wrapper frames the exchange. Each Result block is
 * written with four spaces of indentation and ends in a newline. This fits it into the wrapper's
 * third placeholder, which sits directly after the SessionID line, so several blocks can be joined
 * in sequence. createMessage fills a chosen template from positional string arguments.
 */
package nl.fenrilix.mpki.service.bluex.xml;

@SuppressWarnings({"HardCodedStringLiteral", "SpellCheckingInspection"})
public enum MessageTemplate {
    // Placeholder order: START_MESSAGE takes the user ID, then the authorisation code.
    // RESULT_MESSAGE takes the user ID, the session ID, then the joined Result blocks. Every
    // Result template takes the result ID first. KEYPAIR_RESULT then takes the modulus, the
    // modulus bit count and the public exponent, and always writes KeyType RSA with empty CKA_ID
    // and CKA_LABEL. CSR_RESULT, READ_CERTIFICATE_RESULT, SIGNRENEWAL_RESULT and
    // RENEWALPASSWORD_RESULT each take one payload value.
    START_MESSAGE(
            "<?xml version='1.0' encoding='utf-8' ?>\n" +
                    "<PersonalisationRequest Version=\"0\">\n" +
                    "<Statement>I am Example Vendor Inc. SafeSign or BlueX approved software.</Statement>\n" +
                    "<UserID>%s</UserID>\n" +
                    "<Start AuthorisationCode=\"%s\" />\n" +
                    "</PersonalisationRequest>"),
    RESULT_MESSAGE("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<PersonalisationRequest Version=\"0\">\n" +
            "    <Statement>I am Example Vendor Inc. SafeSign or BlueX approved software.</Statement>\n" +
            "    <UserID>%s</UserID>\n" +
            "    <SessionID>%s</SessionID>\n%s" +
            "</PersonalisationRequest>"),
    KEYPAIR_RESULT(
            "    <Result ID=\"%s\">\n" +
                    "        <OK>\n" +
                    "            <KeyPairPKCS11Attributes>\n" +
                    "                <PrivateKey KeyType=\"RSA\">\n" +
                    "                    <CKA_ID/>\n" +
                    "                    <CKA_LABEL/>\n" +
                    "                </PrivateKey>\n" +
                    "                <PublicKey KeyType=\"RSA\">\n" +
                    "                    <CKA_ID/>\n" +
                    "                    <CKA_LABEL/>\n" +
                    "                    <CKA_MODULUS>%s</CKA_MODULUS>\n" +
                    "                    <CKA_MODULUS_BITS>%s</CKA_MODULUS_BITS>\n" +
                    "                    <CKA_PUBLIC_EXPONENT>%s</CKA_PUBLIC_EXPONENT>\n" +
                    "                </PublicKey>\n" +
                    "            </KeyPairPKCS11Attributes>\n" +
                    "        </OK>\n" +
                    "    </Result>\n"),
    CSR_RESULT(
            "    <Result ID=\"%s\">\n" +
                    "        <OK>\n" +
                    "            <CSR>%s</CSR>\n" +
                    "        </OK>\n" +
                    "    </Result>\n"
    ),

    READ_CERTIFICATE_RESULT(
            "    <Result ID=\"%s\">\n" +
                    "        <OK>\n" +
                    "            <Certificate>%s</Certificate>\n" +
                    "        </OK>\n" +
                    "    </Result>\n"
    ),

    SIGNRENEWAL_RESULT(
            "    <Result ID=\"%s\">\n" +
                    "        <OK>\n" +
                    "            <PKCS7>%s</PKCS7>\n" +
                    "        </OK>\n" +
                    "    </Result>\n"
    ),
    RENEWALPASSWORD_RESULT(
            "    <Result ID=\"%s\">\n" +
                    "        <OK>\n" +
                    "            <Passphrase><NewPassphrase>%s</NewPassphrase></Passphrase>\n" +
                    "        </OK>\n" +
                    "    </Result>\n"
    ),
    ;

    // Raw format string handed to String.format.
    private final String template;

    MessageTemplate(String template) {
        this.template = template;
    }

    // The cast to Object[] passes the varargs array as String.format's argument list, not as one
    // argument. For example, createMessage(CSR_RESULT, "3", "MIIB") yields a block with Result
    // ID="3" and <CSR>MIIB</CSR>. Too few arguments makes String.format throw
    // MissingFormatArgumentException, and extra arguments are ignored. Values are inserted as
    // given, without XML escaping.
    public static String createMessage(MessageTemplate template, String... parameters) {
        return String.format(template.template, (Object[]) parameters);
    }
}
