/*
 * Stand-in for the HSM's native client library (tacndjavalib, with tacndlib), which can't be had
 * here. JNI_OnLoad registers the natives of br.com.teldalin.TacNDJavaLib that the project calls;
 * each one passes its arguments to the static method of the same name and signature in
 * standin.HsmStandIn, the in-memory HSM (stubs/tacndjavalib/java). Built by the project's pom.
 */
#include <jni.h>

#define COUNT 36

static jclass standIn;
static jmethodID ids[COUNT];

/* One forwarder: n is its index in the table below, and the two calls differ only in the result
 * type. The second parameter is the TacNDJavaLib instance, or its class for a static native. */
#define INT(n, params, ...) \
    static jint JNICALL f##n params { return (*env)->CallStaticIntMethod(env, standIn, ids[n], __VA_ARGS__); }
#define OBJ(n, params, ...) \
    static jobject JNICALL f##n params { return (*env)->CallStaticObjectMethod(env, standIn, ids[n], __VA_ARGS__); }

typedef jbyteArray B;
typedef jintArray I;
typedef jstring S;

INT(0, (JNIEnv *env, jobject o, jint a), a)
OBJ(1, (JNIEnv *env, jobject o, jint a), a)
OBJ(2, (JNIEnv *env, jobject o, jint a), a)
INT(3, (JNIEnv *env, jobject o, B a, jint b, S c, S d, S e, jint f), a, b, c, d, e, f)
INT(4, (JNIEnv *env, jobject o, B a, jint b, B c, S d, jint e), a, b, c, d, e)
INT(5, (JNIEnv *env, jobject o, B a, jint b, S c, jint d), a, b, c, d)
INT(6, (JNIEnv *env, jobject o, B a, jint b), a, b)
OBJ(7, (JNIEnv *env, jobject o, B a, jint b, jint c, I d, jint e, jint f, I g), a, b, c, d, e, f, g)
OBJ(8, (JNIEnv *env, jobject o, B a, jint b, jint c, I d, jint e, jint f, I g), a, b, c, d, e, f, g)
INT(9, (JNIEnv *env, jobject o, B a, jint b, B c, jint d, B e), a, b, c, d, e)
OBJ(10, (JNIEnv *env, jobject o, B a, jint b, jint c, I d), a, b, c, d)
INT(11, (JNIEnv *env, jobject o, B a, B b, jint c, jint d), a, b, c, d)
INT(12, (JNIEnv *env, jobject o, B a, B b, jint c, jint d, jint e), a, b, c, d, e)
INT(13, (JNIEnv *env, jobject o, B a), a)
INT(14, (JNIEnv *env, jobject o, B a, jint b, I c, jint d), a, b, c, d)
INT(15, (JNIEnv *env, jobject o, B a, S b, jint c, jint d, B e), a, b, c, d, e)
INT(16, (JNIEnv *env, jobject o, B a, S b, jint c, B d), a, b, c, d)
INT(17, (JNIEnv *env, jobject o, B a, S b, jint c, jboolean d, B e, jint f, jint g, B h), a, b, c, d, e, f, g, h)
INT(18, (JNIEnv *env, jobject o, B a, jint b), a, b)
INT(19, (JNIEnv *env, jobject o, B a, S b), a, b)
OBJ(20, (JNIEnv *env, jobject o, B a, I b), a, b)
OBJ(21, (JNIEnv *env, jobject o, B a, jint b, B c, I d, I e, jbooleanArray f, jint g, I h), a, b, c, d, e, f, g, h)
INT(22, (JNIEnv *env, jobject o, B a, jint b, B c, jint d, jint e, jboolean f, S g, jint h), a, b, c, d, e, f, g, h)
INT(23, (JNIEnv *env, jobject o, B a, S b, jint c, B d), a, b, c, d)
OBJ(24, (JNIEnv *env, jobject o, B a, S b, I c), a, b, c)
INT(25, (JNIEnv *env, jobject o, B a, S b, B c, jint d, jint e, jint f, B g, jint h, B i), a, b, c, d, e, f, g, h, i)
OBJ(26, (JNIEnv *env, jobject o, B a, B b, jint c, jint d, I e), a, b, c, d, e)
OBJ(27, (JNIEnv *env, jobject o, B a, S b, S c, I d), a, b, c, d)
INT(28, (JNIEnv *env, jobject o, B a, B b, jint c, jint d, B e, I f), a, b, c, d, e, f)
OBJ(29, (JNIEnv *env, jobject o, B a, B b, jint c, jint d, B e, jint f, jint g, I h), a, b, c, d, e, f, g, h)
OBJ(30, (JNIEnv *env, jobject o, B a, B b, jint c, I d), a, b, c, d)
INT(31, (JNIEnv *env, jobject o, B a, B b, jint c, B d, jint e), a, b, c, d, e)
INT(32, (JNIEnv *env, jobject o, B a, jint b, S c, B d, jint e, B f, I g, jint h), a, b, c, d, e, f, g, h)
OBJ(33, (JNIEnv *env, jobject o, B a, jint b, S c, S d, jint e, jint f, B g, B h, jint i, I j), a, b, c, d, e, f, g, h, i, j)
INT(34, (JNIEnv *env, jobject o, B a, S b, S c, jint d, S e, jint f), a, b, c, d, e, f)
INT(35, (JNIEnv *env, jobject o, B a, S b), a, b)

static JNINativeMethod methods[COUNT] = {
    {"J_DInitialize", "(I)I", (void *) f0},
    {"J_DGetErrorString_Static", "(I)Ljava/lang/String;", (void *) f1},
    {"J_DGetJNIVersion", "(I)Ljava/lang/String;", (void *) f2},
    {"J_DOpenSession", "([BILjava/lang/String;Ljava/lang/String;Ljava/lang/String;I)I", (void *) f3},
    {"J_DOpenSessionAtoken", "([BI[BLjava/lang/String;I)I", (void *) f4},
    {"J_DOpenSessionWinCred", "([BILjava/lang/String;I)I", (void *) f5},
    {"J_DCloseSession", "([BI)I", (void *) f6},
    {"J_DECPrivateKey2Info", "([BII[III[I)[Ljava/lang/String;", (void *) f7},
    {"J_DECPublicKey2Info", "([BII[III[I)[Ljava/lang/String;", (void *) f8},
    {"J_DCreateHash", "([BI[BI[B)I", (void *) f9},
    {"J_DGetHashParam", "([BII[I)[B", (void *) f10},
    {"J_DHashData", "([B[BII)I", (void *) f11},
    {"J_DHashData", "([B[BIII)I", (void *) f12},
    {"J_DDestroyHash", "([B)I", (void *) f13},
    {"J_DECPubKeyDER2AlgId", "([BI[II)I", (void *) f14},
    {"J_DGenerateKey", "([BLjava/lang/String;II[B)I", (void *) f15},
    {"J_DGetUserKey", "([BLjava/lang/String;I[B)I", (void *) f16},
    {"J_DGetUserKeyOffline", "([BLjava/lang/String;IZ[BII[B)I", (void *) f17},
    {"J_DDestroyKey", "([BI)I", (void *) f18},
    {"J_DRemoveObj", "([BLjava/lang/String;)I", (void *) f19},
    {"J_DListObjs", "([B[I)[Ljava/lang/String;", (void *) f20},
    {"J_DGetKeyParam", "([BI[B[I[I[ZI[I)Ljava/lang/String;", (void *) f21},
    {"J_DSetKeyParam", "([BI[BIIZLjava/lang/String;I)I", (void *) f22},
    {"J_DWriteFile", "([BLjava/lang/String;I[B)I", (void *) f23},
    {"J_DReadFile", "([BLjava/lang/String;[I)[B", (void *) f24},
    {"J_DImportKey", "([BLjava/lang/String;[BIII[BI[B)I", (void *) f25},
    {"J_DExportKey", "([B[BII[I)[B", (void *) f26},
    {"J_DPKCS8ExportKey", "([BLjava/lang/String;Ljava/lang/String;[I)[B", (void *) f27},
    {"J_DDecrypt", "([B[BII[B[I)I", (void *) f28},
    {"J_DEncrypt", "([B[BII[BII[I)[B", (void *) f29},
    {"J_DSignHash", "([B[BI[I)[B", (void *) f30},
    {"J_DVerifySignature", "([B[BI[BI)I", (void *) f31},
    {"J_DGenEcdhKey", "([BILjava/lang/String;[BI[B[II)I", (void *) f32},
    {"J_DGenEcdhKeyX963", "([BILjava/lang/String;Ljava/lang/String;II[B[BI[I)[B", (void *) f33},
    {"J_DGenerateMapObj", "([BLjava/lang/String;Ljava/lang/String;ILjava/lang/String;I)I", (void *) f34},
    {"J_DRemoveMapObj", "([BLjava/lang/String;)I", (void *) f35},
};

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_8) != JNI_OK) {
        return JNI_ERR;
    }
    jclass lib = (*env)->FindClass(env, "br/com/teldalin/TacNDJavaLib");
    jclass hsm = (*env)->FindClass(env, "standin/HsmStandIn");
    if (lib == NULL || hsm == NULL) {
        return JNI_ERR;
    }
    standIn = (*env)->NewGlobalRef(env, hsm);
    for (int i = 0; i < COUNT; i++) {
        ids[i] = (*env)->GetStaticMethodID(env, standIn, methods[i].name, methods[i].signature);
        if (ids[i] == NULL) {
            return JNI_ERR;
        }
    }
    if ((*env)->RegisterNatives(env, lib, methods, COUNT) != 0) {
        return JNI_ERR;
    }
    return JNI_VERSION_1_8;
}
