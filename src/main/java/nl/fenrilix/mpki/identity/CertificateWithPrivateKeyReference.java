package nl.fenrilix.mpki.identity;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import nl.fenrilix.mpki.AlgorithmType;
import nl.fenrilix.mpki.CertificateSource;
import nl.fenrilix.mpki.CertificateType;
import nl.fenrilix.mpki.DomainConfiguration;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServerConfiguration;
import nl.fenrilix.mpki.backendclient.BackendClientExecutor;
import nl.fenrilix.mpki.secureelement.IncorrectPasswordException;
import nl.fenrilix.mpki.secureelement.SecureElement;
import nl.fenrilix.mpki.service.adss.SignatureRequest;
import nl.fenrilix.mpki.workflow.MissingIdentityException;
import nl.fenrilix.mpki.workflow.PinState;

import org.spongycastle.cms.CMSException;
import org.spongycastle.operator.OperatorCreationException;
import org.spongycastle.util.encoders.Base64;

/**
 * Signing and accessing of the private key is via the SecureElement with a reference to the certificate and therefore
 * the private key so only the owner of the certificate can do it's own signings (identity checked with pin)
 * <p>
 * The backendClient to use mTLS for connection with the backend is also accessed via this class to ensure
 * the ownership of the requesting backendClient
 */
public class CertificateWithPrivateKeyReference
{

	/**
	 * Only stored and returned here; nothing in this class checks dontUse, dontUseTemporarily or
	 * revoked before signing.
	 */
	private boolean dontUse;
	private boolean dontUseTemporarily;
	private boolean revoked;
	private String username = null;
	private final SecureElement secureElement;
	private final Logger logger;
	private final DomainConfiguration domainConfiguration;
	private final X509Certificate certificate;
	private CertificateType certificateType;
	private final String alias;
	private final String certificateSubject;
	private final CertificateSource certificateSource;


	/**
	 * The certificate may be null. In that case username stays null, while alias and subject are
	 * still kept as given.
	 */
	public CertificateWithPrivateKeyReference(final Logger logger, DomainConfiguration config, final X509Certificate certificate, final SecureElement secureElement, final CertificateType certificateType, CertificateSource certificateSource, final String alias, String subject)
	{
		this.secureElement = secureElement;
		this.logger = logger;
		this.domainConfiguration = config;
		this.certificate = certificate;
		this.certificateType = certificateType;
		this.alias = alias;
		this.certificateSubject = subject;
		this.certificateSource = certificateSource;

		if (certificate!= null) {
			// Username is the text after the last "CN=" in the subject DN, up to the next
			// unescaped comma. For "O=Org, CN=Alice" and "CN=Alice, O=Org" it is "Alice". If there
			// is no "CN=", it is the whole DN.
			final String[] split = getCertificate().getSubjectDN().getName().split("CN=");
			this.username = split.length > 1 ? split[split.length - 1].split("(?<!\\\\),")[0] : split[0];
		}

	}

	public void setCertificateType(final CertificateType certificateType)
	{
		this.certificateType = certificateType;
	}

	public CertificateSource getCertificateSource(){
		return this.certificateSource;
	}

	public boolean isRevoked()
	{
		return revoked;
	}

	public void setRevoked(final boolean revoked)
	{
		this.revoked = revoked;
	}

	public boolean isDontUseTemporarily()
	{
		return dontUseTemporarily;
	}

	public void setDontUseTemporarily(final boolean dontUseTemporarily)
	{
		this.dontUseTemporarily = dontUseTemporarily;
	}

	public boolean isDontUse()
	{
		return dontUse;
	}

	public void setDontUse(final boolean dontUse)
	{
		this.dontUse = dontUse;
	}

	/**
	 * The pin check runs before the SSL provider is switched, and its boolean result is not used
	 * here, so only an exception from it stops the signing. The finally block also calls
	 * restoreSSLProvider when the check threw and setSSLProvider never ran.
	 */
	public byte[] signPKCS1(final SignatureRequest signatureRequest, final AlgorithmType hashingAlgorithm, final char[] pin, final boolean useDefaultProvider) throws SigningException, MissingIdentityException, IncorrectPasswordException {
		try
		{
			secureElement.isValidPin(pin, this);
			secureElement.setSSLProvider();

			// signData must be Base64 text; it is decoded to raw bytes before it reaches the
			// secure element.
			return secureElement.signPKCS1(Base64.decode(signatureRequest.getSignData()), this, hashingAlgorithm, pin, useDefaultProvider);

		}
		catch (GeneralSecurityException e)
		{
			// Only GeneralSecurityException is wrapped. MissingIdentityException and
			// IncorrectPasswordException reach the caller unchanged.
			throw new SigningException(e);
		} finally {
			secureElement.restoreSSLProvider();
		}
	}

	/**
	 * Same pin-check and provider set/restore order as signPKCS1, but no hashing algorithm is
	 * chosen here.
	 */
	public byte[] signHash(SignatureRequest signatureRequest, final char[] pin) throws SigningException, MissingIdentityException, IncorrectPasswordException {
		try
		{
			secureElement.isValidPin(pin, this);
			secureElement.setSSLProvider();

			return secureElement.signHash(Base64.decode(signatureRequest.getSignData()), this, pin);

		}

		catch (GeneralSecurityException e)
		{
			throw new SigningException(e);
		} finally {
			secureElement.restoreSSLProvider();
		}
	}

	/**
	 * Besides security errors, CMS, operator and IO failures from building the PKCS#7 structure
	 * are also wrapped in SigningException.
	 */
	public byte[] signPKCS7(SignatureRequest signatureRequest, final char[] pin) throws SigningException, MissingIdentityException, IncorrectPasswordException {
		try
		{
			secureElement.isValidPin(pin, this);
			secureElement.setSSLProvider();

			return secureElement.signPKCS7(Base64.decode(signatureRequest.getSignData()), this, pin);
		}
		catch (GeneralSecurityException | CMSException | OperatorCreationException | IOException e)
		{
			throw new SigningException(e);
		} finally {
			secureElement.restoreSSLProvider();
		}
	}

	/**
	 * Same as the request-based overload, but the caller passes the Base64 data directly.
	 */
	public byte[] signPKCS7(String data, final char[] pin) throws SigningException, MissingIdentityException, IncorrectPasswordException {
		try
		{
			secureElement.isValidPin(pin, this);
			secureElement.setSSLProvider();

			return secureElement.signPKCS7(Base64.decode(data), this, pin);
		}
		catch (GeneralSecurityException | CMSException | OperatorCreationException | IOException e)
		{
			throw new SigningException(e);
		} finally {
			secureElement.restoreSSLProvider();
		}
	}

	public X509Certificate getCertificate()
	{
		return certificate;
	}

	/**
	 * Performs actions denoted by the {@code executor} against an instance of {@link BackendClient}
	 * that connects to signing server
	 * The implementation of this method should ensure (via a call to {@link SecureElement#setSSLProvider()})
	 * that network access occur with the proper certificate, as described by {@link BackendClientFactory#create(ServerConfiguration, CertificateWithPrivateKeyReference, Logger, char[])}.
	 *
	 * @param pin              PIN
	 * @param executor         the {@link BackendClientExecutor#doWithBackendClient(BackendClient)} method
	 *                         of this object will be called.
	 * @param serverConfig     configuration to be used when retrieving {@link BackendClient}
	 * @return Value of the return value of {@link BackendClientExecutor#doWithBackendClient(BackendClient)}
	 */
	public <T> T performWithSigningServerBackendClient(final char[] pin, final BackendClientExecutor<T> executor, ServerConfiguration serverConfig) throws Throwable
	{
		// The provider is restored only after the executor returns or throws, so all network work
		// with the client must finish inside doWithBackendClient.
		try {
			secureElement.setSSLProvider();

			// A new backend client is created for each call, bound to this certificate and pin
			// through the factory.
			return executor.doWithBackendClient(secureElement.getBackendClientFactory().create(serverConfig, this, logger, pin));
	}finally
	{
		secureElement.restoreSSLProvider();
	}

	}


	/**
	 * Performs actions denoted by the {@code executor} against an instance of {@link BackendClient}
	 * The implementation of this method should ensure (via a call to {@link SecureElement#setSSLProvider()})
	 * that network access occur with the proper certificate, as described by {@link BackendClientFactory#create(ServerConfiguration, CertificateWithPrivateKeyReference, Logger, char[])}.
	 *
	 * @param pin              PIN
	 * @param executor         the {@link BackendClientExecutor#doWithBackendClient(BackendClient)} method
	 *                         of this object will be called.
	 * @return Value of the return value of {@link BackendClientExecutor#doWithBackendClient(BackendClient)}
	 */
	public <T> T performWithPushServerBackendClient(final char[] pin, final BackendClientExecutor<T> executor) throws Throwable
	{
		try {
			secureElement.setSSLProvider();

			// The push server configuration is read after the provider is switched, and from the
			// domain configuration, not from a parameter.
			final ServerConfiguration serverConfig = domainConfiguration.getPushServerConfiguration();
			return executor.doWithBackendClient(secureElement.getBackendClientFactory().create(serverConfig, this, logger, pin));
	}finally
	{
		secureElement.restoreSSLProvider();
	}

}

	public CertificateType getCertificateType()
	{
		return certificateType;
	}

	public PinState getPinState() throws MissingIdentityException
	{
		return secureElement.getPinState();
	}

	public KeyStore getSSLKeyStore(char[] pin) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, MissingIdentityException, IncorrectPasswordException
	{
		return secureElement.getSSLKeyStore(this, pin);
	}

	/**
	 * The check goes by alias alone, so the answer depends entirely on the secure element.
	 */
	public boolean hasPrivateKey()
	{
		return secureElement.hasPrivateKey(getAlias());
	}

	public String getUsername(){
		return this.username;
	}

	public String getAlias(){
		return alias;
	}

	public String getCertificateSubject(){
		return certificateSubject;
	}

	public boolean isValidPin(final char[] pin) throws IncorrectPasswordException, MissingIdentityException
	{
		return secureElement.isValidPin(pin, this);
	}
}
