/*
 * Stand-in for the product's native libraries (shared part, built into MARegJNI and MAInst): Java
 * string conversion and this machine's facts (CPU topology, memory, host identifier) on Linux.
 */
#include "standin.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/sysinfo.h>

char *sti_utf8(JNIEnv *env, jstring iString)
{
	if (iString == NULL)
		return NULL;
	jclass lClass = (*env)->GetObjectClass(env, iString);
	jmethodID lGetBytes = (*env)->GetMethodID(env, lClass, "getBytes", "(Ljava/lang/String;)[B");
	jstring lCharset = (*env)->NewStringUTF(env, "UTF-8");
	jbyteArray lBytes = (*env)->CallObjectMethod(env, iString, lGetBytes, lCharset);
	if ((*env)->ExceptionCheck(env))
		return NULL;
	jsize lLength = (*env)->GetArrayLength(env, lBytes);
	char *lResult = malloc(lLength + 1);
	if (lResult != NULL) {
		(*env)->GetByteArrayRegion(env, lBytes, 0, lLength, (jbyte *)lResult);
		lResult[lLength] = 0;
	}
	(*env)->DeleteLocalRef(env, lBytes);
	(*env)->DeleteLocalRef(env, lCharset);
	return lResult;
}

jstring sti_jstring(JNIEnv *env, const char *iUtf8)
{
	jsize lLength = (jsize)strlen(iUtf8);
	jbyteArray lBytes = (*env)->NewByteArray(env, lLength);
	if (lBytes == NULL)
		return NULL;
	(*env)->SetByteArrayRegion(env, lBytes, 0, lLength, (const jbyte *)iUtf8);
	jclass lClass = (*env)->FindClass(env, "java/lang/String");
	jmethodID lInit = (*env)->GetMethodID(env, lClass, "<init>", "([BLjava/lang/String;)V");
	jstring lCharset = (*env)->NewStringUTF(env, "UTF-8");
	jstring lResult = (*env)->NewObject(env, lClass, lInit, lBytes, lCharset);
	(*env)->DeleteLocalRef(env, lBytes);
	(*env)->DeleteLocalRef(env, lCharset);
	return lResult;
}

void sti_throw_registration(JNIEnv *env, const char *iMessage, int iCode)
{
	jclass lClass = (*env)->FindClass(env, "com/ralrerix/tools/maregclient/RegistrationClientException");
	if (lClass == NULL)
		return;
	jmethodID lInit = (*env)->GetMethodID(env, lClass, "<init>", "(Ljava/lang/String;I)V");
	jstring lMessage = (*env)->NewStringUTF(env, iMessage);
	jobject lException = (*env)->NewObject(env, lClass, lInit, lMessage, (jint)iCode);
	if (lException != NULL)
		(*env)->Throw(env, (jthrowable)lException);
}

int sti_read_cpulist(const char *iPath, cpu_set_t *oSet)
{
	char lBuffer[4096];
	FILE *lFile = fopen(iPath, "r");
	if (lFile == NULL)
		return -1;
	char *lLine = fgets(lBuffer, sizeof(lBuffer), lFile);
	fclose(lFile);
	if (lLine == NULL)
		return -1;
	CPU_ZERO(oSet);
	char *p = lBuffer;
	while (*p != 0 && *p != '\n') {
		char *lEnd;
		long lFirst = strtol(p, &lEnd, 10);
		if (lEnd == p)
			return -1;
		long lLast = lFirst;
		if (*lEnd == '-') {
			p = lEnd + 1;
			lLast = strtol(p, &lEnd, 10);
			if (lEnd == p)
				return -1;
		}
		for (long i = lFirst; i <= lLast && i < CPU_SETSIZE; i++)
			CPU_SET(i, oSet);
		p = (*lEnd == ',') ? lEnd + 1 : lEnd;
	}
	return 0;
}

void sti_cpus(int iReachable, cpu_set_t *oSet)
{
	if (!iReachable && sti_read_cpulist("/sys/devices/system/cpu/online", oSet) == 0)
		return;
	if (sched_getaffinity(0, sizeof(cpu_set_t), oSet) != 0) {
		CPU_ZERO(oSet);
		for (long i = 0, n = sysconf(_SC_NPROCESSORS_ONLN); i < n && i < CPU_SETSIZE; i++)
			CPU_SET(i, oSet);
	}
}

int sti_core_map(const cpu_set_t *iCpus, int oCore[CPU_SETSIZE], int *oHyperThreading)
{
	int lCount = 0;
	int lCoreFirstCpu[CPU_SETSIZE];
	int lSeveralThreads = 0;
	int lUnknown = 0;
	for (int lCpu = 0; lCpu < CPU_SETSIZE; lCpu++) {
		oCore[lCpu] = -1;
		if (!CPU_ISSET(lCpu, iCpus))
			continue;
		// a core is named by the lowest CPU among its threads
		char lPath[96];
		cpu_set_t lSiblings;
		int lFirst = lCpu;
		snprintf(lPath, sizeof(lPath), "/sys/devices/system/cpu/cpu%d/topology/thread_siblings_list", lCpu);
		if (sti_read_cpulist(lPath, &lSiblings) == 0 && CPU_COUNT(&lSiblings) > 0) {
			if (CPU_COUNT(&lSiblings) > 1)
				lSeveralThreads = 1;
			for (lFirst = 0; !CPU_ISSET(lFirst, &lSiblings); lFirst++)
				;
		} else {
			lUnknown = 1;
		}
		int lCore = 0;
		while (lCore < lCount && lCoreFirstCpu[lCore] != lFirst)
			lCore++;
		if (lCore == lCount)
			lCoreFirstCpu[lCount++] = lFirst;
		oCore[lCpu] = lCore;
	}
	if (oHyperThreading != NULL)
		*oHyperThreading = lSeveralThreads ? 1 : (lUnknown ? 2 : 0);
	return lCount;
}

int sti_hyper_threading(void)
{
	cpu_set_t lCpus;
	int lCore[CPU_SETSIZE];
	int lHyperThreading;
	sti_cpus(0, &lCpus);
	sti_core_map(&lCpus, lCore, &lHyperThreading);
	return lHyperThreading;
}

int sti_physical_cpus(int iReachable)
{
	cpu_set_t lCpus;
	int lCore[CPU_SETSIZE];
	sti_cpus(iReachable, &lCpus);
	return sti_core_map(&lCpus, lCore, NULL);
}

int sti_memory_mb(int iWithSwap)
{
	struct sysinfo lInfo;
	if (sysinfo(&lInfo) != 0)
		return -1;
	unsigned long long lBytes = (unsigned long long)lInfo.totalram * lInfo.mem_unit;
	if (iWithSwap)
		lBytes += (unsigned long long)lInfo.totalswap * lInfo.mem_unit;
	return (int)(lBytes / (1024 * 1024));
}

void sti_host_id(char *oBuffer, size_t iSize)
{
	static const char *const sFiles[] = { "/etc/machine-id", "/var/lib/dbus/machine-id" };
	for (size_t i = 0; i < sizeof(sFiles) / sizeof(sFiles[0]); i++) {
		FILE *lFile = fopen(sFiles[i], "r");
		if (lFile == NULL)
			continue;
		char *lLine = fgets(oBuffer, (int)iSize, lFile);
		fclose(lFile);
		if (lLine != NULL) {
			oBuffer[strcspn(oBuffer, " \r\n")] = 0;
			if (oBuffer[0] != 0)
				return;
		}
	}
	snprintf(oBuffer, iSize, "%08lx", (unsigned long)gethostid() & 0xffffffffUL);
}
