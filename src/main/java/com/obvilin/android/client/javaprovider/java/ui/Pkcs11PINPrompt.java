package com.obvilin.android.client.javaprovider.java.ui;

/**
 * Adds cancel-button visibility and protected resource info to the PIN prompt contract.
 */
public interface Pkcs11PINPrompt extends PINPromptIface {

	/**
	 * 
	 * @return is the dialog cancel button visible or not.
	 */
	public boolean isCancelAllowed();
	
	/**
	 * 
	 * @param isCancelAllowed is the dialog cancel button visible or not.
	 */
	public void setCancelAllowed(boolean isCancelAllowed);
	
	
	public void setProtectedResourceInfo(Object info);
	
	public void setMessage(Object pstrMessage);

	public char[] promptPassphrase();
}
