// Stand-in: the ADSS signing server, which can't be had here.
package standin;

import com.leansoft.nano.IWriter;
import com.leansoft.nano.NanoFactory;
import com.sun.net.httpserver.HttpExchange;

import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.nist.NISTObjectIdentifiers;
import org.spongycastle.asn1.oiw.OIWObjectIdentifiers;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.asn1.x500.style.IETFUtils;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.DigestInfo;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.SignerInformation;
import org.spongycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.spongycastle.crypto.AsymmetricBlockCipher;
import org.spongycastle.crypto.encodings.PKCS1Encoding;
import org.spongycastle.crypto.engines.RSAEngine;
import org.spongycastle.crypto.params.RSAKeyParameters;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import nl.fenrilix.mpki.service.adss.xml.signatureinquiry.SignatureDataResponse;
import nl.fenrilix.mpki.service.adss.xml.signatureinquiry.SignatureInquiryResponse;
import nl.fenrilix.mpki.service.adss.xml.signatureinquiry.SignatureRequest;
import nl.fenrilix.mpki.service.adss.xml.signatureinquiry.SignatureRequests;
import nl.fenrilix.mpki.service.adss.xml.signaturepost.SignaturePostRequest;
import nl.fenrilix.mpki.service.adss.xml.signaturepost.SignaturePostResponse;
import nl.fenrilix.mpki.service.adss.xml.signaturepost.SignatureResponse;

/**
 * Stand-in ADSS signing server at https://localhost:18444/adss, with client-certificate
 * authentication against the {@link TestCa}. One POST endpoint routes on the root element: SIReq
 * (the user's pending requests), SHReq (data to sign bound to a certificate) and SPReq (a posted
 * signature, verified against the user's certificate before St=OK). The user is the CN of the TLS
 * client certificate.
 * <p>
 * The caller puts requests in with {@link #addRequest} and {@link #addBulkRequest}; the profile is
 * the PID the app parses, e.g. {@code as:sign?signatureFormat=pkcs1;hashAlgorithm=sha256;computeHash=true},
 * {@code as:sign?signatureFormat=pkcs7}, {@code as:authenticate} or {@code as:bulksignstart?...}.
 * What the server hands out as D2S and what it verifies follow what the app signs:
 * <ul>
 * <li>PKCS#1, computeHash true: D2S is the document, the signature must carry DigestInfo(hash,
 * hash(document)); with hashAlgorithm none, D2S is DigestInfo(sha256, sha256(document)) itself.</li>
 * <li>PKCS#1, computeHash false: D2S is hash(document) (sha256 for none), wrapped in DigestInfo.</li>
 * <li>PKCS#7: D2S is the document, which the attached CMS must hold.</li>
 * <li>as:authenticate: D2S is hash(document) (hashAlgorithm, default sha256), signed as it is.</li>
 * <li>Bulk: the 500 post of the start carries the session id; then one as:bulksignnext request per
 * document, and when they are all signed an as:bulksignend whose signature covers the decoded
 * session id. A 701 post closes the session.</li>
 * </ul>
 */
public class SigningServer extends HttpsStandIn {

    private static final String LOG = SigningServer.class.getSimpleName();

    /** Port of the signing server URL of the LOC environment. */
    public static final int PORT = 18444;

    /** What became of a request. */
    public enum Outcome {
        /** Waiting for the app. */
        PENDING,
        /** A bulk start that was accepted; its session runs. */
        STARTED,
        /** Signature verified (for a bulk start: the whole session, end included). */
        SIGNED,
        /** Rejected by the user (SC 401). */
        REJECTED,
        /** Stopped (SC 701), or part of a stopped bulk session. */
        STOPPED,
        /** A post that failed verification; see {@link #detail(String)}. */
        FAILED
    }

    private enum Kind { SIGN, AUTHENTICATE, BULK_START, BULK_NEXT, BULK_END }

    /** One request and its state. */
    private static final class Request {
        String mtid;
        String atid;
        String user;
        String pid;
        String displayText;
        Kind kind;
        /** The document as put in. */
        byte[] document;
        /** What the signature is over: the document, or after SHReq the document bound to the certificate. */
        byte[] content;
        boolean pkcs7;
        /** sha1 or sha256, null for none. */
        String hash;
        boolean computeHash;
        X509Certificate boundCertificate;
        Outcome outcome = Outcome.PENDING;
        String detail;
        Bulk bulk;
    }

    /** A bulk session, made when its start request is put in. */
    private static final class Bulk {
        Request start;
        List<byte[]> documents;
        String sessionId;
        X509Certificate signer;
        final List<Request> next = new ArrayList<>();
        Request end;
    }

    private final Map<String, Request> requests = new LinkedHashMap<>();
    private final IWriter writer = NanoFactory.getXMLWriter();
    private int counter;

    /** A server for https://localhost:18444/adss; call {@link #start()}. */
    public SigningServer() {
        super(PORT, "/adss", true);
    }

    /**
     * Puts in a signing (as:sign) or authentication (as:authenticate) request for a user.
     *
     * @param user        the CN of the user's certificates
     * @param document    the document (for as:authenticate: the challenge whose hash is signed)
     * @param profile     the PID, e.g. "as:sign?signatureFormat=pkcs7"
     * @param displayText the text the app shows (D2D)
     * @return the MTID of the request
     */
    public synchronized String addRequest(String user, byte[] document, String profile, String displayText) {
        Request request = newRequest(user, profile, displayText, document);
        Map<String, String> parameters = parameters(profile);
        String type = profile.split("\\?", 2)[0];
        if ("as:authenticate".equals(type)) {
            request.kind = Kind.AUTHENTICATE;
            request.hash = hashName(parameters.get("hashAlgorithm"), "sha256");
        } else if ("as:sign".equals(type)) {
            request.kind = Kind.SIGN;
            request.pkcs7 = "pkcs7".equals(parameters.get("signatureFormat"));
            request.hash = request.pkcs7 ? "sha256" : hashName(parameters.get("hashAlgorithm"), "sha256");
            String computeHash = parameters.get("computeHash");
            request.computeHash = computeHash == null || "true".equals(computeHash);
        } else {
            throw new IllegalArgumentException("use addBulkRequest for " + profile + ", or as:sign / as:authenticate");
        }
        return request.mtid;
    }

    /**
     * Puts in a bulk signing request (as:bulksignstart). Format and hash are read from the profile as
     * the app does (pkcs7 forces sha256; no hashAlgorithm means none).
     *
     * @return the MTID of the start request; its outcome becomes SIGNED when the session ended
     */
    public synchronized String addBulkRequest(String user, String profile, String displayText, List<byte[]> documents) {
        if (!profile.startsWith("as:bulksignstart")) {
            throw new IllegalArgumentException("not a bulk start profile: " + profile);
        }
        Request start = newRequest(user, profile, displayText, null);
        start.kind = Kind.BULK_START;
        String lower = profile.toLowerCase();
        start.pkcs7 = lower.contains("signatureformat=pkcs7");
        start.hash = start.pkcs7 || lower.contains("hashalgorithm=sha256") ? "sha256"
                : lower.contains("hashalgorithm=sha1") ? "sha1" : null;
        start.computeHash = !profile.contains("computeHash=false");
        start.bulk = new Bulk();
        start.bulk.start = start;
        start.bulk.documents = new ArrayList<>(documents);
        return start.mtid;
    }

    /** The outcome of a request, or null for an unknown MTID. */
    public synchronized Outcome outcome(String mtid) {
        Request request = requests.get(mtid);
        return request == null ? null : request.outcome;
    }

    /** Why a request failed or was stopped, or null. */
    public synchronized String detail(String mtid) {
        Request request = requests.get(mtid);
        return request == null ? null : request.detail;
    }

    /** The MTIDs of the user's pending requests (bulk next/end requests included), oldest first. */
    public synchronized List<String> pending(String user) {
        List<String> result = new ArrayList<>();
        for (Request request : requests.values()) {
            if (request.user.equals(user) && request.outcome == Outcome.PENDING) {
                result.add(request.mtid);
            }
        }
        return result;
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        X509Certificate client = clientCertificate(exchange);
        if (!"POST".equals(exchange.getRequestMethod()) || client == null) {
            reply(exchange, 405, "text/plain", "POST with a client certificate only");
            return;
        }
        String body = readBody(exchange);
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(body))).getDocumentElement();
        String user = commonName(client);
        String answer;
        synchronized (this) {
            switch (root.getNodeName()) {
                case "SIReq":
                    answer = inquiry(user, text(root, "MUI"));
                    break;
                case "SHReq":
                    answer = dataToSign(user, text(root, "MTID"), text(root, "Cer"));
                    break;
                case "SPReq":
                    answer = post(user, client, body);
                    break;
                default:
                    reply(exchange, 400, "text/plain", "unknown request " + root.getNodeName());
                    return;
            }
        }
        reply(exchange, 200, "application/xml", answer);
    }

    /** SIReq: the user's pending requests, always inside SReqs. */
    private String inquiry(String user, String mui) throws Exception {
        SignatureInquiryResponse response = new SignatureInquiryResponse();
        // The app sends the common name of its certificate's subject as MUI.
        if (mui == null || !mui.equals(user)) {
            response.setStatusMessage("MUI " + mui + " does not match the client certificate");
            return writer.write(response);
        }
        SignatureRequests list = new SignatureRequests();
        for (Request request : requests.values()) {
            if (request.user.equals(user) && request.outcome == Outcome.PENDING) {
                list.getRequests().add(toXml(request, mui));
            }
        }
        response.setSignatureRequests(list);
        return writer.write(response);
    }

    /** SHReq: binds the request to the certificate and returns the new data to sign. */
    private String dataToSign(String user, String mtid, String cer) throws Exception {
        Request request = requests.get(mtid);
        SignatureDataResponse response = new SignatureDataResponse();
        X509Certificate certificate = cer == null ? null : userCertificate(user, Base64.getMimeDecoder().decode(cer));
        if (request == null || !request.user.equals(user) || request.outcome != Outcome.PENDING || certificate == null) {
            // No D2S: the app's data-to-sign step then fails.
            return writer.write(response);
        }
        request.boundCertificate = certificate;
        request.content = concat(request.document, digest("sha256", certificate.getEncoded()));
        response.setD2s(Base64.getEncoder().encodeToString(d2s(request)));
        response.setCh(request.hash);
        return writer.write(response);
    }

    /** SPReq: records a reject or stop, or verifies a signature. */
    private String post(String user, X509Certificate client, String body) throws Exception {
        SignaturePostRequest post = NanoFactory.getXMLReader().read(SignaturePostRequest.class, body);
        StringBuilder errors = new StringBuilder();
        for (SignatureResponse sres : post.getSignatureResponses().getResponses()) {
            String error = post(user, client, sres);
            if (error != null) {
                errors.append(error).append(' ');
            }
        }
        SignaturePostResponse response = new SignaturePostResponse();
        response.setSt(errors.length() == 0 ? "OK" : "ERROR");
        response.setSd(errors.length() == 0 ? "Accepted" : errors.toString().trim());
        return writer.write(response);
    }

    /** Handles one SRes; returns null when accepted, else the reason. */
    private String post(String user, X509Certificate client, SignatureResponse sres) {
        Request request = requests.get(sres.getMtid());
        if (request == null || !request.user.equals(user)) {
            return "unknown MTID " + sres.getMtid();
        }
        if (!request.atid.equals(sres.getAtid()) || !"standin".equals(sres.getApid())) {
            return "ATID/APID do not match MTID " + request.mtid;
        }
        String sc = sres.getSc();
        if ("701".equals(sc)) {
            stop(request.bulk != null ? request.bulk.start : request);
            return null;
        }
        if (request.outcome != Outcome.PENDING) {
            return "request " + request.mtid + " is " + request.outcome;
        }
        if ("401".equals(sc)) {
            request.outcome = Outcome.REJECTED;
            return null;
        }
        if (!"500".equals(sc)) {
            return "unknown SC " + sc;
        }
        String error;
        try {
            error = verify(request, user, client, sres);
        } catch (Exception e) {
            error = "verification failed: " + e;
        }
        if (error != null) {
            request.outcome = Outcome.FAILED;
            request.detail = error;
            System.err.println(LOG + ": " + request.mtid + " " + error);
            if (request.bulk != null) {
                stop(request.bulk.start);
            }
            return error;
        }
        signed(request);
        return null;
    }

    /** Checks the posted S; returns null when it is right, else the reason. */
    private String verify(Request request, String user, X509Certificate client, SignatureResponse sres) throws Exception {
        String s = sres.getS();
        if (s == null || s.isEmpty()) {
            return "no signature (S) in the post of " + request.mtid;
        }
        byte[] signature = Base64.getMimeDecoder().decode(s);
        if (request.kind == Kind.BULK_START) {
            X509Certificate signer = sres.getCer() == null ? client
                    : userCertificate(user, Base64.getMimeDecoder().decode(sres.getCer()));
            if (signer == null) {
                return "Cer is not a certificate of " + user;
            }
            request.bulk.sessionId = s;
            request.bulk.signer = signer;
            return null;
        }
        if (request.pkcs7) {
            return verifyPkcs7(request, user, signature);
        }
        List<X509Certificate> candidates = new ArrayList<>();
        if (sres.getCer() != null) {
            candidates.add(userCertificate(user, Base64.getMimeDecoder().decode(sres.getCer())));
        }
        candidates.add(request.boundCertificate);
        candidates.add(request.bulk != null ? request.bulk.signer : null);
        candidates.add(client);
        // Without Cer or SHReq the app signs with the user's signing certificate, which the CA knows.
        candidates.addAll(TestCa.get().issuedTo(user));
        for (X509Certificate certificate : candidates) {
            if (certificate != null && matchesPkcs1(request, certificate, signature)) {
                return null;
            }
        }
        return "PKCS#1 signature of " + request.mtid + " does not verify with a certificate of " + user;
    }

    /** Whether the PKCS#1 v1.5 signature, opened with the certificate's key, holds what was asked. */
    private boolean matchesPkcs1(Request request, X509Certificate certificate, byte[] signature) throws Exception {
        byte[] recovered;
        try {
            RSAPublicKey key = (RSAPublicKey) certificate.getPublicKey();
            AsymmetricBlockCipher rsa = new PKCS1Encoding(new RSAEngine());
            rsa.init(false, new RSAKeyParameters(false, key.getModulus(), key.getPublicExponent()));
            recovered = rsa.processBlock(signature, 0, signature.length);
        } catch (Exception e) {
            return false;
        }
        byte[] d2s = d2s(request);
        if (request.kind == Kind.AUTHENTICATE || (request.hash == null && request.computeHash)) {
            // Signed as it is (NONEwithRSA).
            return Arrays.equals(recovered, d2s);
        }
        String hash = request.hash == null ? "sha256" : request.hash;
        DigestInfo digestInfo;
        try {
            digestInfo = DigestInfo.getInstance(recovered);
        } catch (Exception e) {
            return false;
        }
        byte[] expected = request.computeHash ? digest(hash, d2s) : d2s;
        return oid(hash).equals(digestInfo.getAlgorithmId().getAlgorithm())
                && Arrays.equals(expected, digestInfo.getDigest());
    }

    /** Checks an attached CMS SignedData: content, signer certificate and signature. */
    private String verifyPkcs7(Request request, String user, byte[] signature) throws Exception {
        CMSSignedData cms = new CMSSignedData(signature);
        if (cms.getSignedContent() == null
                || !Arrays.equals((byte[]) cms.getSignedContent().getContent(), d2s(request))) {
            return "PKCS#7 of " + request.mtid + " does not hold the data to sign";
        }
        for (Object o : cms.getSignerInfos().getSigners()) {
            SignerInformation signer = (SignerInformation) o;
            for (Object h : cms.getCertificates().getMatches(signer.getSID())) {
                X509Certificate certificate = userCertificate(user, ((X509CertificateHolder) h).getEncoded());
                if (certificate != null
                        && signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate))) {
                    return null;
                }
            }
        }
        return "PKCS#7 of " + request.mtid + " has no valid signature by a certificate of " + user;
    }

    /** After a verified post: bulk start publishes the next requests; bulk next/end move the session on. */
    private void signed(Request request) {
        Bulk bulk = request.bulk;
        if (request.kind == Kind.BULK_START) {
            request.outcome = Outcome.STARTED;
            for (byte[] document : bulk.documents) {
                bulk.next.add(sessionRequest(bulk, Kind.BULK_NEXT, "as:bulksignnext", document));
            }
        } else {
            request.outcome = Outcome.SIGNED;
        }
        if (request.kind == Kind.BULK_END) {
            bulk.start.outcome = Outcome.SIGNED;
        } else if (bulk != null && bulk.end == null) {
            for (Request next : bulk.next) {
                if (next.outcome != Outcome.SIGNED) {
                    return;
                }
            }
            bulk.end = sessionRequest(bulk, Kind.BULK_END, "as:bulksignend",
                    Base64.getDecoder().decode(bulk.sessionId));
        }
    }

    /** Closes a request, or a bulk session with its open requests. */
    private void stop(Request start) {
        List<Request> all = new ArrayList<>();
        all.add(start);
        if (start.bulk != null) {
            all.addAll(start.bulk.next);
            if (start.bulk.end != null) {
                all.add(start.bulk.end);
            }
        }
        for (Request request : all) {
            if (request.outcome == Outcome.PENDING || request.outcome == Outcome.STARTED) {
                request.outcome = Outcome.STOPPED;
                request.detail = "stopped";
            }
        }
    }

    private Request sessionRequest(Bulk bulk, Kind kind, String type, byte[] document) {
        Request start = bulk.start;
        Request request = newRequest(start.user, type + "?sessionId=" + bulk.sessionId, start.displayText, document);
        request.kind = kind;
        request.pkcs7 = start.pkcs7;
        request.hash = start.hash;
        request.computeHash = start.computeHash;
        request.bulk = bulk;
        return request;
    }

    private Request newRequest(String user, String profile, String displayText, byte[] document) {
        Request request = new Request();
        counter++;
        request.mtid = UUID.randomUUID().toString();
        request.atid = "ATID-" + counter;
        request.user = user;
        request.pid = profile;
        request.displayText = displayText;
        request.document = document;
        request.content = document;
        requests.put(request.mtid, request);
        return request;
    }

    /** The SReq the app reads. */
    private static SignatureRequest toXml(Request request, String mui) throws Exception {
        SignatureRequest sreq = new SignatureRequest();
        sreq.setMui(mui);
        sreq.setMuid(request.user);
        sreq.setAtid(request.atid);
        sreq.setApid("standin");
        sreq.setMtid(request.mtid);
        sreq.setPid(request.pid);
        sreq.setSf(request.pkcs7 ? "PKCS7" : "PKCS1");
        sreq.setSct(request.kind == Kind.AUTHENTICATE ? "SCA" : "DS");
        sreq.setD2D(request.displayText);
        if (request.content != null) {
            sreq.setD2S(Base64.getEncoder().encodeToString(d2s(request)));
        }
        return sreq;
    }

    /** The bytes handed out as D2S (Base64 on the wire). */
    private static byte[] d2s(Request request) throws Exception {
        if (request.kind == Kind.BULK_END || request.pkcs7) {
            return request.content;
        }
        if (request.kind == Kind.AUTHENTICATE) {
            return request.hash == null ? request.content : digest(request.hash, request.content);
        }
        if (!request.computeHash) {
            return digest(request.hash == null ? "sha256" : request.hash, request.content);
        }
        if (request.hash == null) {
            return new DigestInfo(new AlgorithmIdentifier(oid("sha256")), digest("sha256", request.content)).getEncoded("DER");
        }
        return request.content;
    }

    /** The certificate if it was issued by the TestCa to this user, else null. */
    private static X509Certificate userCertificate(String user, byte[] der) {
        try {
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(der));
            certificate.verify(TestCa.get().getCertificate().getPublicKey());
            return user.equals(commonName(certificate)) ? certificate : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String commonName(X509Certificate certificate) {
        X500Name name = X500Name.getInstance(certificate.getSubjectX500Principal().getEncoded());
        return IETFUtils.valueToString(name.getRDNs(BCStyle.CN)[0].getFirst().getValue());
    }

    private static Map<String, String> parameters(String profile) {
        Map<String, String> result = new HashMap<>();
        int question = profile.indexOf('?');
        if (question >= 0) {
            for (String part : profile.substring(question + 1).split(";")) {
                String[] kv = part.split("=", 2);
                result.put(kv[0].trim(), kv.length > 1 ? kv[1].trim() : "");
            }
        }
        return result;
    }

    /** "sha1"/"sha256", or null for "none"; the fallback when absent. */
    private static String hashName(String value, String fallback) {
        if (value == null) {
            return fallback;
        }
        return "none".equalsIgnoreCase(value) ? null : value.toLowerCase();
    }

    private static ASN1ObjectIdentifier oid(String hash) {
        return "sha1".equals(hash) ? OIWObjectIdentifiers.idSHA1 : NISTObjectIdentifiers.id_sha256;
    }

    private static byte[] digest(String hash, byte[] data) throws Exception {
        return MessageDigest.getInstance("sha1".equals(hash) ? "SHA-1" : "SHA-256").digest(data);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    private static String text(Element root, String name) {
        NodeList nodes = root.getElementsByTagName(name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }
}
