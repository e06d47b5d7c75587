/*
 * Stand-in for the native emulator_checker library that EmulatorChecker loads (JNI isEmulator).
 * The maker's library is not to be had here; this one reports whether the machine is x86,
 * as an Android emulator on a desktop usually is.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL
Java_com_bravalio_platform_android_emulator_checker_EmulatorChecker_isEmulator(JNIEnv *env, jclass clazz) {
#if defined(__i386__) || defined(__x86_64__)
    return JNI_TRUE;
#else
    return JNI_FALSE;
#endif
}
