/*
 * Stand-in for the product's native library MAPrivilegeDetector (also built as
 * MAPrivilegeDetector_64): com.ralrerix.tools.mautils.utilities.PrivilegesDetector on Linux, where
 * the administrator is root: the effective user and groups of this process decide.
 */
#include <jni.h>
#include <unistd.h>

#define DETECTOR(name) Java_com_ralrerix_tools_mautils_utilities_PrivilegesDetector_##name

JNIEXPORT jboolean JNICALL DETECTOR(isUserAdmin)(JNIEnv *env, jclass iClass)
{
	return geteuid() == 0 ? JNI_TRUE : JNI_FALSE;
}

/* true when the effective or a supplementary group of the process is root's group */
JNIEXPORT jboolean JNICALL DETECTOR(isUserAdminGroup)(JNIEnv *env, jclass iClass)
{
	gid_t lGroups[1024];
	int lCount = getgroups(sizeof(lGroups) / sizeof(lGroups[0]), lGroups);
	if (getegid() == 0)
		return JNI_TRUE;
	for (int i = 0; i < lCount; i++)
		if (lGroups[i] == 0)
			return JNI_TRUE;
	return JNI_FALSE;
}

/* A running process can't raise its own privileges here. */
JNIEXPORT jboolean JNICALL DETECTOR(elevateUser)(JNIEnv *env, jclass iClass)
{
	return JNI_FALSE;
}
