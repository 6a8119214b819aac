/*
 * Stand-in for the native crash library libbreakpad (the device-level crash-dump writer), which
 * can't be had. It binds NativeBreakpad.nativeInit only: it checks the dump directory and returns
 * 1 when it exists as a directory, 0 otherwise. No crash handler is installed.
 */
#include <jni.h>
#include <sys/stat.h>

JNIEXPORT jint JNICALL
Java_com_Drabeto_F3D_NativeBreakpad_nativeInit(JNIEnv *env, jclass clazz, jstring dumpFileDir)
{
	struct stat st;
	const char *dir;
	int ret;

	if (dumpFileDir == NULL)
		return 0;
	dir = (*env)->GetStringUTFChars(env, dumpFileDir, NULL);
	if (dir == NULL)
		return 0;
	ret = (stat(dir, &st) == 0 && S_ISDIR(st.st_mode)) ? 1 : 0;
	(*env)->ReleaseStringUTFChars(env, dumpFileDir, dir);
	return ret;
}
