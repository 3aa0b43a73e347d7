/*
 * Stand-in for the HSM (a network device) and its client library (tacndjavalib, with tacndlib),
 * which can't be had here. libtacndjavalib.so (../../tacndjavalib.c) passes each native of
 * br.com.teldalin.TacNDJavaLib that the project calls to the static method of the same name and
 * signature below. The HSM keeps its objects in memory; the cryptography is the JDK's, and
 * Bouncy Castle's where the JDK has no such curve or MAC. Sign-in is not rebuilt: any
 * credentials open a session at any host, on the HSM's port 4433 only.
 */
package standin;

import br.com.teldalin.TacNDJavaLib;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.crypto.signers.PSSSigner;
import org.bouncycastle.crypto.util.DigestFactory;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.math.ec.ECPoint;

public final class HsmStandIn {

    /** The HSM's port; a session to any other fails as a real connection would. */
    static final int HSM_PORT = 4433;
    static final int EXPORTABLE = 1;
    static final int TEMPORARY = 4;

    static final Provider BC = new BouncyCastleProvider();
    static final SecureRandom RANDOM = new SecureRandom();

    /** The curves of the EC ids 18 to 51, in id order. */
    static final List<String> CURVES = Arrays.asList(
            "secp112r1", "secp112r2", "secp128r1", "secp128r2", "secp160k1", "secp160r1",
            "secp160r2", "secp192k1", "secp192r1", "secp224k1", "secp224r1", "secp256k1",
            "secp256r1", "secp384r1", "secp521r1", "prime192v2", "prime192v3", "prime239v1",
            "prime239v2", "prime239v3", "brainpoolP160r1", "brainpoolP160t1", "brainpoolP192r1",
            "brainpoolP192t1", "brainpoolP224r1", "brainpoolP224t1", "brainpoolP256r1",
            "brainpoolP256t1", "brainpoolP320r1", "brainpoolP320t1", "brainpoolP384r1",
            "brainpoolP384t1", "brainpoolP512r1", "brainpoolP512t1");
    static final int FIRST_CURVE_ID = 18;

    /** RSA ids and their modulus sizes in bits. */
    static final Map<Integer, Integer> RSA_BITS = new HashMap<>();
    static {
        int[][] ids = {{4, 512}, {5, 1024}, {6, 2048}, {11, 4096}, {121, 1152}, {122, 1408},
                {123, 1984}, {124, 8192}, {126, 2304}, {127, 2560}, {128, 2816}, {129, 3072},
                {130, 1976}, {131, 1536}};
        for (int[] id : ids) {
            RSA_BITS.put(id[0], id[1]);
        }
    }

    /** A failed call, with the library's code for it. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    /** An object in the HSM: a key, a file or a map. */
    static final class Obj {
        final int alg;
        final int flags;
        byte[] data;          // secret key bytes, or a file's content
        PrivateKey priv;
        PublicKey pub;
        String[] names;       // a map's two object names
        int[] types;          // and their types

        Obj(int alg, int flags) {
            this.alg = alg;
            this.flags = flags;
        }
    }

    /** An open handle to an object, with the cipher settings and stream state set on it. */
    static final class KeyHandle {
        final Obj obj;
        int padding = TacNDJavaLib.D_PKCS5_PADDING;
        int mode = TacNDJavaLib.MODE_CBC;
        byte[] iv;
        byte[] chain;
        Cipher stream;

        KeyHandle(Obj obj) {
            this.obj = obj;
            this.iv = new byte[blockSize(obj.alg)];
        }
    }

    /** A hash or MAC being computed. */
    static final class Hash {
        final int alg;
        MessageDigest digest;
        Mac hmac;
        CMac cmac;
        byte[] value;

        Hash(int alg) {
            this.alg = alg;
        }
    }

    static final Map<String, Obj> objects = new LinkedHashMap<>();
    static final Map<Long, Object> handles = new HashMap<>();
    static long lastHandle = 0;

    private HsmStandIn() {
    }

    // ---- library and sessions ----

    public static int J_DInitialize(int logLevel) {
        return 0;
    }

    public static String J_DGetJNIVersion(int flags) {
        return "4.16.0.0 (HSM stand-in)";
    }

    /** The name of the TacNDJavaLib error constant with that value, a D_ name first. */
    public static String J_DGetErrorString_Static(int code) {
        String name = null;
        for (Field f : TacNDJavaLib.class.getFields()) {
            if (f.getName().equals("NOT_LISTED_ERROR")) {
                break;
            }
            try {
                if (f.getType() == int.class && f.getInt(null) == code
                        && (name == null || !name.startsWith("D_") && f.getName().startsWith("D_"))) {
                    name = f.getName();
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return name == null ? "NOT_LISTED_ERROR" : name;
    }

    public static int J_DOpenSession(byte[] session, int flags, String user, String password, String host, int port) {
        return openSession(session, host, port);
    }

    public static int J_DOpenSessionAtoken(byte[] session, int flags, byte[] token, String host, int port) {
        return openSession(session, host, port);
    }

    public static int J_DOpenSessionWinCred(byte[] session, int flags, String host, int port) {
        return openSession(session, host, port);
    }

    static synchronized int openSession(byte[] session, String host, int port) {
        if (host == null || host.isEmpty() || port != HSM_PORT) {
            return TacNDJavaLib.D_CONNECT_FAILED;
        }
        putHandle(session, "session");
        return 0;
    }

    public static synchronized int J_DCloseSession(byte[] session, int flags) {
        return handles.remove(id(session)) == null ? TacNDJavaLib.D_ERR_INVALID_CTX : 0;
    }

    // ---- objects ----

    public static synchronized int J_DGenerateKey(byte[] session, String name, int alg, int flags, byte[] key) {
        try {
            checkFree(name, flags);
            Obj obj = new Obj(alg, flags);
            Integer bits = RSA_BITS.get(alg);
            if (secretLength(alg) > 0) {
                obj.data = new byte[secretLength(alg)];
                RANDOM.nextBytes(obj.data);
            } else if (bits != null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(bits);
                setKeyPair(obj, generator.generateKeyPair());
            } else if (curve(alg) != null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
                generator.initialize(new ECGenParameterSpec(curve(alg)));
                setKeyPair(obj, generator.generateKeyPair());
            } else {
                return TacNDJavaLib.D_INVALID_ALG_ID;
            }
            store(name, obj, key);
            return 0;
        } catch (Exception e) {
            return code(e);
        }
    }

    /**
     * Blob 4 is plain secret key bytes, 2 an X.509 public key and 1 a PKCS#8 private key, wrapped
     * under the key of kek when one is given.
     */
    public static synchronized int J_DImportKey(byte[] session, String name, byte[] kek, int blobType, int alg,
                                                int flags, byte[] data, int length, byte[] key) {
        try {
            checkFree(name, flags);
            byte[] blob = Arrays.copyOf(data, length);
            Obj obj;
            switch (blobType) {
                case TacNDJavaLib.PLAINTEXTKEY_BLOB:
                    if (secretLength(alg) != length) {
                        return TacNDJavaLib.D_INVALID_DATA_LENGTH;
                    }
                    obj = new Obj(alg, flags);
                    obj.data = blob;
                    break;
                case TacNDJavaLib.PUBLICKEY_BLOB:
                    obj = new Obj(alg, flags);
                    obj.pub = publicKey(blob);
                    break;
                case TacNDJavaLib.PRIVATEKEY_BLOB:
                    if (kek != null) {
                        blob = wrap(keyHandle(kek), Cipher.DECRYPT_MODE, blob);
                    }
                    obj = privateKeyObj(alg, flags, blob);
                    break;
                default:
                    return TacNDJavaLib.D_INVALID_TYPE;
            }
            store(name, obj, key);
            return 0;
        } catch (Exception e) {
            return code(e);
        }
    }

    /** Blob 4 gives the secret bytes, 8 and 2 the X.509 public key, 1 the PKCS#8 private key. */
    public static synchronized byte[] J_DExportKey(byte[] key, byte[] kek, int blobType, int flags, int[] error) {
        try {
            Obj obj = keyHandle(key).obj;
            byte[] blob;
            switch (blobType) {
                case TacNDJavaLib.PLAINTEXTKEY_BLOB:
                    blob = exportable(obj, obj.data);
                    break;
                case TacNDJavaLib.PUBLICKEY_BLOB_X509:
                case TacNDJavaLib.PUBLICKEY_BLOB:
                    blob = required(obj.pub).getEncoded();
                    break;
                case TacNDJavaLib.PRIVATEKEY_BLOB:
                    blob = exportable(obj, required(obj.priv).getEncoded());
                    if (kek != null) {
                        blob = wrap(keyHandle(kek), Cipher.ENCRYPT_MODE, blob);
                    }
                    break;
                default:
                    throw new Fail(TacNDJavaLib.D_INVALID_TYPE);
            }
            error[0] = 0;
            return blob;
        } catch (Exception e) {
            error[0] = code(e);
            return null;
        }
    }

    public static synchronized byte[] J_DPKCS8ExportKey(byte[] session, String name, String pin, int[] error) {
        try {
            Obj obj = named(name);
            error[0] = 0;
            return exportable(obj, required(obj.priv).getEncoded());
        } catch (Exception e) {
            error[0] = code(e);
            return null;
        }
    }

    public static synchronized int J_DGetUserKey(byte[] session, String name, int flags, byte[] key) {
        try {
            putHandle(key, new KeyHandle(named(name)));
            return 0;
        } catch (Exception e) {
            return code(e);
        }
    }

    public static int J_DGetUserKeyOffline(byte[] session, String name, int alg, boolean temporary, byte[] dn,
                                           int dnLength, int flags, byte[] key) {
        return J_DGetUserKey(session, name, 0, key);
    }

    public static synchronized int J_DDestroyKey(byte[] key, int flags) {
        return handles.remove(id(key)) == null ? TacNDJavaLib.D_ERR_INVALID_CTX : 0;
    }

    public static synchronized int J_DRemoveObj(byte[] session, String name) {
        return objects.remove(name) == null ? TacNDJavaLib.D_ERR_CANNOT_OPEN_OBJ : 0;
    }

    public static synchronized String[] J_DListObjs(byte[] session, int[] error) {
        error[0] = 0;
        return objects.keySet().toArray(new String[0]);
    }

    /**
     * 1 the algorithm id, 2 the IV (its length only when buffer is null), 7 the read lock, 10
     * temporary, 11 the map value, 20 the object flags.
     */
    public static synchronized String J_DGetKeyParam(byte[] key, int param, byte[] buffer, int[] length, int[] intOut,
                                                     boolean[] boolOut, int bufferLength, int[] error) {
        try {
            KeyHandle handle = keyHandle(key);
            Obj obj = handle.obj;
            switch (param) {
                case TacNDJavaLib.DKP_ALGID:
                    intOut[0] = obj.alg;
                    break;
                case TacNDJavaLib.DKP_IV:
                    copyOut(handle.iv, buffer, length);
                    break;
                case TacNDJavaLib.DKP_READ_LOCK:
                    boolOut[0] = (obj.flags & EXPORTABLE) == 0;
                    break;
                case TacNDJavaLib.DKP_TEMPORARY_KEY:
                    boolOut[0] = (obj.flags & TEMPORARY) != 0;
                    break;
                case TacNDJavaLib.DKP_MAP_VALUE:
                    copyOut(mapValue(required(obj.names), obj.types), buffer, length);
                    break;
                case TacNDJavaLib.DKP_OBJ_ATTRIBUTES:
                    intOut[0] = obj.flags;
                    break;
                default:
                    throw new Fail(TacNDJavaLib.D_INVALID_PARAM);
            }
            error[0] = 0;
        } catch (Exception e) {
            error[0] = code(e);
        }
        return null;
    }

    /** 2 the IV, 3 the padding, 4 the mode; each restarts the handle's cipher stream. */
    public static synchronized int J_DSetKeyParam(byte[] key, int param, byte[] data, int length, int value,
                                                  boolean blocked, String friendlyName, int friendlyNameLength) {
        try {
            KeyHandle handle = keyHandle(key);
            switch (param) {
                case TacNDJavaLib.DKP_IV:
                    if (length != blockSize(handle.obj.alg)) {
                        return TacNDJavaLib.D_INVALID_DATA_LENGTH;
                    }
                    handle.iv = Arrays.copyOf(data, length);
                    break;
                case TacNDJavaLib.DKP_PADDING:
                    handle.padding = value;
                    break;
                case TacNDJavaLib.DKP_MODE:
                    handle.mode = value;
                    break;
                default:
                    return TacNDJavaLib.D_INVALID_PARAM;
            }
            handle.chain = null;
            handle.stream = null;
            return 0;
        } catch (Exception e) {
            return code(e);
        }
    }

    /** A file's algorithm id tells an X.509 certificate (13) and a PKCS#7 bundle (14) apart. */
    public static synchronized int J_DWriteFile(byte[] session, String name, int length, byte[] data) {
        try {
            checkFree(name, 0);
            byte[] content = Arrays.copyOf(data, length);
            int alg = TacNDJavaLib.ALG_OBJ_BLOB;
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            try {
                factory.generateCertificate(new ByteArrayInputStream(content));
                alg = TacNDJavaLib.ALG_OBJ_BLOB_X509;
            } catch (GeneralSecurityException notCertificate) {
                try {
                    factory.generateCertPath(new ByteArrayInputStream(content), "PKCS7");
                    alg = TacNDJavaLib.ALG_OBJ_BLOB_PKCS7;
                } catch (GeneralSecurityException notBundle) {
                    // any other file
                }
            }
            Obj obj = new Obj(alg, 0);
            obj.data = content;
            objects.put(name, obj);
            return 0;
        } catch (Exception e) {
            return code(e);
        }
    }

    public static synchronized byte[] J_DReadFile(byte[] session, String name, int[] error) {
        try {
            Obj obj = named(name);
            if (!isFile(obj.alg)) {
                throw new Fail(TacNDJavaLib.D_INVALID_TYPE);
            }
            error[0] = 0;
            return obj.data.clone();
        } catch (Exception e) {
            error[0] = code(e);
            return null;
        }
    }

    public static synchronized int J_DGenerateMapObj(byte[] session, String name, String name1, int type1,
                                                     String name2, int type2) {
        try {
            checkFree(name, 0);
            Obj obj = new Obj(TacNDJavaLib.ALG_OBJ_MAP, 0);
            obj.names = new String[] {name1, name2};
            obj.types = new int[] {type1, type2};
            mapValue(obj.names, obj.types);
            objects.put(name, obj);
            return 0;
        } catch (Exception e) {
            return code(e);
        }
    }

    public static synchronized int J_DRemoveMapObj(byte[] session, String name) {
        try {
            if (named(name).alg != TacNDJavaLib.ALG_OBJ_MAP) {
                return TacNDJavaLib.D_INVALID_TYPE;
            }
            objects.remove(name);
            return 0;
        } catch (Exception e) {
            return code(e);
        }
    }

    // ---- hashes, MACs and signatures ----

    /** Hash ids 1, 2 and 4 to 7; with a key, HMAC ids 92 to 96 and CMAC 250 (AES) and 251 (DES). */
    public static synchronized int J_DCreateHash(byte[] session, int alg, byte[] key, int flags, byte[] hash) {
        try {
            Hash state = new Hash(alg);
            if (key == null) {
                String name = digestName(alg);
                if (name == null) {
                    return TacNDJavaLib.D_INVALID_ALG_ID;
                }
                state.digest = MessageDigest.getInstance(name);
            } else {
                byte[] secret = required(keyHandle(key).obj.data);
                if (alg >= TacNDJavaLib.ALG_HMAC_MD5 && alg <= TacNDJavaLib.ALG_HMAC_SHA2_512) {
                    String name = new String[] {"HmacMD5", "HmacSHA1", "HmacSHA256", "HmacSHA384", "HmacSHA512"}[alg - TacNDJavaLib.ALG_HMAC_MD5];
                    state.hmac = Mac.getInstance(name);
                    state.hmac.init(new SecretKeySpec(secret, name));
                } else if (alg == TacNDJavaLib.ALG_CMAC_AES) {
                    state.cmac = new CMac(AESEngine.newInstance());
                } else if (alg == TacNDJavaLib.ALG_CMAC_DES) {
                    state.cmac = new CMac(secret.length == TacNDJavaLib.DES_LEN ? new DESEngine() : new DESedeEngine());
                } else {
                    return TacNDJavaLib.D_INVALID_ALG_ID;
                }
                if (state.cmac != null) {
                    state.cmac.init(new KeyParameter(secret));
                }
            }
            putHandle(hash, state);
            return 0;
        } catch (Exception e) {
            return code(e);
        }
    }

    public static int J_DHashData(byte[] hash, byte[] data, int length, int flags) {
        return J_DHashData(hash, data, 0, length, flags);
    }

    public static synchronized int J_DHashData(byte[] hash, byte[] data, int offset, int length, int flags) {
        try {
            Hash state = hash(hash);
            if (state.value != null) {
                return TacNDJavaLib.D_INVALID_HASH_STATE;
            }
            if (state.digest != null) {
                state.digest.update(data, offset, length);
            } else if (state.hmac != null) {
                state.hmac.update(data, offset, length);
            } else {
                state.cmac.update(data, offset, length);
            }
            return 0;
        } catch (Exception e) {
            return code(e);
        }
    }

    public static synchronized byte[] J_DGetHashParam(byte[] hash, int param, int flags, int[] error) {
        try {
            if (param != TacNDJavaLib.DHP_HASH_VALUE) {
                throw new Fail(TacNDJavaLib.D_INVALID_PARAM);
            }
            error[0] = 0;
            return hashValue(hash(hash)).clone();
        } catch (Exception e) {
            error[0] = code(e);
            return null;
        }
    }

    public static synchronized int J_DDestroyHash(byte[] hash) {
        return handles.remove(id(hash)) == null ? TacNDJavaLib.D_ERR_INVALID_CTX : 0;
    }

    /** RSA PKCS#1 v1.5, or PSS with a salt as long as the hash when padding 7 is set; ECDSA in DER. */
    public static synchronized byte[] J_DSignHash(byte[] hash, byte[] key, int flags, int[] error) {
        try {
            Hash state = hash(hash);
            KeyHandle handle = keyHandle(key);
            byte[] value = hashValue(state);
            AsymmetricKeyParameter privateKey = PrivateKeyFactory.createKey(required(handle.obj.priv).getEncoded());
            byte[] signature;
            if (privateKey instanceof RSAKeyParameters) {
                if (handle.padding == TacNDJavaLib.D_PSS_SALT_LEN_MD_PADDING) {
                    PSSSigner signer = pss(state.alg, value.length);
                    signer.init(true, new ParametersWithRandom(privateKey, RANDOM));
                    signer.update(value, 0, value.length);
                    signature = signer.generateSignature();
                } else {
                    PKCS1Encoding rsa = new PKCS1Encoding(new RSABlindedEngine());
                    rsa.init(true, privateKey);
                    byte[] digestInfo = digestInfo(state.alg, value);
                    signature = rsa.processBlock(digestInfo, 0, digestInfo.length);
                }
            } else {
                ECDSASigner signer = new ECDSASigner();
                signer.init(true, new ParametersWithRandom(privateKey, RANDOM));
                BigInteger[] rs = signer.generateSignature(value);
                signature = new DERSequence(new ASN1Encodable[] {new ASN1Integer(rs[0]), new ASN1Integer(rs[1])}).getEncoded();
            }
            error[0] = 0;
            return signature;
        } catch (Exception e) {
            error[0] = code(e);
            return null;
        }
    }

    /** 0 when the signature matches, D_INVALID_SIGNATURE (1037) when it does not. */
    public static synchronized int J_DVerifySignature(byte[] hash, byte[] signature, int length, byte[] key, int flags) {
        try {
            Hash state = hash(hash);
            KeyHandle handle = keyHandle(key);
            byte[] value = hashValue(state);
            byte[] sig = Arrays.copyOf(signature, length);
            AsymmetricKeyParameter publicKey = PublicKeyFactory.createKey(required(handle.obj.pub).getEncoded());
            boolean valid;
            try {
                if (publicKey instanceof RSAKeyParameters) {
                    if (handle.padding == TacNDJavaLib.D_PSS_SALT_LEN_MD_PADDING) {
                        PSSSigner signer = pss(state.alg, value.length);
                        signer.init(false, publicKey);
                        signer.update(value, 0, value.length);
                        valid = signer.verifySignature(sig);
                    } else {
                        PKCS1Encoding rsa = new PKCS1Encoding(new RSABlindedEngine());
                        rsa.init(false, publicKey);
                        valid = MessageDigest.isEqual(rsa.processBlock(sig, 0, sig.length), digestInfo(state.alg, value));
                    }
                } else {
                    ASN1Sequence rs = ASN1Sequence.getInstance(sig);
                    ECDSASigner signer = new ECDSASigner();
                    signer.init(false, publicKey);
                    valid = signer.verifySignature(value, ASN1Integer.getInstance(rs.getObjectAt(0)).getValue(),
                            ASN1Integer.getInstance(rs.getObjectAt(1)).getValue());
                }
            } catch (Exception malformed) {
                valid = false;
            }
            return valid ? 0 : TacNDJavaLib.D_INVALID_SIGNATURE;
        } catch (Exception e) {
            return code(e);
        }
    }

    // ---- encryption ----

    /**
     * Symmetric keys stream over several calls, the padding added on the final one; an RSA key
     * encrypts one whole message with PKCS#1 v1.5.
     */
    public static synchronized byte[] J_DEncrypt(byte[] key, byte[] unused, int last, int flags, byte[] data,
                                                 int offset, int length, int[] error) {
        try {
            KeyHandle handle = keyHandle(key);
            byte[] input = Arrays.copyOfRange(data, offset, offset + length);
            byte[] output;
            if (handle.obj.pub != null) {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.ENCRYPT_MODE, handle.obj.pub);
                output = rsa.doFinal(input);
            } else {
                output = crypt(handle, Cipher.ENCRYPT_MODE, input, last != 0);
            }
            error[0] = 0;
            return output;
        } catch (Exception e) {
            error[0] = code(e);
            return null;
        }
    }

    /** Decrypts buffer in place; length holds the input length and receives the output's. */
    public static synchronized int J_DDecrypt(byte[] key, byte[] unused, int last, int flags, byte[] buffer,
                                              int[] length) {
        try {
            KeyHandle handle = keyHandle(key);
            byte[] input = Arrays.copyOf(buffer, length[0]);
            byte[] output;
            if (handle.obj.pub != null) {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, required(handle.obj.priv));
                output = rsa.doFinal(input);
            } else {
                output = crypt(handle, Cipher.DECRYPT_MODE, input, last != 0);
            }
            System.arraycopy(output, 0, buffer, 0, output.length);
            length[0] = output.length;
            return 0;
        } catch (Exception e) {
            return code(e);
        }
    }

    // ---- ECDH ----

    /** The raw shared secret (the x coordinate) of the named private key and the peer's key. */
    public static synchronized int J_DGenEcdhKey(byte[] session, int op, String privateKeyName, byte[] peer,
                                                 int peerLength, byte[] secret, int[] secretLength, int flags) {
        try {
            byte[] shared = ecdh(privateKeyName, Arrays.copyOf(peer, peerLength));
            if (shared.length > secretLength[0]) {
                return TacNDJavaLib.D_MORE_DATA;
            }
            System.arraycopy(shared, 0, secret, 0, shared.length);
            secretLength[0] = shared.length;
            return 0;
        } catch (Exception e) {
            return code(e);
        }
    }

    /**
     * The ANSI X9.63 KDF with SHA-256 over the shared secret, to the key length of keyAlg:
     * returned, or kept as a secret key under keyName.
     */
    public static synchronized byte[] J_DGenEcdhKeyX963(byte[] session, int op, String privateKeyName, String keyName,
                                                        int keyAlg, int keyFlags, byte[] peer, byte[] kdfData,
                                                        int flags, int[] error) {
        try {
            if (secretLength(keyAlg) == 0) {
                throw new Fail(TacNDJavaLib.D_INVALID_ALG_ID);
            }
            if (keyName != null) {
                checkFree(keyName, keyFlags);
            }
            byte[] shared = ecdh(privateKeyName, peer);
            byte[] derived = new byte[secretLength(keyAlg)];
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            for (int counter = 1, done = 0; done < derived.length; counter++) {
                sha256.update(shared);
                sha256.update(ByteBuffer.allocate(4).putInt(counter).array());
                if (kdfData != null) {
                    sha256.update(kdfData);
                }
                byte[] block = sha256.digest();
                int n = Math.min(block.length, derived.length - done);
                System.arraycopy(block, 0, derived, done, n);
                done += n;
            }
            error[0] = 0;
            if (keyName == null) {
                return derived;
            }
            Obj obj = new Obj(keyAlg, keyFlags);
            obj.data = derived;
            if ((keyFlags & TEMPORARY) == 0) {
                objects.put(keyName, obj);
            }
            return null;
        } catch (Exception e) {
            error[0] = code(e);
            return null;
        }
    }

    // ---- EC key information ----

    /** Hex strings a, b, cofactor, order, prime, generator x and y, then the point x and y. */
    public static synchronized String[] J_DECPublicKey2Info(byte[] blob, int length, int format, int[] fieldType,
                                                            int out, int unused, int[] error) {
        try {
            ECPublicKey key = (ECPublicKey) KeyFactory.getInstance("EC", BC)
                    .generatePublic(new X509EncodedKeySpec(Arrays.copyOf(blob, length)));
            ECPoint q = key.getQ().normalize();
            fieldType[0] = TacNDJavaLib.DN_EC_KEY_FIELD_TYPE_PRIME_FIELD;
            error[0] = 0;
            return ecInfo(key.getParameters(), q.getAffineXCoord().toBigInteger(), q.getAffineYCoord().toBigInteger());
        } catch (Exception e) {
            error[0] = TacNDJavaLib.D_INVALID_PUBKEY;
            return null;
        }
    }

    /** As J_DECPublicKey2Info, for a private key blob: the last string is the private value. */
    public static synchronized String[] J_DECPrivateKey2Info(byte[] blob, int length, int format, int[] fieldType,
                                                             int out, int unused, int[] error) {
        try {
            ECPrivateKey key = (ECPrivateKey) KeyFactory.getInstance("EC", BC)
                    .generatePrivate(new PKCS8EncodedKeySpec(Arrays.copyOf(blob, length)));
            fieldType[0] = TacNDJavaLib.DN_EC_KEY_FIELD_TYPE_PRIME_FIELD;
            error[0] = 0;
            return ecInfo(key.getParameters(), key.getD());
        } catch (Exception e) {
            error[0] = TacNDJavaLib.D_INVALID_KEY;
            return null;
        }
    }

    /** The EC id of the curve of an X.509 EC public key. */
    public static int J_DECPubKeyDER2AlgId(byte[] der, int length, int[] alg, int force) {
        try {
            AlgorithmIdentifier id = SubjectPublicKeyInfo.getInstance(Arrays.copyOf(der, length)).getAlgorithm();
            if (!X9ObjectIdentifiers.id_ecPublicKey.equals(id.getAlgorithm())) {
                return TacNDJavaLib.D_INVALID_PUBKEY;
            }
            alg[0] = curveId(ASN1ObjectIdentifier.getInstance(id.getParameters()));
            return 0;
        } catch (Exception e) {
            return TacNDJavaLib.D_INVALID_PUBKEY;
        }
    }

    // ---- helpers ----

    static long id(byte[] handle) {
        return ByteBuffer.wrap(handle).getLong();
    }

    static void putHandle(byte[] handle, Object value) {
        handles.put(++lastHandle, value);
        ByteBuffer.wrap(handle).putLong(lastHandle);
    }

    static KeyHandle keyHandle(byte[] handle) {
        Object value = handles.get(id(handle));
        if (!(value instanceof KeyHandle)) {
            throw new Fail(TacNDJavaLib.D_ERR_INVALID_CTX);
        }
        return (KeyHandle) value;
    }

    static Hash hash(byte[] handle) {
        Object value = handles.get(id(handle));
        if (!(value instanceof Hash)) {
            throw new Fail(TacNDJavaLib.D_INVALID_HASH);
        }
        return (Hash) value;
    }

    static Obj named(String name) {
        Obj obj = objects.get(name);
        if (obj == null) {
            throw new Fail(TacNDJavaLib.D_ERR_CANNOT_OPEN_OBJ);
        }
        return obj;
    }

    static void checkFree(String name, int flags) {
        if ((flags & TEMPORARY) == 0 && objects.containsKey(name)) {
            throw new Fail(TacNDJavaLib.D_ERR_OBJ_ALREADY_EXISTS);
        }
    }

    /** A temporary key lives only in its handle. */
    static void store(String name, Obj obj, byte[] key) {
        if ((obj.flags & TEMPORARY) == 0) {
            objects.put(name, obj);
        }
        putHandle(key, new KeyHandle(obj));
    }

    static <T> T required(T part) {
        if (part == null) {
            throw new Fail(TacNDJavaLib.D_INVALID_KEY);
        }
        return part;
    }

    static byte[] exportable(Obj obj, byte[] secret) {
        if ((obj.flags & EXPORTABLE) == 0) {
            throw new Fail(TacNDJavaLib.D_ERR_OBJ_NOT_EXPORTABLE);
        }
        return required(secret).clone();
    }

    static void copyOut(byte[] value, byte[] buffer, int[] length) {
        if (buffer != null) {
            if (buffer.length < value.length) {
                throw new Fail(TacNDJavaLib.D_MORE_DATA);
            }
            System.arraycopy(value, 0, buffer, 0, value.length);
        }
        length[0] = value.length;
    }

    /** Two slots of a 4-byte type and a NUL-ended name of up to 32 characters. */
    static byte[] mapValue(String[] names, int[] types) {
        ByteBuffer value = ByteBuffer.allocate(2 * (4 + TacNDJavaLib.MAX_OBJ_ID));
        for (int i = 0; i < 2; i++) {
            byte[] name = names[i] == null ? new byte[0] : names[i].getBytes(StandardCharsets.US_ASCII);
            if (name.length >= TacNDJavaLib.MAX_OBJ_ID) {
                throw new Fail(TacNDJavaLib.D_ERR_INVALID_OBJ_NAME);
            }
            value.putInt(types[i]).put(Arrays.copyOf(name, TacNDJavaLib.MAX_OBJ_ID));
        }
        return value.array();
    }

    static boolean isFile(int alg) {
        return alg >= TacNDJavaLib.ALG_OBJ_BLOB && alg <= TacNDJavaLib.ALG_OBJ_BLOB_PKCS7;
    }

    static int secretLength(int alg) {
        switch (alg) {
            case 1: return 8;
            case 2: case 7: case 10: case 92: return 16;
            case 3: case 8: case 91: return 24;
            case 9: case 94: return 32;
            case 93: return 20;
            case 95: return 48;
            case 96: return 64;
            default: return 0;
        }
    }

    static int blockSize(int alg) {
        switch (alg) {
            case 1: case 2: case 3: case 91: return 8;
            case 7: case 8: case 9: return 16;
            default: return 0;
        }
    }

    static String digestName(int alg) {
        switch (alg) {
            case TacNDJavaLib.ALG_MD5: return "MD5";
            case TacNDJavaLib.ALG_SHA1: return "SHA-1";
            case TacNDJavaLib.ALG_SHA2_256: return "SHA-256";
            case TacNDJavaLib.ALG_SHA2_384: return "SHA-384";
            case TacNDJavaLib.ALG_SHA2_512: return "SHA-512";
            case TacNDJavaLib.ALG_SHA2_224: return "SHA-224";
            default: return null;
        }
    }

    static String curve(int alg) {
        int index = alg - FIRST_CURVE_ID;
        return index >= 0 && index < CURVES.size() ? CURVES.get(index) : null;
    }

    static int curveId(ASN1ObjectIdentifier oid) {
        for (int i = 0; i < CURVES.size(); i++) {
            if (oid.equals(ECNamedCurveTable.getOID(CURVES.get(i)))) {
                return FIRST_CURVE_ID + i;
            }
        }
        throw new Fail(TacNDJavaLib.D_INVALID_ALG_ID);
    }

    static void setKeyPair(Obj obj, KeyPair pair) {
        obj.priv = pair.getPrivate();
        obj.pub = pair.getPublic();
    }

    static PublicKey publicKey(byte[] x509) throws GeneralSecurityException {
        X509EncodedKeySpec spec = new X509EncodedKeySpec(x509);
        try {
            return KeyFactory.getInstance("RSA").generatePublic(spec);
        } catch (GeneralSecurityException notRsa) {
            return KeyFactory.getInstance("EC", BC).generatePublic(spec);
        }
    }

    /** A PKCS#8 private key of alg -31 (RSA) or -32 (EC), with its public key and HSM id. */
    static Obj privateKeyObj(int alg, int flags, byte[] pkcs8) throws Exception {
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(pkcs8);
        KeyPair pair;
        int id;
        if (alg == TacNDJavaLib.D_IMPORT_ALG_PRIV_KEY_RSA) {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            RSAPrivateCrtKey priv = (RSAPrivateCrtKey) factory.generatePrivate(spec);
            pair = new KeyPair(factory.generatePublic(new RSAPublicKeySpec(priv.getModulus(), priv.getPublicExponent())), priv);
            id = rsaId(priv.getModulus().bitLength());
        } else if (alg == TacNDJavaLib.D_IMPORT_ALG_PRIV_KEY_ECC) {
            KeyFactory factory = KeyFactory.getInstance("EC", BC);
            ECPrivateKey priv = (ECPrivateKey) factory.generatePrivate(spec);
            ECParameterSpec params = priv.getParameters();
            pair = new KeyPair(factory.generatePublic(new ECPublicKeySpec(params.getG().multiply(priv.getD()), params)), priv);
            id = curveId(ASN1ObjectIdentifier.getInstance(
                    PrivateKeyInfo.getInstance(pkcs8).getPrivateKeyAlgorithm().getParameters()));
        } else {
            throw new Fail(TacNDJavaLib.D_INVALID_ALG_ID);
        }
        Obj obj = new Obj(id, flags);
        setKeyPair(obj, pair);
        return obj;
    }

    static int rsaId(int bits) {
        for (Map.Entry<Integer, Integer> entry : RSA_BITS.entrySet()) {
            if (entry.getValue() == bits) {
                return entry.getKey();
            }
        }
        throw new Fail(TacNDJavaLib.D_INVALID_KEY);
    }

    static byte[] hashValue(Hash state) {
        if (state.value == null) {
            if (state.digest != null) {
                state.value = state.digest.digest();
            } else if (state.hmac != null) {
                state.value = state.hmac.doFinal();
            } else {
                state.value = new byte[state.cmac.getMacSize()];
                state.cmac.doFinal(state.value, 0);
            }
        }
        return state.value;
    }

    static Digest bcDigest(int alg) {
        switch (alg) {
            case TacNDJavaLib.ALG_MD5: return DigestFactory.createMD5();
            case TacNDJavaLib.ALG_SHA1: return DigestFactory.createSHA1();
            case TacNDJavaLib.ALG_SHA2_224: return DigestFactory.createSHA224();
            case TacNDJavaLib.ALG_SHA2_256: return DigestFactory.createSHA256();
            case TacNDJavaLib.ALG_SHA2_384: return DigestFactory.createSHA384();
            case TacNDJavaLib.ALG_SHA2_512: return DigestFactory.createSHA512();
            default: throw new Fail(TacNDJavaLib.D_INVALID_HASH);
        }
    }

    static PSSSigner pss(int alg, int saltLength) {
        return PSSSigner.createRawSigner(new RSABlindedEngine(), bcDigest(alg), bcDigest(alg), saltLength,
                PSSSigner.TRAILER_IMPLICIT);
    }

    /** The DER DigestInfo that PKCS#1 v1.5 signs. */
    static byte[] digestInfo(int alg, byte[] value) throws Exception {
        String[] oids = {"1.2.840.113549.2.5", "1.3.14.3.2.26", null, "2.16.840.1.101.3.4.2.1",
                "2.16.840.1.101.3.4.2.2", "2.16.840.1.101.3.4.2.3", "2.16.840.1.101.3.4.2.4"};
        if (alg < 1 || alg > oids.length || oids[alg - 1] == null) {
            throw new Fail(TacNDJavaLib.D_INVALID_HASH);
        }
        AlgorithmIdentifier id = new AlgorithmIdentifier(new ASN1ObjectIdentifier(oids[alg - 1]), DERNull.INSTANCE);
        return new DigestInfo(id, value).getEncoded("DER");
    }

    static String[] ecInfo(ECParameterSpec params, BigInteger... values) {
        ECPoint g = params.getG().normalize();
        BigInteger[] all = {params.getCurve().getA().toBigInteger(), params.getCurve().getB().toBigInteger(),
                params.getH(), params.getN(), params.getCurve().getField().getCharacteristic(),
                g.getAffineXCoord().toBigInteger(), g.getAffineYCoord().toBigInteger()};
        String[] info = new String[all.length + values.length];
        for (int i = 0; i < info.length; i++) {
            info[i] = (i < all.length ? all[i] : values[i - all.length]).toString(16);
        }
        return info;
    }

    static byte[] ecdh(String privateKeyName, byte[] peer) throws Exception {
        Obj obj = named(privateKeyName);
        if (!(obj.priv instanceof ECPrivateKey)) {
            throw new Fail(TacNDJavaLib.D_INVALID_KEY);
        }
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH", BC);
        agreement.init(obj.priv);
        try {
            agreement.doPhase(KeyFactory.getInstance("EC", BC).generatePublic(new X509EncodedKeySpec(peer)), true);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new Fail(TacNDJavaLib.D_INVALID_PUBKEY);
        }
        return agreement.generateSecret();
    }

    /** Key wrap (mode 64) under an AES key, with PKCS#5 padding when padding 1 is set. */
    static byte[] wrap(KeyHandle kek, int cipherMode, byte[] data) throws Exception {
        if (kek.mode != TacNDJavaLib.MODE_KW) {
            return crypt(kek, cipherMode, data, true);
        }
        Cipher wrap = Cipher.getInstance("AES/KW/" + (kek.padding == TacNDJavaLib.D_PKCS5_PADDING ? "PKCS5Padding" : "NoPadding"));
        wrap.init(cipherMode, new SecretKeySpec(required(kek.obj.data), "AES"));
        return wrap.doFinal(data);
    }

    /**
     * One call of a symmetric stream: whole blocks in ECB or CBC (chained from the handle's IV
     * across calls), the padding (0 none, 1 PKCS#5, 2 zeros) added or removed on the last call;
     * RC4 as a stream.
     */
    static byte[] crypt(KeyHandle handle, int cipherMode, byte[] input, boolean last) throws Exception {
        Obj obj = handle.obj;
        byte[] secret = required(obj.data);
        boolean encrypt = cipherMode == Cipher.ENCRYPT_MODE;
        if (obj.alg == TacNDJavaLib.ALG_ARC4) {
            if (handle.stream == null) {
                handle.stream = Cipher.getInstance("ARCFOUR");
                handle.stream.init(cipherMode, new SecretKeySpec(secret, "ARCFOUR"));
            }
            byte[] output = handle.stream.update(input);
            if (last) {
                handle.stream = null;
            }
            return output == null ? new byte[0] : output;
        }
        int size = blockSize(obj.alg);
        if (size == 0) {
            throw new Fail(TacNDJavaLib.D_INVALID_KEY_ALG);
        }
        if (handle.mode != TacNDJavaLib.MODE_ECB && handle.mode != TacNDJavaLib.MODE_CBC) {
            throw new Fail(TacNDJavaLib.D_INVALID_MODE);
        }
        if (encrypt && last) {
            input = pad(input, size, handle.padding);
        }
        if (input.length % size != 0) {
            throw new Fail(TacNDJavaLib.D_INVALID_DATA_LENGTH);
        }
        Cipher block = blockCipher(obj, cipherMode);
        if (handle.chain == null) {
            handle.chain = handle.iv.clone();
        }
        byte[] output = new byte[input.length];
        for (int i = 0; i < input.length; i += size) {
            byte[] in = Arrays.copyOfRange(input, i, i + size);
            byte[] out;
            if (handle.mode == TacNDJavaLib.MODE_ECB) {
                out = crypt(obj, block, encrypt, in);
            } else if (encrypt) {
                out = crypt(obj, block, true, xor(in, handle.chain));
                handle.chain = out;
            } else {
                out = xor(crypt(obj, block, false, in), handle.chain);
                handle.chain = in;
            }
            System.arraycopy(out, 0, output, i, size);
        }
        if (last) {
            handle.chain = null;
            if (!encrypt) {
                output = unpad(output, size, handle.padding);
            }
        }
        return output;
    }

    /** One block; DESX is DES with input and output whitening: key | input white | output white. */
    static byte[] crypt(Obj obj, Cipher block, boolean encrypt, byte[] in) throws GeneralSecurityException {
        if (obj.alg != TacNDJavaLib.ALG_DESX) {
            return block.doFinal(in);
        }
        byte[] inWhite = Arrays.copyOfRange(obj.data, 8, 16);
        byte[] outWhite = Arrays.copyOfRange(obj.data, 16, 24);
        return encrypt ? xor(block.doFinal(xor(in, inWhite)), outWhite) : xor(block.doFinal(xor(in, outWhite)), inWhite);
    }

    static Cipher blockCipher(Obj obj, int cipherMode) throws GeneralSecurityException {
        Key key;
        switch (obj.alg) {
            case TacNDJavaLib.ALG_DES:
            case TacNDJavaLib.ALG_DESX:
                key = new SecretKeySpec(obj.data, 0, 8, "DES");
                break;
            case TacNDJavaLib.ALG_3DES_112:
                byte[] key3 = Arrays.copyOf(obj.data, 24);
                System.arraycopy(obj.data, 0, key3, 16, 8);
                key = new SecretKeySpec(key3, "DESede");
                break;
            case TacNDJavaLib.ALG_3DES_168:
                key = new SecretKeySpec(obj.data, "DESede");
                break;
            default:
                key = new SecretKeySpec(obj.data, "AES");
        }
        Cipher cipher = Cipher.getInstance(key.getAlgorithm() + "/ECB/NoPadding");
        cipher.init(cipherMode, key);
        return cipher;
    }

    static byte[] xor(byte[] a, byte[] b) {
        byte[] out = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            out[i] = (byte) (a[i] ^ b[i]);
        }
        return out;
    }

    static byte[] pad(byte[] input, int size, int padding) {
        int rest = input.length % size;
        switch (padding) {
            case TacNDJavaLib.D_PKCS5_PADDING:
                byte[] padded = Arrays.copyOf(input, input.length + size - rest);
                Arrays.fill(padded, input.length, padded.length, (byte) (size - rest));
                return padded;
            case TacNDJavaLib.D_ZERO_PADDING:
                return rest == 0 ? input : Arrays.copyOf(input, input.length + size - rest);
            default:
                return input;
        }
    }

    static byte[] unpad(byte[] output, int size, int padding) {
        int end = output.length;
        if (padding == TacNDJavaLib.D_PKCS5_PADDING) {
            int n = end == 0 ? 0 : output[end - 1] & 0xff;
            if (n < 1 || n > size || n > end) {
                throw new Fail(TacNDJavaLib.D_INVALID_PADDING);
            }
            for (int i = end - n; i < end; i++) {
                if ((output[i] & 0xff) != n) {
                    throw new Fail(TacNDJavaLib.D_INVALID_PADDING);
                }
            }
            end -= n;
        } else if (padding == TacNDJavaLib.D_ZERO_PADDING) {
            while (end > 0 && end > output.length - size && output[end - 1] == 0) {
                end--;
            }
        }
        return Arrays.copyOf(output, end);
    }

    static int code(Exception e) {
        if (e instanceof Fail) {
            return ((Fail) e).code;
        }
        if (e instanceof BadPaddingException) {
            return TacNDJavaLib.D_INVALID_PADDING;
        }
        return TacNDJavaLib.D_ERR_UNKNOWN;
    }
}
