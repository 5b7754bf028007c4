/*
 * Stand-in for the game's native code (a host program, not rebuilt here): it prints the result
 * that KZPurchase hands it and confirms the order with KZPurchase.finishPurchase, as a game does.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_zennobex_android_xolcnzhkz_KZPurchase_nativeOnPurchaseDone(
	JNIEnv *env, jclass cls, jint result, jint serverstatus, jstring orderid, jstring gameid,
	jstring areaid, jstring serverid, jstring accountid, jstring roleid, jstring payprice,
	jstring paymemo, jstring cburl, jstring channel, jstring userdata)
{
	const char *order = (*env)->GetStringUTFChars(env, orderid, NULL);
	const char *price = (*env)->GetStringUTFChars(env, payprice, NULL);
	const char *memo = (*env)->GetStringUTFChars(env, paymemo, NULL);
	printf("nativeOnPurchaseDone result=%d status=%d order=%s price=%s memo=%s\n",
		result, serverstatus, order, price, memo);
	fflush(stdout);
	(*env)->ReleaseStringUTFChars(env, orderid, order);
	(*env)->ReleaseStringUTFChars(env, payprice, price);
	(*env)->ReleaseStringUTFChars(env, paymemo, memo);

	jmethodID finish = (*env)->GetStaticMethodID(env, cls, "finishPurchase", "(Ljava/lang/String;)V");
	(*env)->CallStaticVoidMethod(env, cls, finish, orderid);
}
