/*
 * Stand-in for the app's native library "native-lib" (loaded by MyApplication): the one JNI method
 * the app calls, RetrofitHelper.show(), which gives the request token. This stand-in returns the
 * value of the system property "talrivo.token" (empty when unset); the stand-in server accepts any
 * non-empty token. Built by the Maven build with the machine's gcc into target/native.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_talrivo_retrofit_RetrofitHelper_show(JNIEnv *env, jobject self) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "talrivo.token"), (*env)->NewStringUTF(env, ""));
}
