// Stands in for the native library iLnkJni (family-2 cameras): hands each native call the app makes
// through ilnk.lib.IlnkApi to the static method of the same name in sim.IlnkDevices (stubs/sim).
#include <jni.h>

// FindClass from a native method uses the loader of the class declaring it, the app's IlnkApi.
static jmethodID sim(JNIEnv *e, jclass *k, const char *name, const char *sig)
{
	*k = (*e)->FindClass(e, "sim/IlnkDevices");
	return *k ? (*e)->GetStaticMethodID(e, *k, name, sig) : NULL;
}

#define CALL(name, sig, ...) jclass k; jmethodID m = sim(e, &k, name, sig); \
	return m ? (*e)->CallStaticIntMethod(e, k, m, ##__VA_ARGS__) : -1

JNIEXPORT jint JNICALL Java_ilnk_lib_IlnkApi_CmdExcute(JNIEnv *e, jclass c, jstring id, jint mode, jint op, jobject obj)
{
	CALL("CmdExcute", "(Ljava/lang/String;IILjava/lang/Object;)I", id, mode, op, obj);
}

JNIEXPORT jint JNICALL Java_ilnk_lib_IlnkApi_CbCtxSet(JNIEnv *e, jclass c, jobject ctx)
{
	CALL("CbCtxSet", "(Landroid/content/Context;)I", ctx);
}

JNIEXPORT jint JNICALL Java_ilnk_lib_IlnkApi_Init(JNIEnv *e, jclass c, jobject param, jstring path)
{
	CALL("Init", "(Lilnk/lib/bean/P2pParamNew;Ljava/lang/String;)I", param, path);
}

JNIEXPORT void JNICALL Java_ilnk_lib_IlnkApi_DeInit(JNIEnv *e, jclass c)
{
	jclass k;
	jmethodID m = sim(e, &k, "DeInit", "()V");
	if (m)
		(*e)->CallStaticVoidMethod(e, k, m);
}

JNIEXPORT jint JNICALL Java_ilnk_lib_IlnkApi_ConnCreate(JNIEnv *e, jclass c, jobject node, jstring param)
{
	CALL("ConnCreate", "(Lilnk/lib/bean/P2pNodeExt;Ljava/lang/String;)I", node, param);
}

JNIEXPORT jint JNICALL Java_ilnk_lib_IlnkApi_ConnDestory(JNIEnv *e, jclass c, jstring id)
{
	CALL("ConnDestory", "(Ljava/lang/String;)I", id);
}
