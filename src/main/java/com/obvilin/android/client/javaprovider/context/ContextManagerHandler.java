/*
 * Builds the ContextManager used by the provider. It merges configuration rows from a content
 * provider with the caller's properties, passes the merged set to the Configurator, and creates a
 * ContexManagerGeneric of the configured type with the optional callback registered. getInstance
 * does not call connect itself; AETProvider.getInstance does so next.
 */
package com.obvilin.android.client.javaprovider.context;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.obvilin.android.client.javaprovider.InvalidOrMissingConfigurationException;
import com.obvilin.android.providercommon.configuration.Configurator;
import com.obvilin.android.providercommon.context.ContextWrapper;
import com.obvilin.android.providercommon.log.Log;
import com.obvilin.android.providercommon.log.LogFactory;

import com.obvilin.android.ss_ic.common.type.ServicesConnectionException;

import java.util.Properties;

public class ContextManagerHandler {

	private static final Log log = LogFactory
			.getLog(ContextManagerHandler.class);

	public static ContextManager getInstance(Properties properties,
			Context context, ContextManagerCallback ctxcallback)
			throws ServicesConnectionException,
			InvalidOrMissingConfigurationException {

		ContextManager ctxManager = null;

		if (log.isDebugEnabled()) {
			log.debug("ContextManager - Try to connect!");
		}

		// a synchronous connection must not block the UI thread
		if (ctxcallback == null) {
			// Without a callback, connect later polls with sleeps for up to about five seconds, so
			// a call from the main looper thread is rejected.
			if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
				throw new ServicesConnectionException(
						"This method is not allowed on the UI Thread since it may cause a deadlock. "
								+ "Please use a Background thread instead.");
			}
		}

		// initialise the context
		if (log.isDebugEnabled()) {
			log.debug("ContextManager - Try to set context!");
		}
		// Set before manageConfigurations, which reaches the content resolver through
		// ContextWrapper.
		ContextWrapper.setContext(context);

		if (log.isDebugEnabled()) {
			log.debug("ContextManager - Try to Manage Configs!");
		}
		// manage configs properties to apply the ContextManager type
		properties = manageConfigurations(properties);

		// Read from the merged properties, so a value from the caller overrides the content
		// provider row; a missing key yields null.
		String ctxType = properties
				.getProperty(ContextManager.CONTEXT_MANAGER_TYPE);

		ctxManager = new ContexManagerGeneric(context, ctxType, properties);

		if (log.isDebugEnabled()) {
			log.debug("ContextManagerGeneric is not null!");
		}

		if (log.isDebugEnabled()) {
			log.debug("ContextManager - Try to register callback!");
		}

		if (ctxcallback != null)
			ctxManager.register(ctxcallback);

		return ctxManager;
	}

	private static Properties manageConfigurations(Properties properties) {

		// Default Value
		Cursor cursor = ContextWrapper
				.getContext()
				.getContentResolver()
				.query(Uri.parse("content://com.obvilin.safesign.provider"), null,
						null, null, null);

		Properties configProviderConf = new Properties();

		if (cursor != null) {
			// Each row gives a key in column 0 and a value in column 1; a null in either makes
			// Properties.put throw NullPointerException.
			while (cursor.moveToNext()) {
				configProviderConf.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}
		if (properties != null) {
			// Caller properties override rows with the same key: a row ContextManagerType=A and a
			// caller value B leave B.
			configProviderConf.putAll(properties);
		}
		// load the props into the Configurator
		Configurator.getInstance().setConfiguration(configProviderConf);
		return configProviderConf;
	}

}
