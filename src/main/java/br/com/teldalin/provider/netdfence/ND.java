/*
 * Builds a JCA security provider named ND. The constructor logs which configuration file is in use
 * and initializes the native library. It then logs the jar and native versions, logs JVM, OS and
 * user system properties at debug level, and adds a JVM shutdown hook. Last, it fills the
 * provider's property table with entries that map JCA service names to implementation classes,
 * plus alias names, for digests, MACs, ciphers, signatures, key generators and factories, key
 * agreement and key stores. Applications reach these classes only through JCA getInstance calls
 * after installing an instance of this provider.
 */
package br.com.teldalin.provider.netdfence;

import br.com.teldalin.TacNDJavaLib;

import java.security.Provider;

/**
 * Dinamo Networks JCE Service Provider.<br>
 * <p>
 * Install ND as any other JCE provider.
 * The D library must be on the path of your operating system.</p>
 */
public final class ND extends Provider {

    /**
     * Static serial UID.
     */
    public static final long serialVersionUID = 5540659846615576L;

    /**
     * Constructor that does the following:<br>
     * - Logs the configuration file in use.<br>
     * - Initializes the JNI wrapper (D Library call wrapper).<br>
     * - Logs the most relevant system properties, including java specific.<br>
     * - Sets a shutdown hook that runs garbage collection and finalization.<br>
     * - Registers the available mechanisms for this provider.
     *
     */
    public ND() {
        // The name "ND" is what callers pass to Security.getProvider or to getInstance(algorithm,
        // "ND"). The version is passed as a double, and the third argument is the descriptive info
        // string.
        super("ND", 1.0, "Dinamo Networks Provider v4.16.0.0 for Dinamo, implementing RSA, EC, RC4, DES, 3DES, AES, MD5, SHA1, SHA2.");
        Log.LogInfoMessage("Dinamo Networks Provider v4.16.0.0 for Dinamo", "ND");
        
        // The properties file path comes from the configuration singleton. A null path means the
        // configuration uses its default location, which is only reported here, not resolved.
        if (null != ConfigurationBag.getInstance().getPropertiesFile()) {
            Log.LogInfoMessage("Configuration file: " + ConfigurationBag.getInstance().getPropertiesFile(), "ND");
        } else {
            Log.LogInfoMessage("Configuration file: Not defined. Using default path.", "ND");
        }
        // The static initialize call, with argument 0, runs before the wrapper instance is created
        // and before its version getters are called. Every construction of this provider repeats
        // it.
        TacNDJavaLib.J_DInitialize(0);
        TacNDJavaLib ndFence = new TacNDJavaLib();

        // The version reported by the jar and the version reported by the loaded native binary are
        // logged separately, so a mismatch between them shows in the info log.
        Log.LogInfoMessage("JNI Jar version: " + ndFence.J_DGetJNIJarVersion(), "ND");
        Log.LogInfoMessage("JNI Binary version: " + ndFence.J_DGetJNIVersion(0), "ND");
        
        // System.getProperty can throw SecurityException under a restrictive security manager. The
        // catch lets construction continue, but a failure skips every property after the one that
        // threw.
        try {
            Log.LogDebugMessage("java.version: " + System.getProperty("java.version"), "ND");
            Log.LogDebugMessage("java.vendor: " + System.getProperty("java.vendor"), "ND");
            Log.LogDebugMessage("java.home: " + System.getProperty("java.home"), "ND");

            Log.LogDebugMessage("java.vm.version: " + System.getProperty("java.vm.version"), "ND");
            Log.LogDebugMessage("java.vm.vendor: " + System.getProperty("java.vm.vendor"), "ND");
            Log.LogDebugMessage("java.vm.name: " + System.getProperty("java.vm.name"), "ND");

            Log.LogDebugMessage("java.specification.version: " + System.getProperty("java.specification.version"), "ND");
            Log.LogDebugMessage("java.specification.vendor: " + System.getProperty("java.specification.vendor"), "ND");
            Log.LogDebugMessage("java.specification.name: " + System.getProperty("java.specification.name"), "ND");

            Log.LogDebugMessage("java.class.version: " + System.getProperty("java.class.version"), "ND");
            Log.LogDebugMessage("java.class.path: " + System.getProperty("java.class.path"), "ND");

            Log.LogDebugMessage("java.library.path: " + System.getProperty("java.library.path"), "ND");
            Log.LogDebugMessage("java.io.tmpdir: " + System.getProperty("java.io.tmpdir"), "ND");
            // Properties that the running JVM does not define are concatenated as the text null
            // rather than causing a failure.
            Log.LogDebugMessage("java.compiler: " + System.getProperty("java.compiler"), "ND");
            Log.LogDebugMessage("java.ext.dirs: " + System.getProperty("java.ext.dirs"), "ND");

            Log.LogDebugMessage("os.name: " + System.getProperty("os.name"), "ND");
            Log.LogDebugMessage("os.arch: " + System.getProperty("os.arch"), "ND");
            Log.LogDebugMessage("os.version: " + System.getProperty("os.version"), "ND");

            Log.LogDebugMessage("user.name: " + System.getProperty("user.name"), "ND");
            Log.LogDebugMessage("user.home: " + System.getProperty("user.home"), "ND");
            Log.LogDebugMessage("user.dir: " + System.getProperty("user.dir"), "ND");
            
            
        } catch (Exception e) {
            Log.LogDebugMessage("Failed to get system property." + e.getMessage(), "ND");
        }

        // Every ND instance registers its own hook thread, so creating the provider twice adds two
        // hooks, and both run at JVM exit.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                // Force garbage collection and finalization on exit
                System.gc();
                System.runFinalization();
            }
        });

        // Each put maps "Type.Algorithm" to an implementation class name. The JCA loads and
        // instantiates the class by reflection only when getInstance asks for it, so a misspelled
        // class name shows up as a NoSuchAlgorithmException at that call, not here.
        put("MessageDigest.MD5", "br.com.teldalin.provider.netdfence.MD5Hash");
        put("MessageDigest.SHA", "br.com.teldalin.provider.netdfence.SHA1Hash");
        put("MessageDigest.SHA256", "br.com.teldalin.provider.netdfence.SHA256Hash");
        put("MessageDigest.SHA384", "br.com.teldalin.provider.netdfence.SHA384Hash");
        put("MessageDigest.SHA512", "br.com.teldalin.provider.netdfence.SHA512Hash");
        // Aliases
        put("Alg.Alias.MessageDigest.SHA1", "SHA");
        put("Alg.Alias.MessageDigest.SHA-1", "SHA");
        put("Alg.Alias.MessageDigest.SHA-256", "SHA256");
        put("Alg.Alias.MessageDigest.SHA-384", "SHA384");
        put("Alg.Alias.MessageDigest.SHA-512", "SHA512");
        put("Alg.Alias.MessageDigest.SHA2-256", "SHA256");
        put("Alg.Alias.MessageDigest.SHA2-384", "SHA384");
        put("Alg.Alias.MessageDigest.SHA2-512", "SHA512");

        // The Mac services are CMAC over AES and DESede, plus HMAC over MD5 and the SHA family,
        // each backed by a separate class.
        put("Mac.AESCMAC", "br.com.teldalin.provider.netdfence.ND_AESCMAC");
        put("Mac.DESedeCMAC", "br.com.teldalin.provider.netdfence.ND_DESedeCMAC");
        put("Mac.HmacMD5", "br.com.teldalin.provider.netdfence.ND_HmacMD5");
        put("Mac.HmacSHA1", "br.com.teldalin.provider.netdfence.ND_HmacSHA1");
        put("Mac.HmacSHA256", "br.com.teldalin.provider.netdfence.ND_HmacSHA256");
        put("Mac.HmacSHA384", "br.com.teldalin.provider.netdfence.ND_HmacSHA384");
        put("Mac.HmacSHA512", "br.com.teldalin.provider.netdfence.ND_HmacSHA512");

        // A bare cipher name such as AES serves every mode and padding the class accepts, because
        // the JCA falls back from the full transformation to the algorithm name when no closer
        // entry exists.
        put("Cipher.DES", "br.com.teldalin.provider.netdfence.ND_DESCipher");
        put("Cipher.DESede", "br.com.teldalin.provider.netdfence.ND_DESedeCipher");
        put("Cipher.DESX", "br.com.teldalin.provider.netdfence.ND_DESXCipher");
        put("Cipher.AES", "br.com.teldalin.provider.netdfence.ND_AESCipher");
        put("Cipher.RC4", "br.com.teldalin.provider.netdfence.ND_ARC4Cipher");
        put("Cipher.RSA", "br.com.teldalin.provider.netdfence.ND_RSACipher");
        put("Cipher.AESWrap", "br.com.teldalin.provider.netdfence.ND_AESWrapCipher");
        // Cipher.getInstance matches full transformation entries first. For example,
        // "RSA/ECB/PKCS1Padding" hits this exact key and loads ND_RSACipher, the same class as
        // plain RSA.
        put("Cipher.AESWrap/ECB/PKCS5Padding", "br.com.teldalin.provider.netdfence.ND_AESWrapCipher");
        put("Cipher.RSA/ECB/PKCS1v1_5", "br.com.teldalin.provider.netdfence.ND_RSACipher");
        put("Cipher.RSA/ECB/PKCS1Padding", "br.com.teldalin.provider.netdfence.ND_RSACipher");

        // The OID is accepted both bare and with the OID. prefix, and each form needs its own
        // entry.
        put("Alg.Alias.Cipher.OID.1.2.840.113549.1.1.1", "RSA");
        put("Alg.Alias.Cipher.1.2.840.113549.1.1.1", "RSA");

        // Each signature block registers one class, nested in BaseSignature as the $ in the name
        // shows, followed by slash-style and OID aliases that resolve to it.
        put("Signature.MD5withRSA", "br.com.teldalin.provider.netdfence.BaseSignature$MD5withRSA");
        put("Alg.Alias.Signature.MD5/RSA", "MD5withRSA");
        put("Alg.Alias.Signature.MD5/RSA", "MD5WITHRSA");
        put("Alg.Alias.Signature.OID.1.2.840.113549.1.1.4", "MD5withRSA");
        put("Alg.Alias.Signature.1.2.840.113549.1.1.4", "MD5withRSA");
        put("Alg.Alias.Signature.1.3.14.3.2.25", "MD5withRSA");

        put("Signature.SHA1withRSA", "br.com.teldalin.provider.netdfence.BaseSignature$SHA1withRSA");
        put("Alg.Alias.Signature.SHA1/RSA", "SHA1withRSA");
        put("Alg.Alias.Signature.SHA-1/RSA", "SHA1withRSA");
        put("Alg.Alias.Signature.OID.1.3.14.3.2.29", "SHA1withRSA");
        put("Alg.Alias.Signature.1.3.14.3.2.29", "SHA1withRSA");
        put("Alg.Alias.Signature.1.2.840.113549.1.1.5", "SHA1withRSA");

        put("Signature.SHA224withRSA", "br.com.teldalin.provider.netdfence.BaseSignature$SHA224withRSA");
        put("Alg.Alias.Signature.SHA224/RSA", "SHA224withRSA");
        put("Alg.Alias.Signature.SHA-224/RSA", "SHA224withRSA");
        put("Alg.Alias.Signature.OID.1.2.840.113549.1.1.14", "SHA224withRSA");
        put("Alg.Alias.Signature.1.2.840.113549.1.1.14", "SHA224withRSA");

        put("Signature.SHA256withRSA", "br.com.teldalin.provider.netdfence.BaseSignature$SHA256withRSA");
        put("Alg.Alias.Signature.SHA256/RSA", "SHA256withRSA");
        put("Alg.Alias.Signature.SHA-256/RSA", "SHA256withRSA");
        put("Alg.Alias.Signature.OID.1.2.840.113549.1.1.11", "SHA256withRSA");
        put("Alg.Alias.Signature.1.2.840.113549.1.1.11", "SHA256withRSA");

        put("Signature.SHA384withRSA", "br.com.teldalin.provider.netdfence.BaseSignature$SHA384withRSA");
        put("Alg.Alias.Signature.SHA384/RSA", "SHA384withRSA");
        put("Alg.Alias.Signature.SHA-384/RSA", "SHA384withRSA");
        put("Alg.Alias.Signature.OID.1.2.840.113549.1.1.12", "SHA384withRSA");
        put("Alg.Alias.Signature.1.2.840.113549.1.1.12", "SHA384withRSA");

        put("Signature.SHA512withRSA", "br.com.teldalin.provider.netdfence.BaseSignature$SHA512withRSA");
        put("Alg.Alias.Signature.SHA512/RSA", "SHA512withRSA");
        put("Alg.Alias.Signature.SHA-512/RSA", "SHA512withRSA");
        put("Alg.Alias.Signature.OID.1.2.840.113549.1.1.13", "SHA512withRSA");
        put("Alg.Alias.Signature.1.2.840.113549.1.1.13", "SHA512withRSA");

        // RSA PSS signatures
        put("Signature.MD5withRSA/PSS", "br.com.teldalin.provider.netdfence.BaseSignature$MD5withRSA_PSS");
        put("Signature.SHA1withRSA/PSS", "br.com.teldalin.provider.netdfence.BaseSignature$SHA1withRSA_PSS");
        put("Signature.SHA224withRSA/PSS", "br.com.teldalin.provider.netdfence.BaseSignature$SHA224withRSA_PSS");
        put("Signature.SHA256withRSA/PSS", "br.com.teldalin.provider.netdfence.BaseSignature$SHA256withRSA_PSS");
        put("Signature.SHA384withRSA/PSS", "br.com.teldalin.provider.netdfence.BaseSignature$SHA384withRSA_PSS");
        put("Signature.SHA512withRSA/PSS", "br.com.teldalin.provider.netdfence.BaseSignature$SHA512withRSA_PSS");

        // Same PSS signatures under the "andMGF1" names
        put("Signature.MD5withRSAandMGF1", "br.com.teldalin.provider.netdfence.BaseSignature$MD5withRSA_PSS");
        put("Signature.SHA1withRSAandMGF1", "br.com.teldalin.provider.netdfence.BaseSignature$SHA1withRSA_PSS");
        put("Signature.SHA224withRSAandMGF1", "br.com.teldalin.provider.netdfence.BaseSignature$SHA224withRSA_PSS");
        put("Signature.SHA256withRSAandMGF1", "br.com.teldalin.provider.netdfence.BaseSignature$SHA256withRSA_PSS");
        put("Signature.SHA384withRSAandMGF1", "br.com.teldalin.provider.netdfence.BaseSignature$SHA384withRSA_PSS");
        put("Signature.SHA512withRSAandMGF1", "br.com.teldalin.provider.netdfence.BaseSignature$SHA512withRSA_PSS");

        // RSASSA-PSS has its own class, separate from the fixed-digest PSS classes, and its two
        // OID aliases point only to it.
        put("Signature.RSASSA-PSS", "br.com.teldalin.provider.netdfence.BaseSignature$RSASSA_PSS");
        // aliases
        put("Alg.Alias.Signature.1.2.840.113549.1.1.10", "RSASSA-PSS");
        put("Alg.Alias.Signature.OID.1.2.840.113549.1.1.10", "RSASSA-PSS");
        
        // ECDSA signatures
        put("Signature.SHA1withECDSA", "br.com.teldalin.provider.netdfence.SHA1withECDSA");
        // Aliases
        put("Alg.Alias.Signature.SHA1/ECDSA", "SHA1withECDSA");
        put("Alg.Alias.Signature.SHA-1/ECDSA", "SHA1withECDSA");
        put("Alg.Alias.Signature.OID.1.2.840.10045.4.1", "SHA1withECDSA");
        put("Alg.Alias.Signature.1.2.840.10045.4.1", "SHA1withECDSA");
        
        put("Signature.SHA256withECDSA", "br.com.teldalin.provider.netdfence.SHA256withECDSA");
        // Aliases
        put("Alg.Alias.Signature.SHA256/ECDSA", "SHA256withECDSA");
        put("Alg.Alias.Signature.SHA-256/ECDSA", "SHA256withECDSA");
        put("Alg.Alias.Signature.OID.1.2.840.10045.4.3.2", "SHA256withECDSA");
        put("Alg.Alias.Signature.1.2.840.10045.4.3.2", "SHA256withECDSA");

        put("Signature.SHA384withECDSA", "br.com.teldalin.provider.netdfence.SHA384withECDSA");
        // Aliases
        put("Alg.Alias.Signature.SHA384/ECDSA", "SHA384withECDSA");
        put("Alg.Alias.Signature.SHA-384/ECDSA", "SHA384withECDSA");
        put("Alg.Alias.Signature.OID.1.2.840.10045.4.3.3", "SHA384withECDSA");
        put("Alg.Alias.Signature.1.2.840.10045.4.3.3", "SHA384withECDSA");

        put("Signature.SHA512withECDSA", "br.com.teldalin.provider.netdfence.SHA512withECDSA");
        // Aliases
        put("Alg.Alias.Signature.SHA512/ECDSA", "SHA512withECDSA");
        put("Alg.Alias.Signature.SHA-512/ECDSA", "SHA512withECDSA");
        put("Alg.Alias.Signature.OID.1.2.840.10045.4.3.4", "SHA512withECDSA");
        put("Alg.Alias.Signature.1.2.840.10045.4.3.4", "SHA512withECDSA");
        
        // Aliases are kept per service type, so the OID already aliased under Cipher needs its own
        // KeyPairGenerator entries here.
        put("KeyPairGenerator.EC", "br.com.teldalin.provider.netdfence.ND_ECKeyPairGenerator");
        put("Alg.Alias.KeyPairGenerator.OID.1.2.840.10045.2.1", "EC");
        put("Alg.Alias.KeyPairGenerator.1.2.840.10045.2.1", "EC");
        put("KeyPairGenerator.RSA", "br.com.teldalin.provider.netdfence.ND_RSAKeyPairGenerator");
        put("Alg.Alias.KeyPairGenerator.OID.1.2.840.113549.1.1.1", "RSA");
        put("Alg.Alias.KeyPairGenerator.1.2.840.113549.1.1.1", "RSA");
        
        // Key generators exist both for the cipher algorithms and for each HMAC variant, so Mac
        // keys can be generated through this provider too.
        put("KeyGenerator.DES", "br.com.teldalin.provider.netdfence.ND_DESKeyGenerator");
        put("KeyGenerator.DESede", "br.com.teldalin.provider.netdfence.ND_DESEDEKeyGenerator");
        put("KeyGenerator.DESX", "br.com.teldalin.provider.netdfence.ND_DESXKeyGenerator");
        put("KeyGenerator.AES", "br.com.teldalin.provider.netdfence.ND_AESKeyGenerator");
        put("KeyGenerator.RC4", "br.com.teldalin.provider.netdfence.ND_ARC4KeyGenerator");
        put("KeyGenerator.HmacMD5", "br.com.teldalin.provider.netdfence.ND_HmacMD5KeyGenerator");
        put("KeyGenerator.HmacSHA1", "br.com.teldalin.provider.netdfence.ND_HmacSHA1KeyGenerator");
        put("KeyGenerator.HmacSHA256", "br.com.teldalin.provider.netdfence.ND_HmacSHA256KeyGenerator");
        put("KeyGenerator.HmacSHA384", "br.com.teldalin.provider.netdfence.ND_HmacSHA384KeyGenerator");
        put("KeyGenerator.HmacSHA512", "br.com.teldalin.provider.netdfence.ND_HmacSHA512KeyGenerator");
        
        // SecretKeyFactory entries cover the DES, DESede, DESX, AES and RC4 keys. DESede maps to a
        // class named with TDES.
        put("SecretKeyFactory.DES", "br.com.teldalin.provider.netdfence.ND_DESSecretKeyFactory");
        put("SecretKeyFactory.DESede", "br.com.teldalin.provider.netdfence.ND_TDESSecretKeyFactory");
        put("SecretKeyFactory.DESX", "br.com.teldalin.provider.netdfence.ND_DESXSecretKeyFactory");
        put("SecretKeyFactory.AES", "br.com.teldalin.provider.netdfence.ND_AESSecretKeyFactory");
        put("SecretKeyFactory.RC4", "br.com.teldalin.provider.netdfence.ND_ARC4SecretKeyFactory");

        // EC keys
        put("KeyFactory.EC", "br.com.teldalin.provider.netdfence.ND_ECCKeyFactory");

        // ECDH
        put("KeyAgreement.ECDH", "br.com.teldalin.provider.netdfence.ND_ECDHKeyAgreement");
        put("KeyAgreement.ECCDHwithSHA256KDF", "br.com.teldalin.provider.netdfence.ND_ECCDHwithSHA256KDF");

        // These are three KeyStore types, each a separate class, chosen by passing "TAC", "TACV"
        // or "TACCON" to KeyStore.getInstance.
        put("KeyStore.TAC", "br.com.teldalin.provider.netdfence.TAC_KeyStore");
        put("KeyStore.TACV", "br.com.teldalin.provider.netdfence.TACV_KeyStore");
        
        put("KeyStore.TACCON", "br.com.teldalin.provider.netdfence.TACCON_KeyStore");

        // The TerminalFactory entry names a class outside this package, which must be on the
        // classpath when the factory is requested.
        put("TerminalFactory.Dinamo", "com.ixreza.scterminal.DinamoTerminalFactory");

        // A key containing a space adds an attribute to the existing SHA MessageDigest service
        // rather than a new service. It is readable through
        // Provider.Service.getAttribute("ImplementedIn"), and only SHA carries it.
        put("MessageDigest.SHA ImplementedIn", "Hardware");

    }
}
