/*
 * Carries the two credential blocks of a PIN change: the current user credentials first, then the
 * new ones.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

public class ChangePINCommandType implements Serializable {
    private static final long serialVersionUID = -1;

    @Element(name = "UserCredentials")
    @Order(0)
    private CredentialsDataType userCredentials;

    @Element(name = "NewUserCredentials")
    @Order(1)
    private CredentialsDataType newUserCredentials;

    public CredentialsDataType getUserCredentials() {
        return userCredentials;
    }

    public void setUserCredentials(CredentialsDataType userCredentials) {
        this.userCredentials = userCredentials;
    }

    public CredentialsDataType getNewUserCredentials() {
        return newUserCredentials;
    }

    public void setNewUserCredentials(CredentialsDataType newUserCredentials) {
        this.newUserCredentials = newUserCredentials;
    }
}
