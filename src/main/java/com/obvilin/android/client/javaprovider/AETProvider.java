package com.obvilin.android.client.javaprovider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obvilin.android.client.javaprovider.context.ContextManager;
import com.obvilin.android.client.javaprovider.context.ContextManagerCallback;
import com.obvilin.android.client.javaprovider.context.ContextManagerHandler;
import com.obvilin.android.providercommon.configuration.Configurator;
import com.obvilin.android.providercommon.context.ContextWrapper;
import com.obvilin.android.providercommon.log.Log;
import com.obvilin.android.providercommon.log.LogFactory;
import com.obvilin.android.providercommon.log.Logger;

import com.obvilin.android.ss_ic.common.type.ServicesConnectionException;

import java.security.Provider;
import java.util.Properties;

/**
 * Base security provider whose operations go through a remote service held in a ContextManager.
 * Instances come from getInstance, which picks the subclass from the ProviderType configuration.
 */
public abstract class AETProvider extends Provider implements AETProviderIface {

	private static final long serialVersionUID = 1L;

	private static final double version = 1.0;

	private static final String info = "AET Provider";

	/** String name of the provider type configuration property */
	public static final String PROVIDER_TYPE = "ProviderType";

	/** String name of the provider */
	public static final String NAME = "AETProvider";

	private static final Log log = LogFactory.getLog(AETProvider.class);

	private ContextManager connection;

	/**
	 * The constructor for the provider
	 */
	protected AETProvider() {
		super(NAME, version, info);
	}

	/**
	 * Constructs an instance of the AETProvider and registers the RSA Cipher
	 * service. The properties are currently not used.
	 * 
	 * @param properties
	 *            properties to be passed to the AETProvider
	 */
	private AETProvider(Properties properties) {
		super(NAME, version, info);
		// Registers RSA under the Cipher type. The class name string is passed unchanged to the
		// Service constructor.
		super.putService(new AETCipherService(this, "Cipher", "RSA",
				"com.obvilin.android.javaprovider.AETProvider$AETCipherService"));
	}

	private static class AETCipherService extends Service {
		AETCipherService(Provider provider, String type, String algorithm,
				String className) {
			super(provider, type, algorithm, className, null, null);
		}

		/**
		 * Accepts every parameter, so the framework never rules this service out by key type.
		 */
		public boolean supportsParameter(Object parameter) {
			Logger.error("Parameter Supported? "+parameter.getClass().getName());
			return true;
		}
	}

	/**
	 * Disconnect the service and release any used resources
	 */
	public void disconnect() {
		// The connection is set by getInstance before it returns the provider.
		this.connection.disconnect();
	}

	/** Used to set the connection */
	protected void setConnection(ContextManager selectedConnection) {
		this.connection = selectedConnection;
	}

	/** Used to get the connection used by the AETProvider */
	public ContextManager getConnection() {
		return connection;
	}

	@Override
	public String getSDKServiceVersion() {
		// Returns null rather than a version while the service is disconnected.
		return (this.connection.isConnected()) ? this.connection
				.getSDKServiceVersion() : null;
	}

	@Override
	public String getSDKClientVersion() {
		return (this.connection.isConnected()) ? this.connection
				.getSDKClientVersion() : null;
	}

	public int getRetryPinCount() {
		if (log.isDebugEnabled()) {
			log.debug("AETProvider getRetryPinCount()");
		}
		// -1 means the count could not be read because the service is not connected.
		int remoteRes = -1;
		if (this.connection.isConnected()) {
			remoteRes = this.connection.getRetryPinCount();
		}
		if (log.isDebugEnabled()) {
			log.debug("AETProvider getRetryPinCount returns: " + remoteRes);
		}
		return remoteRes;
	}

	/**
	 * Loads the provider configuration from the content provider and
	 * overrides it with the given properties
	 */
	private static Properties manageConfigurations(Properties properties) {
		// Default Value
		Cursor cursor = ContextWrapper
				.getContext()
				.getContentResolver()
				.query(Uri.parse("content://com.obvilin.safesign.provider"), null,
						null, null, null);
		// Each content provider row gives the key in column 0 and the value in column 1. A null
		// cursor leaves the defaults empty.
		Properties configProviderConf = new Properties();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				configProviderConf.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}
		// Caller properties replace any content provider value with the same key.
		if (properties != null) {
			// Overrides default values
			configProviderConf.putAll(properties);
		}
		// getInstance reads ProviderType back from the Configurator, so this must run before that
		// lookup.
		Configurator.getInstance().setConfiguration(configProviderConf);
		return configProviderConf;
	}

	public static Provider getInstance(Properties properties, Context context)
			throws InvalidOrMissingConfigurationException,
			ServicesConnectionException {
		return getInstance(properties, context, null);
	}

	public static Provider getInstance(Properties properties, Context context,
			ContextManagerCallback ctxcallback)
			throws InvalidOrMissingConfigurationException,
			ServicesConnectionException {

		// Must come before manageConfigurations, which queries through
		// ContextWrapper.getContext().
		ContextWrapper.setContext(context);

		AETProvider providerInstance = null;

		// initiate the provider configs
		manageConfigurations(properties);

		String providerType = Configurator.getInstance().getConfiguration(
				PROVIDER_TYPE);

		// An empty string is treated the same as a missing value.
		if (providerType == null || "".equals(providerType)) {
			throw new InvalidOrMissingConfigurationException(
					"Configuration ProviderType could not be found");
		}

		if (log.isDebugEnabled()) {
			log.debug("Provider Type: " + providerType);
		}

		// ContextManager Handler will manage the connection in a new instance
		// of ctxManager
		ContextManager ctxManager = ContextManagerHandler.getInstance(
				properties, context, ctxcallback);

		// Without a callback this blocks for up to about 5 seconds. With a callback it returns at
		// once and the outcome arrives through the callback.
		ctxManager.connect(context);

		// getEnum gives null for any other value, which the switch cannot take.
		if (AETProviderType.getEnum(providerType) == null) {
			throw new InvalidOrMissingConfigurationException(
					"Configuration ProviderType does not have a valid value");
		}
		switch (AETProviderType.getEnum(providerType)) {
		case PKCS11:
		case JAVA:
			try {
				// both provider types are served by the SEProvider
				Class providerClass = Class.forName("com.obvilin.android.client.javaprovider.java.SEProvider");
				// newInstance needs an accessible no-argument constructor. The reflection failures
				// below are rethrown as configuration errors, with the cause kept.
				providerInstance = (AETProvider) providerClass.newInstance();
				// configure runs before setConnection, so it cannot use getConnection().
				providerInstance.configure(Configurator.getInstance()
					.getConfigurations());
			} catch (IllegalAccessException e) {
				throw new InvalidOrMissingConfigurationException(
						e.getMessage(), e);
			} catch (InstantiationException e) {
				throw new InvalidOrMissingConfigurationException(
						e.getMessage(), e);
			} catch (ClassNotFoundException e) {
				throw new InvalidOrMissingConfigurationException(
						e.getMessage(), e);
			}
			break;
		default:
			throw new InvalidOrMissingConfigurationException(
					"Configuration ProviderType does not have a valid value");
		}

		// in the provider we shall have a reference to the remote connection
		providerInstance.setConnection(ctxManager);

		return providerInstance;
	}

}
