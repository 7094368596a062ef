/*
 * Stand-in for the product's native library MALogRouterPlugin (also built as
 * MALogRouterPlugin_64): com.ralrerix.tools.mautils.utilities.LogRouterPlugin. There is no native
 * log on this machine to route, so initializing and finalizing the router do nothing.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_ralrerix_tools_mautils_utilities_LogRouterPlugin_InitializeRouter(JNIEnv *env, jclass iClass)
{
}

JNIEXPORT void JNICALL Java_com_ralrerix_tools_mautils_utilities_LogRouterPlugin_FinalizeRouter(JNIEnv *env, jclass iClass)
{
}
