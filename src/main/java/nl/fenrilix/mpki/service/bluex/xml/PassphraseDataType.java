/*
 * Holds a single new passphrase string, bound as the NewPassphrase element.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

public class PassphraseDataType implements Serializable {

	private static final long serialVersionUID = -1L;
	/**
	 * Stored as given, with no checks, so null is allowed.
	 */
	@Element(name = "NewPassphrase")
	@Order(value = 0)
	private String newPassphrase;

	public String getNewPassphrase() {
		return newPassphrase;
	}

	public void setNewPassphrase(String value) {
		this.newPassphrase = value;
	}

}
