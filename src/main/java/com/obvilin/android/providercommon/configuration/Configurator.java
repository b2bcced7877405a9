package com.obvilin.android.providercommon.configuration;

import java.util.Properties;

public class Configurator {
	/**
	 * Created lazily on the first getInstance call; every caller then shares this one instance.
	 */
	static Configurator configInstance;
	Properties configs = null;

	private Configurator() {
		configs = new Properties();
	}

	public static Configurator getInstance() {
		if (configInstance == null) {
			configInstance = new Configurator();
		}
		return configInstance;
	}

	public void setConfiguration(Properties configs) {
		// The entries are copied into the existing Properties object, so earlier references from
		// getConfigurations see the new values. Keys absent from the new set are removed. The live
		// object handed back by a caller already holds its entries and is not cleared.
		if (configs == this.configs) {
			return;
		}
		this.configs.clear();
		this.configs.putAll(configs);
	}

	public String getConfiguration(String key) {
		return configs.getProperty(key);
	}

	public String getConfiguration(String key, String defaultValue) {
		return configs.getProperty(key, defaultValue);
	}

	public Properties getConfigurations() {
		// This returns the live object, so changes made through it affect every caller.
		return configs;
	}

}
