/*
 * dalrodex_pubkit: the kit's native side. It keeps the files paths and the reporter id, and
 * appends one line per call to the report file in the private files path:
 * time (ms) <TAB> reporter id <TAB> event <TAB> the call's values, tab-separated.
 * 001 and 002 declare some methods of one class with other parameters, so every method is
 * exported under JNI's long (signature-mangled) name and one library serves both.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include <sys/time.h>

#define REPORT_FILE_NAME "dalrodex_report.log"

static pthread_mutex_t sLock = PTHREAD_MUTEX_INITIALIZER;
static char sPrivatePath[4096];
static char sPublicPath[4096];
static char sReporterId[256];

/* Copies a Java string into buf; null is kept as "". */
static void copyString(JNIEnv *env, jstring str, char *buf, size_t size) {
	buf[0] = '\0';
	if (str != NULL) {
		const char *chars = (*env)->GetStringUTFChars(env, str, NULL);
		if (chars != NULL) {
			snprintf(buf, size, "%s", chars);
			(*env)->ReleaseStringUTFChars(env, str, chars);
		}
	}
}

/* Keeps a Java string in one of the globals above. */
static void keep(JNIEnv *env, jstring str, char *buf, size_t size) {
	pthread_mutex_lock(&sLock);
	copyString(env, str, buf, size);
	pthread_mutex_unlock(&sLock);
}

/*
 * Appends the event's line. types names each value that follows: 's' a jstring, 'z' a jboolean,
 * 'j' a jlong.
 */
static void report(JNIEnv *env, const char *event, const char *types, ...) {
	char value[1024];
	char path[4200];
	struct timeval now;
	va_list args;
	FILE *file;

	pthread_mutex_lock(&sLock);
	snprintf(path, sizeof(path), "%s/%s", sPrivatePath, REPORT_FILE_NAME);
	file = (sPrivatePath[0] != '\0') ? fopen(path, "a") : NULL;
	if (file != NULL) {
		gettimeofday(&now, NULL);
		fprintf(file, "%lld\t%s\t%s", (long long) now.tv_sec * 1000 + now.tv_usec / 1000, sReporterId, event);
		va_start(args, types);
		for (; *types != '\0'; types++) {
			if (*types == 's') {
				copyString(env, va_arg(args, jstring), value, sizeof(value));
				fprintf(file, "\t%s", value);
			} else if (*types == 'z') {
				fprintf(file, "\t%d", va_arg(args, int) ? 1 : 0);
			} else {
				fprintf(file, "\t%lld", (long long) va_arg(args, jlong));
			}
		}
		va_end(args);
		fputc('\n', file);
		fclose(file);
	}
	pthread_mutex_unlock(&sLock);
}

/* com.dalrodex.playscapeapp.DalrodexStartup (001 and 002) */

JNIEXPORT void JNICALL Java_com_dalrodex_playscapeapp_DalrodexStartup_setPrivateFilesPath__Ljava_lang_String_2(JNIEnv *env, jobject self, jstring path) {
	keep(env, path, sPrivatePath, sizeof(sPrivatePath));
	report(env, "setPrivateFilesPath", "s", path);
}

JNIEXPORT void JNICALL Java_com_dalrodex_playscapeapp_DalrodexStartup_setPublicFilesPath__Ljava_lang_String_2(JNIEnv *env, jobject self, jstring path) {
	keep(env, path, sPublicPath, sizeof(sPublicPath));
	report(env, "setPublicFilesPath", "s", path);
}

/* 001: initReport(String reporterId, String fbAttrId) */
JNIEXPORT void JNICALL Java_com_dalrodex_playscapeapp_DalrodexStartup_initReport__Ljava_lang_String_2Ljava_lang_String_2(JNIEnv *env, jobject self, jstring reporterId, jstring fbAttrId) {
	keep(env, reporterId, sReporterId, sizeof(sReporterId));
	report(env, "initReport", "s", fbAttrId);
}

/* 002: initReport(String reporterId) */
JNIEXPORT void JNICALL Java_com_dalrodex_playscapeapp_DalrodexStartup_initReport__Ljava_lang_String_2(JNIEnv *env, jobject self, jstring reporterId) {
	keep(env, reporterId, sReporterId, sizeof(sReporterId));
	report(env, "initReport", "");
}

/* com.dalrodex.publishingkit.DalrodexActivityLifeCycle (001) */

JNIEXPORT void JNICALL Java_com_dalrodex_publishingkit_DalrodexActivityLifeCycle_launchReporter_1onCreate__Ljava_lang_String_2Z(JNIEnv *env, jobject self, jstring referral, jboolean isAppUpdated) {
	report(env, "launchReporter_onCreate", "sz", referral, isAppUpdated);
}

JNIEXPORT void JNICALL Java_com_dalrodex_publishingkit_DalrodexActivityLifeCycle_launchReporter_1onResume__(JNIEnv *env, jobject self) {
	report(env, "launchReporter_onResume", "");
}

JNIEXPORT void JNICALL Java_com_dalrodex_publishingkit_DalrodexActivityLifeCycle_launchReporter_1onPause__(JNIEnv *env, jobject self) {
	report(env, "launchReporter_onPause", "");
}

/* com.dalrodex.playscapeapp.AutomatedEventLoger, 001's form (with the Freedom flag) */

JNIEXPORT void JNICALL Java_com_dalrodex_playscapeapp_AutomatedEventLoger_logPurchaseStarted__Ljava_lang_String_2Z(JNIEnv *env, jobject self, jstring productId, jboolean freedomUsed) {
	report(env, "logPurchaseStarted", "sz", productId, freedomUsed);
}

JNIEXPORT void JNICALL Java_com_dalrodex_playscapeapp_AutomatedEventLoger_logPurchaseSuccess__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2JLjava_lang_String_2Z(JNIEnv *env, jobject self,
		jstring productId, jstring price, jstring priceAmount, jstring currency, jlong currencyTimestamp, jstring orderId, jboolean freedomUsed) {
	report(env, "logPurchaseSuccess", "ssssjsz", productId, price, priceAmount, currency, currencyTimestamp, orderId, freedomUsed);
}

JNIEXPORT void JNICALL Java_com_dalrodex_playscapeapp_AutomatedEventLoger_logPurchaseCancelled__Ljava_lang_String_2Z(JNIEnv *env, jobject self, jstring productId, jboolean freedomUsed) {
	report(env, "logPurchaseCancelled", "sz", productId, freedomUsed);
}

JNIEXPORT void JNICALL Java_com_dalrodex_playscapeapp_AutomatedEventLoger_logPurchaseFailed__Ljava_lang_String_2Ljava_lang_String_2Z(JNIEnv *env, jobject self, jstring productId, jstring logInfo, jboolean freedomUsed) {
	report(env, "logPurchaseFailed", "ssz", productId, logInfo, freedomUsed);
}

/* com.dalrodex.playscapeapp.AutomatedEventLoger, 002's form */

JNIEXPORT void JNICALL Java_com_dalrodex_playscapeapp_AutomatedEventLoger_logPurchaseStarted__Ljava_lang_String_2(JNIEnv *env, jobject self, jstring productId) {
	report(env, "logPurchaseStarted", "s", productId);
}

JNIEXPORT void JNICALL Java_com_dalrodex_playscapeapp_AutomatedEventLoger_logPurchaseSuccess__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2JLjava_lang_String_2(JNIEnv *env, jobject self,
		jstring productId, jstring price, jstring currency, jlong currencyTimestamp, jstring orderId) {
	report(env, "logPurchaseSuccess", "sssjs", productId, price, currency, currencyTimestamp, orderId);
}

JNIEXPORT void JNICALL Java_com_dalrodex_playscapeapp_AutomatedEventLoger_logPurchaseCancelled__Ljava_lang_String_2(JNIEnv *env, jobject self, jstring productId) {
	report(env, "logPurchaseCancelled", "s", productId);
}

JNIEXPORT void JNICALL Java_com_dalrodex_playscapeapp_AutomatedEventLoger_logPurchaseFailed__Ljava_lang_String_2Ljava_lang_String_2(JNIEnv *env, jobject self, jstring productId, jstring logInfo) {
	report(env, "logPurchaseFailed", "ss", productId, logInfo);
}
