package com.obvilin.android.client.javaprovider.java.ui;

/**
 * Contract for asking the user for a PIN as characters.
 */
public interface PINPromptIface {

	/**
	 * Prompt for the PIN
	 * @return PIN the user entered or null if cancel
	 */
	public char[] promptPassphrase();
	
	/**
	 * Set message to be displayed in prompt
	 * @param message to be displayed in prompt
	 */
	public void setMessage(Object message);
}
