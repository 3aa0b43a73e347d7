/*
 * Declares the Java side of a native binding: a large table of int, byte, long and String
 * constants and a set of native methods backed by the library that the static initializer loads.
 * Apart from J_DGetJNIJarVersion, every method has no Java body, so control passes straight from
 * the caller into native code. The constants are plain values for callers to pass as algorithm
 * ids, flags, sizes and operation codes, or to compare returned codes against. Many groups reuse
 * the same numbers, so a constant means something only next to the argument it is passed as. Most
 * native methods take a byte[] session argument first and report failure through an int return or
 * an int[] out-parameter.
 */
package br.com.teldalin;

import com.ixreza.HSMAllInfo;
import com.ixreza.JwsComponents;
import com.ixreza.PIXHTTPReqDetails;
import com.ixreza.PIXResponse;
import com.ixreza.SVaultGenTokenResponse;
import com.ixreza.utils.JniLoader;

public class TacNDJavaLib {

    /**
     * Held on the Java side, so J_DGetJNIJarVersion can return it without asking native code.
     * Comparing it with what the native J_DGetJNIVersion returns shows whether the jar and the
     * loaded library report the same version string.
     */
    private String m_strJNIVersion = "4.16.0.0";
    /**
     * Negative codes -31 to -34 lie apart from the -10 to -18 network range below, so a negative
     * return can be placed in one group just by its value.
     */
    public static final int D_IMPORT_ALG_PRIV_KEY_RSA = -31;
    public static final int D_IMPORT_ALG_PRIV_KEY_ECC = -32;
    public static final int D_IMPORT_ALG_PRIV_KEY_P8 = -33;
    public static final int D_IMPORT_ALG_PRIV_KEY_ECX = -34;
    /**
     * Negative socket-level codes from -10 to -17. Each has a D_-prefixed twin with the same value
     * further down, so a returned -12 matches both CONNECT_FAILED and D_CONNECT_FAILED, and either
     * name can be used in a comparison.
     */
    public static final int SOCKET_FAILED = -10;
    public static final int GETHOSTNAME_FAILED = -11;
    public static final int CONNECT_FAILED = -12;
    public static final int SEND_FAILED = -13;
    public static final int RECV_FAILED = -14;
    public static final int INVALID_PACKAGE_SIZE = -15;
    public static final int SETSOCKOPT_FAILED = -16;
    public static final int GETSOCKOPT_FAILED = -17;
    public static final int D_SOCKET_FAILED = -10;
    public static final int D_GETHOSTNAME_FAILED = -11;
    public static final int D_CONNECT_FAILED = -12;
    public static final int D_SEND_FAILED = -13;
    public static final int D_RECV_FAILED = -14;
    public static final int D_INVALID_PACKAGE_SIZE = -15;
    public static final int D_SETSOCKOPT_FAILED = -16;
    public static final int D_GETSOCKOPT_FAILED = -17;
    /**
     * -18 continues the D_ socket range but, unlike -10 to -17, has no twin without the prefix.
     */
    public static final int D_ALL_LOAD_BALANCE_HSM_FAILED = -18;
    /**
     * Small positive codes 1 to 3, repeated with a D_ prefix just below. The same numbers are
     * reused by many option and algorithm groups in this class, so a returned 1 can be read as
     * SSL_CTX_NEW_FAILED only where the call's result uses this code set.
     */
    public static final int SSL_CTX_NEW_FAILED = 1;
    public static final int SSL_NEW_FAILED = 2;
    public static final int SSL_CONNECT_FAILED = 3;
    public static final int D_SSL_CTX_NEW_FAILED = 1;
    public static final int D_SSL_NEW_FAILED = 2;
    public static final int D_SSL_CONNECT_FAILED = 3;
    /**
     * Contiguous block 101 to 126, one value per name with no gaps, so a returned code c lies in
     * this group exactly when 101 <= c <= 126.
     */
    public static final int D_CRL_GENERAL_ERROR = 101;
    public static final int D_CRL_SSL_CACERT_BADFILE = 102;
    public static final int D_CRL_COULDNT_RESOLVE_HOST = 103;
    public static final int D_CRL_COULDNT_CONNECT = 104;
    public static final int D_CRL_OPERATION_TIMEDOUT = 105;
    public static final int D_CRL_PEER_FAILED_VERIFICATION = 106;
    public static final int D_CRL_SSL_CONNECT_ERROR = 107;
    public static final int D_CRL_SEND_ERROR = 108;
    public static final int D_CRL_RECV_ERROR = 109;
    public static final int D_CRL_SSL_CERTPROBLEM = 110;
    public static final int D_CRL_SSL_ISSUER_ERROR = 111;
    public static final int D_CRL_AUTH_ERROR = 112;
    public static final int D_CRL_GOT_NOTHING = 113;
    public static final int D_CRL_UNSUPPORTED_PROTOCOL = 114;
    public static final int D_CRL_URL_MALFORMAT = 115;
    public static final int D_CRL_WEIRD_SERVER_REPLY = 116;
    public static final int D_CRL_REMOTE_ACCESS_DENIED = 117;
    public static final int D_CRL_HTTP2 = 118;
    public static final int D_CRL_WRITE_ERROR = 119;
    public static final int D_CRL_READ_ERROR = 120;
    public static final int D_CRL_HTTP_POST_ERROR = 121;
    public static final int D_CRL_ABORTED_BY_CALLBACK = 122;
    public static final int D_CRL_TOO_MANY_REDIRECTS = 123;
    public static final int D_CRL_SSL_CIPHER = 124;
    public static final int D_CRL_BAD_CONTENT_ENCODING = 125;
    public static final int D_CRL_LOGIN_DENIED = 126;
    /**
     * Two codes in their own 2000 range, kept apart from the 1000-range library codes that follow.
     */
    public static final int D_WSASTARTUP = 2001;
    public static final int D_MEMORY_ALLOC = 2002;
    /**
     * Library-side codes run from 1001 to 1075. No constant here holds 1024 or 1061, so a returned
     * 1024 has no name in this class, although it can still be passed to J_DGetErrorString like
     * any other int.
     */
    public static final int D_INVALID_PARAM = 1001;
    public static final int D_INVALID_TYPE = 1002;
    public static final int D_INVALID_STATE = 1003;
    public static final int D_LOGGING_NOT_STARTED = 1004;
    public static final int D_MORE_DATA = 1005;
    public static final int D_INVALID_RESPONSE = 1006;
    public static final int D_INVALID_CONTEXT = 1007;
    public static final int D_KEY_GEN_ERROR = 1008;
    public static final int D_KEY_DEL_ERROR = 1009;
    public static final int D_KEY_NOT_EXISTS = 1010;
    public static final int D_INVALID_DATA_LENGTH = 1011;
    public static final int D_INVALID_KEY_ALG = 1012;
    public static final int D_INVALID_PADDING = 1013;
    public static final int D_INVALID_KEY = 1014;
    public static final int D_BAD_DATA = 1015;
    public static final int D_INVALID_PUBKEY = 1016;
    public static final int D_INVALID_ALG_ID = 1017;
    public static final int D_INVALID_HASH = 1018;
    public static final int D_INIT_HASH_FAILED = 1019;
    public static final int D_INVALID_HASH_STATE = 1020;
    public static final int D_END_HASH_FAILED = 1021;
    public static final int D_GET_INFO_ERROR = 1022;
    public static final int D_INVALID_PIN_LEN = 1023;
    public static final int D_OPEN_FILE_FAILED = 1025;
    public static final int D_BACKUP_FAILED = 1026;
    public static final int D_RESTORE_FAILED = 1027;
    public static final int D_INVALID_CALLBACK = 1028;
    public static final int D_NOT_IMPLEMENTED = 1029;
    public static final int D_AUTH_FAILED = 1030;
    public static final int D_INVALID_CLEAR_OP = 1031;
    public static final int D_CHANGE_PWD_ERROR = 1032;
    public static final int D_PWD_SIZE_ERROR = 1033;
    public static final int D_IMPORT_KEY_ERROR = 1034;
    public static final int D_INVALID_KEY_ID = 1035;
    public static final int D_INVALID_FLAG = 1036;
    public static final int D_INVALID_SIGNATURE = 1037;
    public static final int D_INVALID_PUB_KEY = 1038;
    public static final int D_INVALID_KEY_STATE = 1039;
    public static final int D_CREATE_USER_ERROR = 1040;
    public static final int D_NO_MORE_OBJECT = 1041;
    public static final int D_PUT_ENV_VAR_FAILED = 1042;
    public static final int D_INVALID_FILE_SIZE = 1043;
    public static final int D_INVALID_TEXT_SIZE = 1044;
    public static final int D_FILE_ACCESS_ERROR = 1045;
    public static final int D_INVALID_COUNTER = 1046;
    public static final int D_INVALID_MODE = 1047;
    public static final int D_INVALID_STRUCT_ID = 1048;
    public static final int D_INVALID_IP_ADDRESS = 1049;
    public static final int D_GET_PEER_IP_ERROR = 1050;
    public static final int D_CERTIFICATE_PARSE_FAILED = 1051;
    public static final int D_INVALID_KEY_PART_1 = 1052;
    public static final int D_INVALID_KEY_PART_2 = 1053;
    public static final int D_INVALID_KEY_PART_3 = 1054;
    public static final int D_VERIFY_DAC_FAILED = 1055;
    public static final int D_DEPRECATED = 1056;
    public static final int D_NO_MATCHING_KEY_FOUND = 1057;
    public static final int D_CALLBACK_ERROR = 1058;
    public static final int D_INTERNAL_ERROR = 1059;
    public static final int D_KEY_NOT_EXPORTABLE_ERROR = 1060;
    public static final int D_INVALID_SPB_ID = 1062;
    public static final int D_JSON_PARSE_ERROR = 1063;
    public static final int D_JSON_PARSE_WRONG_TYPE_ERROR = 1064;
    public static final int D_JSON_SET_VALUE_ERROR = 1065;
    public static final int D_JSON_UNSET_VALUE_ERROR = 1066;
    public static final int D_JSON_VALUE_NOT_FOUND = 1067;
    public static final int D_JSON_OBJ_CREATE_ERROR = 1068;
    public static final int D_SLP_PARSE_ERROR = 1069;
    public static final int D_SLP_INTERNAL_ERROR = 1070;
    public static final int D_SLP_TOO_MANY_SERVERS_ERROR = 1071;
    public static final int D_INVALID_SERVER_VERSION = 1072;
    public static final int D_GENERATE_PKCS12_ERROR = 1073;
    public static final int D_SET_LOAD_BALANCE_LIST_ERROR = 1074;
    public static final int D_OATH_BLOB_UPDATE = 1075;
    /**
     * A separate 3001 to 3003 range, clear of both the 1000 and 5000 blocks.
     */
    public static final int D_KEEP_ALIVE_ERROR = 3001;
    public static final int D_RECEIVE_LOG_ERROR = 3002;
    public static final int D_ERROR_NOTIFY = 3003;
    /**
     * Start of the 5000 block. Its values do not follow declaration order: 5000 to 5080 comes
     * first, 5500 to 5595 next, then 5100 to 5402. Search for a returned code by its value, not by
     * where it sits in the list.
     */
    public static final int D_ERR_UNKNOWN = 5000;
    public static final int D_ERR_NET_FAIL = 5001;
    public static final int D_ERR_ACCESS_DENIED = 5002;
    public static final int D_ERR_CANNOT_CREATE_OBJ = 5003;
    public static final int D_ERR_CANNOT_OPEN_OBJ = 5004;
    public static final int D_ERR_CANNOT_DEL_OBJ = 5005;
    public static final int D_ERR_CANNOT_ALLOC_RES = 5006;
    public static final int D_ERR_INVALID_CTX = 5007;
    public static final int D_ERR_INVALID_OPERATION = 5008;
    public static final int D_ERR_INVALID_KEY = 5009;
    public static final int D_ERR_NO_TLS_USED = 5010;
    public static final int D_ERR_CANNOT_CHANGE_PWD = 5011;
    public static final int D_ERR_OBJ_NOT_EXPORTABLE = 5012;
    public static final int D_ERR_USR_ALREADY_EXISTS = 5013;
    public static final int D_ERR_INVALID_USR_NAME = 5014;
    public static final int D_ERR_CANNOT_CREATE_USR = 5015;
    public static final int D_ERR_NO_MORE_LOG_SLOTS = 5016;
    public static final int D_ERR_CANNOT_DELETE_USR = 5017;
    public static final int D_ERR_CANNOT_DELETE_MASTER = 5018;
    public static final int D_ERR_NOT_IMPLEMENTED = 5019;
    public static final int D_ERR_USR_NOT_FOUND = 5020;
    public static final int D_ERR_INVALID_PAYLOAD = 5021;
    public static final int D_ERR_OBJ_ALREADY_EXISTS = 5022;
    public static final int D_ERR_INVALID_OBJ_NAME = 5023;
    public static final int D_ERR_OBJ_IN_USE = 5024;
    public static final int D_ERR_CANNOT_WRITE_BACKUP_BLOB = 5025;
    public static final int D_ERR_CANNOT_OPEN_BACKUP_BLOB = 5026;
    public static final int D_ERR_CANNOT_RESTORE_BACKUP_BLOB = 5027;
    public static final int D_ERR_INVALID_BACKUP_PIN_OR_LEN = 5028;
    public static final int D_ERR_INVALID_XML_SIGNATURE = 5029;
    public static final int D_ERR_INVALID_CERTIFICATE = 5030;
    public static final int D_ERR_VERIFY_XML_FAILED = 5031;
    public static final int D_ERR_INVALID_XML = 5032;
    public static final int D_ERR_SIGN_XML_FAILED = 5033;
    public static final int D_ERR_UPACK_VERIFY_FAILED = 5034;
    public static final int D_ERR_CANNOT_TRUNCATE_LOG = 5035;
    public static final int D_ERR_CANNOT_BACKUP_OLD_LOG = 5036;
    public static final int D_ERR_CERTIFICATE_EXPIRED = 5037;
    public static final int D_ERR_CERTIFICATE_FAILED = 5038;
    public static final int D_ERR_CERTIFICATE_NOT_FOUND = 5039;
    public static final int D_ERR_CERTIFICATE_REVOKED = 5040;
    public static final int D_ERR_CERTIFICATE_ISSUER_FAILED = 5041;
    public static final int D_ERR_CERTIFICATE_NOT_YET_VALID = 5042;
    public static final int D_ERR_CERT_EXPIRED_SIGN_VALID = 5043;
    public static final int D_ERR_CRL_EXPIRED = 5044;
    public static final int D_ERR_INVALID_CRL_SIGN = 5045;
    public static final int D_ERR_CRL_CERT_MISMATCH = 5046;
    public static final int D_ERR_CERT_REVOKED = 5047;
    public static final int D_ERR_ACCESS_DENIED_NO_TOKEN = 5048;
    public static final int D_ERR_ACCESS_DENIED_TOKEN_NEEDED = 5049;
    public static final int D_ERR_CERT_REVOKED_CRL_VAL_UNUSED = 5050;
    public static final int D_ERR_CERT_VALID_CRL_VAL_UNUSED = 5051;
    public static final int D_ERR_CANNOT_PARSE_XML = 5052;
    public static final int D_ERR_CANNOT_CREATE_XML_SIG_TEMPL = 5053;
    public static final int D_ERR_CANNOT_ADD_XML_SIG_TEMPL_REF = 5054;
    public static final int D_ERR_CANNOT_ADD_XML_SIG_TEMPL_TRANS = 5055;
    public static final int D_ERR_CANNOT_ADD_XML_SIG_KEY_INFO = 5056;
    public static final int D_ERR_CANNOT_ADD_XML_SIG_KEY_CERT = 5057;
    public static final int D_ERR_CANNOT_ALLOC_XML_SIG_CTX = 5058;
    public static final int D_ERR_CANNOT_PARSE_DER_PRIV_KEY = 5059;
    public static final int D_ERR_XML_CANNOT_LOAD_PRIV_KEY = 5060;
    public static final int D_ERR_XML_CANNOT_LOAD_CERT = 5061;
    public static final int D_ERR_XML_CANNOT_CREATE_KEY_MNG = 5062;
    public static final int D_ERR_XML_CANNOT_INIT_KEY_MNG = 5063;
    public static final int D_ERR_XML_CANNOT_LOAD_TRUSTED_CERTS = 5064;
    public static final int D_ERR_XML_SIG_NODE_NOT_FOUND = 5065;
    public static final int D_ERR_XML_CERT_NODE_NOT_FOUND = 5066;
    public static final int D_ERR_XML_CANNOT_DECODE_CERT_NODE = 5067;
    public static final int D_ERR_CANNOT_PARSE_DER_CERT = 5068;
    public static final int D_ERR_CANNOT_DECODE_XML_COMPRESS = 5069;
    public static final int D_ERR_INVALID_CERTIFICATE_NULL_RES = 5070;
    public static final int D_ERR_CANNOT_RECREATE_MASTER = 5071;
    public static final int D_ERR_CANNOT_CREATE_USR_STORAGE1 = 5072;
    public static final int D_ERR_CANNOT_CREATE_USR_STORAGE2 = 5073;
    public static final int D_ERR_CANNOT_CREATE_USR_DEFAULT_ACL = 5074;
    public static final int D_ERR_CANNOT_ALLOC_CTX = 5075;
    public static final int D_ERR_CANNOT_LOAD_PRIV_KEY = 5076;
    public static final int D_ERR_CANNOT_DECODE_PUB_KEY = 5077;
    public static final int D_ERR_CANNOT_GENERATE_RND_DATA = 5078;
    public static final int D_ERR_CACHE_LAYER_EXHAUSTED = 5079;
    public static final int D_ERR_RSA_POWER_SIGN_FAILED = 5080;
    /**
     * The 5500 to 5595 run is declared ahead of the 5100 to 5402 run that follows it, so any range
     * check written for this block must cover both runs and not assume that the codes rise down
     * the file.
     */
    public static final int D_ERR_CANNOT_SL_BE_CHECK_OBJ = 5500;
    public static final int D_ERR_CANNOT_WRITE_AUTH_INFO_OBJ = 5501;
    public static final int D_ERR_CANNOT_GEN_RSA_KEY = 5502;
    public static final int D_ERR_CANNOT_GEN_ECC_CURVE = 5503;
    public static final int D_ERR_CANNOT_GEN_ECC_KEY = 5504;
    public static final int D_ERR_CANNOT_GEN_ECC_DER = 5505;
    public static final int D_ERR_CANNOT_GEN_ECC_DER_KEY = 5506;
    public static final int D_ERR_CANNOT_CREATE_UNKNOWN_OBJ = 5507;
    public static final int D_ERR_CANNOT_WRITE_FIPS_MODE = 5508;
    public static final int D_ERR_CANNOT_WRITE_LOGIN_BLOCK_INFO = 5509;
    public static final int D_ERR_CANNOT_SETUP_LIVE_SYNC_OBJ = 5510;
    public static final int D_ERR_CANNOT_CREATE_LIVE_SYNC_OBJ = 5511;
    public static final int D_ERR_CANNOT_OPEN_LOG = 5512;
    public static final int D_ERR_COULD_NOT_OPEN_OBJ = 5513;
    public static final int D_ERR_CANNOT_EXPORT_RAW_OBJ = 5514;
    public static final int D_ERR_CANNOT_RENAME_OBJ = 5515;
    public static final int D_ERR_REPLICATION_CANNOT_OPEN_OBJ = 5516;
    public static final int D_ERR_CANNOT_SETUP_LIVE_SYNC_IMG = 5517;
    public static final int D_ERR_CANNOT_LOAD_LIVE_SYNC_IMG = 5518;
    public static final int D_ERR_CANNOT_SETUP_LIVE_SYNC_DEL_USR = 5519;
    public static final int D_ERR_CANNOT_DEL_LIVE_SYNC_USR = 5520;
    public static final int D_ERR_CANNOT_SETUP_LIVE_SYNC_DEL_CONFIG = 5521;
    public static final int D_ERR_CANNOT_DEL_LIVE_SYNC_CONFIG = 5522;
    public static final int D_ERR_CANNOT_SETUP_LIVE_SYNC_CONFIG = 5523;
    public static final int D_ERR_CANNOT_CREATE_LIVE_SYNC_CONFIG = 5524;
    public static final int D_ERR_CANNOT_SETUP_LIVE_SYNC_USER = 5525;
    public static final int D_ERR_CANNOT_CREATE_LIVE_SYNC_USER = 5526;
    public static final int D_ERR_CANNOT_SETUP_LIVE_SYNC_ACL = 5527;
    public static final int D_ERR_CANNOT_CREATE_LIVE_SYNC_ACL = 5528;
    public static final int D_ERR_CANNOT_DEL_AUTH_INFO_OBJ = 5529;
    public static final int D_ERR_INVALID_KEY_NULL_RES = 5530;
    public static final int D_ERR_INVALID_MSG_NULL_RES = 5531;
    public static final int D_ERR_CANNOT_GEN_SYM_KEY = 5532;
    public static final int D_ERR_CANNOT_SETUP_USR_AUTH_INFO = 5533;
    public static final int D_ERR_CANNOT_BIND_USR_AUTH_INFO = 5534;
    public static final int D_ERR_CANNOT_GET_CERT_SN = 5535;
    public static final int D_ERR_CANNOT_GET_CERT_ISPB = 5536;
    public static final int D_ERR_INVALID_HASH = 5537;
    public static final int D_ERR_INVALID_SIG_LEN = 5538;
    public static final int D_ERR_INVALID_PUBKEY_LEN = 5539;
    public static final int D_ERR_INVALID_PSKC_XML = 5540;
    public static final int D_ERR_CANNOT_FIND_PSKC_XML_NODE = 5541;
    public static final int D_ERR_CANNOT_FIND_PSKC_XML_ATTR = 5542;
    public static final int D_ERR_INVALID_PSKC_KEY_DERIVATION = 5543;
    public static final int D_ERR_INVALID_PSKC_KEY_DERIVATION_IT = 5544;
    public static final int D_ERR_INVALID_PSKC_KEY_DERIVATION_LEN = 5545;
    public static final int D_ERR_INVALID_PSKC_KEY_DERIVATION_SALT_LEN = 5546;
    public static final int D_ERR_PSKC_KEY_DERIVATION_FAILED = 5547;
    public static final int D_ERR_INVALID_PSKC_KEY_ALG = 5548;
    public static final int D_ERR_INVALID_PSKC_KEY_METHOD = 5549;
    public static final int D_ERR_INVALID_OATH_EPOCH = 5550;
    public static final int D_ERR_INVALID_OATH_TIMESTEP = 5551;
    public static final int D_ERR_INVALID_OATH_DRIFT = 5552;
    public static final int D_ERR_INVALID_PSKC_SECRET_LEN = 5553;
    public static final int D_ERR_UNKNOWN_PADDING_TYPE = 5554;
    public static final int D_ERR_DATA_TOO_LARGE_FOR_MODULUS = 5555;
    public static final int D_ERR_DATA_GREATER_THAN_MODULUS_LEN = 5556;
    public static final int D_ERR_PADDING_CHECK_FAILED = 5557;
    public static final int D_ERR_DATA_TOO_LARGE_FOR_KEY_SIZE = 5558;
    public static final int D_ERR_DATA_TOO_SMALL_FOR_KEY_SIZE = 5559;
    public static final int D_ERR_INVALID_TYPE1_PADDING = 5560;
    public static final int D_ERR_INVALID_TYPE2_PADDING = 5561;
    public static final int D_ERR_BAD_FIXED_HDR_PADDING = 5562;
    public static final int D_ERR_MISSING_NULL_PADDING = 5563;
    public static final int D_ERR_BAD_PAD_BYTE_COUNT = 5564;
    public static final int D_ERR_DATA_TOO_LARGE_FOR_PADDING = 5565;
    public static final int D_ERR_BN_NO_INVERSE = 5566;
    public static final int D_ERR_STATIC_BN_CANNOT_EXPAND = 5567;
    public static final int D_ERR_BN_IS_NOT_PRIME = 5568;
    public static final int D_ERR_TOO_MANY_BN_ITERATIONS = 5569;
    public static final int D_ERR_BN_IS_NOT_A_SQUARE = 5570;
    public static final int D_ERR_BN_DIV_BY_ZERO = 5571;
    public static final int D_ERR_BN_NOT_INITIALIZED = 5572;
    public static final int D_ERR_BN_INVALID_RANGE = 5573;
    public static final int D_ERR_BN_BAD_RECIPROCAL = 5574;
    public static final int D_ERR_BN_CALLED_WITH_EVEN_MODULUS = 5575;
    public static final int D_ERR_BN_INPUT_NOT_REDUCED = 5576;
    public static final int D_ERR_BN_TOO_MANY_TMP_VARIABLES = 5577;
    public static final int D_ERR_BN_INVALID_LEN = 5578;
    public static final int D_ERR_BN_ENCODING_ERROR = 5579;
    public static final int D_ERR_INVALID_PUBLIC_EXP = 5580;
    public static final int D_ERR_INVALID_SPB_HDR_LEN = 5581;
    public static final int D_ERR_INVALID_SPB_HDR_VER = 5582;
    public static final int D_ERR_INVALID_SPB_HDR_SPECIAL_TREATMENT = 5583;
    public static final int D_ERR_INVALID_SPB_HDR_R0 = 5584;
    public static final int D_ERR_INVALID_SPB_HDR_DST_ASYM_ALG = 5585;
    public static final int D_ERR_INVALID_SPB_HDR_DST_SYM_ALG = 5586;
    public static final int D_ERR_INVALID_SPB_HDR_SIGN_KEY_TYPE = 5587;
    public static final int D_ERR_INVALID_SPB_HDR_DST_CA = 5588;
    public static final int D_ERR_INVALID_SPB_HDR_SIGN_CA = 5589;
    public static final int D_ERR_INVALID_SIGN_CERT_SN_MISMATCH = 5590;
    public static final int D_ERR_INVALID_DST_CERT_SN_MISMATCH = 5591;
    public static final int D_ERR_INVALID_SPB_MSG_LEN = 5592;
    public static final int D_ERR_INVALID_SPB_CHARSET = 5593;
    public static final int D_ERR_INVALID_SPB_CHARSET_SIG_OK = 5594;
    public static final int D_ERR_INVALID_SPB_CHARSET_SIG_ERR = 5595;
    /**
     * Second half of the 5000 block, in sparse runs: 5100 to 5109, 5120 to 5127, 5175 to 5181,
     * 5200, 5230 to 5231, 5303 to 5309 and 5401 to 5402. Values between these runs have no name
     * here.
     */
    public static final int D_ERR_CANNOT_GET_SYS_INFO = 5100;
    public static final int D_ERR_CANNOT_ALLOC_UPACK_ID = 5101;
    public static final int D_ERR_CANNOT_ALLOC_UPACK_PATH = 5102;
    public static final int D_ERR_CANNOT_WRITE_UPACK_OBJ = 5103;
    public static final int D_ERR_INVALID_CRL = 5104;
    public static final int D_ERR_OPERATION_FAILED = 5105;
    public static final int D_ERR_GET_USR_ACL_FAILED = 5106;
    public static final int D_ERR_INVALID_SIGNATURE = 5107;
    public static final int D_ERR_CANNOT_GENERATE_SOFT_TOKEN = 5108;
    public static final int D_ERR_INVALID_SECRET = 5109;
    public static final int D_ERR_ACCESS_DENIED_USR_BLOCKED = 5120;
    public static final int D_ERR_INVALID_IMEI = 5121;
    public static final int D_ERR_REPLAY_DETECTED = 5122;
    public static final int D_ERR_NON_APPROVED_FIPS_OPERATION = 5123;
    public static final int D_ERR_ACCESS_DENIED_OBJ_BLOCKED = 5124;
    public static final int D_ERR_FIPS_DRBG_CONTINUOUS_TEST = 5125;
    public static final int D_ERR_FIPS_RSA_CONTINUOUS_TEST = 5126;
    public static final int D_ERR_FIPS_ECC_CONTINUOUS_TEST = 5127;
    public static final int D_ERR_CANNOT_UPDATE_OBJ = 5175;
    public static final int D_ERR_CANNOT_GET_PWD_POLICY = 5176;
    public static final int D_ERR_PWD_BLOCKED_BY_POLICY = 5177;
    public static final int D_ERR_PWD_EXPIRED = 5178;
    public static final int D_ERR_CERT_VALID_CRL_VAL_UNUSED_CRL_EXPIRED = 5179;
    public static final int D_ERR_CERT_VALID_CRL_EXPIRED = 5180;
    public static final int D_ERR_INVALID_CERT_SIGN = 5181;
    public static final int D_ERR_CANNOT_LOAD_CORRUPTED_OBJ = 5200;
    public static final int D_ERR_INVALID_CERT_ISPB_MISMATCH = 5230;
    public static final int D_ERR_INVALID_CA = 5231;
    public static final int D_ERR_DEPRECATED_FUNCTION = 5303;
    public static final int D_ERR_SERVER_BUSY = 5304;
    public static final int D_ERR_SL_BE_BUSY = 5305;
    public static final int D_ERR_SVMK_MISMATCH = 5306;
    public static final int D_ERR_INVALID_CERT_SN_MISMATCH = 5307;
    public static final int D_ERR_CANNOT_DEC_SYM_KEY = 5308;
    public static final int D_ERR_CANNOT_REC_SYM_KEY = 5309;
    public static final int D_SUCCESS_CANNOT_OPEN_OBJ_AT_REPL = 5401;
    public static final int D_ERR_CANNOT_OPEN_INVALID_OBJ_AT_REPL = 5402;
    /**
     * Replication codes use a five-digit space: 36000 to 36004, 36500, then 37001 to 37035. None
     * overlaps any other code in this class, so c >= 36000 is enough to tell a replication code
     * apart from the rest.
     */
    public static final int D_ERR_REPLICATION_BUSY = 36000;
    public static final int D_ERR_REPLICATION_D_BUSY = 36001;
    public static final int D_ERR_REPLICATION_S_BUSY = 36002;
    public static final int D_ERR_REPLICATION_STORAGE_LAYER_BUSY = 36003;
    public static final int D_ERR_REPLICATION_SEC_LAYER_BUSY = 36004;
    public static final int D_ERR_REPLICATION_PEER_NOT_SYNCED = 36500;
    public static final int D_ERR_REPLICATION_CANNOT_PREPARE_TRANS = 37001;
    public static final int D_ERR_REPLICATION_CANNOT_P2P_HANDSHAKE = 37002;
    public static final int D_ERR_REPLICATION_CANNOT_P2P_FIND = 37003;
    public static final int D_ERR_REPLICATION_CANNOT_P2P_CONNECT = 37004;
    public static final int D_ERR_REPLICATION_CANNOT_P2P_SEND = 37005;
    public static final int D_ERR_REPLICATION_CANNOT_P2P_RECV = 37006;
    public static final int D_ERR_REPLICATION_CANNOT_P2P_SEND_ALL = 37007;
    public static final int D_ERR_REPLICATION_CANNOT_P2P_RECV_ALL = 37008;
    public static final int D_ERR_REPLICATION_CANNOT_P2P_SCONNECT = 37009;
    public static final int D_ERR_REPLICATION_CANNOT_P2P_SSEND = 37010;
    public static final int D_ERR_REPLICATION_CANNOT_P2P_SRECV = 37011;
    public static final int D_ERR_REPLICATION_CANNOT_P2P_SSEND_ALL = 37012;
    public static final int D_ERR_REPLICATION_CANNOT_P2P_SRECV_ALL = 37013;
    public static final int D_ERR_REPLICATION_CANNOT_P2P_WORK = 37014;
    public static final int D_ERR_REPLICATION_NOT_FOUND = 37015;
    public static final int D_ERR_REPLICATION_ACK_NOT_FOUND = 37016;
    public static final int D_ERR_REPLICATION_INVALID_OPERATION = 37017;
    public static final int D_ERR_REPLICATION_INVALID_EVENT = 37018;
    public static final int D_ERR_REPLICATION_OPERATION_FAILED = 37019;
    public static final int D_ERR_REPLICATION_COMMIT_FAILED = 37020;
    public static final int D_ERR_REPLICATION_ERASE_FAILED = 37021;
    public static final int D_ERR_REPLICATION_INQUIRE_FAILED = 37022;
    public static final int D_ERR_REPLICATION_UPDATE_ACK_FAILED = 37023;
    public static final int D_ERR_REPLICATION_DISPATCH_FAILED = 37024;
    public static final int D_ERR_REPLICATION_CANNOT_SL_BE_TRANSP = 37025;
    public static final int D_ERR_REPLICATION_CANNOT_PRUNE_LOG = 37026;
    public static final int D_ERR_REPLICATION_CANNOT_LOAD_LOG = 37027;
    public static final int D_ERR_REPLICATION_CANNOT_WORK = 37028;
    public static final int D_ERR_REPLICATION_CANNOT_VALIDATE_EVENT = 37029;
    public static final int D_ERR_REPLICATION_TRANS_MISMATCH = 37030;
    public static final int D_ERR_REPLICATION_CANNOT_SYNC_POINT = 37031;
    public static final int D_ERR_REPLICATION_UNDEFINED_LIVE_SYNC = 37032;
    public static final int D_ERR_REPLICATION_CONNECTED_LIVE_SYNC = 37033;
    public static final int D_ERR_REPLICATION_SELF_LIVE_SYNC = 37034;
    public static final int D_ERR_REPLICATION_OBJ_IN_USE = 37035;
    /**
     * -999999 is far outside every other code range declared here, so it cannot collide with any
     * of them.
     */
    public static final int NOT_LISTED_ERROR = -999999;
    /**
     * Single-bit values 1, 2, 4, 8 and 16, so several can be OR'd into one int and each tested
     * with a mask, for example (SS_USER_PWD | SS_CERTIFICATE) == 6.
     */
    public static final int SS_ANONYMOUS = 1;
    public static final int SS_USER_PWD = 2;
    public static final int SS_CERTIFICATE = 4;
    public static final int SS_CLUSTER = 8;
    public static final int SS_USR_PWD_EX = 16;
    /**
     * A second set of single bits from 1 to 16 with the same numbers as the SS_ set above. The two
     * sets are separate, so ENCRYPTED_CONN and SS_ANONYMOUS are both 1 and only the argument they
     * go into tells them apart.
     */
    public static final int ENCRYPTED_CONN = 1;
    public static final int USER_INTERACTIVE = 2;
    public static final int CLEAR_CONN = 4;
    public static final int LB_BYPASS = 8;
    public static final int CACHE_BYPASS = 16;
    /**
     * SA_AUTH_NONE and SA_NO_SOFTTOKEN are 0, which is the absence of every bit rather than a bit
     * of its own; SA_GET_SEED is 2, not a combination, so the soft-token values are discrete
     * choices.
     */
    public static final int SA_AUTH_NONE = 0;
    public static final int SA_AUTH_OTP = 1;
    public static final int SA_NO_SOFTTOKEN = 0;
    public static final int SA_GEN_SOFTTOKEN = 1;
    public static final int SA_GET_SEED = 2;
    /**
     * OATH attribute bits 1, 2, 4 and 8 do not overlap, so any mix of them can be OR'd and tested
     * separately.
     */
    public static final int SA_ATTR_OATH_USE_IMEI = 1;
    public static final int SA_ATTR_OATH_USE_TIME = 2;
    public static final int SA_ATTR_OATH_USE_CHAP = 4;
    public static final int SA_ATTR_OATH_USE_NTP = 8;
    /**
     * SA_ST_ID_HOTP_INFO_EX, SA_ST_ID_HOTP_CHAP and SA_ST_ID_HOTP_SYNC all equal 1, so these ids
     * cannot be told apart by value alone.
     */
    public static final int SA_ST_ID_HOTP_INFO_EX = 1;
    public static final int SA_ST_ID_HOTP_CHAP = 1;
    public static final int SA_ST_ID_HOTP_CHAP_OUT = 2;
    public static final int SA_MAX_OBJ_INVALID_ACCESS = 6;
    public static final int SA_ST_ID_HOTP_SYNC = 1;
    public static final int SA_RETRV_SOFTTOKEN = 1;
    /**
     * Ten single bits from 1 to 512, one per session parameter, so the values can be OR'd or
     * tested by mask without overlap.
     */
    public static final int SP_SESSION_TIMEOUT = 1;
    public static final int SP_SEND_TIMEOUT = 2;
    public static final int SP_RECV_TIMEOUT = 4;
    public static final int SP_ENCRYPTED = 8;
    public static final int SP_SESSION_ID = 16;
    public static final int SP_SESSION_CID = 32;
    public static final int SP_SESSION_TYPE = 64;
    public static final int SP_SESSION_CIPHER = 128;
    public static final int SP_SESSION_PIX_HTTP_RET = 256;
    public static final int SP_SESSION_PIX_HTTP_REQ_DETAILS = 512;
    /**
     * These two bits start at 4 rather than 1, leaving bits 1 and 2 unused by this pair.
     */
    public static final int WAIT_OPERATIONS = 4;
    public static final int CLOSE_PHYSICALLY = 8;
    /**
     * MAKE_RESTORE and MAKE_RESTORE_WITH_NET_CONFIG are both 1, so a plain restore and a restore
     * with network settings share a value; MAKE_BACKUP is 0, the absence of any restore value.
     */
    public static final int MAKE_BACKUP = 0;
    public static final int MAKE_RESTORE = 1;
    public static final int MAKE_RESTORE_WITH_NET_CONFIG = 1;
    public static final int MAKE_RESTORE_WITHOUT_NET_CONFIG = 2;
    public static final int HD_AUDIT_START = 1;
    public static final int HD_AUDIT_RECV = 2;
    /**
     * 8 and 16 sit above the 1 and 2 used by the restore values, so either can be OR'd with
     * MAKE_RESTORE_WITHOUT_NET_CONFIG without overlapping bits.
     */
    public static final int DATA_ONLY = 8;
    public static final int CONFIG_ONLY = 16;
    /**
     * Bits 1 to 16 pick which settings are meant, while ENABLE_VALUES (32) and DISABLE_VALUES (64)
     * lie above them, so one of each kind can share a single int.
     */
    public static final int HC_PASS_PORT_VALUE = 1;
    public static final int HC_PASS_PORT_ENABLE = 2;
    public static final int HC_MAX_CONNECT = 4;
    public static final int HC_MAX_MONITORING = 8;
    public static final int HC_PERMISSION_IP = 16;
    public static final int ENABLE_VALUES = 32;
    public static final int DISABLE_VALUES = 64;
    /**
     * Only the first five values are single bits. AO_DEL_CLUSTER_LIST is 18 = 16 | 2,
     * AO_GET_CLUSTER_LIST is 20 = 16 | 4, AO_RST_CLUSTER_LIST is 24 = 16 | 8 and
     * AO_SET_PWD_SEC_POLICY is 25 = 16 | 8 | 1, so these codes must be compared whole and never
     * tested bit by bit.
     */
    public static final int AO_SHUTDOWN = 1;
    public static final int AO_RESTART = 2;
    public static final int AO_KEEPALIVE = 4;
    public static final int AO_SET_DATE_TIME = 8;
    public static final int AO_ADD_CLUSTER_LIST = 16;
    public static final int AO_DEL_CLUSTER_LIST = 18;
    public static final int AO_GET_CLUSTER_LIST = 20;
    public static final int AO_RST_CLUSTER_LIST = 24;
    public static final int AO_SET_PWD_SEC_POLICY = 25;
    public static final int AO_GET_PWD_SEC_POLICY = 32;
    /**
     * Nine single bits from 1 to 256, so any set of user fields can be OR'd into one mask.
     */
    public static final int UP_USER_NAME = 1;
    public static final int UP_AUTH_MASK = 2;
    public static final int UP_ACCESS_TYPE = 4;
    public static final int UP_CERTIFICATE = 8;
    public static final int UP_PASSWORD = 16;
    public static final int UP_INVALID_LOGIN_ATTEMPTS = 32;
    public static final int UP_BLOCK_USR = 64;
    public static final int UP_UNBLOCK_USR = 128;
    public static final int UP_USR_PASSWORD = 256;
    /**
     * Single bits 1 to 16 for search fields, so several can be OR'd.
     */
    public static final int FU_USER_ID = 1;
    public static final int FU_USER_NAME = 2;
    public static final int FU_AUTH_MASK = 4;
    public static final int FU_ACCESS_TYPE = 8;
    public static final int FU_ROOT_ID = 16;
    /**
     * 128 lies above all FU_ bits, so it can be OR'd with them without overlap.
     */
    public static final int PARTIAL_VALUE = 128;
    /**
     * Seventeen single bits from 1 to 65536. HI_ALL_INFO is 65536, a bit of its own and not the OR
     * of the others: ORing every other HI_ value gives 65535.
     */
    public static final int HI_BATTERY_LIFE = 1;
    public static final int HI_PERFOMANCE_COUNT = 2;
    public static final int HI_MODULE_INFO = 4;
    public static final int HI_HSM_INFO = 8;
    public static final int HI_OPERATIONS_COUNT = 16;
    public static final int HI_SYS_HEALTH = 32;
    public static final int HI_FIPS_MODE = 64;
    public static final int HI_DISK_INFO = 128;
    public static final int HI_REPL_INFO = 256;
    public static final int HI_CURRENT_DATE = 512;
    public static final int HI_HW_STR = 1024;
    public static final int HI_NTP_INFO = 2048;
    public static final int HI_STATS_INFO = 4096;
    public static final int HI_COUNTER_INFO = 8192;
    public static final int HI_FIPS_RCODE_INFO = 16384;
    public static final int HI_PENDING_INFO = 32768;
    public static final int HI_ALL_INFO = 65536;
    /**
     * INVALID_OBJ_TYPE is 0 and MSGSH_NO_INFO is -1; both are markers rather than flags.
     */
    public static final int INVALID_OBJ_TYPE = 0;
    public static final int MSGSH_NO_INFO = -1;
    /**
     * Discrete values 1 and 2, so they are compared whole, not combined.
     */
    public static final int OP_LST_USR_TRUSTERS = 1;
    public static final int OP_LST_USR_TRUSTEES = 2;
    public static final int DPX_GO3_OTP_INFO = 1;
    /**
     * AT_OATH_TOKEN_TOTP is 3 = 1 | 2, so these token types are discrete values and must not be
     * tested as bits.
     */
    public static final int AT_GO3_TOKEN = 1;
    public static final int AT_OATH_TOKEN = 2;
    public static final int AT_OATH_TOKEN_TOTP = 3;
    /**
     * 128 is twice SHA2_512_LEN (64), the largest hash length declared below.
     */
    public static final int MAX_OATH_HMAC_LEN = 128;
    /**
     * Declared as byte. OATH_SA_v1_HOTP_DYN_TRUNC_OFF is 0x10 (16), the same value as
     * ISSUE_OATH_DYN_TRUNC further down.
     */
    public static final byte OATH_SA_v1_type_SHA1 = 1;
    public static final byte OATH_SA_v1_HOTP_DYN_TRUNC_OFF = 0x10;
    /**
     * Default time step of 30 and zero start epoch; the start is long, matching the long T0
     * parameter of J_DOATHIssueBlob.
     */
    public static final int OATH_SA_v2_default_TIME_STEP = 30;
    public static final long OATH_SA_v2_default_T0_Epoch = 0;
    /**
     * HOTP length bounds 7 and 17, each one above the ISSUE_OATH_MIN_OTP_LEN and
     * ISSUE_OATH_MAX_OTP_LEN bounds of 6 and 16 declared later.
     */
    public static final int OATH_MIN_HOTP_LEN = 7;
    public static final int OATH_MAX_HOTP_LEN = 17;
    /**
     * D_NO_RSA_PADDING is 3, the same value as D_OAEP_PADDING, and D_FORCE_ACTUAL_RSA is 4, the
     * same as D_PKCS1_PADDING; only the argument they go into keeps them apart.
     */
    public static final int D_NO_RSA_PADDING = 3;
    public static final int D_FORCE_ACTUAL_RSA = 4;
    /**
     * Size limits for the HIP group: a check string of 9 and a maximum image of 6144.
     */
    public static final int HIP_CHECK_STRING_SIZE = 9;
    public static final int HIP_MAX_IMAGE_SIZE = 6144;
    /**
     * Distortion and noise options are single bits 1, 2 and 4 and can be OR'd, whereas the
     * HIP_COLOR_ values 1 to 3 are discrete choices, since HIP_COLOR_RED (3) equals
     * HIP_COLOR_DEFAULT_RED | HIP_COLOR_BLACK.
     */
    public static final int HIP_FLAG_VERT_DISTORT = 1;
    public static final int HIP_FLAG_HORIZ_DISTORT = 2;
    public static final int HIP_FLAG_NOISE = 4;
    public static final int HIP_COLOR_DEFAULT_RED = 1;
    public static final int HIP_COLOR_BLACK = 2;
    public static final int HIP_COLOR_RED = 3;
    public static final int HOTP_HARD = 0x1;
    /**
     * Single bits from 0x1 to 0x800, then 0x2000, with 0x1000 unused. TAC_MOD_CORE_P7_COSIGN is
     * written 0x80000000, which as a Java int is Integer.MIN_VALUE, so tests must use (flags &
     * TAC_MOD_CORE_P7_COSIGN) != 0 and never flags > 0.
     */
    public static final int TAC_MOD_CORE_P7_TEXT = 0x1;
    public static final int TAC_MOD_CORE_P7_NOCERTS = 0x2;
    public static final int TAC_MOD_CORE_P7_NOSIGS = 0x4;
    public static final int TAC_MOD_CORE_P7_NOCHAIN = 0x8;
    public static final int TAC_MOD_CORE_P7_NOINTERN = 0x10;
    public static final int TAC_MOD_CORE_P7_NOVERIFY = 0x20;
    public static final int TAC_MOD_CORE_P7_DETACHED = 0x40;
    public static final int TAC_MOD_CORE_P7_BINARY = 0x80;
    public static final int TAC_MOD_CORE_P7_NOATTR = 0x100;
    public static final int TAC_MOD_CORE_P7_NOSMIMECAP = 0x200;
    public static final int TAC_MOD_CORE_P7_NOOLDMIMETYPE = 0x400;
    public static final int TAC_MOD_CORE_P7_CRLFEOL = 0x800;
    public static final int TAC_MOD_CORE_P7_NOCRL = 0x2000;
    public static final int TAC_MOD_CORE_P7_COSIGN = 0x80000000;
    /**
     * Hash ids run 1 to 11 without gaps, with 255 standing apart for the identity function. These
     * numbers overlap the symmetric, RSA and ECC algorithm ids below, for example ALG_SHA2_256 and
     * ALG_RSA_512 are both 4.
     */
    public static final int ALG_MD5 = 1;
    public static final int ALG_SHA1 = 2;
    public static final int ALG_SSL_SHA1_MD5 = 3;
    public static final int ALG_SHA2_256 = 4;
    public static final int ALG_SHA2_384 = 5;
    public static final int ALG_SHA2_512 = 6;
    public static final int ALG_SHA2_224 = 7;
    public static final int ALG_SHA3_224 = 8;
    public static final int ALG_SHA3_256 = 9;
    public static final int ALG_SHA3_384 = 10;
    public static final int ALG_SHA3_512 = 11;
    public static final int ALG_IDENTITY_FUNC = 255;
    /**
     * Canonicalised signature ids run 1 to 6 and then 31 to 48. The low ones share values with the
     * plain hash ids (ALG_MD5_InclC14N and ALG_MD5 are both 1), so they belong to a separate
     * numbering.
     */
    public static final int ALG_MD5_InclC14N = 1;
    public static final int ALG_SHA1_InclC14N = 2;
    public static final int ALG_SHA256_InclC14N = 3;
    public static final int ALG_SHA384_InclC14N = 4;
    public static final int ALG_SHA512_InclC14N = 5;
    public static final int ALG_SHA224_InclC14N = 6;
    public static final int ALG_MD5_ExclC14N = 31;
    public static final int ALG_SHA1_ExclC14N = 32;
    public static final int ALG_MD5_InclC14NWithComments = 33;
    public static final int ALG_SHA1_InclC14NWithComments = 34;
    public static final int ALG_MD5_ExclC14NWithComments = 35;
    public static final int ALG_SHA1_ExclC14NWithComments = 36;
    public static final int ALG_SHA256_ExclC14N = 37;
    public static final int ALG_SHA256_InclC14NWithComments = 38;
    public static final int ALG_SHA256_ExclC14NWithComments = 39;
    public static final int ALG_SHA384_ExclC14N = 40;
    public static final int ALG_SHA384_InclC14NWithComments = 41;
    public static final int ALG_SHA384_ExclC14NWithComments = 42;
    public static final int ALG_SHA512_ExclC14N = 43;
    public static final int ALG_SHA512_InclC14NWithComments = 44;
    public static final int ALG_SHA512_ExclC14NWithComments = 45;
    public static final int ALG_SHA224_ExclC14N = 46;
    public static final int ALG_SHA224_InclC14NWithComments = 47;
    public static final int ALG_SHA224_ExclC14NWithComments = 48;
    /**
     * 0x80000000 is Integer.MIN_VALUE as a Java int, so this flag makes any flags word negative;
     * test it with a mask, not a sign check.
     */
    public static final int XML_SIGN_FLAGS_NOL = 0x80000000;
    /**
     * A two-character Java string made of two apostrophes, not an empty string, so its length() is
     * 2.
     */
    public static final String XML_FILTER_NULL_URI = "''";
    /**
     * PIX_SIGN_RNS and PIX_VERIFY_HOST_NAME are both 0x1, so signing flags and connection flags
     * form separate sets that reuse the same bit.
     */
    public static final int PIX_SIGN_RNS = 0x1;
    public static final int PIX_VERIFY_HOST_NAME = 0x1;
    public static final int PIX_BASIC_HTTP_HEADER = 0x2;
    public static final int PIX_GZIP = 0x4;
    /**
     * 8192 is a length limit for generated JWS output.
     */
    public static final int PIX_JWS_GEN_MAX_LEN = 8192;
    /**
     * Output lengths in bytes per hash. SSL_SHA1_MD5_LEN is 36 = SHA1_LEN (20) + MD5_LEN (16), the
     * size of the two digests together.
     */
    public static final int MD5_LEN = 16;
    public static final int SHA1_LEN = 20;
    public static final int SSL_SHA1_MD5_LEN = 36;
    public static final int SHA2_224_LEN = 28;
    public static final int SHA2_256_LEN = 32;
    public static final int SHA2_384_LEN = 48;
    public static final int SHA2_512_LEN = 64;
    /**
     * CMAC output lengths equal the DES and AES block sizes declared below: 8 for 3DES and 16 for
     * AES.
     */
    public static final int CMAC_3DES_LEN = 8;
    public static final int CMAC_AES_LEN = 16;
    public static final int SHA3_224_LEN = 28;
    public static final int SHA3_256_LEN = 32;
    public static final int SHA3_384_LEN = 48;
    public static final int SHA3_512_LEN = 64;
    /**
     * 64 is the largest length in this group, shared by SHA2_512_LEN and SHA3_512_LEN, so a
     * 64-byte buffer holds any single digest listed here except the 36-byte combined form, which
     * also fits.
     */
    public static final int MAX_HASH_LEN = 64;
    /**
     * OID selectors start at 1, so NO_HASH_OID is 1 and 0 has no name here.
     */
    public static final int NO_HASH_OID = 1;
    public static final int MD5_HASH_OID = 2;
    public static final int SHA_HASH_OID = 3;
    public static final int SHA256_HASH_OID = 4;
    public static final int SHA384_HASH_OID = 5;
    public static final int SHA512_HASH_OID = 6;
    public static final int SHA224_HASH_OID = 7;
    /**
     * Per-hash lengths for the OID encodings: 18 for MD5, 15 for SHA-1 and 19 shared by every
     * SHA-2 size.
     */
    public static final int MD5_HASH_OID_LEN = 18;
    public static final int SHA_HASH_OID_LEN = 15;
    public static final int SHA224_HASH_OID_LEN = 19;
    public static final int SHA256_HASH_OID_LEN = 19;
    public static final int SHA384_HASH_OID_LEN = 19;
    public static final int SHA512_HASH_OID_LEN = 19;
    /**
     * Signing and verifying flags are separate sets: the ECC P11 format bit is 0x4 for signing but
     * 0x2 for verifying, so reusing a signing constant in a verify call selects a different
     * option.
     */
    public static final int DN_SIGN_NO_HASH_OID = 0x1;
    public static final int DN_SIGN_DISABLE_LEGACY_OPERATION = 0x2;
    public static final int DN_SIGN_ECC_P11_FMT = 0x4;
    public static final int DN_VERIFY_NO_HASH_OID = 0x1;
    public static final int DN_VERIFY_ECC_P11_FMT = 0x2;
    /**
     * 4 * 1024 * 1024 = 4194304 bytes, the data limit for EdDSA signing.
     */
    public static final int DN_SIG_EDDSA_MAX_DATA_LEN = (4 * 1024 * 1024);
    /**
     * Symmetric ids 1 to 3 and 7 to 10 with DESX at 91. They reuse hash id numbers, for instance
     * ALG_DES and ALG_MD5 are both 1.
     */
    public static final int ALG_DES = 1;
    public static final int ALG_3DES_112 = 2;
    public static final int ALG_3DES_168 = 3;
    public static final int ALG_DESX = 91;
    public static final int ALG_AES_128 = 7;
    public static final int ALG_AES_192 = 8;
    public static final int ALG_AES_256 = 9;
    public static final int ALG_ARC4 = 10;
    /**
     * Key lengths in bytes. ALG_DES_LEN/DES_LEN and the DES3 pairs are duplicates with the same
     * values; 3DES_112 takes 16 bytes and 3DES_168 takes 24.
     */
    public static final int ALG_DES_LEN = 8;
    public static final int ALG_DES3_112_LEN = 16;
    public static final int ALG_DES3_168_LEN = 24;
    public static final int DES_LEN = 8;
    public static final int DES3_112_LEN = 16;
    public static final int DES3_168_LEN = 24;
    /**
     * DESX uses 24 bytes, three 8-byte DES-sized parts; AES lengths are bits / 8, for example 256
     * / 8 = 32.
     */
    public static final int ALG_DESX_LEN = 24;
    public static final int ALG_AES_128_LEN = 16;
    public static final int ALG_AES_192_LEN = 24;
    public static final int ALG_AES_256_LEN = 32;
    public static final int ALG_ARC4_LEN = 16;
    /**
     * Block sizes in bytes: 8 for each DES variant and 16 for each AES key size, independent of
     * key length.
     */
    public static final int DES_BLOCK = 8;
    public static final int DES3_BLOCK = 8;
    public static final int DESX_BLOCK = 8;
    public static final int AES_128_BLOCK = 16;
    public static final int AES_192_BLOCK = 16;
    public static final int AES_256_BLOCK = 16;
    /**
     * Cipher modes are single bits 1 to 64, so they do not overlap each other.
     */
    public static final int MODE_ECB = 1;
    public static final int MODE_CBC = 2;
    public static final int MODE_KWP = 4;
    public static final int MODE_OFB = 8;
    public static final int MODE_CTR = 16;
    public static final int MODE_GCM = 32;
    public static final int MODE_KW = 64;
    /**
     * D_ENCRYPT is 0 and D_DECRYPT is 128, one bit above MODE_KW (64), so direction and mode can
     * share an int without overlap: MODE_CBC | D_DECRYPT is 130.
     */
    public static final int D_ENCRYPT = 0;
    public static final int D_DECRYPT = 128;
    /**
     * RSA ids are not in size order: 512 to 2048 take 4 to 6, 4096 takes 11 and the others sit
     * between 121 and 131, with 1976 at 130 and 1536 at 131.
     */
    public static final int ALG_RSA_512 = 4;
    public static final int ALG_RSA_1024 = 5;
    public static final int ALG_RSA_2048 = 6;
    public static final int ALG_RSA_4096 = 11;
    public static final int ALG_RSA_1152 = 121;
    public static final int ALG_RSA_1408 = 122;
    public static final int ALG_RSA_1536 = 131;
    public static final int ALG_RSA_1976 = 130;
    public static final int ALG_RSA_1984 = 123;
    public static final int ALG_RSA_8192 = 124;
    public static final int ALG_RSA_2304 = 126;
    public static final int ALG_RSA_2560 = 127;
    public static final int ALG_RSA_2816 = 128;
    public static final int ALG_RSA_3072 = 129;
    /**
     * Edwards and Montgomery curve ids 201 to 204, clear of the ECC ids 18 to 51.
     */
    public static final int ALG_ECX_ED25519 = 201;
    public static final int ALG_ECX_ED448 = 202;
    public static final int ALG_ECX_X25519 = 203;
    public static final int ALG_ECX_X448 = 204;
    /**
     * Named-curve ids 18 to 51. The X9.62 and SEC names that give the same curve share an id, so
     * ALG_ECC_X9_62_PRIME192V1 is 26 like SECP192R1 and PRIME256V1 is 30 like SECP256R1.
     */
    public static final int ALG_ECC_SECP112R1 = 18;
    public static final int ALG_ECC_SECP112R2 = 19;
    public static final int ALG_ECC_SECP128R1 = 20;
    public static final int ALG_ECC_SECP128R2 = 21;
    public static final int ALG_ECC_SECP160K1 = 22;
    public static final int ALG_ECC_SECP160R1 = 23;
    public static final int ALG_ECC_SECP160R2 = 24;
    public static final int ALG_ECC_SECP192K1 = 25;
    public static final int ALG_ECC_SECP192R1 = 26;
    public static final int ALG_ECC_SECP224K1 = 27;
    public static final int ALG_ECC_SECP224R1 = 28;
    public static final int ALG_ECC_SECP256K1 = 29;
    public static final int ALG_ECC_SECP256R1 = 30;
    public static final int ALG_ECC_SECP384R1 = 31;
    public static final int ALG_ECC_SECP521R1 = 32;
    public static final int ALG_ECC_X9_62_PRIME192V1 = 26;
    public static final int ALG_ECC_X9_62_PRIME192V2 = 33;
    public static final int ALG_ECC_X9_62_PRIME192V3 = 34;
    public static final int ALG_ECC_X9_62_PRIME239V1 = 35;
    public static final int ALG_ECC_X9_62_PRIME239V2 = 36;
    public static final int ALG_ECC_X9_62_PRIME239V3 = 37;
    public static final int ALG_ECC_X9_62_PRIME256V1 = 30;
    public static final int ALG_ECC_BRAINPOOL_P160R1 = 38;
    public static final int ALG_ECC_BRAINPOOL_P160T1 = 39;
    public static final int ALG_ECC_BRAINPOOL_P192R1 = 40;
    public static final int ALG_ECC_BRAINPOOL_P192T1 = 41;
    public static final int ALG_ECC_BRAINPOOL_P224R1 = 42;
    public static final int ALG_ECC_BRAINPOOL_P224T1 = 43;
    public static final int ALG_ECC_BRAINPOOL_P256R1 = 44;
    public static final int ALG_ECC_BRAINPOOL_P256T1 = 45;
    public static final int ALG_ECC_BRAINPOOL_P320R1 = 46;
    public static final int ALG_ECC_BRAINPOOL_P320T1 = 47;
    public static final int ALG_ECC_BRAINPOOL_P384R1 = 48;
    public static final int ALG_ECC_BRAINPOOL_P384T1 = 49;
    public static final int ALG_ECC_BRAINPOOL_P512R1 = 50;
    public static final int ALG_ECC_BRAINPOOL_P512T1 = 51;
    /**
     * BLOB_TYPE, ALG_OBJ_BLOB and ALG_OBJ further down all equal 12, and the blob subtypes
     * continue from 13 to 17.
     */
    public static final int BLOB_TYPE = 12;
    public static final int ALG_OBJ_BLOB = 12;
    public static final int ALG_OBJ_BLOB_X509 = 13;
    public static final int ALG_OBJ_BLOB_PKCS7 = 14;
    public static final int ALG_OBJ_BLOB_CRL = 15;
    public static final int ALG_OBJ_BLOB_HOTP = 16;
    public static final int ALG_OBJ_BLOB_DPGO3 = 17;
    public static final int ALG_OBJ_MAP = 90;
    public static final int ALG_OBJ_EXT_MAP_2_OBJ = 125;
    /**
     * Public-key blob object types use 350 to 353, above every key algorithm id.
     */
    public static final int ALG_OBJ_PUBKEY_BLOB = 350;
    public static final int ALG_OBJ_PUBKEY_RSA_BLOB = 351;
    public static final int ALG_OBJ_PUBKEY_ECC_BLOB = 352;
    public static final int ALG_OBJ_PUBKEY_SPKI_RSA_BLOB = 353;
    /**
     * HMAC ids 92 to 96 and CMAC ids 250 and 251 continue the algorithm id space apart from the
     * hash ids.
     */
    public static final int ALG_HMAC_MD5 = 92;
    public static final int ALG_HMAC_SHA1 = 93;
    public static final int ALG_HMAC_SHA2_256 = 94;
    public static final int ALG_HMAC_SHA2_384 = 95;
    public static final int ALG_HMAC_SHA2_512 = 96;
    public static final int ALG_CMAC_AES = 250;
    public static final int ALG_CMAC_DES = 251;
    public static final int ALG_PKCS11_MAP = 120;
    public static final int MAX_ALG_ID = 125;
    /**
     * Each public-key id is the matching private id with the top bit set, that is 0x80000000 | id,
     * stored as a negative int. ALG_RSA_512 is 4, so ALG_RSA_512_PUB is -2147483648 + 4 =
     * -2147483644; ALG_ECX_ED25519 is 201, giving -2147483447.
     */
    public static final int ALG_RSA_512_PUB = -2147483644;
    public static final int ALG_RSA_1024_PUB = -2147483643;
    public static final int ALG_RSA_2048_PUB = -2147483642;
    public static final int ALG_RSA_4096_PUB = -2147483637;
    public static final int ALG_RSA_1152_PUB = -2147483527;
    public static final int ALG_RSA_1408_PUB = -2147483526;
    public static final int ALG_RSA_1536_PUB = -2147483517;
    public static final int ALG_RSA_1976_PUB = -2147483518;
    public static final int ALG_RSA_1984_PUB = -2147483525;
    public static final int ALG_RSA_8192_PUB = -2147483524;
    public static final int ALG_RSA_2304_PUB = -2147483522;
    public static final int ALG_RSA_2560_PUB = -2147483521;
    public static final int ALG_RSA_2816_PUB = -2147483520;
    public static final int ALG_RSA_3072_PUB = -2147483519;
    public static final int ALG_ECX_ED25519_PUB = -2147483447;
    public static final int ALG_ECX_ED448_PUB = -2147483446;
    public static final int ALG_ECX_X25519_PUB = -2147483445;
    public static final int ALG_ECX_X448_PUB = -2147483444;
    public static final int ALG_ECC_SECP112R1_PUB = -2147483630;
    public static final int ALG_ECC_SECP112R2_PUB = -2147483629;
    public static final int ALG_ECC_SECP128R1_PUB = -2147483628;
    public static final int ALG_ECC_SECP128R2_PUB = -2147483627;
    public static final int ALG_ECC_SECP160K1_PUB = -2147483626;
    public static final int ALG_ECC_SECP160R1_PUB = -2147483625;
    public static final int ALG_ECC_SECP160R2_PUB = -2147483624;
    public static final int ALG_ECC_SECP192K1_PUB = -2147483623;
    public static final int ALG_ECC_SECP192R1_PUB = -2147483622;
    public static final int ALG_ECC_SECP224K1_PUB = -2147483621;
    public static final int ALG_ECC_SECP224R1_PUB = -2147483620;
    public static final int ALG_ECC_SECP256K1_PUB = -2147483619;
    public static final int ALG_ECC_SECP256R1_PUB = -2147483618;
    public static final int ALG_ECC_SECP384R1_PUB = -2147483617;
    public static final int ALG_ECC_SECP521R1_PUB = -2147483616;
    /**
     * The curve aliases carry over: PRIME192V1_PUB equals SECP192R1_PUB and PRIME256V1_PUB equals
     * SECP256R1_PUB, both because their private ids are equal.
     */
    public static final int ALG_ECC_X9_62_PRIME192V1_PUB = -2147483622;
    public static final int ALG_ECC_X9_62_PRIME192V2_PUB = -2147483615;
    public static final int ALG_ECC_X9_62_PRIME192V3_PUB = -2147483614;
    public static final int ALG_ECC_X9_62_PRIME239V1_PUB = -2147483613;
    public static final int ALG_ECC_X9_62_PRIME239V2_PUB = -2147483612;
    public static final int ALG_ECC_X9_62_PRIME239V3_PUB = -2147483611;
    public static final int ALG_ECC_X9_62_PRIME256V1_PUB = -2147483618;
    public static final int ALG_ECC_BRAINPOOL_P160R1_PUB = -2147483610;
    public static final int ALG_ECC_BRAINPOOL_P160T1_PUB = -2147483609;
    public static final int ALG_ECC_BRAINPOOL_P192R1_PUB = -2147483608;
    public static final int ALG_ECC_BRAINPOOL_P192T1_PUB = -2147483607;
    public static final int ALG_ECC_BRAINPOOL_P224R1_PUB = -2147483606;
    public static final int ALG_ECC_BRAINPOOL_P224T1_PUB = -2147483605;
    public static final int ALG_ECC_BRAINPOOL_P256R1_PUB = -2147483604;
    public static final int ALG_ECC_BRAINPOOL_P256T1_PUB = -2147483603;
    public static final int ALG_ECC_BRAINPOOL_P320R1_PUB = -2147483602;
    public static final int ALG_ECC_BRAINPOOL_P320T1_PUB = -2147483601;
    public static final int ALG_ECC_BRAINPOOL_P384R1_PUB = -2147483600;
    public static final int ALG_ECC_BRAINPOOL_P384T1_PUB = -2147483599;
    public static final int ALG_ECC_BRAINPOOL_P512R1_PUB = -2147483598;
    public static final int ALG_ECC_BRAINPOOL_P512T1_PUB = -2147483597;
    /**
     * ALG_OBJ_INVALID_TYPE and ALG_OBJ_NULL are both 0; ALG_OBJ repeats the 12 of ALG_OBJ_BLOB.
     */
    public static final int ALG_OBJ_INVALID_TYPE = 0;
    public static final int ALG_OBJ_NULL = 0;
    public static final int ALG_OBJ = 12;
    public static final int OBJ_BLOCK = 1;
    /**
     * Private RSA lengths are the modulus bits / 8, for example 1976 / 8 = 247 and 8192 / 8 =
     * 1024.
     */
    public static final int RSA_512_LEN = 64;
    public static final int RSA_1024_LEN = 128;
    public static final int RSA_2048_LEN = 256;
    public static final int RSA_4096_LEN = 512;
    public static final int RSA_1152_LEN = 144;
    public static final int RSA_1408_LEN = 176;
    public static final int RSA_1536_LEN = 192;
    public static final int RSA_1976_LEN = 247;
    public static final int RSA_1984_LEN = 248;
    public static final int RSA_8192_LEN = 1024;
    public static final int RSA_2304_LEN = 288;
    public static final int RSA_2560_LEN = 320;
    public static final int RSA_2816_LEN = 352;
    public static final int RSA_3072_LEN = 384;
    /**
     * Each public length is twice the private one for the same size: RSA_2048_LEN is 256 and
     * RSA_2048_PUB_LEN is 512.
     */
    public static final int RSA_512_PUB_LEN = 128;
    public static final int RSA_1024_PUB_LEN = 256;
    public static final int RSA_2048_PUB_LEN = 512;
    public static final int RSA_4096_PUB_LEN = 1024;
    public static final int RSA_1152_PUB_LEN = 288;
    public static final int RSA_1408_PUB_LEN = 352;
    public static final int RSA_1536_PUB_LEN = 384;
    public static final int RSA_1976_PUB_LEN = 494;
    public static final int RSA_1984_PUB_LEN = 496;
    public static final int RSA_8192_PUB_LEN = 2048;
    public static final int RSA_2304_PUB_LEN = 576;
    public static final int RSA_2560_PUB_LEN = 640;
    public static final int RSA_2816_PUB_LEN = 704;
    public static final int RSA_3072_PUB_LEN = 768;
    /**
     * The maxima equal the 8192-bit values, 1024 and 2048, so buffers sized by them fit every RSA
     * size listed here.
     */
    public static final int MAX_RSA_LEN = 1024;
    public static final int MAX_RSA_PUB_LEN = 2048;
    /**
     * ECC lengths equal the curve size in bits, not bytes; 521 is not a multiple of 8, so a byte
     * count needs rounding up, (521 + 7) / 8 = 66.
     */
    public static final int ECC_SECP112R1_LEN = 112;
    public static final int ECC_SECP112R2_LEN = 112;
    public static final int ECC_SECP128R1_LEN = 128;
    public static final int ECC_SECP128R2_LEN = 128;
    public static final int ECC_SECP160K1_LEN = 160;
    public static final int ECC_SECP160R1_LEN = 160;
    public static final int ECC_SECP160R2_LEN = 160;
    public static final int ECC_SECP192K1_LEN = 192;
    public static final int ECC_SECP192R1_LEN = 192;
    public static final int ECC_SECP224K1_LEN = 224;
    public static final int ECC_SECP224R1_LEN = 224;
    public static final int ECC_SECP256K1_LEN = 256;
    public static final int ECC_SECP256R1_LEN = 256;
    public static final int ECC_SECP384R1_LEN = 384;
    public static final int ECC_SECP521R1_LEN = 521;
    public static final int ECC_X9_62_PRIME192V1_LEN = 192;
    public static final int ECC_X9_62_PRIME192V2_LEN = 192;
    public static final int ECC_X9_62_PRIME192V3_LEN = 192;
    public static final int ECC_X9_62_PRIME239V1_LEN = 239;
    public static final int ECC_X9_62_PRIME239V2_LEN = 239;
    public static final int ECC_X9_62_PRIME239V3_LEN = 239;
    public static final int ECC_X9_62_PRIME256V1_LEN = 256;
    public static final int ECC_BRAINPOOL_P160R1_LEN = 160;
    public static final int ECC_BRAINPOOL_P160T1_LEN = 160;
    public static final int ECC_BRAINPOOL_P192R1_LEN = 192;
    public static final int ECC_BRAINPOOL_P192T1_LEN = 192;
    public static final int ECC_BRAINPOOL_P224R1_LEN = 224;
    public static final int ECC_BRAINPOOL_P224T1_LEN = 224;
    public static final int ECC_BRAINPOOL_P256R1_LEN = 256;
    public static final int ECC_BRAINPOOL_P256T1_LEN = 256;
    public static final int ECC_BRAINPOOL_P320R1_LEN = 320;
    public static final int ECC_BRAINPOOL_P320T1_LEN = 320;
    public static final int ECC_BRAINPOOL_P384R1_LEN = 384;
    public static final int ECC_BRAINPOOL_P384T1_LEN = 384;
    public static final int ECC_BRAINPOOL_P512R1_LEN = 512;
    public static final int ECC_BRAINPOOL_P512T1_LEN = 512;
    /**
     * IV lengths match the block sizes: 8 for DES and 16 for AES.
     */
    public static final int DES_IV_LEN = 8;
    public static final int AES_IV_LEN = 16;
    /**
     * D_DEFAULT_PADDING is -1, below D_NO_PADDING (0). D_OAEP_PADDING and D_OAEP_SHA1_PADDING are
     * both 3, and the SHA-256 OAEP variant sits at 8, not next to them.
     */
    public static final int D_DEFAULT_PADDING = -1;
    public static final int D_NO_PADDING = 0;
    public static final int D_PKCS5_PADDING = 1;
    public static final int D_ZERO_PADDING = 2;
    public static final int D_OAEP_PADDING = 3;
    public static final int D_OAEP_SHA1_PADDING = 3;
    public static final int D_PKCS1_PADDING = 4;
    public static final int D_PSS_PADDING = 5;
    public static final int D_X931_PADDING = 6;
    public static final int D_PSS_SALT_LEN_MD_PADDING = 7;
    public static final int D_OAEP_SHA2_256_PADDING = 8;
    /**
     * Blob types 1 to 20. SIMPLE_BLOB_PKCS1 repeats SIMPLE_BLOB's 3, while SIMPLE_BLOB_OAEP has
     * its own 7.
     */
    public static final int PRIVATEKEY_BLOB = 1;
    public static final int PUBLICKEY_BLOB = 2;
    public static final int SIMPLE_BLOB = 3;
    public static final int PLAINTEXTKEY_BLOB = 4;
    public static final int RAW_BLOB = 5;
    public static final int HOTP_BLOB = 6;
    public static final int SIMPLE_BLOB_OAEP = 7;
    public static final int SIMPLE_BLOB_PKCS1 = 3;
    public static final int PUBLICKEY_BLOB_X509 = 8;
    public static final int SYM_WRAPPED_KEY_BLOB = 9;
    public static final int OPAQUE_BLOB = 10;
    public static final int PUBLICKEY_BLOB_HSM = 11;
    public static final int PUBLICKEY_RSA_PARTS_HSM = 12;
    public static final int PRIVATEKEY_BLOB_P8 = 13;
    public static final int PRIVATEKEY_BLOB_STRICT = 14;
    public static final int SYM_WRAPPED_KEY_BLOB_P11 = 15;
    public static final int WRAPPED_KEY_BLOB = 16;
    public static final int PRIVATE_RSA_KEY_INFO = 17;
    public static final int WRAPPED_KEY_BLOB_P8 = 18;
    public static final int WRAPPED_KEY_KMIP = 19;
    public static final int PUBLICKEY_BLOB_KMIP = 20;
    /**
     * P11_BLOB is 1, the same value as PRIVATEKEY_BLOB, so the two belong to different numbering
     * sets.
     */
    public static final int P11_BLOB = 1;
    /**
     * Twelve single bits from 0x1 to 0x800, one per PKCS#11 attribute to update, so any subset can
     * be OR'd.
     */
    public static final int UPDATE_P11_target = 0x1;
    public static final int UPDATE_P11_associate = 0x2;
    public static final int UPDATE_P11_Class = 0x4;
    public static final int UPDATE_P11_App = 0x8;
    public static final int UPDATE_P11_Id = 0x10;
    public static final int UPDATE_P11_Label = 0x20;
    public static final int UPDATE_P11_Trusted = 0x40;
    public static final int UPDATE_P11_WrapWithTrusted = 0x80;
    public static final int UPDATE_P11_Local = 0x100;
    public static final int UPDATE_P11_CertificateCategory = 0x200;
    public static final int UPDATE_P11_JavaMidpSecDomain = 0x400;
    public static final int UPDATE_P11_KeyGenMechanism = 0x800;
    /**
     * NONEXPORTABLE_KEY is 0, so a key is non-exportable simply when the EXPORTABLE_KEY bit (1) is
     * absent; the other options are single bits from 2 upward.
     */
    public static final int NONEXPORTABLE_KEY = 0;
    public static final int EXPORTABLE_KEY = 1;
    public static final int NO_CRYPTO = 2;
    public static final int TEMPORARY_KEY = 4;
    public static final int PERMANENT_KEY = 8;
    /**
     * REMOVE_FROM_HSM and REMOVE_FROM_HCM share 32; REMOVE_ATTRIBUTE takes the next bit, 64.
     */
    public static final int REMOVE_FROM_HSM = 32;
    public static final int REMOVE_FROM_HCM = 32;
    public static final int REMOVE_ATTRIBUTE = 64;
    /**
     * Bits 11 to 14 (2048 to 16384) sit above the bits used by the key options before them, so all
     * can be OR'd together.
     */
    public static final int RSA_PUB_EXP3 = 2048;
    public static final int MOD_SPB_RELATED = 4096;
    public static final int TSP_KEY = 8192;
    public static final int BCHAIN_KEY = 16384;
    /**
     * Key-usage values are a number in the top byte: AUP_DIG_SIG is 1 << 24, AUP_DATA_CRYPTO is 2
     * << 24 and so on up to AUP_SPB_PK at 25 << 24. They are not independent bits, since
     * AUP_DIG_SIG | AUP_DATA_CRYPTO equals AUP_KeK, but they stay clear of the low option bits,
     * which end at 16384.
     */
    public static final int AUP_DIG_SIG = 16777216;
    public static final int AUP_DATA_CRYPTO = 33554432;
    public static final int AUP_KeK = 50331648;
    public static final int AUP_MAC = 67108864;
    public static final int AUP_KDF = 83886080;
    public static final int AUP_CRYPTOGRAM = 100663296;
    public static final int AUP_KEY_TRANSLATE = 117440512;
    public static final int AUP_EFT_CVK = 134217728;
    public static final int AUP_EFT_VISA_PVK = 150994944;
    public static final int AUP_EFT_IBM_3624 = 167772160;
    public static final int AUP_EFT_PEK = 184549376;
    public static final int AUP_EFT_BDK = 201326592;
    public static final int AUP_EFT_IPEK = 218103808;
    public static final int AUP_EMV_IMK = 234881024;
    public static final int AUP_EMV_IMKDAC = 251658240;
    public static final int AUP_EMV_IMKENC = 268435456;
    public static final int AUP_EMV_IMKMAC = 285212672;
    public static final int AUP_EMV_KeK = 301989888;
    public static final int AUP_EMV_IMKKDF = 318767104;
    public static final int AUP_EMV_IMKACRYPTO = 335544320;
    public static final int AUP_EFT_KeK = 352321536;
    public static final int AUP_EMV_DIG_SIG = 369098752;
    public static final int AUP_EFT_TR31_KBPK = 385875968;
    public static final int AUP_EFT_TR34_PK = 402653184;
    public static final int AUP_SPB_PK = 419430400;
    /**
     * Key parameter ids are a plain sequence from 1 to 21, not bits, so they are passed one at a
     * time and never OR'd.
     */
    public static final int DKP_ALGID = 1;
    public static final int DKP_IV = 2;
    public static final int DKP_PADDING = 3;
    public static final int DKP_MODE = 4;
    public static final int DKP_OWNER = 5;
    public static final int DKP_USER = 6;
    public static final int DKP_READ_LOCK = 7;
    public static final int DKP_ENCRYPTED = 8;
    public static final int DKP_KEYLEN = 9;
    public static final int DKP_TEMPORARY_KEY = 10;
    public static final int DKP_MAP_VALUE = 11;
    public static final int DKP_BLOCKED = 12;
    public static final int DKP_CERT_X509_INFO = 13;
    public static final int DKP_SESSION = 14;
    public static final int DKP_KEY_ID = 15;
    public static final int DKP_PUB_KEY_EXP = 16;
    public static final int DKP_SP80057_INFO = 17;
    public static final int DKP_KEY_INFO = 18;
    public static final int DKP_BLOCK_SIZE = 19;
    public static final int DKP_OBJ_ATTRIBUTES = 20;
    public static final int DKP_OBJ_STATS = 21;
    
    /**
     * Hash parameter ids 1, 2 and 4; 3 has no name.
     */
    public static final int DHP_ALGID = 1;
    public static final int DHP_HASH_VALUE = 2;
    public static final int DHP_HASH_SIZE = 4;
    
    /**
     * A single option bit of 1.
     */
    public static final int DHS_LITTLE_ENDIAN = 1;
    
    /**
     * Blocked and unblocked are distinct values 1 and 2.
     */
    public static final int OP_OBJ_BLOCKED = 1;
    public static final int OP_OBJ_UNBLOCKED = 2;
    /**
     * LP_LOG_PATH and LP_LOG_LEVEL are parameter selectors; the LOG_ levels that follow are
     * ordered 0 to 3 from ERROR to DEBUG, so a larger number names a more detailed level.
     */
    public static final int LP_LOG_PATH = 1;
    public static final int LP_LOG_LEVEL = 2;
    public static final int LOG_ERROR_LEVEL = 0;
    public static final int LOG_WARNING_LEVEL = 1;
    public static final int LOG_INFO_LEVEL = 2;
    public static final int LOG_DEBUG_LEVEL = 3;
    /**
     * Start and end markers are both 0.
     */
    public static final int GET_LOG_START_FULL = 0;
    public static final int GET_LOG_END_FULL = 0;
    /**
     * Permission bits. Several names share a bit: READ and LIST are 0x2, UPDATE and WRITE are 0x8,
     * USR_CREATE and USR_DELETE are 0x10, USR_REMOTE_INFO and USR_REMOTE_LOG are 32, and
     * SYS_BACKUP and SYS_RESTORE are 256, so granting one also grants its twin.
     */
    public static final int ACL_NOP = 0;
    public static final int ACL_OBJ_DEL = 0x1;
    public static final int ACL_OBJ_READ = 0x2;
    public static final int ACL_OBJ_LIST = 0x2;
    public static final int ACL_OBJ_CREATE = 0x4;
    public static final int ACL_OBJ_UPDATE = 0x8;
    public static final int ACL_OBJ_WRITE = 0x8;
    public static final int ACL_USR_CREATE = 0x10;
    public static final int ACL_USR_DELETE = 0x10;
    public static final int ACL_USR_REMOTE_INFO = 0x20;
    public static final int ACL_USR_LIST = 64;
    public static final int ACL_SYS_OPERATOR = 128;
    public static final int ACL_SYS_BACKUP = 256;
    public static final int ACL_SYS_RESTORE = 256;
    public static final int ACL_SYS_UDATE_HSM = 512;
    public static final int ACL_NS_AUTHORIZATION = 1024;
    /**
     * 536870912 is 1 << 29, far above the other permission bits.
     */
    public static final int ACL_VIRTUAL_OTP_AUTH = 536870912;
    public static final int ACL_USR_REMOTE_LOG = 32;
    /**
     * 15 = ACL_OBJ_DEL | ACL_OBJ_READ | ACL_OBJ_CREATE | ACL_OBJ_UPDATE (1 + 2 + 4 + 8), the four
     * object permissions together.
     */
    public static final int ACL_DEFAULT_OWNER = 15;
    /**
     * Scale selectors 0, 1, 2 and 4 are codes, not the factors in their names, and both barcode
     * kinds use the same four values.
     */
    public static final int PDF417_MODE_SCALE_1X = 0;
    public static final int PDF417_MODE_SCALE_3X = 1;
    public static final int PDF417_MODE_SCALE_5X = 2;
    public static final int PDF417_MODE_SCALE_10X = 4;
    public static final int BARCODE128_MODE_SCALE_1X = 0;
    public static final int BARCODE128_MODE_SCALE_3X = 1;
    public static final int BARCODE128_MODE_SCALE_5X = 2;
    public static final int BARCODE128_MODE_SCALE_10X = 4;
    /**
     * Text limits per barcode kind: 2620 for PDF417 and 62 for Code 128.
     */
    public static final int MAX_PDF417_TEXT_SIZE = 2620;
    public static final int MAX_CODE128_TEXT_SIZE = 62;
    /**
     * Barcode kind selectors 1 and 2.
     */
    public static final int BARCODE128 = 1;
    public static final int BARCODEPDF417 = 2;
    /**
     * Card-data length limits for CVV, PAN, expiry date and service code.
     */
    public static final int MIN_CVV_LEN = 4;
    public static final int MAX_PAN_LEN = 25;
    public static final int MAX_EXP_DATE_LEN = 5;
    public static final int MAX_SVC_LEN = 4;
    /**
     * Each usage packs the two ASCII characters of its suffix with the first in the low byte:
     * 0x3042 has 0x42 ('B') low and 0x30 ('0') high, giving B0, and 0x314B gives K1.
     * EFT_ME_TR31_EXP_USAGE_AUTO is 0.
     */
    public static final int EFT_ME_TR31_EXP_USAGE_AUTO = 0;
    public static final int EFT_ME_TR31_EXP_USAGE_B0 = 0x3042;
    public static final int EFT_ME_TR31_EXP_USAGE_B1 = 0x3142;
    public static final int EFT_ME_TR31_EXP_USAGE_B2 = 0x3242;
    public static final int EFT_ME_TR31_EXP_USAGE_C0 = 0x3043;
    public static final int EFT_ME_TR31_EXP_USAGE_D0 = 0x3044;
    public static final int EFT_ME_TR31_EXP_USAGE_D1 = 0x3144;
    public static final int EFT_ME_TR31_EXP_USAGE_D2 = 0x3244;
    public static final int EFT_ME_TR31_EXP_USAGE_E0 = 0x3045;
    public static final int EFT_ME_TR31_EXP_USAGE_E1 = 0x3145;
    public static final int EFT_ME_TR31_EXP_USAGE_E2 = 0x3245;
    public static final int EFT_ME_TR31_EXP_USAGE_E3 = 0x3345;
    public static final int EFT_ME_TR31_EXP_USAGE_E4 = 0x3445;
    public static final int EFT_ME_TR31_EXP_USAGE_E5 = 0x3545;
    public static final int EFT_ME_TR31_EXP_USAGE_E6 = 0x3645;
    public static final int EFT_ME_TR31_EXP_USAGE_I0 = 0x3049;
    public static final int EFT_ME_TR31_EXP_USAGE_K0 = 0x304B;
    public static final int EFT_ME_TR31_EXP_USAGE_K1 = 0x314B;
    public static final int EFT_ME_TR31_EXP_USAGE_K2 = 0x324B;
    public static final int EFT_ME_TR31_EXP_USAGE_K3 = 0x334B;
    public static final int EFT_ME_TR31_EXP_USAGE_M0 = 0x304D;
    public static final int EFT_ME_TR31_EXP_USAGE_M1 = 0x314D;
    public static final int EFT_ME_TR31_EXP_USAGE_M2 = 0x324D;
    public static final int EFT_ME_TR31_EXP_USAGE_M3 = 0x334D;
    public static final int EFT_ME_TR31_EXP_USAGE_M4 = 0x344D;
    public static final int EFT_ME_TR31_EXP_USAGE_M5 = 0x354D;
    public static final int EFT_ME_TR31_EXP_USAGE_M6 = 0x364D;
    public static final int EFT_ME_TR31_EXP_USAGE_M7 = 0x374D;
    public static final int EFT_ME_TR31_EXP_USAGE_M8 = 0x384D;
    public static final int EFT_ME_TR31_EXP_USAGE_P0 = 0x3050;
    public static final int EFT_ME_TR31_EXP_USAGE_S0 = 0x3053;
    public static final int EFT_ME_TR31_EXP_USAGE_S1 = 0x3153;
    public static final int EFT_ME_TR31_EXP_USAGE_S2 = 0x3253;
    public static final int EFT_ME_TR31_EXP_USAGE_V0 = 0x3056;
    public static final int EFT_ME_TR31_EXP_USAGE_V1 = 0x3156;
    public static final int EFT_ME_TR31_EXP_USAGE_V2 = 0x3256;
    public static final int EFT_ME_TR31_EXP_USAGE_V3 = 0x3356;
    public static final int EFT_ME_TR31_EXP_USAGE_V4 = 0x3456;
    /**
     * Mode-of-use bytes are the ASCII code of the letter in each name, for example 66 is 'B' and
     * 88 is 'X'; EFT_ME_TR31_EXP_MODE_AUTO is 0.
     */
    public static final byte EFT_ME_TR31_EXP_MODE_AUTO = 0;
    public static final byte EFT_ME_TR31_EXP_MODE_B = 66;
    public static final byte EFT_ME_TR31_EXP_MODE_C = 67;
    public static final byte EFT_ME_TR31_EXP_MODE_D = 68;
    public static final byte EFT_ME_TR31_EXP_MODE_E = 69;
    public static final byte EFT_ME_TR31_EXP_MODE_G = 71;
    public static final byte EFT_ME_TR31_EXP_MODE_N = 78;
    public static final byte EFT_ME_TR31_EXP_MODE_S = 83;
    public static final byte EFT_ME_TR31_EXP_MODE_T = 84;
    public static final byte EFT_ME_TR31_EXP_MODE_V = 86;
    public static final byte EFT_ME_TR31_EXP_MODE_X = 88;
    public static final byte EFT_ME_TR31_EXP_MODE_Y = 89;
    /**
     * Exportability bytes reuse ASCII letters as well: 69 is 'E', 78 is 'N' and 83 is 'S', the
     * same bytes as MODE_E, MODE_N and MODE_S, with 0 for auto.
     */
    public static final byte EFT_ME_TR31_EXP_AUTO = 0;
    public static final byte EFT_ME_TR31_EXP_X9_24 = 69;
    public static final byte EFT_ME_TR31_EXP_NON_EXPORTABLE = 78;
    public static final byte EFT_ME_TR31_EXP_KEK_EXPORTABLE = 83;
    /**
     * PVKI values run from 0 to 6 inclusive; these bounds are int, while J_DGeneratePVV takes a
     * byte pvki, so passing one needs an explicit (byte) cast.
     */
    public static final int EFT_MIN_PVKI = 0;
    public static final int EFT_MAX_PVKI = 6;
    public static final int EFT_PVV_LEN = 4;
    /**
     * PIN generation choices 1 to 3 are discrete values.
     */
    public static final int GP_DEFAULT_PIN = 1;
    public static final int GP_USER_DEF_PIN = 2;
    public static final int GP_RANDOM_PIN = 3;
    /**
     * Export type bytes 1 and 2.
     */
    public static final byte EK_EFT_KEK_EXPORT_RAW = 1;
    public static final byte EK_EFT_KEK_EXPORT_VISA1 = 2;
    /**
     * Translate types: 255 for auto, 54 for IBM 3624 and 1 to 3 for the ISO formats, compared
     * whole.
     */
    public static final int TP_TRANSLATE_TYPE_AUTO = 255;
    public static final int TP_TRANSLATE_TYPE_IBM_3624 = 54;
    public static final int TP_TRANSLATE_TYPE_ISO_0 = 1;
    public static final int TP_TRANSLATE_TYPE_ISO_1 = 2;
    public static final int TP_TRANSLATE_TYPE_ISO_3 = 3;
    /**
     * Length limits for user names, passwords, paths, module names and addresses.
     */
    public static final int MAX_USR_PWD = 16;
    public static final int MAX_USR_LEN = 16;
    public static final int MAX_CN_LEN = 256;
    public static final int MAX_PATH_LEN = 256;
    public static final int MAX_MODULE_NAME_LEN = 128;
    public static final int MAX_MODULE_VERSION_LEN = 32;
    public static final int MAX_ADDR_LEN = 128;
    public static final int MIN_PIN_LEN = 8;
    /**
     * Backup PINs range from 16 to 32 characters.
     */
    public static final int MIN_BACKUP_PIN_LEN = 16;
    public static final int MAX_BACKUP_PIN_LEN = 32;
    public static final int MAX_OBJ_NAME_LEN = 32;
    public static final int MAX_PIN_LEN = 6;
    public static final int MAX_MODULE_NAME_VERSION_LEN = 1024;
    public static final int MAX_IP_LEN = 15;
    public static final int MAX_NET_NAME = 16;
    public static final int MAX_HOTP_PIN = 4;
    /**
     * Limits on HOTP PIN, IMEI, app name and logo length.
     */
    public static final int MAX_HOTP_IMEI = 24;
    public static final int MAX_HOTP_APP_NAME = 13;
    public static final int MAX_HOTP_LOGO_LEN = 1632;
    public static final int MAX_P11_OBJ_ID = 128;
    /**
     * MAX_OBJ_ID_BIN_LEN and MAX_OBJ_ID are both 33; MAX_OBJ_ID_LEN is a separate limit of 50.
     */
    public static final int MAX_OBJ_ID_BIN_LEN = 33;
    public static final int MAX_OBJ_ID = 33;
    public static final int MAX_OBJ_ID_LEN = 50;
    public static final int MAX_P11_DATE_TXT = 8;
    /**
     * EFT PINs range from 4 to 12 digits.
     */
    public static final int MIN_EFT_PIN_LEN = 4;
    public static final int MAX_EFT_PIN_LEN = 12;
    public static final int MIN_KSI_LEN = 5;
    public static final int MIN_CTR_LEN = 5;
    /**
     * Fixed field lengths for EFT and EMV data; the VISA and Mastercard CSR hash sizes differ (20
     * and 28).
     */
    public static final int EFT_VISA_KEY_CHECKSUM_LEN = 3;
    public static final int EFT_EXP_DATE_LEN = 4;
    public static final int EFT_EMV_SDA_SEQ_LEN = 2;
    public static final int EFT_EMV_SDA_DAC_LEN = 2;
    public static final int EFT_EMV_IDN_LEN = 2;
    public static final int EFT_EMV_IDN_ATC_LEN = 2;
    public static final int EFT_EMV_IDN_UN_LEN = 4;
    public static final int EFT_EMV_CSR_VISA_TRACK_NUM_LEN = 3;
    public static final int EFT_EMV_CSR_VISA_SERVICE_ID_LEN = 4;
    public static final int EFT_EMV_CSR_VISA_ISSUER_ID_LEN = 4;
    public static final int EFT_EMV_CSR_VISA_PUB_KEY_INDEX_LEN = 3;
    public static final int EFT_EMV_CSR_VISA_HASH_SIZE = 20;
    public static final int EFT_EMV_CSR_MASTER_HASH_SIZE = 28;
    /**
     * Byte option codes 1 and 2.
     */
    public static final byte EFT_EMV_GEN_ICC_MK_OP_CBC_EXP = 1;
    public static final byte EFT_EMV_GEN_ICC_MK_OP_ECB_EXP = 2;
    
    /**
     * MAC type selectors 1 and 2.
     */
    public static final int EMV_MAC_TYPE_ALG1  = 0x01;
    public static final int EMV_MAC_TYPE_ALG3  = 0x02;
    
    
    /**
     * Byte operation codes 0x01 to 0x07 plus 0x7F; the ELO variant is 7, just after the six
     * hex-written codes.
     */
    public static final byte EMV_OP_ISO_9797_1_M2_COMMON = 0x01;
    public static final byte EMV_OP_ISO_9797_1_M2_MCHIP = 0x02;
    public static final byte EMV_OP_ISO_9797_1_M2_VISA = 0x03;
    public static final byte EMV_OP_ISO_9797_1_M2_VISA_CRYPTOGRAM = 0x04;
    public static final byte EMV_OP_ISO_9797_1_M2_VISA_ICC_V1_4_PAN_AUTO = 0x05;
    public static final byte EMV_OP_ISO_9797_1_M2_RAW = 0x06;
    public static final byte EMV_OP_ISO_9797_1_M1_VISA_CRYPTOGRAM_PADD_V10 = 0x7F;  
    public static final byte EMV_OP_ISO_9797_1_M2_ELO = 7;   
      
    /**
     * DDA and CSR option bytes; the CSR codes run 1 to 3.
     */
    public static final byte EFT_EMV_DDA_OP_RSA_SIGN1 = 0x01;
    public static final byte EFT_EMV_OP_CSR_VISA = 0x01;
    public static final byte EFT_EMV_OP_CSR_MASTER = 0x02;   
    public static final byte EFT_EMV_OP_CSR_ELO = 3;
    /**
     * ISO 9796 sizes: user id and name up to 32, key from 64 to 512, exponent from 1 to 8.
     */
    public static final int CORE_P_ISO_9796_USER_ID_LEN = 32;
    public static final int CORE_P_ISO_9796_USER_NAME_LEN = 32;
    public static final int CORE_P_ISO_9796_KEY_LEN = 512;
    public static final int CORE_P_ISO_9796_MIN_KEY_LEN = 64;
    public static final int CORE_P_ISO_9796_EXPONENT_LEN = 8;
    public static final int CORE_P_ISO_9796_MIN_EXPONENT_LEN = 1;    
    /**
     * PIN block operation bytes 1 to 4 and 7, the same numbers as the matching
     * EMV_OP_ISO_9797_1_M2_ codes, including ELO at 7.
     */
    public static final byte PBC_EMV_PIN_BLOCK_OP_COMMON = 1;
    public static final byte PBC_EMV_PIN_BLOCK_OP_MCHIP = 2;
    public static final byte PBC_EMV_PIN_BLOCK_OP_VISA = 3;
    public static final byte PBC_EMV_PIN_BLOCK_OP_VISA_CRYPTOGRAM = 4;
    public static final byte PBC_EMV_PIN_BLOCK_OP_ELO = 7;
    /**
     * 64 bounds the PIN block output.
     */
    public static final int PBC_EMV_PIN_BLOCK_MAX_OUTPUT = 64;
    /**
     * Key derivation option bytes 1 and 2.
     */
    public static final byte EMV_DERIVE_KEY_OP_XOR = 1;
    public static final byte EMV_DERIVE_KEY_OP_ECB = 2;
    /**
     * A byte 0 value, cast explicitly because it is declared as byte.
     */
    public static final byte CORE_P10_CSR_VERSION1 = (byte) 0x00;
    
    /**
     * 2 * 1024 = 2048 is the limit for a CSR distinguished name.
     */
    public static final int CORE_P10_CSR_DN_MAX_LEN = (2 * 1024);
    /**
     * Output encodings 1 and 2.
     */
    public static final int P10_CSR_DER = 1;
    public static final int P10_CSR_PEM = 2;
    /**
     * Password length of 16 for PKCS#8 export.
     */
    public static final int CORE_P8_EXPORT_PWD_LEN = 16;    
    /**
     * The V3 header length and the ND_ alias both point at the V2 length, so all three are 588 and
     * change together.
     */
    public static final int DN_SPB_MSG_HEADER_V2_LEN = 588;
    public static final int ND_SPB_MSG_HEADER_V2_LEN = DN_SPB_MSG_HEADER_V2_LEN;
    public static final int DN_SPB_MSG_HEADER_V3_LEN = DN_SPB_MSG_HEADER_V2_LEN;    
    /**
     * 32 * 1024 = 32768 per notify data segment; the receive limit adds the 16-byte V3 tag, giving
     * 32784.
     */
    public static final int DN_SPB_MAX_NOTIFY_DATA_SEG = (32 * 1024);
    public static final int ND_SPB_MAX_NOTIFY_DATA_SEG = DN_SPB_MAX_NOTIFY_DATA_SEG;  
    public static final int DN_SPB_V3_TAG_LEN = 16;  
    public static final int DN_SPB_MAX_RCV_NOTIFY_DATA_SEG = DN_SPB_MAX_NOTIFY_DATA_SEG + DN_SPB_V3_TAG_LEN;
    /**
     * The three top bits of an int: USE_CIP1 is 0x80000000 (Integer.MIN_VALUE, negative), USE_ANY
     * 0x40000000 and RAW 0x20000000, so they can be OR'd together and must be tested with a mask.
     */
    public static final int ND_SPB_USE_CIP1 = 0x80000000;
    public static final int ND_SPB_USE_ANY = 0x40000000;
    public static final int ND_SPB_RAW =     0x20000000;    
    /**
     * Encoding options 0x01 and 0x02, and output options 0x01 and 0x02, reuse the same bits, so
     * the two pairs belong to different arguments.
     */
    public static final int ND_SPB_ENCODE_GEN_01 = 0x01;
    public static final int ND_SPB_ENCODE_HEADER_V3 = 0x02;
    public static final int ND_SPB_OUT_NO_PADDING = 0x01;
    public static final int ND_SPB_OUT_WITH_PADDING = 0x02;     
    /**
     * Field lengths for SPB identifiers and names.
     */
    public static final int ND_SPB_ISPB_LEN = 8;
    public static final int ND_SPB_CA_LEN = 2;
    public static final int ND_SPB_DOMAIN_MAX_LEN = 5;
    public static final int ND_SPB_SN_MAX_LEN = 32;
    public static final int ND_SPB_ID_MAX_LEN = 36;
    public static final int ND_SPB_MAX_SUBJECT = 1024;
    public static final int ND_SPB_MAX_ISSUER = 1024;
    public static final int ND_SPB_MAX_ALG_ID = 256;
    /**
     * Size limits for token fields.
     */
    public static final int SA_TP_MAX_DES_LEN = 17;
    public static final int SA_TP_MAX_OFFSET_LEN = 7;
    public static final int SA_TP_MAX_SERIAL_LEN = 11;
    public static final int SA_TP_MAX_MKEY_LEN = 33;
    public static final int SA_TP_MAX_OTP_LEN = 7;
    /**
     * A challenge length of 10.
     */
    public static final int SA_HOTP_CHAP_LEN = 10;    
    /**
     * OATH buffer sizes of 16 and 32.
     */
    public static final int ND_OATH_PWD_ENV_LEN = 16;
    public static final int ND_OATH_ENC_SEED_BLOB_LEN = 32;
    public static final int ND_OATH_ENC_MOB_SEED = 32;
    /**
     * Issued OTPs are 6 to 16 digits; 129 bounds the retry count.
     */
    public static final int ISSUE_OATH_MIN_OTP_LEN = 6;
    public static final int ISSUE_OATH_MAX_OTP_LEN = 16;
    public static final int ISSUE_OATH_MAX_OTP_RETRY = 129;
    /**
     * Byte lengths for SHA-1, SHA-256 and SHA-512 outputs (20, 32, 64), declared as byte, which
     * fits since all are below 128.
     */
    public static final byte ISSUE_OATH_SHA1_LEN = 20;
    public static final byte ISSUE_OATH_SHA256_LEN = 32;
    public static final byte ISSUE_OATH_SHA512_LEN = 64;
    public static final byte ISSUE_OATH_DYN_TRUNC = 0x10;
    /**
     * A time step of 30 is the TOTP default while ISSUE_OATH_HOTP_TS is 0; ISSUE_OATH_HOTP_T0 is
     * long, matching J_DOATHIssueBlob's long T0.
     */
    public static final int ISSUE_OATH_DEFAULT_TIME_STEP = 30;
    public static final int ISSUE_OATH_HOTP_TS = 0;
    public static final long ISSUE_OATH_HOTP_T0 = 0L;
    public static final int ISSUE_OATH_INIT_MF = 0;
    /**
     * The default blob length is the V1 size (160), while the maximum is the V2 size (180), so a
     * buffer for either version needs 180.
     */
    public static final int ISSUE_OATH_OUTPUT_BLOB_V1_LEN = 160;
    public static final int ISSUE_OATH_OUTPUT_BLOB_V2_LEN = 180;
    public static final int ISSUE_OATH_OUTPUT_BLOB_LEN = ISSUE_OATH_OUTPUT_BLOB_V1_LEN;
    public static final int ISSUE_OATH_OUTPUT_MAX_BLOB_LEN = ISSUE_OATH_OUTPUT_BLOB_V2_LEN;
    /**
     * 255 bounds the pre-shared key length.
     */
    public static final int OATH_MAX_PSK_LEN = 255;
    /**
     * Issue modes 1 to 4 are discrete values. They are int, while J_DOATHIssueBlob takes a byte
     * OATHType, and Java does not narrow constants in method arguments, so passing one there needs
     * an explicit (byte) cast.
     */
    public static final int ISSUE_OATH_GENERATE_HOTP = 1;
    public static final int ISSUE_OATH_GENERATE_TOTP = 2;
    public static final int ISSUE_OATH_IMPORT_HOTP = 3;
    public static final int ISSUE_OATH_IMPORT_TOTP = 4;
    /**
     * 0x80000000 is Integer.MIN_VALUE as an int, so test it with a mask, not a sign check.
     */
    public static final int OATH_UPDATE_BLOB = 0x80000000;     
    /**
     * Port 4433 as an int, the type of the port arguments of the session-opening methods.
     */
    public static final int DEFAULT_PORT = 4433;
    /**
     * Listing modes 1 and 2.
     */
    public static final int LST_NO_FILTER = 1;
    public static final int LST_FILTER = 2;
    /**
     * Generation selectors 1 and 2.
     */
    public static final int SPB_GENERATE_KEY_NAME = 1;
    public static final int SPB_GENERATE_CER_NAME = 2;
    /**
     * Filter operations 1, 2, 33, 44 and 55 are plain codes, not bits.
     */
    public static final int D_IPF_ENABLE = 1;
    public static final int D_IPF_DISABLE = 2;
    public static final int D_IPF_LIST = 33;
    public static final int D_IPF_ADD = 44;
    public static final int D_IPF_DEL = 55; 
    
    
    /**
     * DUK is 0, the base mode; the others are bits 31 down to 27, so they can be OR'd onto it.
     * NEW_DUKPT_MODE_EXP is 1 << 31, which is negative as an int.
     */
    public static final int NEW_DUKPT_MODE_DUK = 0;
    public static final int NEW_DUKPT_MODE_EXP = (1 << 31);
    public static final int NEW_DUKPT_MODE_DE = (1 << 30);
    public static final int NEW_DUKPT_MODE_PEK = (1 << 29);
    public static final int NEW_DUKPT_MODE_MEK = (1 << 28);
    public static final int NEW_DUKPT_MODE_TMP = (1 << 27); 
    
    /**
     * KDF option bits 0x01 and 0x02.
     */
    public static final int DN_GEN_KEY_KDF_RAW_SECRET = 0x01;
    public static final int DN_GEN_KEY_X9_63_SHA256 = 0x02;    
    /**
     * Limits of 1024 for ECDH input data and 128 for the shared secret.
     */
    public static final int DN_ECDH_GEN_KEY_MAX_DATA = 1024;    
    public static final int DN_GEN_ECDH_MAX_SHARED_LEN = 128;    
    public static final int DN_EC_MAX_BIG_NUM = 1024;  
    /**
     * Field types 0 to 2, with 0 for not defined.
     */
    public static final int DN_EC_KEY_FIELD_TYPE_NOT_DEFINED = 0x00;
    public static final int DN_EC_KEY_FIELD_TYPE_PRIME_FIELD = 0x01;
    public static final int DN_EC_KEY_FIELD_TYPE_BINARY_FIELD = 0x02;
    /**
     * Output format bits for big-number conversion.
     */
    public static final int DN_BN_2_ARRAY_OUT_BIN = 0x01;
    public static final int DN_BN_2_ARRAY_OUT_HEX = 0x02;
    /**
     * Input format option for EC keys.
     */
    public static final int DN_EC_KEY_IN_FORMAT_DER = 0x01;   
    /**
     * Index positions in an EC key array: curve values at 0 to 6, public point at 7 and 8. The
     * private value also uses 7, so an array holding the private value cannot hold public X in the
     * same slot.
     */
    public static final int J_DN_EC_ARRAY_INDEX_A = 0;
    public static final int J_DN_EC_ARRAY_INDEX_B = 1;
    public static final int J_DN_EC_ARRAY_INDEX_COFACTOR = 2;
    public static final int J_DN_EC_ARRAY_INDEX_ORDER = 3;
    public static final int J_DN_EC_ARRAY_INDEX_P = 4;
    public static final int J_DN_EC_ARRAY_INDEX_GEN_X = 5;
    public static final int J_DN_EC_ARRAY_INDEX_GEN_Y = 6;
    public static final int J_DN_EC_ARRAY_INDEX_PUB_POINT_X = 7;
    public static final int J_DN_EC_ARRAY_INDEX_PUB_POINT_Y = 8;
    public static final int J_DN_EC_ARRAY_INDEX_PRIV_VALUE = 7;
    /**
     * A 16-byte token key and a 16-byte challenge.
     */
    public static final int DN_USR_A_TOKEN_KLEN = 16;
    public static final int DN_RND_CHAP_LEN = 16;
    /**
     * Token operation bytes 1 to 5, discrete values.
     */
    public static final byte DN_A_TOKEN_OP_ISSUE = 1;
    public static final byte DN_A_TOKEN_OP_REVOKE = 2;
    public static final byte DN_A_TOKEN_OP_LIST = 3;
    public static final byte DN_A_TOKEN_OP_L_ISSUE = 4;
    public static final byte DN_A_TOKEN_OP_L_REVOKE = 5;
    /**
     * -1L marks a token with no expiry.
     */
    public static final long DN_A_TOKEN_INFINITE = -1L;
    /**
     * 8 + 8 + 16 = 32 bytes for the token, and 8 + 32 = 40 for the full form.
     */
    public static final int J_DN_A_TOKEN_LEN = (8 + 8 + 16);
    public static final int J_DN_A_TOKEN_FULL_LEN = (8 + J_DN_A_TOKEN_LEN);
    /**
     * Offline hash option of 1.
     */
    public static final int DN_HASH_OFFLINE = 1;    
    /**
     * Cache operations 0 and 1.
     */
    public static final int DN_ATOKEN_CACHE_GET_COUNT = 0;
    public static final int DN_ATOKEN_CACHE_GC = 1;
    /**
     * 255 is the largest look-ahead interval.
     */
    public static final int MAX_OTP_LOOK_AHEAD_INTERVAL = 255;    
    /**
     * Token length bounds from 6 to 256.
     */
    public static final int D_SVAULT_MIN_TL = 6;
    public static final int D_SVAULT_MAX_TL = 256;
    /**
     * Token type byte 1.
     */
    public static final byte D_SVAULT_T_TKR2 = 1;
    /**
     * Mask options are single bits 0x01 and 0x02, so both can be OR'd.
     */
    public static final byte D_SVAULT_F_MASK_TOKEN = 0x01;
    public static final byte D_SVAULT_F_MASK_SECRET = 0x02;
    /**
     * Checksum kinds 0 to 4, with 0 for none.
     */
    public static final byte D_SVAULT_CKS_NULL = 0x00;
    public static final byte D_SVAULT_CKS_CPF = 0x01;
    public static final byte D_SVAULT_CKS_CNPJ = 0x02;
    public static final byte D_SVAULT_CKS_PAN = 0x03;
    public static final byte D_SVAULT_CKS_IEL = 0x04;
    /**
     * Each byte value is the radix in its name: 0x0A is 10, 0x10 is 16, 0x1A is 26, 0x34 is 52 and
     * 0x3E is 62.
     */
    public static final byte D_SVAULT_BASE10 = 0x0A;
    public static final byte D_SVAULT_BASE16 = 0x10;
    public static final byte D_SVAULT_BASE26 = 0x1A;
    public static final byte D_SVAULT_BASE52 = 0x34;
    public static final byte D_SVAULT_BASE62 = 0x3E;
    /**
     * A token blob is 805 bytes.
     */
    public static final int D_SVAULT_TOKEN_BLOB_LEN = 805;
    /**
     * Data retrieval selectors 1 and 2.
     */
    public static final int D_SVAULT_GET_OP_SECRET = 1;
    public static final int D_SVAULT_GET_OP_TOKEN = 2;
    
    /**
     * Signature buffers are bounded by 128; the raw form is 32 + 32 + 1 = 65 bytes from the R, S
     * and V lengths below.
     */
    public static final int DN_BCHAIN_MAX_SIG_LEN = 128;
    public static final byte DN_BCHAIN_SIG_DER_ECDSA = 1;
    public static final byte DN_BCHAIN_SIG_RAW_ECDSA = 2;
    public static final byte DN_BCHAIN_SIG_BIP340 = 3;   
    public static final int DN_BCHAIN_SIG_RAW_ECDSA_R_LEN = 32;
    public static final int DN_BCHAIN_SIG_RAW_ECDSA_S_LEN = 32;
    public static final int DN_BCHAIN_SIG_RAW_ECDSA_V_LEN = 1;
    /**
     * Hash kind bytes 1 to 5; their lengths below are 20 for the two 160-bit forms and 32 for the
     * rest, so the 32-byte maximum fits every kind.
     */
    public static final byte DN_BCHAIN_HASH_BTC_H160 = 0x01;
    public static final byte DN_BCHAIN_HASH_RIPEMD160 = 0x02;
    public static final byte DN_BCHAIN_HASH_SHA256 = 0x03;
    public static final byte DN_BCHAIN_HASH_BTC_SHA256_2X = 0x04;
    public static final byte DN_BCHAIN_HASH_KECCAK256 = 0x05;  
    public static final byte DN_BCHAIN_HASH_BTC_H160_LEN = 20;
    public static final byte DN_BCHAIN_HASH_RIPEMD160_LEN = 20;
    public static final byte DN_BCHAIN_HASH_SHA256_LEN = 32;
    public static final byte DN_BCHAIN_HASH_BTC_SHA256_2X_LEN = 32;
    public static final byte DN_BCHAIN_HASH_KECCAK256_LEN = 32;  
    public static final byte DN_BCHAIN_MAX_HASH_LEN = 32;
    /**
     * Public key format bytes 1 to 7, discrete values.
     */
    public static final byte DN_BCHAIN_PBK_SEC1_UNCOMP = 0x01;
    public static final byte DN_BCHAIN_PBK_SEC1_COMP = 0x02;
    public static final byte DN_BCHAIN_PBK_BIP340 = 0x03;
    public static final byte DN_BCHAIN_PBK_ED25519 = 0x04;
    public static final byte DN_BCHAIN_PBK_AT_ALGORAND = 0x05;
    public static final byte DN_BCHAIN_PBK_BIP32_XPUB = 0x06;
    public static final byte DN_BCHAIN_PBK_AT_SOL = 0x07;
    /**
     * X and Y coordinates are 32 bytes each, and the maximum public key length is 4 * 32 = 128.
     */
    public static final int DN_BCHAIN_X_LEN = 32;
    public static final int DN_BCHAIN_Y_LEN = DN_BCHAIN_X_LEN;
    public static final int DN_BCHAIN_MAX_PBK_LEN = 4 * DN_BCHAIN_X_LEN;
    
    static {
        // Runs once, when the class is first initialized, so every native method is bound before
        // any call can reach it; clearing temporary files happens ahead of any load attempt.
        JniLoader.cleanTempUnlockedFiles();

        // A null sub-path skips the jar-embedded load, because || short-circuits, and goes
        // straight to System.loadLibrary.
        String strLibPath = JniLoader.getLibSubPath();

        // The one dependency name is passed with the main library name to the jar loader.
        String[] strDepLibs = new String[]{
            "tacndlib"
        };

        // Fall back to the system library path when the jar-embedded library cannot be loaded
        if (strLibPath == null || !JniLoader.loadJarLibraryWithDependencies(strLibPath, "tacndjavalib", strDepLibs)) {
            // If this load also fails, System.loadLibrary throws UnsatisfiedLinkError; being an
            // Error, it leaves the static initializer as it is, and later uses of the class then
            // fail with NoClassDefFoundError.
            System.loadLibrary("tacndjavalib");
        }
    }
    /**
     * Static entry points for the native library as a whole; J_DInitialize takes a log level, and
     * the LOG_ levels above run from 0 to 3.
     */
    public static native int J_DInitialize(int iLogLevel);
    public static native int J_DFinalize();
    /**
     * Turns an int code into text. The instance form needs an object while the _Static form needs
     * none; both accept any int, including codes that have no constant here.
     */
    public native String J_DGetErrorString(int iError);
    public static native String J_DGetErrorString_Static(int iError);
    /**
     * Version strings from native code, each taking a flags int, unlike J_DGetJNIJarVersion, which
     * reads the Java field.
     */
    public native String J_DGetLibVersion(int iFlags);
    public native String J_DGetJNIVersion(int iFlags);
    /**
     * Reads only the Java field and calls no native code.
     */
    public String J_DGetJNIJarVersion() {
        return this.m_strJNIVersion;
    }
    /**
     * Three forms of the same query that differ only in return type (String, byte[], long[]); each
     * reports failure through the int[] argument, since Java passes int by value and an array is
     * the only way for the call to hand back a second int.
     */
    public native String J_DGetHsmInfo(byte[] sessionId, int iHsmInfoType, int iFlags, int[] iError);
    public native byte[] J_DGetHsmInfoByte(byte[] sessionId, int iHsmInfoType, int iFlags, int[] iError);
    public native long[] J_DGetHsmInfoLong(byte[] sessionId, int iHsmInfoType, int iFlags, int[] iError); 
    /**
     * The open methods are synchronized instance methods, so concurrent calls on one TacNDJavaLib
     * object run one at a time, holding that object's lock, while calls on different objects and
     * all other native methods are not serialized. Each returns only an int, so the byte[]
     * sessionId is the only argument through which a handle can come back.
     */
    public synchronized native int J_DOpenSession(byte[] sessionId, int iFlags, String userName, String password, String hostname, int port);
    public synchronized native int J_DOpenSessionOtp(byte[] sessionId, int iFlags, String userName, String otp, String hostname, String soft_token_challenge, int port);
    public synchronized native int J_DOpenSessionAtoken(byte[] sessionId, int iFlags, byte[] abToken, String hostname, int port); 
    public synchronized native int J_DOpenSessionWinCred(byte [] sessionId, int iFlags, String hostname, int port);
    /**
     * Not synchronized, unlike the open methods, so a close can run at the same time as an open on
     * the same object.
     */
    public native int J_DCloseSession(byte[] sessionId, int iFlags);
    /**
     * Session parameters are read either as a long or as a PIXHTTPReqDetails object, with errors
     * through the int[] argument.
     */
    public native long J_DGetSessionParamLong(byte[] sessionId, int iParam, int iType, int[] iError);
    public native PIXHTTPReqDetails J_DGetSessionParamHTTPDetails(byte [] sessionId, int iParam, int[] iError);
    /**
     * Returns an int code only, taking the CRL location, a certificate name and a certificate path
     * as strings.
     */
    public native int J_DCRLCertCheck(byte[] jSession, String strCRLUrl, String strCertCNName, String strCertPath);
    /**
     * Static, so EC key details can be read without an instance; each returns String[] and reports
     * through two int[] out-parameters, iError and is_secp.
     */
    public static native String[] J_DECPrivateKey2Info(byte[] ecpriv, int ecpriv_len, int priv_by_octet, int[] iError, int def_curve_alg, int simpleblob, int[] is_secp);
    public static native String[] J_DECPublicKey2Info(byte[] ecpub, int ecpub_len, int pub_by_octet, int[] iError, int def_curve_alg, int simpleblob, int[] is_secp);
    /**
     * J_DCreateHash returns an int and takes a byte[] hash, while the following hash calls take
     * int hHash; J_DDestroyHash and J_DuplicateHash take the handle as byte[].
     */
    public native int J_DCreateHash(byte[] sessionId, int hashAlg, byte [] key, int xflags, byte[] hash);
    public native int J_DSetHashParam(byte[] sessionId, int hHash, byte [] input, int inputLen, int param);
    public native byte[] J_DGetHashParam(byte[] sessionId, int hHash, int param, int[] iError);
    /**
     * Two overloads that differ only by the trailing int byRSADef; which one runs is chosen by the
     * argument count at compile time.
     */
    public native int J_DHashData(byte[] sessionId, byte[] data, int dataLen, int hHash);
    public native int J_DHashData(byte[] sessionId, byte[] data, int dataLen, int hHash, int byRSADef);
    public native int J_DDestroyHash(byte[] hHash);
    /**
     * Both map EC parameters or a DER public key to an algorithm id, written into piAlgId, with
     * the int code as the return value.
     */
    public native int J_DECParam2AlgId(byte[] pbECParam, int ECParam_len, int[] piAlgId, int iForce_actual_ecc);
    public native int J_DECPubKeyDER2AlgId(byte[] pbECKey, int iECKeyLen, int[] piAlgId, int iForce_actual_ecc);
    /**
     * Returns an int code; the byte[] key argument is the only channel for any key data to come
     * back. J_DGenerateKeyMaterial instead returns the bytes and reports errors through int[].
     */
    public native int J_DGenerateKey(byte[] sessionId, String keyName, int keyAlg, int flags, byte[] key);
    public native byte[] J_DGenerateKeyMaterial(byte[] sessionId, int keyAlg, int flags,int[] iError);
    public native int J_DGetUserKey(byte[] sessionId, String name, int desType, byte[] publicParam);
    public native int J_DGetUserKeyOffline(byte[] sessionId, String name, int desType, boolean bPublic, byte[] d_name, int d_name_lenght, int algorithm, byte[] key_data);
    public native int J_DDestroyKey(byte[] sessionId, int key);
    public native int J_DRemoveObj(byte[] sessionId, String name);
    /**
     * Returns the object names as String[], with the code in iError.
     */
    public native String[] J_DListObjs(byte[] sessionId, int[] iError);
    /**
     * Uses four array out-parameters (inputLen, retParamLen, baHasExternNULL, iError) besides the
     * String result, each an array because Java passes primitives by value.
     */
    public native String J_DGetKeyParam(byte[] sessionId, int hKey, byte[] input, int[] inputLen, int[] retParamLen, boolean[] baHasExternNULL, int param, int[] iError);
    public native int J_DSetKeyParam(byte[] sessionId, int key, byte[] input, int inputLen, int param, boolean bRepl_op_blocked, String strFriendlyName, int iFriendlyNameLen);
    public native int J_DWriteFile(byte[] sessionId, String dst_file, int dst_file_len, byte[] src_file);
    public native byte[] J_DReadFile(byte[] sessionId, String objectName, int[] iError);
    public native int J_DSetObjMetadataLabel(byte[] sessionId, String name, String label);
    /**
     * Import returns an int and takes a byte[] key, while export returns the bytes and reports
     * through int[] iError.
     */
    public native int J_DImportKey(byte[] sessionId, String keyName, byte[] e_key, int e_key_len, int algorithm, int desType, byte[] wrapKeyName, int wrapKeyName_len, byte[] key);
    public native byte[] J_DExportKey(byte[] sessionId, byte[] aeskeyId, int encrypt_by_aes, int desType, int[] iError);
    public native int J_DImportPKCS12(byte[] sessionId, String pfx_file, String pfx_password, String p12, int logical_logging, String wrap_key_obj);
    public native int J_DImportPKCS12Buffer(byte[] sessionId, byte[] pbPKCS12Buffer, String pfx_password, String p12, int logical_logging, String wrap_key_obj, String element_prefix, int pfxLen);
    /**
     * Token generation returns an SVaultGenTokenResponse built by native code; its byte parameters
     * line up with the D_SVAULT_F_, CKS_, BASE and T_ byte constants, and tokenTL with the
     * D_SVAULT_ length bounds.
     */
    public native SVaultGenTokenResponse J_DSVaultGenToken(byte[] sessionId, int iFlags, byte tokenFlags, byte tokenCKS, byte tokenBase, byte tokenTL, byte tokenType, String tokenPrefix, String tokenSuffix, int tokenOpt, int[] iError);
    public native String J_DSVaultGetData(byte[] sessionId, int iFlags, String strTokenId, byte[] token_pk, byte[] token_user_wrap, int encParamLen, int[] iError);
    public native byte[] J_DPKCS8ExportKey(byte[] sessionId, String keyName, String pin_code, int[] iError);
    public native int J_DPKCS8ImportKey(byte[] sessionId, String key_name, String pin_code, int algorithm, int flags, byte[] priv_bytes, int priv_len);
    /**
     * Two XML signing entry points: the first returns signed bytes with the length in XmlLen, the
     * second takes a key operation byte and extra parameters; both report through iError.
     */
    public native byte[] J_DSignXml(byte[] sessionId, byte[] xml_to_sign, String signKeyObj, int sign_algoritm, byte[] base64_allocated_pub_key, int[] XmlLen, int bReturnOnlySignature, byte[] signature_bytes, int[] iError);
    public native byte[] J_DSignXml2(byte[] sessionId, byte iKeyOp, int algoritm_id, String keyName, String userCertName, int flags, byte[] xml_to_sign, int dwXmlLen, byte[] adic_params, int[] iError);
    public native int J_DVerifySignedXml(byte[] sessionId, String cert_data, int x509_cert_save_method, byte[] signed_xml_bytes, int signed_xml_bytes_len, byte[] adic_params);
    public native int J_DVerifySignedXmlEx(byte[] sessionId, String cert_data, int x509_cert_save_method, byte[] signed_xml_bytes, int signed_xml_bytes_len, byte[] adic_params, String verifyingCertName);
    /**
     * PIX signing returns the signature bytes with their length in sign_bytes_len, and
     * verification returns an int code; the Dict variants share the same parameters.
     */
    public native byte[] J_DPIXSign(byte[] sessionId, String pStrSigningKey, String pStrSigningCert, int pixSignFlags, int pixHashAlg, byte[] text_to_sign_bytes, int[] sign_bytes_len);
    public native int J_DPIXVerify(byte[] sessionId, String pStrCertObj, String pCTX, int verifyFlags, int verifyFlags2, byte[] signature_to_verify_bytes);
    public native byte[] J_DPIXDictSign(byte[] sessionId, String pStrSigningKey, String pStrSigningCert, int pixSignFlags, int pixHashAlg, byte[] text_to_sign_bytes, int[] sign_bytes_len);
    public native int J_DPIXDictVerify(byte[] sessionId, String pStrCertObj, String pCTX, int verifyFlags, int verifyFlags2, byte[] signature_to_verify_bytes);
    /**
     * JWS signing returns bytes with the length in outlen, and checking returns a JwsComponents
     * object.
     */
    public native byte[] J_DPIXJWSSign(byte[] sessionId, String pStrCertObj, int pixjwsSignFlags, int pixHashAlg, byte[] pbProtectedHeader, int dwProtectedHeaderLen, byte[] pbPayload, int[] outlen);
    public native JwsComponents J_DPIXJWSCheck(byte[] sessionId, String pStrCertObj, String pCTX, int checkFlags, byte[] pbJWS, int dwJWSLen, int[] outlen);
    /**
     * Post and Put take a payload buffer and its length, while Get and Delete below do not; all
     * four return a PIXResponse and take a request header array plus its length and a timeout.
     */
    public native PIXResponse J_DPIXPost(byte[] sessionId, String pStrRnsUrl, String pStrRnsPath, String pCTX, String pStrCertObj, int flags, String[] pRequestHeader, int dwRequestHeaderLen, byte[] PayloadBuffer, int dwPayloadBufLen, int cUserTimeout, int[] iError);
    public native PIXResponse J_DPIXPut(byte[] sessionId, String pStrRnsUrl, String pStrRnsPath, String pCTX, String pStrCertObj, int flags, String[] pRequestHeader, int dwRequestHeaderLen, byte[] PayloadBuffer, int dwPayloadBufLen, int cUserTimeout, int[] iError);
    public native PIXResponse J_DPIXGet(byte[] sessionId, String pStrRnsUrl, String pStrRnsPath, String pCTX, String pStrCertObj, int flags, String[] pRequestHeader, int dwRequestHeaderLen, int cUserTimeout, int[] iError);
    public native PIXResponse J_DPIXDelete(byte[] sessionId, String pStrRnsUrl, String pStrRnsPath, String pCTX, String pStrCertObj, int flags, String[] pRequestHeader, int dwRequestHeaderLen, int cUserTimeout, int[] iError);
    /**
     * Three overloads: the int-returning J_DEncrypt works on the data array with the result length
     * in outLen, the byte[]-returning J_DEncrypt adds a padding argument and returns new bytes,
     * and J_DDecrypt passes the length in and out through dataLen.
     */
    public native int J_DEncrypt(byte[] sessionId, byte[] hKey, int inAES, int mode, byte[] data, int dataLen, int[] outLen);
    public native int J_DDecrypt(byte[] sessionId, byte[] hKey, int outAES, int mode, byte[] data, int[] dataLen);
    public native byte [] J_DEncrypt(byte[] aSessionId, byte[] ahKey, int ainAES,int amode, byte[] adata, int adataLen,int apadding, int[] aoutLen);
    /**
     * Signing returns the signature with its length in oSignatureLen, and verifying returns an int
     * code.
     */
    public native byte[] J_DSignHash(byte[] sessionId, byte[] key, int hashAlg, int[] oSignatureLen);
    public native int J_DVerifySignature(byte[] sessionId, byte[] hKey, int hashAlg, byte[] signature, int signatureLen);
    public native int J_DuplicateHash(byte[] hFrom, int xflags, byte[] hDest);
    /**
     * Fills destinationBuffer with numberOfBytes random bytes and returns an int code, so the
     * buffer must be allocated by the caller.
     */
    public native int J_GetRandom(byte[] sessionId, byte[] destinationBuffer, int numberOfBytes);
    /**
     * The plain form writes the secret into sharedSecret with its length in sharedSecretLen, and
     * the X9.63 form returns the result bytes and reports through errorCode.
     */
    public native int J_DGenEcdhKey(byte[] sessionId, int keyAlg, String ECDHKeyObj, byte [] xPeerPubKey, int peerPubKey_len, byte [] sharedSecret, int[] sharedSecretLen, int gen_key_flags);
    public native byte [] J_DGenEcdhKeyX963(byte[] sessionId, int keyAlg, String ECDHKeyObj, String peerCertObj, int flags, int adic_len, byte [] adic_params, byte [] sharedSecret, int x963_flags, int[] errorCode);
    /**
     * User management calls return int codes, except J_DListUsers, which returns names with the
     * code in iError.
     */
    public native int J_DCreateUser(byte[] sessionId, String userName, String password, int accessType);
    public native int J_DRemoveUser(byte[] sessionId, String userName);
    public native String [] J_DListUsers(byte[] sessionId, int[] iError);
    public native int J_DSetUserParameter(byte[] sessionId, int desType, int value, byte[] data, String user, int value_len, String objName, int flags);
    public native int J_DGetUserParameter(byte[] sessionId, int desType, String userName, int value, int[] errorCode);
    /**
     * Fills seven single-value int arrays with counters and returns an int code.
     */
    public native int J_DGetStatInfo(byte[] sessionId, int[] remote_op_count, int[] remote_op_err_count, int[] socket_client_count, int[] auth_fail_count, int[] auth_fail_count_by_rep_invocation, int[] issued_err_count, int[] issued_err_by_cert_count);
    public native HSMAllInfo J_DGetAllInfo(byte[] sessionId, int[] iError);
    /**
     * Backup, log size, truncation and log reading; J_DLogLineFormat needs no session because it
     * only formats a given line.
     */
    public native int J_DBackupData(byte[] sessionId, String destinationFolder, String backupPin, int pin);
    public native int J_DGetStatLogSize(byte [] sessionId, int [] logSize);
    public native int J_DTruncateLog(byte [] sessionId);
    public native byte[] J_DGetStatLog(byte[] sessionId, int startIndex, int stopIndex, int[] iError);
    public native String J_DLogLineFormat(String log_line, int[] iError);
    /**
     * Takes an operation and flags; the AO_ values are codes to compare whole, not bits.
     */
    public native int J_DAdmOperation(byte[] sessionId, int operation, int flags);
    /**
     * Returns a byte[][], one byte array per item, with the code in iError.
     */
    public native byte[][] J_DManageAToken(byte[] sessionId, byte optype, byte[] data, int flags, int[] iError);
    public native int J_DManageATokenCache(byte[] sessionId, int optype, int flags, int[] iError);
    /**
     * Writes the key block and check value into caller-supplied arrays, with the block length in
     * keyBlockLen.
     */
    public native int J_DEFTExportKey(byte[] sessionId, byte exportType, String szEFTKeyName, String szKekName, byte[] keyBlock, int[] keyBlockLen, byte[] checkValue, int flags);
    public native int J_DGetUserAcl(byte[] sessionId, String szUsrName, int[] iAcl);
    /**
     * Issue, next-OTP, check, resync and seed calls all pass the OTP blob with its length; check
     * and resync return a byte[] that holds blob data.
     */
    public native byte[] J_DOATHIssueBlob(byte[] sessionId, String szObjectName, int iFlags, byte OATHType, byte[] AppName, byte digits, int BlobFlags, long TimeStep, byte truncOffset, long T0, int iMaxAttempts, int[] iError);
    public native String J_DOATHGetNextOTP(byte[] sessionId, String szMasterKeyName, byte seedType, byte[] OTPBlob, int OTPBlobLen, int iFlags, int[] iError);
    public native byte[] J_DOATHCheckOTP(byte[] sessionId, String szMasterKeyName, String otp, byte[] OTPBlob, int OTPBlobLen, int iFlags, int[] iError);
    public native byte[] J_DOATHBlobResync(byte[] sessionId, String szMasterKeyName, String otp1, String otp2, byte[] OTPBlob, int OTPBlobLen, int iFlags, int[] iError); 
    public native byte[] J_DOATHGetBlobSeed(byte[] sessionId, String szMasterKeyName, byte[] OTPBlob, int OTPBlobLen, int[] iError);
    public native int J_DOATHResync(byte[] sessionId, String usrname, String appName, String IMEINumber, int iManualOTP);
    public native int J_DUnassignToken(byte[] sessionId, int iFlags, String szDstUser);
    public native int J_DAssignToken(byte[] sessionId, String szDstUser, int iFlags, byte iSoftToken, byte iFlags0, byte[] strImei, byte iFlags1, int iFlags2, long oParams);
    /**
     * Needs no session: it derives an object id from the ISPB, domain, key type and flags.
     */
    public native String J_DSPBCalculateObjectId(String szISPB, String szDomain, int iKeyType, int iFlags, int[] iError);
    public native String J_DSPBGenerateKey(byte[] sessionId, String szUserId, int iUserIdLen, int iFlags, int[] iError);
    public native byte[] J_DSPBGenerateCSR(byte[] sessionId, String keyName, byte version, String subject, int outType, int flags, int[] iError);
    public native int J_DSPBImportPKCS12(byte[] sessionId, byte iFlags, String pfx_file, String pfx_password, String szKeyName, String szUserId, int iUserId_len);
    public native byte[] J_DExportPKCS12(byte[] sessionId, String pfx_file, String pfx_password, String szUserId, String keyname, int flags, int[] iError);
    public native int J_DSPBImportCertificate(byte[] sessionId, byte version, String szIdName, byte[] certificate, int certificateLen, String szCA, int flags);
    public native int J_DSPBActivateCertificate(byte[] sessionId, String szNewUsrCertPkcs7, String caUsrName, int flags);
    public native byte[] J_DSPBGetCertificate(byte[] sessionId, String signType, int flags, int[] iError);
    public native int J_DSPBSetISPBMap(byte[] sessionId, String szISPB, String szKeyName, String szCertName, int flags);
    /**
     * Init takes the header and total length, Cont takes data chunks with output buffers, and End
     * takes only an output buffer. None returns a context handle, so nothing in Java links the
     * three calls except the session array.
     */
    public native int J_DSPBEncodeInit(byte[] sessionId, String szSrcISPB, String szDstISPB, int totalDataLen, byte errorCode, byte specialTreatment, byte[] header, int flags);
    public native int J_DSPBEncodeCont(byte[] sessionId, byte[] data, int dataLen, byte[] output, int[] outputLen);
    public native int J_DSPBEncodeEnd(byte[] sessionId, byte[] output, int[] outputLen);
    /**
     * Decoding follows the same three steps; only Cont returns bytes, and End takes nothing but
     * the session.
     */
    public native int J_DSPBDecodeInit(byte[] sessionId, String szSrcISPB, String szDstISPB, byte[] header, int headerLen, byte acceptExpiredCert, byte automaticUpdate, int totalDataLen, byte[] errorCode, int flags);
    public native byte[] J_DSPBDecodeCont(byte[] sessionId, byte[] data, int dataLen, int[] iError);
    public native int J_DSPBDecodeEnd(byte[] sessionId);
    /**
     * Blockchain signing and public key retrieval return bytes and report through iError; their
     * byte options match the DN_BCHAIN_ byte constants.
     */
    public native byte[] J_DBchainSignHash(byte[] sessionId, byte sign_flags, byte hashAlg, byte[] hashValue, String note, int flags,  int[] iError);
    public native byte[] J_DBchainGetPubKey(byte[] sessionId, byte pubkeyflags, String attrName, int backwardCompatible, int[] iError);
    /**
     * CVV, PIN and PIN block calls take card fields as strings; generation returns values, and
     * verification returns an int code.
     */
    public native String J_DGenerateCVV(byte[] sessionId, String ExpirationDate, String ServiceCode, String master_key_ref, String working_key_ref, int justPwd, int[] iError);
    public native int J_DVerifyCVV(byte[] sessionId, String cvv, String expDate, String svc, String cvk, String pan, int iSinglePVV);
    public native String[] J_DGeneratePIN(byte[] sessionId, String PAN, String pin, int offset, int eftWk, String wkName, int wkName_len, int[] out_len);
    public native byte[] J_DPINBlockTranslate(byte[] sessionId, String masterKeyName, String szLmk, int outPinBlockFmt, String pinBlock, byte[] szSrcWk, int iOptionalOutFmt, int[] out_len);
    public native int J_DVerifyPINBlock(byte[] sessionId, String ptk, String pgk, String offset, String pan, byte[] pinBlock, int flags);
    /**
     * Takes seven key-part arrays with one shared length and no session; the same seven-part
     * layout is used by J_DEFTImportKey.
     */
    public native int J_DEFTCheckKeyParts(int iKeyType, byte[] szZmkPart1, byte[] szZmkPart2, byte[] szZmkPart3, byte[] szZmkPart4, byte[] szZmkPart5, byte[] szZmkPart6, byte[] szZmkPart7, int szZmkPart_len);
    public native int J_DEFTImportKey(byte[] sessionId, String szKeyName, int iRsaFlags, byte[] szZmkPart1, byte[] szZmkPart2, byte[] szZmkPart3, byte[] szZmkPart4, byte[] szZmkPart5, byte[] szZmkPart6, byte[] szZmkPart7, int key_mat_alg_id);
    /**
     * J_DGenerateDUKPT needs a session, while the two name builders work only from the ksi and ctr
     * bytes.
     */
    public native String J_DGenerateDUKPT(byte[] sessionId, byte[] ksi, byte[] ctr, int flags, int[] iError);
    public native String J_DGenerateBDKName(byte[] ksi, int flags);
    public native String J_DGenerateDUKPTName(byte[] ksi, byte[] ctr, int flags);
    /**
     * keyUsage is int and modeOfUse and exportability are byte, matching the types of the
     * EFT_ME_TR31_EXP_USAGE_, _MODE_ and exportability constant groups.
     */
    public native byte[] J_DEFTExportTR31(byte[] sessionId, String pStrKBPKName, String keyName, int keyUsage, byte modeOfUse, byte exportability, int flags, int[] iError);
    public native int J_DEFTImportTR31(byte[] sessionId, String pStrZPKKeyName, String pkcs7, int flags, byte[] cek_des, int cek_des_len);
    /**
     * Returns the exported data and fills three int arrays: element length, error and KEK blob
     * length.
     */
    public native byte[] J_DEFTExportZPK(byte[] sessionId, String szTmk, int[] oElementLen, int[] iError, int iType, int[] oDataKekBlobLen);
    /**
     * pvki is a byte, so the int bounds EFT_MIN_PVKI and EFT_MAX_PVKI need a cast when passed
     * here.
     */
    public native String J_DGeneratePVV(byte[] sessionId, String pgk, byte pvki, String pin, String pan, int flags, int[] iError);
    /**
     * EMV calls that return bytes report lengths or codes through a trailing int array;
     * J_DVerifyDAC and J_DCheckIDN return an int code.
     */
    public native byte[] J_DGenerateDAC(byte[] sessionId, String mk_name, String icc_key_obj, byte[] dac, int dac_len, int[] iError);
    public native int J_DVerifyDAC(byte[] sessionId, String keyName, String certName, byte[] issuerMK, byte[] csrVisa, int flags);
    public native byte [] J_DSignSDA(byte[] sessionId, String aLoadedImkSdaObjName, byte[] aSigningData, int aSigningDataLen, byte [] apResponse, int aRespIccSize, int[] apRet);
    public native byte [] J_DGenerateDDA_ICCCert(byte[] sessionId, byte aEmvFlags, String aRsaIccSaObjName, String aIssuerPkObj, int aCertAlgorithm, byte[] aCardData, int aCardDataLen, int[] apRespLength);
    public native byte[] J_DGenerateICCMK(byte[] sessionId, byte mkFlags, String szIMK, String szExportKey, String szPan, byte[] panSeqNumber, int flags, int[] iError);
    public native byte[] J_DGenerateEMV_HMAC(byte[] sessionId, byte flag, String mkSMName, String oiccSessionKeyName, byte[] akeyValue, byte[] iccData, int iData_len, byte[] previsouResponse, int flags, int[] oMacLen);
    public native int J_DCheckIDN(byte[] sessionId, String mkName, String szImkObjName, byte[] szPanNumber, byte[] iPSeqNumber, byte[] iExpDate, byte[] szIDN, int outputLen);
    public native byte[] J_DEncryptEMV(byte[] sessionId, byte mk_flags, String emv_Kek_Certificate, byte[] emvEncType, byte enc_mode, String mode_name_frm_will_iv_pan, byte[] init_key_vector, String emvCertDER, byte[] emvCertDERData, int op_data_len, byte[] mod_data, byte[] pad_data, int flags, int[] iError);
    public native byte[] J_DGenerateEMV_CSR(byte[] sessionId, byte csrFlags, String szStrMK, byte[] trackNumber, byte[] serviceId, byte[] issuerId, byte[] expDate, int flags, int[] iError);
    public native byte[] J_DGenerateEMV_CSREx(byte[] sessionId, byte csrFlags, String szMkObjName, byte[] trackNumber, byte[] serviceId, byte[] issuerId, byte[] expDate, byte[] keyIndex, int flags, int[] iError);
    /**
     * Needs no session: the key bytes and their length are passed directly.
     */
    public native byte [] J_DMAC_ISO9797_1_Met2(int flags, byte[] key, int keyLen, byte[] data, int dataLen, int[] iError);
    /**
     * Returns the signed bytes, taking a mode and flags alongside key, certificate and chain
     * names.
     */
    public native byte[] J_DPKCS7Sign(byte[] sessionId, String keyName, String certName, String certChain, int mode, byte[] content, int contentLen, int flags, int[] iError);
    /**
     * Map objects pair two named objects, each with its own type int.
     */
    public native int J_DGenerateMapObj(byte[] sessionId, String mapName, String obj1, int obj1Type, String obj2, int obj2Type);
    public native int J_DRemoveMapObj(byte[] sessionId, String mapName);
    /**
     * Returns the CSR bytes; csrFlags is a byte and encoding is an int, the type of P10_CSR_DER
     * and P10_CSR_PEM.
     */
    public native byte[] J_DGeneratePKCS10CSR(byte[] sessionId, String keyName, byte csrFlags, String subject, int keyData, int encoding, int[] iError);
}
