/*
 * Empty command body: it has no fields, so only its type identifies it.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import java.io.Serializable;

public class GetTokenInfoCommandType implements Serializable {

    private final static long serialVersionUID = -1L;

}
