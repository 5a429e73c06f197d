/*
 * Stand-in for the game's native library libcocos2dcpp (the Cocos2d-x C++ game is not part of
 * this project). Each call from Java into the game only logs its name and arguments through
 * android.util.Log under the tag "cocos2dcpp".
 */
#include <jni.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *name, jstring a, jstring b)
{
    const char *sa = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
    const char *sb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
    char msg[1024];
    snprintf(msg, sizeof msg, "%s(%s%s%s)", name, sa ? sa : "", sb ? "," : "", sb ? sb : "");
    if (sa) (*env)->ReleaseStringUTFChars(env, a, sa);
    if (sb) (*env)->ReleaseStringUTFChars(env, b, sb);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, msg));
}

#define CALL0(name) JNIEXPORT void JNICALL Java_com_zaltabex_official_common_Utils_##name \
    (JNIEnv *env, jclass cls) { logCall(env, #name, NULL, NULL); }
#define CALL1(name) JNIEXPORT void JNICALL Java_com_zaltabex_official_common_Utils_##name \
    (JNIEnv *env, jclass cls, jstring a) { logCall(env, #name, a, NULL); }
#define CALL2(name) JNIEXPORT void JNICALL Java_com_zaltabex_official_common_Utils_##name \
    (JNIEnv *env, jclass cls, jstring a, jstring b) { logCall(env, #name, a, b); }

CALL0(enableAutoAbort)
CALL0(disableAutoAbort)
CALL0(showConnectingLayer)
CALL0(hideConnectingLayer)
CALL0(returnToStartLayer)
CALL1(verifyFacebookSuccess)
CALL1(bindFacebookId)
CALL0(shareSuccess)
CALL0(unzipSuccess)
CALL2(setInviteeInfo)
