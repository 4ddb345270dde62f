/*
 * Stand-in for the native library "adadss" that MyAppication loads (System.loadLibrary("adadss")); the original
 * is not in the project. Each native method of MyAppication returns a setting: the environment variable
 * ADADSS_<METHOD NAME IN CAPITALS> if set, else the default below. Nothing is decoded here.
 *
 * How the app joins them (MyAppication.onCreate, ApiClient.getRetrofit), with the defaults:
 *   source   = start + "//" + apdung + "." + <pieces of ghhdfgd split at '.', joined 2,1,0> + "." + duoi + "/"
 *            = http://127.0.0.1:8080/
 *   config   = source + apdung + "/" + quangcao + ".txt"        = http://127.0.0.1:8080/127/ads.txt
 *   Retrofit = source + iphone + "/" + ungdung (ends with '/')  = http://127.0.0.1:8080/api/v1/
 *   unused   = start + "//" + apdung + "." + <pieces of sdfsdfsdg, joined 1,3,2,0> + "." + endlin + "/"
 *            = http://127.0.0.1:8080/
 * ghhdfgd needs at least 3 pieces and sdfsdfsdg at least 4, or the app throws. footerID and fullID are the ad unit
 * ids handed to the ads stand-in, which never shows an ad.
 */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name, const char *fallback) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value != NULL ? value : fallback);
}

#define SETTING(method, name, fallback) \
    JNIEXPORT jstring JNICALL Java_com_telvonor_money_plan_MyAppication_##method(JNIEnv *env, jobject self) { \
        return setting(env, name, fallback); \
    }

SETTING(start, "ADADSS_START", "http:")
SETTING(apdung, "ADADSS_APDUNG", "127")
SETTING(ghhdfgd, "ADADSS_GHHDFGD", "0..")
SETTING(duoi, "ADADSS_DUOI", "0.1:8080")
SETTING(quangcao, "ADADSS_QUANGCAO", "ads")
SETTING(iphone, "ADADSS_IPHONE", "api")
SETTING(ungdung, "ADADSS_UNGDUNG", "v1/")
SETTING(sdfsdfsdg, "ADADSS_SDFSDFSDG", "0...")
SETTING(endlin, "ADADSS_ENDLIN", "0.1:8080")
SETTING(footerID, "ADADSS_FOOTERID", "local-footer")
SETTING(fullID, "ADADSS_FULLID", "local-full")
