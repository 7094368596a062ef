/*
 * Stand-in for the product's native library MARegJNI (also built as MMRegJNI_64), second part: the
 * peer behind com.ralrerix.tools.maregclient.RegistrationInfo. The peer keeps what the setters are
 * given as records (one XML element each, its data in attributes), writes them to a registration
 * XML file and reads such a file back:
 *
 *   <?xml version="1.0" encoding="UTF-8"?>
 *   <Registration>
 *     <User firstName="..." lastName="..." email="..." country="..." newsletter="true"/>
 *     <Product code="..." cdKey="..." usage="1"/>
 *     ...
 *   </Registration>
 */
#include "standin.h"

#include <ctype.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/utsname.h>

#define RI(name) Java_com_ralrerix_tools_maregclient_RegistrationInfo_##name
#define MAX_ATTRIBUTES 8

typedef struct {
	char *mName;
	int mCount;
	char *mKeys[MAX_ATTRIBUTES];
	char *mValues[MAX_ATTRIBUTES];
} Record;

typedef struct {
	int mCount;
	Record *mRecords;
} Peer;

static void free_record(Record *iRecord)
{
	free(iRecord->mName);
	for (int i = 0; i < iRecord->mCount; i++) {
		free(iRecord->mKeys[i]);
		free(iRecord->mValues[i]);
	}
}

static void clear_peer(Peer *iPeer)
{
	for (int i = 0; i < iPeer->mCount; i++)
		free_record(&iPeer->mRecords[i]);
	free(iPeer->mRecords);
	iPeer->mCount = 0;
	iPeer->mRecords = NULL;
}

static const char *attribute(const Record *iRecord, const char *iKey)
{
	for (int i = 0; i < iRecord->mCount; i++)
		if (strcmp(iRecord->mKeys[i], iKey) == 0)
			return iRecord->mValues[i];
	return NULL;
}

static int append(Peer *iPeer, Record *iRecord)
{
	Record *lRecords = realloc(iPeer->mRecords, (iPeer->mCount + 1) * sizeof(Record));
	if (lRecords == NULL) {
		free_record(iRecord);
		return MAREG_UNKNOWNERROR;
	}
	iPeer->mRecords = lRecords;
	iPeer->mRecords[iPeer->mCount++] = *iRecord;
	return MAREG_OK;
}

/*
 * Stores a record, replacing the one of the same element name (and, when iUniqueKey is given, the
 * same value of that attribute). Takes the malloc'd values; a NULL value is stored as "".
 */
static jint put(jlong iPeer, const char *iName, const char *iUniqueKey, int iCount, const char *const *iKeys, char **iValues)
{
	Peer *lPeer = (Peer *)(intptr_t)iPeer;
	Record lRecord = { strdup(iName), iCount };
	for (int i = 0; i < iCount; i++) {
		lRecord.mKeys[i] = strdup(iKeys[i]);
		lRecord.mValues[i] = iValues[i] != NULL ? iValues[i] : strdup("");
	}
	if (lPeer == NULL) {
		free_record(&lRecord);
		return MAREG_INVALIDINPUT;
	}
	for (int i = 0; i < lPeer->mCount; i++) {
		Record *lOld = &lPeer->mRecords[i];
		if (strcmp(lOld->mName, iName) != 0)
			continue;
		if (iUniqueKey != NULL) {
			const char *lOldValue = attribute(lOld, iUniqueKey);
			if (lOldValue == NULL || strcmp(lOldValue, attribute(&lRecord, iUniqueKey)) != 0)
				continue;
		}
		free_record(lOld);
		*lOld = lRecord;
		return MAREG_OK;
	}
	return append(lPeer, &lRecord);
}

static char *number(long iValue)
{
	char lBuffer[32];
	snprintf(lBuffer, sizeof(lBuffer), "%ld", iValue);
	return strdup(lBuffer);
}

static char *boolean(jboolean iValue)
{
	return strdup(iValue ? "true" : "false");
}

JNIEXPORT jlong JNICALL RI(createPeer)(JNIEnv *env, jobject iThis)
{
	Peer *lPeer = calloc(1, sizeof(Peer));
	if (lPeer == NULL)
		sti_throw_registration(env, "Could not create the registration peer", MAREG_UNKNOWNERROR);
	return (jlong)(intptr_t)lPeer;
}

JNIEXPORT void JNICALL RI(destroyPeer)(JNIEnv *env, jobject iThis, jlong iPeer)
{
	Peer *lPeer = (Peer *)(intptr_t)iPeer;
	if (lPeer != NULL) {
		clear_peer(lPeer);
		free(lPeer);
	}
}

/* Fills in this machine's facts. */
JNIEXPORT jint JNICALL RI(initializeDefaultsNative)(JNIEnv *env, jobject iThis, jlong iPeer)
{
	static const char *const sKeys[] = { "hostId", "osName", "osVersion", "architecture", "physicalCpus", "memoryMB" };
	struct utsname lName;
	char lHostId[128];
	if (uname(&lName) != 0)
		return MAREG_FAILED_SYSTEM_FUNCTION_CALL;
	sti_host_id(lHostId, sizeof(lHostId));
	char *lValues[] = { strdup(lHostId), strdup(lName.sysname), strdup(lName.release), strdup(lName.machine),
			number(sti_physical_cpus(0)), number(sti_memory_mb(0)) };
	return put(iPeer, "Machine", NULL, 6, sKeys, lValues);
}

JNIEXPORT jint JNICALL RI(setDataNative)(JNIEnv *env, jobject iThis, jlong iPeer, jstring iKey, jint iDataType, jint iUsage, jint iDataLength, jstring iData, jint iBufType)
{
	static const char *const sKeys[] = { "key", "type", "usage", "length", "format", "value" };
	// the data is the first iDataLength characters of iData
	if (iKey == NULL || iData == NULL || iDataLength < 0 || iDataLength > (*env)->GetStringLength(env, iData))
		return MAREG_INVALIDINPUT;
	jclass lClass = (*env)->GetObjectClass(env, iData);
	jmethodID lSubstring = (*env)->GetMethodID(env, lClass, "substring", "(II)Ljava/lang/String;");
	jstring lData = (*env)->CallObjectMethod(env, iData, lSubstring, 0, iDataLength);
	if ((*env)->ExceptionCheck(env) || lData == NULL)
		return MAREG_UNKNOWNERROR;
	char *lValues[] = { sti_utf8(env, iKey), number(iDataType), number(iUsage), number(iDataLength), number(iBufType), sti_utf8(env, lData) };
	return put(iPeer, "Data", "key", 6, sKeys, lValues);
}

JNIEXPORT jint JNICALL RI(setMstrDataNative)(JNIEnv *env, jobject iThis, jlong iPeer, jstring iKey, jstring iValue)
{
	static const char *const sKeys[] = { "key", "value" };
	if (iKey == NULL)
		return MAREG_INVALIDINPUT;
	char *lValues[] = { sti_utf8(env, iKey), sti_utf8(env, iValue) };
	return put(iPeer, "MstrData", "key", 2, sKeys, lValues);
}

JNIEXPORT jint JNICALL RI(setMstrData2Native)(JNIEnv *env, jobject iThis, jlong iPeer, jstring iKey, jint iValue)
{
	static const char *const sKeys[] = { "key", "value" };
	if (iKey == NULL)
		return MAREG_INVALIDINPUT;
	char *lValues[] = { sti_utf8(env, iKey), number(iValue) };
	return put(iPeer, "MstrData2", "key", 2, sKeys, lValues);
}

JNIEXPORT jint JNICALL RI(setMstrPreviousBuildNumberNative)(JNIEnv *env, jobject iThis, jlong iPeer, jstring iBuild)
{
	static const char *const sKeys[] = { "number" };
	char *lValues[] = { sti_utf8(env, iBuild) };
	return put(iPeer, "PreviousBuild", NULL, 1, sKeys, lValues);
}

JNIEXPORT jint JNICALL RI(addProductNative)(JNIEnv *env, jobject iThis, jlong iPeer, jstring iCode, jstring iCdKey, jint iUsage)
{
	static const char *const sKeys[] = { "code", "cdKey", "usage" };
	if (iCode == NULL)
		return MAREG_INVALIDINPUT;
	char *lValues[] = { sti_utf8(env, iCode), sti_utf8(env, iCdKey), number(iUsage) };
	return put(iPeer, "Product", "code", 3, sKeys, lValues);
}

JNIEXPORT jint JNICALL RI(addProduct2Native)(JNIEnv *env, jobject iThis, jlong iPeer, jint iProductId, jstring iCdKey, jint iUsage)
{
	static const char *const sKeys[] = { "id", "cdKey", "usage" };
	char *lValues[] = { number(iProductId), sti_utf8(env, iCdKey), number(iUsage) };
	return put(iPeer, "Product", "id", 3, sKeys, lValues);
}

JNIEXPORT jint JNICALL RI(setSystemDataNative)(JNIEnv *env, jobject iThis, jlong iPeer, jstring iInstallDir, jstring iCdKey, jint iUsage)
{
	static const char *const sKeys[] = { "installDir", "cdKey", "usage" };
	char *lValues[] = { sti_utf8(env, iInstallDir), sti_utf8(env, iCdKey), number(iUsage) };
	return put(iPeer, "System", NULL, 3, sKeys, lValues);
}

static jint put_info(JNIEnv *env, jlong iPeer, const char *iName, jstring iFirstName, jstring iLastName, jstring iEmail, jstring iCountry, jboolean iNewsletter)
{
	static const char *const sKeys[] = { "firstName", "lastName", "email", "country", "newsletter" };
	char *lValues[] = { sti_utf8(env, iFirstName), sti_utf8(env, iLastName), sti_utf8(env, iEmail), sti_utf8(env, iCountry), boolean(iNewsletter) };
	return put(iPeer, iName, NULL, 5, sKeys, lValues);
}

static jint put_position(JNIEnv *env, jlong iPeer, const char *iName, jstring iTitle, jstring iCompany, jstring iIndustry)
{
	static const char *const sKeys[] = { "title", "company", "industry" };
	char *lValues[] = { sti_utf8(env, iTitle), sti_utf8(env, iCompany), sti_utf8(env, iIndustry) };
	return put(iPeer, iName, NULL, 3, sKeys, lValues);
}

static jint put_address(JNIEnv *env, jlong iPeer, const char *iName, jstring iPhone, jstring iAddress, jstring iZip, jstring iCity, jstring iCountry)
{
	static const char *const sKeys[] = { "phone", "address", "zip", "city", "country" };
	char *lValues[] = { sti_utf8(env, iPhone), sti_utf8(env, iAddress), sti_utf8(env, iZip), sti_utf8(env, iCity), sti_utf8(env, iCountry) };
	return put(iPeer, iName, NULL, 5, sKeys, lValues);
}

JNIEXPORT jint JNICALL RI(setUserInfoDataNative)(JNIEnv *env, jobject iThis, jlong iPeer, jstring iFirstName, jstring iLastName, jstring iEmail, jstring iCountry, jboolean iNewsletter)
{
	return put_info(env, iPeer, "User", iFirstName, iLastName, iEmail, iCountry, iNewsletter);
}

JNIEXPORT jint JNICALL RI(setUserPositionDataNative)(JNIEnv *env, jobject iThis, jlong iPeer, jstring iTitle, jstring iCompany, jstring iIndustry)
{
	return put_position(env, iPeer, "UserPosition", iTitle, iCompany, iIndustry);
}

JNIEXPORT jint JNICALL RI(setUserAddressDataNative)(JNIEnv *env, jobject iThis, jlong iPeer, jstring iPhone, jstring iAddress, jstring iZip, jstring iCity, jstring iCountry)
{
	return put_address(env, iPeer, "UserAddress", iPhone, iAddress, iZip, iCity, iCountry);
}

JNIEXPORT jint JNICALL RI(setInstallerInfoDataNative)(JNIEnv *env, jobject iThis, jlong iPeer, jstring iFirstName, jstring iLastName, jstring iEmail, jstring iCountry, jboolean iNewsletter)
{
	return put_info(env, iPeer, "Installer", iFirstName, iLastName, iEmail, iCountry, iNewsletter);
}

JNIEXPORT jint JNICALL RI(setInstallerPositionDataNative)(JNIEnv *env, jobject iThis, jlong iPeer, jstring iTitle, jstring iCompany, jstring iIndustry)
{
	return put_position(env, iPeer, "InstallerPosition", iTitle, iCompany, iIndustry);
}

JNIEXPORT jint JNICALL RI(setInstallerAddressDataNative)(JNIEnv *env, jobject iThis, jlong iPeer, jstring iPhone, jstring iAddress, jstring iZip, jstring iCity, jstring iCountry)
{
	return put_address(env, iPeer, "InstallerAddress", iPhone, iAddress, iZip, iCity, iCountry);
}

/* ---- the XML file ---- */

static void write_escaped(FILE *iFile, const char *iText)
{
	for (const unsigned char *p = (const unsigned char *)iText; *p != 0; p++) {
		switch (*p) {
		case '&': fputs("&amp;", iFile); break;
		case '<': fputs("&lt;", iFile); break;
		case '>': fputs("&gt;", iFile); break;
		case '"': fputs("&quot;", iFile); break;
		default:
			if (*p < 0x20)
				fprintf(iFile, "&#%d;", *p);
			else
				fputc(*p, iFile);
		}
	}
}

JNIEXPORT jint JNICALL RI(createXmlNative)(JNIEnv *env, jobject iThis, jlong iPeer, jstring iFileName)
{
	Peer *lPeer = (Peer *)(intptr_t)iPeer;
	char *lFileName = sti_utf8(env, iFileName);
	if (lPeer == NULL || lFileName == NULL) {
		free(lFileName);
		return MAREG_INVALIDINPUT;
	}
	FILE *lFile = fopen(lFileName, "w");
	free(lFileName);
	if (lFile == NULL)
		return MAREG_FAILEDSAVINGFILE;
	fputs("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Registration>\n", lFile);
	for (int i = 0; i < lPeer->mCount; i++) {
		Record *lRecord = &lPeer->mRecords[i];
		fprintf(lFile, "  <%s", lRecord->mName);
		for (int k = 0; k < lRecord->mCount; k++) {
			fprintf(lFile, " %s=\"", lRecord->mKeys[k]);
			write_escaped(lFile, lRecord->mValues[k]);
			fputc('"', lFile);
		}
		fputs("/>\n", lFile);
	}
	fputs("</Registration>\n", lFile);
	int lError = ferror(lFile);
	return (fclose(lFile) != 0 || lError) ? MAREG_FAILEDSAVINGFILE : MAREG_OK;
}

/* Decodes an attribute value (entities and character references); NULL if malformed. */
static char *decode(const char *iText, size_t iLength)
{
	char *lResult = malloc(iLength + 1);
	char *o = lResult;
	const char *p = iText, *lEnd = iText + iLength;
	while (lResult != NULL && p < lEnd) {
		if (*p == '<') {
			free(lResult);
			return NULL;
		}
		if (*p != '&') {
			*o++ = *p++;
			continue;
		}
		const char *lSemicolon = memchr(p, ';', lEnd - p);
		size_t n = lSemicolon != NULL ? (size_t)(lSemicolon - p) + 1 : 0;
		if (n == 5 && strncmp(p, "&amp;", 5) == 0) *o++ = '&';
		else if (n == 4 && strncmp(p, "&lt;", 4) == 0) *o++ = '<';
		else if (n == 4 && strncmp(p, "&gt;", 4) == 0) *o++ = '>';
		else if (n == 6 && strncmp(p, "&quot;", 6) == 0) *o++ = '"';
		else if (n == 6 && strncmp(p, "&apos;", 6) == 0) *o++ = '\'';
		else if (n > 3 && p[1] == '#') {
			char *lDigitsEnd;
			unsigned long c = (p[2] == 'x') ? strtoul(p + 3, &lDigitsEnd, 16) : strtoul(p + 2, &lDigitsEnd, 10);
			if (lDigitsEnd != lSemicolon || c == 0 || c > 0x10FFFF) {
				free(lResult);
				return NULL;
			}
			// as UTF-8
			if (c < 0x80) {
				*o++ = (char)c;
			} else if (c < 0x800) {
				*o++ = (char)(0xC0 | (c >> 6));
				*o++ = (char)(0x80 | (c & 0x3F));
			} else if (c < 0x10000) {
				*o++ = (char)(0xE0 | (c >> 12));
				*o++ = (char)(0x80 | ((c >> 6) & 0x3F));
				*o++ = (char)(0x80 | (c & 0x3F));
			} else {
				*o++ = (char)(0xF0 | (c >> 18));
				*o++ = (char)(0x80 | ((c >> 12) & 0x3F));
				*o++ = (char)(0x80 | ((c >> 6) & 0x3F));
				*o++ = (char)(0x80 | (c & 0x3F));
			}
		} else {
			free(lResult);
			return NULL;
		}
		p += n;
	}
	if (lResult != NULL)
		*o = 0;
	return lResult;
}

static const char *skip_space(const char *p)
{
	while (*p == ' ' || *p == '\t' || *p == '\r' || *p == '\n')
		p++;
	return p;
}

static const char *skip_name(const char *p)
{
	while (isalnum((unsigned char)*p))
		p++;
	return p;
}

/* Reads one "<Name key="value" .../>" element into oRecord; returns the text after it or NULL. */
static const char *parse_element(const char *p, Record *oRecord)
{
	const char *lStart = ++p;
	p = skip_name(p);
	if (p == lStart)
		return NULL;
	oRecord->mName = strndup(lStart, p - lStart);
	for (;;) {
		p = skip_space(p);
		if (p[0] == '/' && p[1] == '>')
			return p + 2;
		lStart = p;
		p = skip_name(p);
		if (p == lStart || oRecord->mCount == MAX_ATTRIBUTES)
			return NULL;
		const char *lKeyEnd = p;
		p = skip_space(p);
		if (*p++ != '=')
			return NULL;
		p = skip_space(p);
		char lQuote = *p++;
		const char *lValueEnd = (lQuote == '"' || lQuote == '\'') ? strchr(p, lQuote) : NULL;
		char *lValue = lValueEnd != NULL ? decode(p, lValueEnd - p) : NULL;
		if (lValue == NULL)
			return NULL;
		oRecord->mKeys[oRecord->mCount] = strndup(lStart, lKeyEnd - lStart);
		oRecord->mValues[oRecord->mCount++] = lValue;
		p = lValueEnd + 1;
	}
}

/* Fills oPeer from the text of a registration file; MAREG_OK or MAREG_INVALIDXML. */
static int parse(const char *p, Peer *oPeer)
{
	p = skip_space(p);
	if (strncmp(p, "<?xml", 5) == 0) {
		p = strstr(p, "?>");
		if (p == NULL)
			return MAREG_INVALIDXML;
		p = skip_space(p + 2);
	}
	if (strncmp(p, "<Registration>", 14) != 0)
		return MAREG_INVALIDXML;
	for (p += 14;;) {
		p = skip_space(p);
		if (strncmp(p, "</Registration>", 15) == 0)
			return *skip_space(p + 15) == 0 ? MAREG_OK : MAREG_INVALIDXML;
		if (*p != '<')
			return MAREG_INVALIDXML;
		Record lRecord = { 0 };
		p = parse_element(p, &lRecord);
		if (p == NULL) {
			free_record(&lRecord);
			return MAREG_INVALIDXML;
		}
		if (append(oPeer, &lRecord) != MAREG_OK)
			return MAREG_UNKNOWNERROR;
	}
}

/* Replaces the peer's content with the file's; on any error the peer is left as it was. */
JNIEXPORT jint JNICALL RI(parseXmlFileNative)(JNIEnv *env, jobject iThis, jlong iPeer, jstring iFileName)
{
	Peer *lPeer = (Peer *)(intptr_t)iPeer;
	char *lFileName = sti_utf8(env, iFileName);
	FILE *lFile = (lPeer != NULL && lFileName != NULL) ? fopen(lFileName, "r") : NULL;
	free(lFileName);
	if (lFile == NULL)
		return MAREG_INVALIDINPUT;
	size_t lLength = 0, lSize = 4096;
	char *lText = malloc(lSize);
	size_t lRead;
	while (lText != NULL && (lRead = fread(lText + lLength, 1, lSize - lLength - 1, lFile)) > 0) {
		lLength += lRead;
		if (lLength + 1 == lSize) {
			char *lBigger = realloc(lText, lSize *= 2);
			if (lBigger == NULL)
				free(lText);
			lText = lBigger;
		}
	}
	fclose(lFile);
	if (lText == NULL)
		return MAREG_UNKNOWNERROR;
	lText[lLength] = 0;
	Peer lParsed = { 0 };
	int lResult = strlen(lText) == lLength ? parse(lText, &lParsed) : MAREG_INVALIDXML;
	free(lText);
	if (lResult == MAREG_OK) {
		clear_peer(lPeer);
		*lPeer = lParsed;
	} else {
		clear_peer(&lParsed);
	}
	return lResult;
}

/* Valid once the user's name and e-mail are given and at least one product is added. */
JNIEXPORT jboolean JNICALL RI(isValidNative)(JNIEnv *env, jobject iThis, jlong iPeer)
{
	static const char *const sRequired[] = { "firstName", "lastName", "email" };
	Peer *lPeer = (Peer *)(intptr_t)iPeer;
	int lUser = 0, lProduct = 0;
	for (int i = 0; lPeer != NULL && i < lPeer->mCount; i++) {
		Record *lRecord = &lPeer->mRecords[i];
		if (strcmp(lRecord->mName, "Product") == 0)
			lProduct = 1;
		if (strcmp(lRecord->mName, "User") == 0) {
			lUser = 1;
			for (int k = 0; k < 3; k++) {
				const char *lValue = attribute(lRecord, sRequired[k]);
				if (lValue == NULL || lValue[0] == 0)
					lUser = 0;
			}
		}
	}
	return (lUser && lProduct) ? JNI_TRUE : JNI_FALSE;
}
