/*
 * Stand-in for the product's native library MAInst (also built as MMInst_64): the natives of
 * com.ralrerix.tools.mainstj on Linux.
 *
 * MAInstJniBase: no product of the maker is installed on this machine and no licence data exists
 * here. No product is present, product paths are empty, there is no behaviour file until one is
 * forced, and every licence call (key check, licence update/install/remove, open, check-out/in,
 * data, product check-out) refuses with the codes of Definitions.
 *
 * ProcessAffinity: this machine's CPUs (sched_getaffinity, sysfs topology). A serialized affinity
 * mask is "p" followed by one character per reachable physical CPU, counted from 0: '1' when the
 * CPU is selected, '0' when not. A serialized list without the 'p' header has one such character
 * per logical CPU (CPU number = position); converting it selects each physical CPU one of whose
 * threads is selected, so with hyper-threading several logical CPUs fold into one physical CPU.
 */
#include "standin.h"

#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define MAINST(name) Java_com_ralrerix_tools_mainstj_MAInstJniBase_##name
#define AFFINITY(name) Java_com_ralrerix_tools_mainstj_ProcessAffinity_##name

/* codes of com.ralrerix.tools.mainstj.Definitions */
#define RETURN_OK						0
#define RETURN_BAD_PARAM				-1
#define RETURN_GENERAL_ERROR			-17
#define RETURN_NO_BEHAVIOR_FILE			-12
#define RETURN_FAILED_AUTHENTICATION	-18
#define RETURN_NO_ENVIRONMENT			-25
#define MAA_LAST_INDEX					86

/* operations of jniManipulateAffinityMask */
#define AFFINITY_INVERT			0
#define AFFINITY_SELECT_ALL		1
#define AFFINITY_CLEAR_ALL		2

static pthread_mutex_t sLock = PTHREAD_MUTEX_INITIALIZER;
static char *sForcedBehaviorFile = NULL;

/* ---- MAInstJniBase ---- */

/*
 * The answer to every licence operation on a behaviour file: none of the maker's licence data is
 * here for any authentication code, so a readable file still fails authentication.
 */
static jint refuse_licence(JNIEnv *env, jstring iBehaviorFile)
{
	char *lPath = sti_utf8(env, iBehaviorFile);
	jint lResult = RETURN_FAILED_AUTHENTICATION;
	if (lPath == NULL || lPath[0] == 0)
		lResult = RETURN_BAD_PARAM;
	else if (access(lPath, R_OK) != 0)
		lResult = RETURN_NO_BEHAVIOR_FILE;
	free(lPath);
	return lResult;
}

/* Nothing to set up or release. */
JNIEXPORT void JNICALL MAINST(initializeLibraryNative)(JNIEnv *env, jclass iClass)
{
}

JNIEXPORT void JNICALL MAINST(disposeLibraryNative)(JNIEnv *env, jclass iClass)
{
}

/* m_PresentProductString gets one '0' per product index: none is present. */
JNIEXPORT jint JNICALL MAINST(jniGetPresentProducts)(JNIEnv *env, jclass iClass)
{
	char lPresent[MAA_LAST_INDEX + 1];
	memset(lPresent, '0', MAA_LAST_INDEX);
	lPresent[MAA_LAST_INDEX] = 0;
	jfieldID lField = (*env)->GetStaticFieldID(env, iClass, "m_PresentProductString", "Ljava/lang/String;");
	if (lField == NULL)
		return RETURN_GENERAL_ERROR;
	(*env)->SetStaticObjectField(env, iClass, lField, (*env)->NewStringUTF(env, lPresent));
	return RETURN_OK;
}

JNIEXPORT jstring JNICALL MAINST(jniGetPathProduct)(JNIEnv *env, jclass iClass, jstring iProduct)
{
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jint JNICALL MAINST(jniUpdateLicense)(JNIEnv *env, jclass iClass, jstring iBehaviorFile, jint iAction, jstring iName, jstring iValue, jint iCode)
{
	return refuse_licence(env, iBehaviorFile);
}

JNIEXPORT jint JNICALL MAINST(jniUpdateLicense7)(JNIEnv *env, jclass iClass, jstring iBehaviorFile, jint iAction, jstring iProduct, jstring iSerial, jstring iKey, jint iCode)
{
	return refuse_licence(env, iBehaviorFile);
}

JNIEXPORT jint JNICALL MAINST(jniRemoveAll)(JNIEnv *env, jclass iClass, jstring iBehaviorFile, jint iCode)
{
	return refuse_licence(env, iBehaviorFile);
}

JNIEXPORT jint JNICALL MAINST(jniVerifyKey)(JNIEnv *env, jclass iClass, jstring iKey, jint iCode)
{
	if (iKey == NULL || (*env)->GetStringLength(env, iKey) == 0)
		return RETURN_BAD_PARAM;
	return RETURN_FAILED_AUTHENTICATION;
}

/* Sets m_BehaviorFile to the forced behaviour file; without one there is none on this machine. */
JNIEXPORT jint JNICALL MAINST(jniGetBehaviorFile)(JNIEnv *env, jclass iClass)
{
	jint lResult = RETURN_NO_BEHAVIOR_FILE;
	pthread_mutex_lock(&sLock);
	if (sForcedBehaviorFile != NULL && sForcedBehaviorFile[0] != 0) {
		jfieldID lField = (*env)->GetStaticFieldID(env, iClass, "m_BehaviorFile", "Ljava/lang/String;");
		if (lField != NULL) {
			(*env)->SetStaticObjectField(env, iClass, lField, sti_jstring(env, sForcedBehaviorFile));
			lResult = RETURN_OK;
		}
	}
	pthread_mutex_unlock(&sLock);
	return lResult;
}

JNIEXPORT void JNICALL MAINST(jniForceBhvFile)(JNIEnv *env, jclass iClass, jstring iBehaviorFile)
{
	char *lPath = sti_utf8(env, iBehaviorFile);
	pthread_mutex_lock(&sLock);
	free(sForcedBehaviorFile);
	sForcedBehaviorFile = lPath;
	pthread_mutex_unlock(&sLock);
}

/* Never opens: m_LicenseIndex is set to -1, no licence index. */
JNIEXPORT jint JNICALL MAINST(jniOpen)(JNIEnv *env, jobject iThis, jstring iBehaviorFile, jint iCode)
{
	jclass lClass = (*env)->FindClass(env, "com/ralrerix/tools/mainstj/MAInstJniBase");
	jfieldID lField = lClass != NULL ? (*env)->GetFieldID(env, lClass, "m_LicenseIndex", "I") : NULL;
	if (lField == NULL)
		return RETURN_GENERAL_ERROR;
	(*env)->SetIntField(env, iThis, lField, -1);
	return refuse_licence(env, iBehaviorFile);
}

JNIEXPORT jint JNICALL MAINST(jniFree)(JNIEnv *env, jobject iThis, jint iIndex, jint iCode)
{
	return RETURN_NO_ENVIRONMENT;
}

JNIEXPORT jint JNICALL MAINST(jniCheckOut)(JNIEnv *env, jobject iThis, jint iIndex, jstring iFeature, jint iCode)
{
	return RETURN_NO_ENVIRONMENT;
}

JNIEXPORT jint JNICALL MAINST(jniCheckIn)(JNIEnv *env, jobject iThis, jint iIndex, jstring iFeature, jint iCode)
{
	return RETURN_NO_ENVIRONMENT;
}

JNIEXPORT jstring JNICALL MAINST(jniGetData)(JNIEnv *env, jobject iThis, jint iIndex, jstring iFeature, jint iRequestType, jint iCode)
{
	char lError[32];
	snprintf(lError, sizeof(lError), "!ERROR: %d", RETURN_NO_ENVIRONMENT);
	return (*env)->NewStringUTF(env, lError);
}

/* An empty answer: the product is not licensed. */
JNIEXPORT jstring JNICALL MAINST(jniCheckOutProduct)(JNIEnv *env, jclass iClass, jint iProduct)
{
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jboolean JNICALL MAINST(jniShowMessagesToAdminOnly)(JNIEnv *env, jclass iClass, jint iDaysLeft)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL MAINST(jniShowActivationMessagesToAdminOnly)(JNIEnv *env, jclass iClass, jint iDaysLeft)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL MAINST(jniShowEvaluationMessagesToAdminOnly)(JNIEnv *env, jclass iClass, jint iDaysLeft)
{
	return JNI_FALSE;
}

/* ---- ProcessAffinity ---- */

/* The length of a valid serialized mask ("p" then '0'/'1' only) without its header, else -1. */
static int mask_length(const char *iMask)
{
	if (iMask == NULL || iMask[0] != 'p' || iMask[1 + strspn(iMask + 1, "01")] != 0)
		return -1;
	return (int)strlen(iMask) - 1;
}

/* Returns the malloc'd mask to Java as a string, or "" when it is NULL. */
static jstring mask_result(JNIEnv *env, char *iMask)
{
	jstring lResult = (*env)->NewStringUTF(env, iMask != NULL ? iMask : "");
	free(iMask);
	return lResult;
}

JNIEXPORT jint JNICALL AFFINITY(jniGetHyperThreadingSupport)(JNIEnv *env, jclass iClass)
{
	return sti_hyper_threading();
}

JNIEXPORT jint JNICALL AFFINITY(jniCountAvailablePhysicalCpus)(JNIEnv *env, jclass iClass)
{
	return sti_physical_cpus(1);
}

/* Selects the physical CPUs 0 to iMaxId. */
JNIEXPORT jstring JNICALL AFFINITY(jniGenerateSerializedAffinityMask)(JNIEnv *env, jclass iClass, jint iMaxId)
{
	int lCount = sti_physical_cpus(1);
	if (iMaxId < 0 || iMaxId >= lCount)
		return mask_result(env, NULL);
	char *lMask = malloc(lCount + 2);
	if (lMask != NULL) {
		lMask[0] = 'p';
		for (int i = 0; i < lCount; i++)
			lMask[1 + i] = i <= iMaxId ? '1' : '0';
		lMask[1 + lCount] = 0;
	}
	return mask_result(env, lMask);
}

JNIEXPORT jstring JNICALL AFFINITY(jniConvertSerializedAffinityMask)(JNIEnv *env, jclass iClass, jstring iList)
{
	char *lList = sti_utf8(env, iList);
	if (lList == NULL || lList[0] == 0 || lList[strspn(lList, "01")] != 0) {
		free(lList);
		return mask_result(env, NULL);
	}
	cpu_set_t lCpus;
	int lCore[CPU_SETSIZE];
	sti_cpus(1, &lCpus);
	int lCount = sti_core_map(&lCpus, lCore, NULL);
	char *lMask = malloc(lCount + 2);
	if (lMask != NULL) {
		lMask[0] = 'p';
		memset(lMask + 1, '0', lCount);
		lMask[1 + lCount] = 0;
		for (int lCpu = 0; lList[lCpu] != 0 && lCpu < CPU_SETSIZE; lCpu++)
			if (lList[lCpu] == '1' && lCore[lCpu] >= 0)
				lMask[1 + lCore[lCpu]] = '1';
	}
	free(lList);
	return mask_result(env, lMask);
}

/* Moves every selection by iShift CPUs, wrapping around; a mask without selection stays as it is. */
JNIEXPORT jstring JNICALL AFFINITY(jniAdjustAffinityMask)(JNIEnv *env, jclass iClass, jstring iMask, jint iShift)
{
	char *lMask = sti_utf8(env, iMask);
	int lLength = mask_length(lMask);
	if (lLength < 0) {
		free(lMask);
		return mask_result(env, NULL);
	}
	if (strchr(lMask, '1') == NULL)
		return mask_result(env, lMask);
	char *lAdjusted = strdup(lMask);
	if (lAdjusted != NULL) {
		for (int i = 0; i < lLength; i++)
			lAdjusted[1 + (int)(((i + (long)iShift) % lLength + lLength) % lLength)] = lMask[1 + i];
	}
	free(lMask);
	return mask_result(env, lAdjusted);
}

JNIEXPORT jstring JNICALL AFFINITY(jniManipulateAffinityMask)(JNIEnv *env, jclass iClass, jstring iMask, jint iOperation)
{
	char *lMask = sti_utf8(env, iMask);
	int lLength = mask_length(lMask);
	if (lLength < 0 || iOperation < AFFINITY_INVERT || iOperation > AFFINITY_CLEAR_ALL) {
		free(lMask);
		return mask_result(env, NULL);
	}
	for (int i = 1; i <= lLength; i++) {
		if (iOperation == AFFINITY_INVERT)
			lMask[i] = lMask[i] == '1' ? '0' : '1';
		else
			lMask[i] = iOperation == AFFINITY_SELECT_ALL ? '1' : '0';
	}
	return mask_result(env, lMask);
}
