/*
 * Parses certificate filter strings with FilterParser and checks the CertificateCriteria they
 * yield: a usage name becomes either an extended key usage OID or a flag in the key-usage array,
 * AKI is kept as written, and bad input throws IllegalArgumentException.
 */
package nl.fenrilix.mpki.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import org.junit.Test;

/**
 * The certificate filters that FlowUtil configures per certificate type, parsed into criteria.
 */
public class FilterParserTest {

    @Test
    public void authenticationFilterAsksForClientAuth() {
        CertificateCriteria criteria = new FilterParser().parse("(usage=clientAuth)");
        assertEquals(Collections.singletonList("1.3.6.1.5.5.7.3.2"), criteria.getExtendedKeyUsages());
        // clientAuth only adds its OID, so no key-usage flag may be set.
        for (boolean usage : criteria.getKeyUsages()) {
            assertFalse(usage);
        }
    }

    @Test
    public void signingFilterWithAkiAsksForBothUsages() {
        CertificateCriteria criteria = new FilterParser()
                .parse("(&(&(usage=nonRepudiation)(usage=digitalSignature))(AKI=Ab12))");
        // Two usages inside nested & groups set flags 0 and 1 and leave flag 2 false, so the
        // nesting does not change the result.
        assertTrue(criteria.getKeyUsages()[0]);
        assertTrue(criteria.getKeyUsages()[1]);
        assertFalse(criteria.getKeyUsages()[2]);
        assertEquals("Ab12", criteria.getAki());
        assertTrue(criteria.getExtendedKeyUsages().isEmpty());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownUsageIsRefused() {
        new FilterParser().parse("(usage=teleport)");
    }

    @Test(expected = IllegalArgumentException.class)
    public void filterWithoutPairsIsRefused() {
        // Text without a parenthesised key=value pair is refused rather than giving empty
        // criteria.
        new FilterParser().parse("usage");
    }
}
