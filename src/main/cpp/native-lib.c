/* The app's own native library ("native-lib"), loaded by CoinShotApplication's companion.
 * The app declares no native methods in it, so it holds only the load hook. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
