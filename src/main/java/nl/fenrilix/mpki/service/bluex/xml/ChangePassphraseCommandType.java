/*
 * Has no bound fields, so its element carries no child content.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import java.io.Serializable;

public class ChangePassphraseCommandType implements Serializable {
    private static final long serialVersionUID = -1;

}
