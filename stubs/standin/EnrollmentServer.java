// Stand-in: the BlueX enrollment server, which can't be had here.
package standin;

import com.leansoft.nano.NanoFactory;
import com.sun.net.httpserver.HttpExchange;

import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.X500NameBuilder;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.asn1.x509.KeyPurposeId;
import org.spongycastle.asn1.x509.KeyUsage;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.SignerInformation;
import org.spongycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.spongycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.spongycastle.pkcs.PKCS10CertificationRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import nl.fenrilix.mpki.service.bluex.xml.ActiveCertificateCommandType;
import nl.fenrilix.mpki.service.bluex.xml.AsymmetricKeysDataType;
import nl.fenrilix.mpki.service.bluex.xml.CSRTypeDataType;
import nl.fenrilix.mpki.service.bluex.xml.ChangePassphraseCommandType;
import nl.fenrilix.mpki.service.bluex.xml.CommandType;
import nl.fenrilix.mpki.service.bluex.xml.ErrorOrWarningDataType;
import nl.fenrilix.mpki.service.bluex.xml.GenerateCSRCommandType;
import nl.fenrilix.mpki.service.bluex.xml.GenerateKeyPairCommandType;
import nl.fenrilix.mpki.service.bluex.xml.KeyDataType;
import nl.fenrilix.mpki.service.bluex.xml.KeyPairSpecificationDataType;
import nl.fenrilix.mpki.service.bluex.xml.PersonalisationRequest;
import nl.fenrilix.mpki.service.bluex.xml.PersonalisationResponse;
import nl.fenrilix.mpki.service.bluex.xml.PublicKeyPKCS11AttributesDataType;
import nl.fenrilix.mpki.service.bluex.xml.RDNAttributeDataType;
import nl.fenrilix.mpki.service.bluex.xml.RDNSequenceDataType;
import nl.fenrilix.mpki.service.bluex.xml.ReadCertificateCommandType;
import nl.fenrilix.mpki.service.bluex.xml.ResultType;
import nl.fenrilix.mpki.service.bluex.xml.SignRenewalCommandType;
import nl.fenrilix.mpki.service.bluex.xml.WriteCertificateCommandType;
import nl.fenrilix.mpki.service.bluex.xml.resulttype.OK;

/**
 * Stand-in BlueX enrollment server at https://localhost:18443/bluex (no client certificate). One
 * POST endpoint reads PersonalisationRequest messages and answers PersonalisationResponse messages
 * (both through the project's nano-bound classes).
 * <p>
 * The caller registers users with one-time codes ({@link #register}, {@link #registerPreEnrolled}).
 * Start checks UserID and AuthorisationCode (each code works once) and opens a session:
 * <ul>
 * <li>a new user gets a soft enrollment: GenerateKeyPair (two, RSA 2048), then GenerateCSR for each
 * returned key, then, after checking each PKCS#10 (signature, and its key equals the announced
 * one), WriteCertificate with an authentication certificate (EKU clientAuth) and a signing
 * certificate (KeyUsage digitalSignature + nonRepudiation), subject CN=user, from the
 * {@link TestCa};</li>
 * <li>a pre-enrolled user gets ReadCertificate and, when the returned certificate is one this server
 * issued to the user (see {@link #createPkcs12}), exactly one ActiveCertificate;</li>
 * <li>a user holding certificates from this server gets a renewal: SignRenewal (the PKCS#7 over the
 * renewal text must verify with one of the user's certificates), ChangePassphrase, then one command
 * per reply: GenerateKeyPair, GenerateCSR (each certificate in turn) and finally WriteCertificate.</li>
 * </ul>
 * An unknown user, a wrong or used code, or a failed check gets an Error reply.
 */
public class EnrollmentServer extends HttpsStandIn {

    /** The port of the enrollment server URL. */
    public static final int PORT = 18443;

    /** The path of the enrollment server URL. */
    public static final String PATH = "/bluex";

    private static final String LOG = EnrollmentServer.class.getSimpleName();

    /** The certificates issued per enrollment, in this order. */
    private enum Purpose {
        AUTHENTICATION(KeyUsage.digitalSignature | KeyUsage.keyEncipherment, KeyPurposeId.id_kp_clientAuth),
        SIGNING(KeyUsage.digitalSignature | KeyUsage.nonRepudiation, null);

        final int keyUsage;
        final KeyPurposeId eku;

        Purpose(int keyUsage, KeyPurposeId eku) {
            this.keyUsage = keyUsage;
            this.eku = eku;
        }
    }

    /** One enrollment or renewal in progress. */
    private static final class Session {
        final String user;
        final boolean renewal;
        String stage;
        String renewalText;
        int nextId = 1;
        /** Open command ids and what they ask for. */
        final Map<String, Purpose> open = new HashMap<>();
        final Map<Purpose, RSAPublicKey> keys = new LinkedHashMap<>();
        final Map<Purpose, PKCS10CertificationRequest> csrs = new LinkedHashMap<>();

        Session(String user, boolean renewal) {
            this.user = user;
            this.renewal = renewal;
        }

        String id() {
            return String.valueOf(nextId++);
        }
    }

    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Boolean> preEnrolled = new HashMap<>();
    private final Map<String, List<X509Certificate>> issued = new HashMap<>();
    private final Map<String, String> passphrases = new HashMap<>();
    private final Set<String> base64RenewalTexts = new HashSet<>();
    private final Map<String, Session> sessions = new HashMap<>();

    /** A stand-in on {@link #PORT} and {@link #PATH}; call {@link #start()}. */
    public EnrollmentServer() {
        super(PORT, PATH, false);
    }

    /**
     * Registers a one-time code for a user. If the user holds certificates from this server, Start
     * with this code begins a renewal, otherwise a soft enrollment.
     */
    public synchronized void register(String user, String code) {
        codes.put(user, code);
        preEnrolled.put(user, false);
    }

    /**
     * Registers a one-time code for a renewal whose SignRenewal carries the renewal text Base64
     * encoded; the client signs the text it encodes.
     */
    public synchronized void registerBase64Renewal(String user, String code) {
        register(user, code);
        base64RenewalTexts.add(user);
    }

    /**
     * Registers a one-time code for a pre-enrolled user: Start answers ReadCertificate, and the
     * client must return a certificate this server issued to the user (see {@link #createPkcs12}).
     */
    public synchronized void registerPreEnrolled(String user, String code) {
        codes.put(user, code);
        preEnrolled.put(user, true);
    }

    /**
     * Makes a PKCS#12 file (key and password both {@code password}) holding a fresh key with an
     * authentication (clientAuth) certificate for the user and the CA certificate, as a pre-enrolled
     * identity that the app signs in with. The
     * certificate is recorded as issued to the user.
     */
    public synchronized byte[] createPkcs12(String user, String password) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X509Certificate certificate = TestCa.get().issue(keys.getPublic(), subject(user),
                Purpose.AUTHENTICATION.keyUsage, Purpose.AUTHENTICATION.eku);
        record(user, certificate);
        // Written by spongycastle, in the PKCS#12 form (3DES keys, SHA-1 MAC) that the app reads;
        // the JDK's own default uses AES, which the app's spongycastle can't unwrap.
        Security.addProvider(new BouncyCastleProvider());
        KeyStore store = KeyStore.getInstance("PKCS12", BouncyCastleProvider.PROVIDER_NAME);
        store.load(null, null);
        store.setKeyEntry(user, keys.getPrivate(), password.toCharArray(),
                new Certificate[]{certificate, TestCa.get().getCertificate()});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, password.toCharArray());
        return out.toByteArray();
    }

    /** The certificates issued to (or, pre-enrolled, accepted for) the user, oldest first. */
    public synchronized List<X509Certificate> issuedCertificates(String user) {
        List<X509Certificate> list = issued.get(user);
        return list == null ? new ArrayList<X509Certificate>() : new ArrayList<>(list);
    }

    /** The renewal passphrase the user last sent (ChangePassphrase), or null. */
    public synchronized String renewalPassphrase(String user) {
        return passphrases.get(user);
    }

    @Override
    protected synchronized void handle(HttpExchange exchange) throws Exception {
        PersonalisationRequest request = NanoFactory.getXMLReader()
                .read(PersonalisationRequest.class, readBody(exchange));
        PersonalisationResponse response;
        try {
            response = request.getStart() != null ? start(request) : results(request);
        } catch (Exception e) {
            System.err.println(LOG + ": " + e);
            sessions.remove(request.getSessionID());
            response = error("2", "Enrollment failed: " + e.getMessage());
        }
        reply(exchange, 200, "application/mobile-response", NanoFactory.getXMLWriter().write(response));
    }

    private PersonalisationResponse start(PersonalisationRequest request) throws Exception {
        String user = request.getUserID();
        String code = request.getStart().getAuthorisationCode();
        if (user == null || code == null || !code.equals(codes.get(user))) {
            return error("1", "Unknown user or invalid authorisation code");
        }
        codes.remove(user);
        boolean renewal = !preEnrolled.get(user) && !issuedCertificates(user).isEmpty();
        Session session = new Session(user, renewal);
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, session);
        List<CommandType> commands = new ArrayList<>();
        if (preEnrolled.get(user)) {
            session.stage = "ReadCertificate";
            CommandType command = command(session, null);
            command.setReadCertificate(new ReadCertificateCommandType());
            commands.add(command);
        } else if (renewal) {
            session.stage = "SignRenewal";
            session.renewalText = "I, " + user + ", ask to renew my certificates (" + sessionId + ").";
            SignRenewalCommandType signRenewal = new SignRenewalCommandType();
            signRenewal.setRenewalText(base64RenewalTexts.contains(user)
                    ? Base64.getEncoder().encodeToString(session.renewalText.getBytes(StandardCharsets.UTF_8))
                    : session.renewalText);
            signRenewal.setRenewalDisplayText("Sign to renew the certificates of " + user + ".");
            CommandType command = command(session, null);
            command.setSignRenewal(signRenewal);
            commands.add(command);
        } else {
            session.stage = "Keys";
            commands.addAll(nextCommands(session));
        }
        return response(user, sessionId, commands);
    }

    private PersonalisationResponse results(PersonalisationRequest request) throws Exception {
        Session session = sessions.get(request.getSessionID());
        if (session == null || !session.user.equals(request.getUserID())) {
            return error("3", "Unknown session");
        }
        if (request.getResult() == null || request.getResult().isEmpty()) {
            throw new IllegalArgumentException("no results");
        }
        for (ResultType result : request.getResult()) {
            if (!session.open.containsKey(result.getId()) || result.getOk() == null) {
                throw new IllegalArgumentException("unexpected or failed result " + result.getId());
            }
            Purpose purpose = session.open.remove(result.getId());
            OK ok = result.getOk();
            switch (session.stage) {
                case "ReadCertificate":
                    X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                            .generateCertificate(new ByteArrayInputStream(ok.getCertificate()));
                    if (!issuedCertificates(session.user).contains(certificate)) {
                        throw new IllegalArgumentException("certificate not issued to " + session.user);
                    }
                    sessions.remove(request.getSessionID());
                    CommandType active = command(session, null);
                    active.setActiveCertificate(new ActiveCertificateCommandType());
                    return response(session.user, request.getSessionID(), Arrays.asList(active));
                case "SignRenewal":
                    verifyRenewalSignature(session, ok.getPkcs7());
                    session.stage = "ChangePassphrase";
                    CommandType change = command(session, null);
                    change.setChangePassphrase(new ChangePassphraseCommandType());
                    return response(session.user, request.getSessionID(), Arrays.asList(change));
                case "ChangePassphrase":
                    String encoded = ok.getPassphrase().getNewPassphrase().replaceAll("\\s", "");
                    passphrases.put(session.user,
                            new String(java.util.Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8));
                    session.stage = "Keys";
                    break;
                default:
                    if (ok.getKeyPairPKCS11Attributes() != null) {
                        PublicKeyPKCS11AttributesDataType key = ok.getKeyPairPKCS11Attributes().getPublicKey();
                        session.keys.put(purpose, publicKey(new BigInteger(1, key.getCkamodulus()),
                                new BigInteger(key.getCkapublicexponent())));
                    } else if (ok.getCsr() != null) {
                        session.csrs.put(purpose, new PKCS10CertificationRequest(ok.getCsr()));
                    } else {
                        throw new IllegalArgumentException("result " + result.getId() + " holds no key or CSR");
                    }
            }
        }
        List<CommandType> commands = nextCommands(session);
        if (commands.get(0).getWriteCertificate() != null) {
            sessions.remove(request.getSessionID());
        }
        return response(session.user, request.getSessionID(), commands);
    }

    /**
     * The next commands of the key stage: key pairs still missing, else CSRs still missing (all at
     * once, or one per reply in a renewal), else WriteCertificate for every issued certificate.
     */
    private List<CommandType> nextCommands(Session session) throws Exception {
        List<CommandType> commands = new ArrayList<>();
        for (Purpose purpose : Purpose.values()) {
            if (!session.keys.containsKey(purpose)) {
                KeyPairSpecificationDataType spec = new KeyPairSpecificationDataType();
                spec.setKeyType(AsymmetricKeysDataType.RSA);
                spec.setModulusSize(BigInteger.valueOf(2048));
                GenerateKeyPairCommandType generate = new GenerateKeyPairCommandType();
                generate.setKeyPair(spec);
                CommandType command = command(session, purpose);
                command.setGenerateKeyPair(generate);
                commands.add(command);
            }
        }
        if (commands.isEmpty()) {
            for (Purpose purpose : Purpose.values()) {
                if (!session.csrs.containsKey(purpose)) {
                    commands.add(csrCommand(session, purpose));
                }
            }
        }
        if (commands.isEmpty()) {
            for (Purpose purpose : Purpose.values()) {
                WriteCertificateCommandType write = new WriteCertificateCommandType();
                write.setCertificate(issue(session, purpose).getEncoded());
                CommandType command = command(session, null);
                command.setWriteCertificate(write);
                commands.add(command);
            }
            return commands;
        }
        if (session.renewal) {
            for (CommandType dropped : commands.subList(1, commands.size())) {
                session.open.remove(dropped.getId());
            }
            return new ArrayList<>(commands.subList(0, 1));
        }
        return commands;
    }

    private CommandType csrCommand(Session session, Purpose purpose) {
        RDNAttributeDataType commonName = new RDNAttributeDataType();
        commonName.setType("commonName");
        commonName.setValue(session.user);
        RDNSequenceDataType subject = new RDNSequenceDataType();
        subject.setAttribute(new ArrayList<>(Arrays.asList(commonName)));
        KeyDataType key = new KeyDataType();
        key.setModulus(org.spongycastle.util.BigIntegers.asUnsignedByteArray(session.keys.get(purpose).getModulus()));
        GenerateCSRCommandType generate = new GenerateCSRCommandType();
        generate.setCsrType(CSRTypeDataType.PKCS_10);
        generate.setKey(key);
        generate.setSubject(subject);
        CommandType command = command(session, purpose);
        command.setGenerateCSR(generate);
        return command;
    }

    /** Checks the request (signature, key equals the announced key) and issues its certificate. */
    private X509Certificate issue(Session session, Purpose purpose) throws Exception {
        PKCS10CertificationRequest csr = session.csrs.get(purpose);
        RSAPublicKey key = (RSAPublicKey) new JcaPEMKeyConverter().getPublicKey(csr.getSubjectPublicKeyInfo());
        RSAPublicKey announced = session.keys.get(purpose);
        if (!key.getModulus().equals(announced.getModulus())
                || !key.getPublicExponent().equals(announced.getPublicExponent())) {
            throw new IllegalArgumentException("CSR key differs from the generated key");
        }
        X509Certificate certificate = TestCa.get().issue(csr, subject(session.user), purpose.keyUsage, purpose.eku);
        record(session.user, certificate);
        return certificate;
    }

    /**
     * Checks the attached PKCS#7 of a SignRenewal result: its content is the renewal text (the
     * client signs the text's bytes) and it verifies with a certificate issued to the user.
     */
    private void verifyRenewalSignature(Session session, byte[] pkcs7) throws Exception {
        CMSSignedData signed = new CMSSignedData(pkcs7);
        byte[] content = (byte[]) signed.getSignedContent().getContent();
        if (!Arrays.equals(content, session.renewalText.getBytes(StandardCharsets.UTF_8))) {
            throw new IllegalArgumentException("signed content is not the renewal text");
        }
        for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
            for (X509Certificate certificate : issuedCertificates(session.user)) {
                if (signer.getSID().match(new X509CertificateHolder(certificate.getEncoded()))
                        && signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate))) {
                    return;
                }
            }
        }
        throw new IllegalArgumentException("renewal not signed with a certificate of " + session.user);
    }

    private void record(String user, X509Certificate certificate) {
        List<X509Certificate> list = issued.get(user);
        if (list == null) {
            list = new ArrayList<>();
            issued.put(user, list);
        }
        list.add(certificate);
    }

    private static CommandType command(Session session, Purpose purpose) {
        CommandType command = new CommandType();
        command.setId(session.id());
        session.open.put(command.getId(), purpose);
        return command;
    }

    private static X500Name subject(String user) {
        return new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, user).build();
    }

    private static RSAPublicKey publicKey(BigInteger modulus, BigInteger exponent) throws Exception {
        return (RSAPublicKey) java.security.KeyFactory.getInstance("RSA")
                .generatePublic(new java.security.spec.RSAPublicKeySpec(modulus, exponent));
    }

    private static PersonalisationResponse response(String user, String sessionId, List<CommandType> commands) {
        PersonalisationResponse response = new PersonalisationResponse();
        response.setVersion(BigInteger.ZERO);
        response.setUserID(user);
        response.setSessionID(sessionId);
        response.setCommand(new ArrayList<>(commands));
        return response;
    }

    private static PersonalisationResponse error(String code, String description) {
        ErrorOrWarningDataType error = new ErrorOrWarningDataType();
        error.setCode(code);
        error.setDescription(description);
        PersonalisationResponse response = new PersonalisationResponse();
        response.setVersion(BigInteger.ZERO);
        response.setError(error);
        return response;
    }
}
