package com.ixreza.common;

import java.io.FileInputStream;
import java.util.Properties;

/**
 * Functions for reading the config file.
 */
public class ConfigHelper {
	
	/**
	 * Gets a system property value associated with the supplied key.
	 * @param key The name of the property.
	 * @return The value of the system property.
	 */
	public static String getSystemProperty(String key) {
		return System.getProperty(key);
	}
	
	/**
	 * Gets a system property value associated with the supplied key.
	 * @param key The name of the property.
	 * @param def The default value.
	 * @return The value of the system property; or default if the property is not found.
	 */
	public static String getSystemProperty(String key, String def)
	{
		return System.getProperty(key, def);
	}

	/**
	 * Gets a environment value associated with the supplied key.
	 * @param key The name of the environment variable.
	 * @return The value of the environment variable.
	 */
	public static String getEnvVariable(String key) {
		return System.getenv(key);
	}
	
	/**
	 * Gets a environment value associated with the supplied key.
	 * @param key The name of the environment variable.
	 * @param def The default value.
	 * @return The value of the environment variable; or default if the environment variable is not set.
	 */
	public static String getEnvVariable(String key, String def) {
		// An empty value counts as set. Only an unset variable falls back to def.
		String ret = System.getenv(key);
		if (ret == null) {
			return def;
		}
		return ret;
	}
	
	/**
	 * Gets a system property value associated with the supplied key; value is returned if set.
	 * If the system property is not set, environment variable value associated with another supplied key is returned. 
	 * @param propKey The name of the property.
	 * @param envKey The name of the environment variable.
	 * @return The variable value.
	 */
	public static String getSystemPropertyOrEnvVariable(String propKey, String envKey) {
		// The system property wins over the environment, even when it is empty. If both are unset,
		// null is returned.
		String value = System.getProperty(propKey);
		if (value == null) {
			value = System.getenv(envKey);
		}
		return value;

	}
	
	/**
	 * Reads a configuration file.
	 * @param path The path of the configuration file.
	 * @return The configuration properties if read; otherwise, null.
	 */
	public static Properties GetProperties(String path)
	{
		// try-with-resources closes the stream on every path. Any failure, whether a missing file
		// or unparsable content, returns null, so callers cannot tell the two apart.
		try (FileInputStream fis = new FileInputStream(path)) {
			Properties prop = new Properties();
			prop.load(fis);
			
			return prop;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Gets property value associated with the supplied key.
	 * Property value from the following sources are returned if available, in following order:
	 * System properties, config file entries, environment variables.
	 * @param prop The configuration file property.
	 * @param propKey The name of the property.
	 * @param envKey The name of the environment variable.
	 * @return The variable value; otherwise, null.
	 */
	public static String getValue(Properties prop, String propKey, String envKey)
	{
		String value;
		// Lookup order: the system property, then the file entry under the same propKey, then the
		// environment variable under envKey. A null prop skips the file step.
		value = System.getProperty(propKey);
		if (value != null) {
			return value;
		}
		
		if (prop != null) {
			value = prop.getProperty(propKey);
			if (value != null) {
				return value;
			}
		}
		
		value = System.getenv(envKey);
		if (value != null) {
			return value;
		}
		
		return null;
	}
	
	/**
	 * Gets property value associated with the supplied key.
	 * Property value from the following sources are returned if available, in following order:
	 * System properties, config file entries, environment variables; default if variable is not set.
	 * @param prop The configuration file property.
	 * @param propKey The name of the property.
	 * @param envKey The name of the environment variable.
	 * @param def The default value.
	 * @return The variable value; otherwise, default if variable is not set.
	 */
	public static String getValue(Properties prop, String propKey, String envKey, String def)
	{
		// Only null selects def. An empty string from any source is returned as it is.
		String ret = getValue(prop, propKey, envKey);
		
		if (ret == null) {
			return def;
		}
		
		return ret;
	}
	
	/**
	 * Gets a base64 encoded byte-value associated with the supplied key.
	 * Property value from the following sources are returned if available, in following order:
	 * System properties, config file entries, environment variables.
	 * @param prop The configuration file property.
	 * @param propKey The name of the property.
	 * @param envKey The name of the environment variable.
	 * @return The variable value; otherwise, null.
	 */
	public static byte[] getBase64BytesValue(Properties prop, String propKey, String envKey) {
		String value = getValue(prop, propKey, envKey);
		
		if (value == null) {
			return null;
		}
		
		// If decoding throws, null is returned, just as for an unset key.
		try {
			return Base64.decode(value);
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Gets an integer value associated with the supplied key.
	 * Property value from the following sources are returned if available, in following order:
	 * System properties, config file entries, environment variables.
	 * @param prop The configuration file property.
	 * @param propKey The name of the property.
	 * @param envKey The name of the environment variable.
	 * @return The variable value; otherwise, -1.
	 */
	public static int getIntValue(Properties prop, String propKey, String envKey) {
		int ret;
		// Returns -1 when the value is unset and when it is not a valid int. For example, " 5"
		// fails because parseInt does not trim, and "3000000000" fails because it overflows int.
		String value = getValue(prop, propKey, envKey);
		if (value == null) {
			return -1;
		}
		
		try {
			ret = Integer.parseInt(value);
		}
		catch (NumberFormatException e) {
			return -1;
		}
		
		return ret;
	}
	
	/**
	 * Gets an integer value associated with the supplied key.
	 * Property value from the following sources are returned if available, in following order:
	 * System properties, config file entries, environment variables. If variable is not set,
	 * default value is returned.
	 * @param prop The configuration file property.
	 * @param propKey The name of the property.
	 * @param envKey The name of the environment variable.
	 * @param def The default value.
	 * @return The variable value; otherwise, default if variable is not set.
	 */
	public static int getIntValue(Properties prop, String propKey, String envKey, int def) {
		
		int ret;
		ret = getIntValue(prop, propKey, envKey);
		
		// -1 also marks "not set", so an explicit setting of -1 gives def. For example, value "-1"
		// with def 10 returns 10.
		if (ret == -1) {
			return def;
		}
		
		return ret;
	}
	
	/**
	 * Gets a boolean value associated with the supplied key.
	 * Property value from the following sources are returned if available, in following order:
	 * System properties, config file entries, environment variables. If variable is not set,
	 * default value is returned.
	 * @param prop The configuration file property.
	 * @param propKey The name of the property.
	 * @param envKey The name of the environment variable.
	 * @param def The default value.
	 * @return The variable value; otherwise, default if variable is not set.
	 */
	public static boolean getBoolVaule(Properties prop, String propKey, String envKey, boolean def)
	{
		
		String value = getValue(prop, propKey, envKey);
		
		if (value == null) {
			return def;
		}
		
		// Surrounding whitespace and case are ignored, so " TRUE " reads as true. Any other text,
		// such as "1" or "yes", returns def rather than false.
		value = value.trim();
		if (value.compareToIgnoreCase("true") != 0 && value.compareToIgnoreCase("false") != 0) {
			return def;
		}
		
		return (value.compareToIgnoreCase("true") == 0);
	}
}
