/*
 * Stand-in for the product's native library MARegJNI (also built as MMRegJNI_64): the natives of
 * com.ralrerix.tools.maregclient on Linux. OSInfo and CPUInfo report this machine's facts (uname,
 * sysinfo, sysfs, /proc/cpuinfo, /etc/machine-id, the locale settings). No installation of the
 * maker exists here, so Registration (activation, deactivation) and AutomaticRegistration (the
 * registration server) always refuse with a RegistrationClientException carrying a MAREG_ code.
 * The RegistrationInfo peer is in RegistrationInfo.c.
 */
#include "standin.h"

#include <ctype.h>
#include <langinfo.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/utsname.h>

#define OSINFO(name) Java_com_ralrerix_tools_maregclient_OSInfo_##name
#define CPUINFO(name) Java_com_ralrerix_tools_maregclient_CPUInfo_##name
#define REGISTRATION(name) Java_com_ralrerix_tools_maregclient_Registration_##name
#define AUTOMATIC(name) Java_com_ralrerix_tools_maregclient_AutomaticRegistration_##name

/* ---- AbstractBridgeInitializerHolder ---- */

/* Nothing on Linux needs setting up for the bridge; the initializer is a small allocation whose
 * address is the nonzero handle the Java side holds until destroyInitializer. */
JNIEXPORT jlong JNICALL Java_com_ralrerix_tools_maregclient_AbstractBridgeInitializerHolder_createInitializer(JNIEnv *env, jclass iClass)
{
	void *lInitializer = calloc(1, sizeof(long));
	if (lInitializer == NULL)
		sti_throw_registration(env, "Could not create the registration bridge initializer", MAREG_UNKNOWNERROR);
	return (jlong)(intptr_t)lInitializer;
}

JNIEXPORT void JNICALL Java_com_ralrerix_tools_maregclient_AbstractBridgeInitializerHolder_destroyInitializer(JNIEnv *env, jclass iClass, jlong iInitializer)
{
	free((void *)(intptr_t)iInitializer);
}

/* ---- OSInfo ---- */

static int os_uname(JNIEnv *env, struct utsname *oName)
{
	if (uname(oName) == 0)
		return 0;
	sti_throw_registration(env, "uname failed", MAREG_FAILED_SYSTEM_FUNCTION_CALL);
	return -1;
}

/* Cuts a POSIX locale name such as "en_US.UTF-8@euro" to "en_US". */
static jstring locale_name(JNIEnv *env, char *iName)
{
	iName[strcspn(iName, ".@ \t\r\n\"")] = 0;
	return sti_jstring(env, iName[0] != 0 ? iName : "C");
}

JNIEXPORT jstring JNICALL OSINFO(GetOsNameNative)(JNIEnv *env, jobject iThis)
{
	struct utsname lName;
	return os_uname(env, &lName) == 0 ? sti_jstring(env, lName.sysname) : NULL;
}

JNIEXPORT jstring JNICALL OSINFO(GetOsVersionNative)(JNIEnv *env, jobject iThis)
{
	struct utsname lName;
	return os_uname(env, &lName) == 0 ? sti_jstring(env, lName.release) : NULL;
}

JNIEXPORT jint JNICALL OSINFO(GetOsBitSizeNative)(JNIEnv *env, jobject iThis)
{
	struct utsname lName;
	if (os_uname(env, &lName) != 0)
		return 0;
	return (strstr(lName.machine, "64") != NULL || strcmp(lName.machine, "s390x") == 0) ? 64 : 32;
}

/* The user's locale: the first of LC_ALL, LC_MESSAGES and LANG that is set. */
JNIEXPORT jstring JNICALL OSINFO(GetOsLocaleNative)(JNIEnv *env, jobject iThis)
{
	static const char *const sVariables[] = { "LC_ALL", "LC_MESSAGES", "LANG" };
	char lName[256] = "";
	for (size_t i = 0; i < sizeof(sVariables) / sizeof(sVariables[0]); i++) {
		const char *lValue = getenv(sVariables[i]);
		if (lValue != NULL && lValue[0] != 0) {
			snprintf(lName, sizeof(lName), "%s", lValue);
			break;
		}
	}
	return locale_name(env, lName);
}

/* The system-wide locale: LANG of /etc/default/locale or /etc/locale.conf, else "C". */
JNIEXPORT jstring JNICALL OSINFO(GetDefaultOsLocaleNative)(JNIEnv *env, jobject iThis)
{
	static const char *const sFiles[] = { "/etc/default/locale", "/etc/locale.conf" };
	char lName[256] = "";
	char lLine[256];
	for (size_t i = 0; i < sizeof(sFiles) / sizeof(sFiles[0]) && lName[0] == 0; i++) {
		FILE *lFile = fopen(sFiles[i], "r");
		if (lFile == NULL)
			continue;
		while (fgets(lLine, sizeof(lLine), lFile) != NULL) {
			if (strncmp(lLine, "LANG=", 5) == 0) {
				snprintf(lName, sizeof(lName), "%s", lLine + 5 + (lLine[5] == '"'));
				break;
			}
		}
		fclose(lFile);
	}
	return locale_name(env, lName);
}

JNIEXPORT jstring JNICALL OSINFO(GetUniqueHostIdentifierNative)(JNIEnv *env, jobject iThis)
{
	char lId[128];
	sti_host_id(lId, sizeof(lId));
	return sti_jstring(env, lId);
}

JNIEXPORT jint JNICALL OSINFO(CheckUniqueHostIdentifierNative)(JNIEnv *env, jobject iThis, jstring iHostId)
{
	char lId[128];
	char *lGiven = sti_utf8(env, iHostId);
	if (lGiven == NULL)
		return MAREG_INVALIDINPUT;
	sti_host_id(lId, sizeof(lId));
	int lResult = strcasecmp(lGiven, lId) == 0 ? MAREG_OK : MAREG_HOST_ID_MISMATCH;
	free(lGiven);
	return lResult;
}

JNIEXPORT jint JNICALL OSINFO(GetTotalPhysicalCpuCountNative)(JNIEnv *env, jobject iThis)
{
	return sti_physical_cpus(0);
}

/* in MB */
JNIEXPORT jint JNICALL OSINFO(GetTotalPhysicalMemoryNative)(JNIEnv *env, jobject iThis)
{
	int lMB = sti_memory_mb(0);
	if (lMB < 0)
		sti_throw_registration(env, "sysinfo failed", MAREG_FAILED_SYSTEM_FUNCTION_CALL);
	return lMB;
}

/* in MB: physical memory plus swap, what the system can commit */
JNIEXPORT jint JNICALL OSINFO(GetVirtualMemoryNative)(JNIEnv *env, jobject iThis)
{
	int lMB = sti_memory_mb(1);
	if (lMB < 0)
		sti_throw_registration(env, "sysinfo failed", MAREG_FAILED_SYSTEM_FUNCTION_CALL);
	return lMB;
}

/* The character set of the process's locale, e.g. "UTF-8". */
JNIEXPORT jstring JNICALL OSINFO(GetDefaultCodePageNative)(JNIEnv *env, jobject iThis)
{
	return sti_jstring(env, nl_langinfo(CODESET));
}

/* ---- CPUInfo ---- */

/* Finds the first "key : value" line of /proc/cpuinfo (the first processor's); 0 when found. */
static int cpuinfo_value(const char *iKey, char *oValue, size_t iSize)
{
	char lLine[1024];
	int lFound = -1;
	FILE *lFile = fopen("/proc/cpuinfo", "r");
	if (lFile == NULL)
		return -1;
	while (lFound != 0 && fgets(lLine, sizeof(lLine), lFile) != NULL) {
		char *lColon = strchr(lLine, ':');
		if (lColon == NULL)
			continue;
		char *lEnd = lColon;
		while (lEnd > lLine && isspace((unsigned char)lEnd[-1]))
			lEnd--;
		if ((size_t)(lEnd - lLine) != strlen(iKey) || strncmp(lLine, iKey, lEnd - lLine) != 0)
			continue;
		char *lValue = lColon + 1;
		while (isspace((unsigned char)*lValue))
			lValue++;
		lValue[strcspn(lValue, "\r\n")] = 0;
		snprintf(oValue, iSize, "%s", lValue);
		lFound = 0;
	}
	fclose(lFile);
	return lFound;
}

JNIEXPORT jint JNICALL CPUINFO(GetHyperThreadingSupportNative)(JNIEnv *env, jobject iThis)
{
	return sti_hyper_threading();
}

JNIEXPORT jint JNICALL CPUINFO(CountAvailablePhysicalCpus2Native)(JNIEnv *env, jobject iThis)
{
	return sti_physical_cpus(1);
}

/* The model name where /proc/cpuinfo gives one, else its CPU identification fields (ARM). */
JNIEXPORT jstring JNICALL CPUINFO(GetProcessorDescriptionNative)(JNIEnv *env, jobject iThis)
{
	static const char *const sNames[] = { "model name", "cpu model", "cpu", "Processor" };
	static const char *const sIdFields[] = { "CPU implementer", "CPU architecture", "CPU variant", "CPU part", "CPU revision" };
	char lDescription[512] = "";
	char lValue[256];
	for (size_t i = 0; i < sizeof(sNames) / sizeof(sNames[0]); i++) {
		if (cpuinfo_value(sNames[i], lValue, sizeof(lValue)) == 0)
			return sti_jstring(env, lValue);
	}
	for (size_t i = 0; i < sizeof(sIdFields) / sizeof(sIdFields[0]); i++) {
		if (cpuinfo_value(sIdFields[i], lValue, sizeof(lValue)) == 0) {
			size_t lLength = strlen(lDescription);
			snprintf(lDescription + lLength, sizeof(lDescription) - lLength, "%s%s %s",
					lLength > 0 ? ", " : "", sIdFields[i], lValue);
		}
	}
	if (lDescription[0] == 0) {
		struct utsname lName;
		if (os_uname(env, &lName) != 0)
			return NULL;
		snprintf(lDescription, sizeof(lDescription), "%s", lName.machine);
	}
	return sti_jstring(env, lDescription);
}

JNIEXPORT jint JNICALL CPUINFO(GetProcessorBitSizeNative)(JNIEnv *env, jobject iThis)
{
	char lFlags[4096];
	// an x86 processor with long mode is 64 bit even under a 32-bit kernel
	if (cpuinfo_value("flags", lFlags, sizeof(lFlags)) == 0) {
		for (char *lFlag = strtok(lFlags, " "); lFlag != NULL; lFlag = strtok(NULL, " "))
			if (strcmp(lFlag, "lm") == 0)
				return 64;
	}
	return OSINFO(GetOsBitSizeNative)(env, iThis);
}

/* The maximum frequency from cpufreq, else the "cpu MHz" / "clock" of /proc/cpuinfo. */
JNIEXPORT jint JNICALL CPUINFO(GetProcessorSpeedMHzNative)(JNIEnv *env, jobject iThis)
{
	char lValue[256];
	FILE *lFile = fopen("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "r");
	if (lFile != NULL) {
		long lKHz = 0;
		int lRead = fscanf(lFile, "%ld", &lKHz);
		fclose(lFile);
		if (lRead == 1 && lKHz > 0)
			return (jint)(lKHz / 1000);
	}
	if (cpuinfo_value("cpu MHz", lValue, sizeof(lValue)) == 0 || cpuinfo_value("clock", lValue, sizeof(lValue)) == 0) {
		double lMHz = atof(lValue);
		if (lMHz > 0)
			return (jint)(lMHz + 0.5);
	}
	sti_throw_registration(env, "This system reports no processor speed", MAREG_FAILED_SYSTEM_FUNCTION_CALL);
	return 0;
}

/* ---- Registration: no installation behaviour file exists here, so every call refuses ---- */

static void refuse_registration(JNIEnv *env, jstring iInput, int iNeedsInput)
{
	if (iNeedsInput && iInput == NULL)
		sti_throw_registration(env, "No input given", MAREG_INVALIDINPUT);
	else
		sti_throw_registration(env, "No installation behavior file can be opened on this host; refused", MAREG_FAILED_OPENING_BHV_FILE);
}

JNIEXPORT jint JNICALL REGISTRATION(getActivationStateNative)(JNIEnv *env, jclass iClass)
{
	refuse_registration(env, NULL, 0);
	return 0;
}

JNIEXPORT void JNICALL REGISTRATION(validateActivationCodeNative)(JNIEnv *env, jclass iClass, jstring iCode)
{
	refuse_registration(env, iCode, 1);
}

JNIEXPORT void JNICALL REGISTRATION(activateInstallationNative)(JNIEnv *env, jclass iClass, jstring iCode)
{
	refuse_registration(env, iCode, 1);
}

JNIEXPORT void JNICALL REGISTRATION(validateDeactivationCodeNative)(JNIEnv *env, jclass iClass, jstring iCode)
{
	refuse_registration(env, iCode, 1);
}

JNIEXPORT jstring JNICALL REGISTRATION(deactivateInstallationNative)(JNIEnv *env, jclass iClass)
{
	refuse_registration(env, NULL, 0);
	return NULL;
}

JNIEXPORT jstring JNICALL REGISTRATION(getLastDeactivationCodeNative)(JNIEnv *env, jclass iClass)
{
	refuse_registration(env, NULL, 0);
	return NULL;
}

JNIEXPORT void JNICALL REGISTRATION(forceBehaviorFileNative)(JNIEnv *env, jclass iClass, jstring iDirectory)
{
	refuse_registration(env, iDirectory, 1);
}

JNIEXPORT jstring JNICALL REGISTRATION(getHostIdNative)(JNIEnv *env, jclass iClass)
{
	refuse_registration(env, NULL, 0);
	return NULL;
}

/* ---- AutomaticRegistration: no registration server is trusted, so every request refuses ---- */

static void refuse_server(JNIEnv *env, jstring iAddress)
{
	if (iAddress == NULL)
		sti_throw_registration(env, "No registration server address given", MAREG_INVALIDINPUT);
	else
		sti_throw_registration(env, "No registration server is trusted on this host; refused", MAREG_REGISTRATION_SERVER_NOT_TRUSTED);
}

JNIEXPORT jint JNICALL AUTOMATIC(checkRegistrationSiteNative)(JNIEnv *env, jclass iClass, jstring iAddress, jint iPort)
{
	refuse_server(env, iAddress);
	return MAREG_REGISTRATION_SERVER_NOT_TRUSTED;
}

JNIEXPORT jstring JNICALL AUTOMATIC(retrieveActivationCodeNative)(JNIEnv *env, jclass iClass, jstring iAddress, jint iPort, jstring iActivationId)
{
	refuse_server(env, iAddress);
	return NULL;
}

JNIEXPORT jint JNICALL AUTOMATIC(requestActivationCodeNative)(JNIEnv *env, jclass iClass, jstring iAddress, jint iPort, jstring iActivationId)
{
	refuse_server(env, iAddress);
	return MAREG_REGISTRATION_SERVER_NOT_TRUSTED;
}

JNIEXPORT jint JNICALL AUTOMATIC(commitDeactivationCodeNative)(JNIEnv *env, jclass iClass, jstring iAddress, jint iPort, jstring iDeactivationCode)
{
	refuse_server(env, iAddress);
	return MAREG_REGISTRATION_SERVER_NOT_TRUSTED;
}
