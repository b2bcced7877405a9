/*
 * Turns a filter string into a CertificateCriteria by scanning it for parenthesised key=value
 * pairs and applying each pair in the order found. Only the keys aki and usage are accepted, in
 * any letter case; each usage value either sets one key usage flag or adds an extended key usage
 * OID. An unknown key, an unknown usage or a string with no pair at all raises
 * IllegalArgumentException.
 */
package nl.fenrilix.mpki.workflow;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
	 * Parser for filters in the format:
	 * ((parameter1=value1)(parameter2=value2))
	 */
public class FilterParser {
    private static final String AKI = "aki";
    private static final String USAGE = "usage";
    private static final String DIGITAL_SIGNATURE = "digitalsignature";
    private static final String NON_REPUDIATION = "nonrepudiation";
    private static final String CLIENT_AUTH = "clientauth";
    private static final String CLIENT_AUTH_OID = "1.3.6.1.5.5.7.3.2";
    private static final String DATA_ENCIPHERMENT = "dataencipherment";
    private static final String KEY_ENCIPHERMENT = "keyencipherment";
    private static final String KEY_AGREEMENT = "keyagreement";
    private static final String KEY_CERT_SIGN = "keycertsign";
    private static final String CRL_SIGN = "crlsign";
    private static final String ENCIPHER_ONLY = "encipheronly";
    private static final String DECIPHER_ONLY = "decipheronly";
    /**
     * Each match is one parenthesised pair: a word-character key, an equals sign, then the
     * shortest value up to the next closing parenthesis, so a value cannot contain ')'. For
     * "((aki=AB12)(usage=clientauth))" the finds yield "aki=AB12" and then "usage=clientauth"; the
     * outer parentheses and any text outside a pair are skipped.
     */
    private static final String REGEX = "\\((\\w+?=.+?)\\)";
    private static final Pattern regex = Pattern.compile(REGEX);


    public CertificateCriteria parse(String criteria) {
        Matcher matcher = regex.matcher(criteria);
        boolean valid = false;
        if (matcher.groupCount() == 0) {
            throw new IllegalArgumentException("Incorrect filter: " + criteria);
        }
        CertificateCriteria result = new CertificateCriteria();
        // Pairs are applied in order, so a repeated aki keeps the last value, while a repeated
        // clientauth adds the OID to the list a second time.
        while (matcher.find()) {
            valid = true;
            for (int i = 1; i <= matcher.groupCount(); i++) {
                configCriteria(result, matcher.group(i));

            }
        }
        // valid is still false only when find never matched, as for "" or "(aki)", which has no
        // equals sign.
        if (!valid) {
            throw new IllegalArgumentException("Incorrect filter: " + criteria);
        }

        return result;
    }

    private void configCriteria(CertificateCriteria criteria, String content) {
        // The regex puts an '=' right after the key, so the first '=' splits key from value and
        // any later '=' stays in the value: "aki=a=b" gives the value "a=b".
        int separator = content.indexOf('=', 0);
        String key = content.substring(0, separator);
        String value = content.substring(separator +1, content.length());

        switch (key.toLowerCase()) {
            case AKI:
                criteria.setAki(value);
                break;
            case USAGE:
                switch (value.toLowerCase()) {
                    case DIGITAL_SIGNATURE:
                        criteria.getKeyUsages()[0] = true;
                        break;
                    case NON_REPUDIATION:
                        criteria.getKeyUsages()[1] = true;
                        break;
                    case CLIENT_AUTH:
                        criteria.getExtendedKeyUsages().add(CLIENT_AUTH_OID);
                        break;
                    case KEY_ENCIPHERMENT:
                        criteria.getKeyUsages()[2] = true;
                        break;
                    case DATA_ENCIPHERMENT:
                        criteria.getKeyUsages()[3] = true;
                        break;
                    case KEY_AGREEMENT:
                        criteria.getKeyUsages()[4] = true;
                        break;
                    case KEY_CERT_SIGN:
                        criteria.getKeyUsages()[5] = true;
                        break;
                    case CRL_SIGN:
                        criteria.getKeyUsages()[6] = true;
                        break;
                    case ENCIPHER_ONLY:
                        criteria.getKeyUsages()[7] = true;
                        break;
                    case DECIPHER_ONLY:
                        criteria.getKeyUsages()[8] = true;
                        break;
                    default:
                        throw new IllegalArgumentException("Invalid usage: " + content);
                }
                break;


            default:
                throw new IllegalArgumentException("Invalid filter: " + key);
        }
    }
}
