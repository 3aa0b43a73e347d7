package br.com.teldalin.provider.netdfence;

import com.ixreza.common.ConfigHelper;

import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Base64;
import java.util.Properties;

/**
 * This class contains the parameters for the DNFence JCA/JCE library. The
 * Parameters can be loaded from a property file, system variable, default, or
 * the user can set the parameters before the object is registered into the
 * Security Provider by the launching method.
 *
 */
public final class ConfigurationBag implements Serializable {
	/**
	 * Disables log
	 */
	public static final int LOG_DISABLED = 0;
	/**
	 * Level used to print informational messages
	 */
	public static final int LOG_INFO = 1;
	/**
	 * Level used to print warning messages
	 */
	public static final int LOG_WARNING = 2;
	/**
	 * Level used to print error messages
	 */
	public static final int LOG_ERROR = 3;
	/**
	 * Level used to print debugging/verbosing messages
	 */
	public static final int LOG_DEBUG = 4;

	/**
	 * Library-side log levels translated by LibLogLevel2JCALogLevel: 0 maps to LOG_ERROR, 1000 to
	 * LOG_DISABLED, and any other value to LOG_DEBUG.
	 */
	private static final int LIB_LOG_DISABLED = 1000;

	private static final int LIB_LOG_ERROR = 0;

	/**
	 * Value returned when a log level environment variable is not defined
	 */
	public static final int LOG_ENV_VAR_NOT_DEFINED = -1;

	/**
	 * Property name for the path to the config file
	 */
	public static final String PROP_CONFIG_FILE = "dinamo.hsm.config.file";
	/**
	 * Environment variable for the path to the config file
	 */
	public static final String ENV_CONFIG_FILE = "HSM_JCA_CONFIG_FILE";
	/**
	 * Default log level filename
	 */
	public static final String DEFAULT_LOG_FILE = "DinamoJCA.log";
	/**
	 * Default log level
	 */
	public static final int DEFAULT_LOG_LEVEL = LOG_DISABLED;
	/**
	 * Default TLS Usage configuration
	 */
	public static final boolean DEFAULT_USE_TLS = true;
	/**
	 * Default Symmetric key export policy
	 */
	public static final boolean DEFAULT_CREATE_EXPORTABLE_SYM_KEYS = true;
	/**
	 * Default Asymmetric key export policy
	 */
	public static final boolean DEFAULT_CREATE_EXPORTABLE_ASYM_KEYS = false;

	/**
	 * Default to disable Stdout logging
	 */
	public static final boolean DEFAULT_IS_STDOUT_LOG = false;

	/**
	 * Default to disable address definition
	 */
	public static final boolean DEFAULT_IS_ADDRESS_DEFINED = false;

	public static final boolean DEFAULT_EXPORT_SUBJECT_PUBLIC_KEY = false;

	/**
	 * Default to disable bypass HSM DN list balance
	 */
	public static final boolean DEFAULT_BYPASS_LB = false;

	public static final long serialVersionUID = 962049762426857L;

	/**
	 * Environment variables read by LoadGlobalLogEnvVar. jca.log is appended to the log directory
	 * unless the value is stdout.
	 */
	private final String hsmLogDebugEnvVar = "HSM_LOG_DEBUG";
	private final String hsmLogGlobalLevelEnvVar = "HSM_LOG_LEVEL";
	private final String hsmLogGlobalEnvVar = "HSM_LOG_DIR";
	private final String hsmLogJCAStdout = "stdout";
	private final String hsmLogJCALogLevelEnvVar = "HSM_JCA_LOG_LEVEL";
	private final String hsmLogDebugDefaultFileName = "jca.log";

	/**
	 * Load clears this after reading the file, so it only holds a path set through
	 * setPropertiesFile that has not been loaded yet.
	 */
	private String propertyFilePath = null;
	private Properties property = null;
	private boolean isLoaded = false;

	/**
	 * Instance of the configuration bag
	 */
	private static volatile ConfigurationBag m_Instance = null;
	/**
	 * HSM ip address
	 */
	private String address = null;
	/**
	 * User to connect into the HSM DN
	 */
	private String m_strUser = null;
	/**
	 * Password to connect to the HSM with this user.
	 */
	private String m_strPassword = null;
	/**
	 * Array that holds the random bytes of the access token.
	 */
	private byte[] m_byAccessToken = null;
	/**
	 * Where all logs would be saved
	 */
	private String m_strLogFile = DEFAULT_LOG_FILE;
	/**
	 * Constant to indicate the logging level for the driver activity
	 */
	private int m_nLogLevel = DEFAULT_LOG_LEVEL;
	/**
	 * Boolean that holds the use SSL/TLS to connect to the HSM DN
	 */
	private boolean m_bUseTls = DEFAULT_USE_TLS;
	/**
	 * Boolean that holds the attribute to create exportable keys.
	 */
	private boolean m_bCreateExportableSymKeys = DEFAULT_CREATE_EXPORTABLE_SYM_KEYS;
	/**
	 * Boolean that holds the attribute to create exportable keys.
	 */
	private boolean m_bCreateExportableAsymKeys = DEFAULT_CREATE_EXPORTABLE_ASYM_KEYS;
	/**
	 * Boolean that defines if stdout loggin is enabled
	 */
	private boolean m_bIsStdoutLog = DEFAULT_IS_STDOUT_LOG;
	/**
	 * Boolean that defines if address is defined
	 */
	private boolean m_bIsAddressDefined = DEFAULT_IS_ADDRESS_DEFINED;
	/**
	 * Boolean that defines if the HSM DN list balance is bypassed
	 */
	private boolean isBypassLoadBalance = DEFAULT_BYPASS_LB;

	private boolean m_bExportSubjectPublicKey = DEFAULT_EXPORT_SUBJECT_PUBLIC_KEY;

	/**
	 * Resets credentials, flags and log settings to their defaults and marks the bag as not
	 * loaded.
	 */
	private void cleanup() {
		this.address = null;
		this.m_strUser = null;
		this.m_strPassword = null;
		this.m_byAccessToken = null;
		this.m_strLogFile = DEFAULT_LOG_FILE;
		this.m_nLogLevel = DEFAULT_LOG_LEVEL;
		this.m_bUseTls = DEFAULT_USE_TLS;
		this.m_bCreateExportableSymKeys = DEFAULT_CREATE_EXPORTABLE_SYM_KEYS;
		this.m_bCreateExportableAsymKeys = DEFAULT_CREATE_EXPORTABLE_ASYM_KEYS;
		this.m_bIsStdoutLog = DEFAULT_IS_STDOUT_LOG;
		this.m_bIsAddressDefined = DEFAULT_IS_ADDRESS_DEFINED;
		this.m_bExportSubjectPublicKey = DEFAULT_EXPORT_SUBJECT_PUBLIC_KEY;
		this.isBypassLoadBalance = DEFAULT_BYPASS_LB;
		this.isLoaded = false;
	}

	/**
	 * Verifies if it is set to loging into the STDOUT.
	 * 
	 * @return true to use STDOUT logs otherwise false.
	 */
	public boolean isStdoutLog() {
		return m_bIsStdoutLog;
	}

	/**
	 * Sets the enable/disable STDOUT log.
	 * 
	 * @param isStdoutLog
	 *            enable/disable STDOUT log
	 */
	public void setIsStdoutLog(boolean isStdoutLog) {
		this.m_bIsStdoutLog = isStdoutLog;
	}

	/**
	 * True only when the address is non-null and non-empty, as set by Load or setAddress.
	 */
	public boolean isAddressDefined() {
		return m_bIsAddressDefined;
	}

	/**
	 * Method that indicates when this driver will use SSL/TLS to connect with
	 * the server.
	 *
	 * @return Status of the use ssl flag to connect with the server.
	 */
	public boolean isUseTls() {
		return m_bUseTls;
	}

	/**
	 * Set the defined system to use SSL/TLS to connect with the server.
	 *
	 * @param m_bUseTls
	 *            true to use SSL/TLS otherwise false.
	 */
	public void setUseTls(boolean m_bUseTls) {
		this.m_bUseTls = m_bUseTls;
	}

	/**
	 * This flag indicates if the symmetric key generated by the driver is going to be exportable or not.
	 * @return true if the key is going to be exportable otherwise false.
	 */
	public boolean isCreateExportableSymKeys() {
		return m_bCreateExportableSymKeys;
	}

	/**
	 * Sets the create exportable symmetric key flag.
	 * @param createExportableSymKeys true if we going to be allowing the symmetric key to be exportable in clear or even protected by another key, otherwise flase.
	 */
	public void setCreateExportableSymKeys(boolean createExportableSymKeys) {
		this.m_bCreateExportableSymKeys = createExportableSymKeys;
	}

	/**
	 * This flag indicates if the Asymmetric key created by the JCA library driver is going to be exportable or not.
	 * @return true if the key is going to be exportable otherwise false.
	 */
	public boolean isCreateExportableAsymKeys() {
		return m_bCreateExportableAsymKeys;
	}

	/**
	 * Sets the create exportable Asymmetric key flag.
	 * @param createExportableAsymKeys true if we going to be allowing the Asymmetric key to be exportable in clear or even protected by another key, otherwise flase.
	 */
	public void setCreateExportableAsymKeys(boolean createExportableAsymKeys) {
		this.m_bCreateExportableAsymKeys = createExportableAsymKeys;
	}

	/**
	 * Method that allows the access of the path to the properties file that
	 * holds the configuration for this DNFence JCA library driver.
	 * 
	 * @return The value to the path in the file system to the configuration
	 *         file.
	 */
	public String getPropertiesFile() {
		return propertyFilePath;
	}

	/**
	 * Defines the configuration file.
	 * 
	 * @param strConfFile
	 *            Path to the configuration file.
	 */
	public void setPropertiesFile(String strConfFile) {
		propertyFilePath = strConfFile;
	}

	/**
	 * This method is used to know if the connection will be perfomed with the access token or user and password.
	 * @return true if access is made using access token otherwise false which means user and pass will be used.
	 */
	public boolean isUseAccessToken() {
		// Any non-null token array selects token access over user and password.
		return m_byAccessToken != null;
	}

	/**
	 * Sets the parameter for the access token usage in the DNFence authentication process.
	 * @param byAccessToken the binary data for the access token, clean password and username.
	 */
	public void setAccessToken(byte[] byAccessToken) {
		// Setting a token drops user and password, and setPassword drops the token, so the setters
		// keep them apart. Load can still fill both.
		this.m_byAccessToken = byAccessToken;
		cleanPwdCredentials();
	}

	/**
	 * Obtains the current value of the binary data for the access token.
	 * @return buffer with the data for the access token.
	 */
	public byte[] getAccessToken() {
		return m_byAccessToken;
	}

	/**
	 * Cleans the user and password credentials.
	 */
	private void cleanPwdCredentials() {
		this.m_strUser = null;
		this.m_strPassword = null;
	}

	/**
	 * Cleans the access token credentials.
	 */
	private void cleanAccessTokenCredentials() {
		this.m_byAccessToken = null;
	}

	/**
	 * Verifies if the parameter that indicates if the Public key would be
	 * exported along the subject.
	 * 
	 * @return True if the subject public key is going to be exportable
	 *         otherwise false.
	 */
	public boolean isExportSubjectPublicKey() {
		return m_bExportSubjectPublicKey;
	}

	/**
	 * Sets the parameter that defines if the public key is going to be exported
	 * as X509 subject or not.
	 * 
	 * @param m_bExportSubjectPublicKey
	 *            True if the Subject public key is going to be exported as X509
	 *            subject.
	 */
	public void setExportSubjectPublicKey(boolean m_bExportSubjectPublicKey) {
		this.m_bExportSubjectPublicKey = m_bExportSubjectPublicKey;
	}

	/**
	 * Default constructor of the DNFence JCA driver configuration bag. This
	 * contains the regular parameters specific to the DNFence driver. It tries to obtain
	 * some parameters from the system environment.
	 */
	private ConfigurationBag(boolean load, boolean useEnvVar) {
		// The environment log settings apply after Load, so they override the log level and path
		// from the file. Any failure is rethrown as a RuntimeException that carries only the
		// message.
		try {
			if (load) {
				Load();
				if (useEnvVar)
					LoadGlobalLogEnvVar();
			}
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Singleton method that gets the current configuration parameters for the
	 * library driver.
	 * 
	 * @return Configuration object for the current library driver.
	 */
	public static ConfigurationBag getInstance() {
		// Both flags only matter on the first call; later calls return the existing instance
		// whatever they pass.
		return getInstance(true, true);
	}

	/**
	 * Singleton method that gets the current configuration parameters for the
	 * library driver.
	 * 
	 * @return Configuration object for the current library driver.
	 */
	public static ConfigurationBag getInstance(boolean load) {
		// This form never reads the global log environment variables.
		return getInstance(load, false);
	}

	/**
	 * Singleton method that gets the current configuration parameters for the
	 * library driver.
	 * 
	 * @param load
	 *            True if the bag would be automatically loaded with the property
	 *            defination from env vars or other mean otherwise false for an
	 *            empty pre-allocated object.
	 * @param useEnvVar
	 *            True if load global env vars before others due to any protocol
	 *            constrains.
	 * @return Configuration object for the current library driver.
	 */
	public static ConfigurationBag getInstance(boolean load, boolean useEnvVar) {
		if (m_Instance == null) {
			synchronized (ConfigurationBag.class) {
				if (m_Instance == null) {
					m_Instance = new ConfigurationBag(load, useEnvVar);
				}
			}
		}
		return m_Instance;
	}

	/**
	 * A variable that is set but not numeric throws NumberFormatException.
	 */
	private int GetIntEnvVar(String envVar, int defaultValue) {
		int retValue = defaultValue;
		String envVarValue = System.getenv(envVar);
		if (envVarValue != null) {
			retValue = Integer.parseInt(envVarValue);
		}
		return retValue;
	}

	/**
	 * For example, 0 gives LOG_ERROR (3), 1000 gives LOG_DISABLED (0) and 2 gives LOG_DEBUG (4).
	 */
	private int LibLogLevel2JCALogLevel(int libLevel) {
		int jcaLevel = LOG_DEBUG;

		switch (libLevel) {
		case LIB_LOG_ERROR:
			jcaLevel = LOG_ERROR;
			break;
		case LIB_LOG_DISABLED:
			jcaLevel = LOG_DISABLED;
			break;
		default:
			jcaLevel = LOG_DEBUG;
			break;
		}

		return jcaLevel;
	}

	/**
	 * Loads the global log , dir and level, these are done before the regular
	 * JCA configurations since there is a constrain that the global log level
	 * must be enabled to work properly. The only way to load this constrain is
	 * using the current function. Certain global env vars as
	 * HSM_JCA_LOG_LEVEL, if present they will override any previous level values.
	 */
	private void LoadGlobalLogEnvVar() {
		// Does nothing unless HSM_LOG_DIR or HSM_LOG_DEBUG is set; HSM_LOG_DIR wins when both are.
		String logGlobalLogValue = System.getenv(hsmLogGlobalEnvVar);
		String logDebugValue = System.getenv(hsmLogDebugEnvVar);
		// Preccedence HSM_LOG_DIR.
		if (logGlobalLogValue != null)
			logDebugValue = logGlobalLogValue;

		if (logDebugValue != null) {
			if (logDebugValue.equalsIgnoreCase(hsmLogJCAStdout)) {
				m_bIsStdoutLog = true;
			}
			// Obtain the global library log value var.
			int logGlobalLevelValue = GetIntEnvVar(hsmLogGlobalLevelEnvVar, LOG_ENV_VAR_NOT_DEFINED);
			// Once a log directory is set, logging defaults to LOG_DEBUG unless HSM_LOG_LEVEL
			// gives a library level.
			m_nLogLevel = LOG_DEBUG;
			if (logGlobalLevelValue != LOG_ENV_VAR_NOT_DEFINED) {
				m_nLogLevel = LibLogLevel2JCALogLevel(logGlobalLevelValue);
			}
			// Using JCA log level env var.
			int jcaLogLevel = GetIntEnvVar(hsmLogJCALogLevelEnvVar, LOG_DEBUG);
			if (jcaLogLevel != LOG_DEBUG) {
				m_nLogLevel = jcaLogLevel;
			}

			// The variable holds a directory, so logs becomes logs/jca.log; for stdout the value
			// is kept as is.
			m_strLogFile = logDebugValue;

			if (!m_bIsStdoutLog) {
				m_strLogFile += "/" + hsmLogDebugDefaultFileName;
			}
		}
	}

	/**
	 * Load the properties from the environment variables and property file.
	 * const::PROP_CONFIG_FILE must point to the file that contains the configuration for the cP11 DNFence library driver.
	 * @throws Exception Any kind of error that can occur.
	 */
	public void Load(String configFilePath) throws Exception {
		// Clears earlier settings first, so values missing from this source fall back to defaults.
		cleanup();
		propertyFilePath = configFilePath;
		// With no explicit path, the file path comes from the system property or else the
		// environment variable.
		if (configFilePath == null)
			propertyFilePath = ConfigHelper.getValue(null, PROP_CONFIG_FILE, ENV_CONFIG_FILE);
		if (propertyFilePath != null) {
			property = ConfigHelper.GetProperties(propertyFilePath);
			// Cleared after reading, so getPropertiesFile returns null once a file was loaded.
			propertyFilePath = null;
		}

		address = ConfigHelper.getValue(property, "dinamo.hsm.jca.ip",
				"HSM_JCA_IP");
		// An empty address counts as undefined.
		m_bIsAddressDefined = (address != null && 0 != address
				.compareToIgnoreCase(""));
		m_strUser = ConfigHelper.getValue(property, "dinamo.hsm.jca.user",
				"HSM_JCA_USER");
		m_strPassword = ConfigHelper.getValue(property, "dinamo.hsm.jca.pwd",
				"HSM_JCA_PWD");
		m_byAccessToken = ConfigHelper.getBase64BytesValue(property,
				"dinamo.hsm.jca.atoken", "HSM_JCA_ATOKEN");
		// Here the value is taken as a JCA level; LoadGlobalLogEnvVar may replace it afterwards.
		m_nLogLevel = ConfigHelper.getIntValue(property,
				"dinamo.hsm.jca.log.level", "HSM_JCA_LOG_LEVEL",
				DEFAULT_LOG_LEVEL);
		m_strLogFile = ConfigHelper.getValue(property,
				"dinamo.hsm.jca.log.path", "HSM_JCA_LOG_PATH",
				DEFAULT_LOG_FILE);
		m_bExportSubjectPublicKey = ConfigHelper.getBoolVaule(property,
				"dinamo.hsm.jca.exp.subjectpubkey",
				"HSM_JCA_EXP_SUBJECTPUBKEY",
				DEFAULT_EXPORT_SUBJECT_PUBLIC_KEY);
		// The stored setting is the negation because the key disables TLS, so leaving it out means
		// TLS is on.
		m_bUseTls = !ConfigHelper.getBoolVaule(property, "dinamo.hsm.jca.disable.tls",
				"HSM_JCA_DISABLE_TLS", !DEFAULT_USE_TLS);
		m_bCreateExportableSymKeys = ConfigHelper.getBoolVaule(property,
				"dinamo.hsm.jca.exportable.symkey",
				"HSM_JCA_EXPORTABLE_SYMKEY",
				DEFAULT_CREATE_EXPORTABLE_SYM_KEYS);
		m_bCreateExportableAsymKeys = ConfigHelper.getBoolVaule(property,
				"dinamo.hsm.jca.exportable.asymkey",
				"HSM_JCA_EXPORTABLE_ASYMKEY",
				DEFAULT_CREATE_EXPORTABLE_ASYM_KEYS);
		isBypassLoadBalance = ConfigHelper.getBoolVaule(property,
				"dinamo.hsm.jca.bypass.lb", "HSM_JCA_BYPASS_LB",
				DEFAULT_BYPASS_LB);
		// An empty path also falls back to the default file name.
		if (m_strLogFile == null || m_strLogFile.isEmpty()) {
			m_strLogFile = DEFAULT_LOG_FILE;
		}

		// Reached only when every read above succeeded.
		isLoaded = true;
	}

	public void Load() throws Exception {
		Load(propertyFilePath);
	}
	
	/**
	 * Null values are skipped, so unset fields do not appear in the saved file.
	 */
	private void setProperty( Properties prop, String key, String value ) {
		if( prop == null || key == null || value == null ) {
			return;
		}
		prop.setProperty(key, value);
	}

	public void saveToPropertiesFile( String file ) {
		Properties prop = new Properties();
		
		setProperty(prop, "dinamo.hsm.jca.ip", address);
		setProperty(prop, "dinamo.hsm.jca.user", m_strUser);
		setProperty(prop, "dinamo.hsm.jca.pwd", m_strPassword);
		// The token is written in URL-safe Base64.
		setProperty(prop, "dinamo.hsm.jca.atoken",
				m_byAccessToken == null ? null : Base64.getUrlEncoder().encodeToString(m_byAccessToken));
		setProperty(prop, "dinamo.hsm.jca.log.level", Integer.toString( m_nLogLevel ) );
		setProperty(prop, "dinamo.hsm.jca.log.path", m_strLogFile);

		setProperty(prop, "dinamo.hsm.jca.exp.subjectpubkey", Boolean.toString(m_bExportSubjectPublicKey));
		// Written inverted to match the disable.tls key read by Load.
		setProperty(prop, "dinamo.hsm.jca.disable.tls", Boolean.toString( !m_bUseTls ) );
		setProperty(prop, "dinamo.hsm.jca.exportable.symkey", Boolean.toString(m_bCreateExportableSymKeys));
		setProperty(prop, "dinamo.hsm.jca.exportable.asymkey", Boolean.toString(m_bCreateExportableAsymKeys));
		setProperty(prop, "dinamo.hsm.jca.bypass.lb", Boolean.toString(isBypassLoadBalance));
		
		// The file is closed after writing, and a write failure reaches the caller.
		try (FileOutputStream out = new FileOutputStream(file)) {
			prop.store(out, null);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}			
	}

	/**
	 * Method that returns IP address to the server we will connect to.
	 *
	 * @return IP address of the server or device we will connect to.
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * Sets the IP address of the server or device.
	 *
	 * @param strAddress
	 *            IP address of the server or device.
	 */
	public void setAddress(String strAddress) {
		address = strAddress;
		// strAddress must not be null, because compareToIgnoreCase is called on it.
		m_bIsAddressDefined = (0 != address.compareToIgnoreCase(""));
	}

	/**
	 * Gets the user the user name that authenticates into the HSM.
	 * 
	 * @return User name value.
	 */
	public String getUser() {
		return m_strUser;
	}

	/**
	 * Sets the user name that connects into the HSM.
	 * 
	 * @param strUser
	 *            User name for the authentication with the HSM.
	 */
	public void setUser(String strUser) {
		this.m_strUser = strUser;
	}

	/**
	 * Gets the password that will be used to authenticate against the HSM.
	 * 
	 * @return Password used to authenticate into the HSM.
	 */
	public String getPassword() {
		return m_strPassword;
	}

	/**
	 * Sets the password for the current user that authenticates into the HSM.
	 * 
	 * @param strPassword
	 *            Password used to authenticate into the HSM with the specified
	 *            user.
	 */
	public void setPassword(String strPassword) {
		// Setting a password drops any access token; setUser does not.
		this.m_strPassword = strPassword;
		cleanAccessTokenCredentials();
	}

	/**
	 * Gets what file stores all log activities.
	 * 
	 * @return Path to the log file.
	 */
	public String getLogFile() {
		return m_strLogFile;
	}

	/**
	 * Path to the file where all logs would be saved.
	 * 
	 * @param strLogFile
	 *            Path to the log name.
	 */
	public void setLogFile(String strLogFile) {
		this.m_strLogFile = strLogFile;
	}

	/**
	 * Gets the current log level for the library.
	 * 
	 * @return Log level for the library driver transactions.
	 */
	public int getLogLevel() {
		return m_nLogLevel;
	}

	/**
	 * Sets the library log level.
	 * 
	 * @param nLogLevel
	 *            New log level for library.
	 */
	public void setLogLevel(int nLogLevel) {
		this.m_nLogLevel = nLogLevel;
	}

	/**
	 * Verifies if the current authentication credentials are defined by the
	 * underlying OS.
	 * 
	 * @return true if the credentials is secured by the OS otherwise false.
	 */
	public boolean isWinCredentials() {
		/* Only true if pwd/access token and user is null e.g. undefined. */
		return (m_strUser == null && m_strPassword == null && address != null
				&& address.length() > 0 && m_byAccessToken == null);
	}

	public boolean isBypassLoadBalance() {
		return isBypassLoadBalance;
	}

	public void setBypassLoadBalance(boolean isBypassLoadBalance) {
		this.isBypassLoadBalance = isBypassLoadBalance;
	}

	public boolean isLoaded() {
		return isLoaded;
	}
}
