/*
 * Builds a PKCS#10 certificate signing request for an RSA key pair. Subject fields come from the
 * attribute map under the keys commonName, organizationName, organizationalUnitName and
 * countryName. Absent keys are skipped and any other keys are ignored. The request is signed with
 * the pair's private key using SHA256withRSA.
 */
package nl.fenrilix.mpki.enrollment;

import java.security.KeyPair;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;

import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.X500NameBuilder;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.operator.OperatorCreationException;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.pkcs.PKCS10CertificationRequest;
import org.spongycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.spongycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

public class CSRCreator {


    public static PKCS10CertificationRequest generateCSR(final KeyPair keyPair, final Map<String, String> attributes) {
        // Makes the provider available for the signer below; Security.addProvider leaves an
        // already registered provider of the same name in place.
        Security.addProvider(new BouncyCastleProvider());

        Map<String, ASN1ObjectIdentifier> oids = new HashMap<>();
        oids.put("commonName", BCStyle.CN);
        oids.put("organizationName", BCStyle.O);
        oids.put("organizationalUnitName", BCStyle.OU);
        oids.put("countryName", BCStyle.C);

        X500NameBuilder x500NameBld = new X500NameBuilder(BCStyle.INSTANCE);

        // Iterates a HashMap, so RDN order follows hash order; an input with only commonName and
        // countryName gives a subject with just those two RDNs.
        for (Map.Entry<String, ASN1ObjectIdentifier> entry : oids.entrySet()) {
            String value = attributes.get(entry.getKey());
            if (value != null) {
                x500NameBld.addRDN(entry.getValue(), value);
            }
        }

        X500Name subject = x500NameBld.build();

        PKCS10CertificationRequestBuilder p10Builder = new JcaPKCS10CertificationRequestBuilder(
                subject, keyPair.getPublic());


        JcaContentSignerBuilder csBuilder = new JcaContentSignerBuilder(
                "SHA256withRSA").setProvider("SC");

        PKCS10CertificationRequest certificationRequest;
        try {
            // Signer creation failures are rethrown as unchecked RuntimeException.
            certificationRequest = p10Builder.build(csBuilder.build(keyPair.getPrivate()));
        } catch (OperatorCreationException e) {
            throw new RuntimeException(e);
        }

        return certificationRequest;
    }
}
