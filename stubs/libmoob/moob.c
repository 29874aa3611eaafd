/*
 * Stand-in for the native engine libmoob: it draws nothing and keeps no game state. Each native
 * method that Java calls prints one line with its arguments on System.out, and NativeRender swaps
 * the buffers through Natives.swapbuffer, as the engine does after each frame.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *format, ...)
{
	char line[512];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
			(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_kt_opengl_jni_Natives_NativeInit(JNIEnv *env, jclass natives, jstring apkPath, jint initflag)
{
	const char *path = (*env)->GetStringUTFChars(env, apkPath, NULL);
	say(env, "NativeInit(%s, %d)", path, initflag);
	(*env)->ReleaseStringUTFChars(env, apkPath, path);
}

JNIEXPORT void JNICALL Java_com_kt_opengl_jni_Natives_NativeInputName(JNIEnv *env, jclass natives, jstring text)
{
	const char *name = (*env)->GetStringUTFChars(env, text, NULL);
	say(env, "NativeInputName(%s)", name);
	(*env)->ReleaseStringUTFChars(env, text, name);
}

JNIEXPORT jint JNICALL Java_com_kt_opengl_jni_Natives_NativeResize(JNIEnv *env, jclass natives, jint width, jint height, jint initflag)
{
	say(env, "NativeResize(%d, %d, %d)", width, height, initflag);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_kt_opengl_jni_Natives_NativeRender(JNIEnv *env, jclass natives)
{
	say(env, "NativeRender()");
	(*env)->CallStaticVoidMethod(env, natives, (*env)->GetStaticMethodID(env, natives, "swapbuffer", "()V"));
	return 0;
}

JNIEXPORT void JNICALL Java_com_kt_opengl_jni_Natives_NativePoint(JNIEnv *env, jclass natives, jint type, jint pointerIndex, jint x, jint y)
{
	say(env, "NativePoint(%d, %d, %d, %d)", type, pointerIndex, x, y);
}

JNIEXPORT void JNICALL Java_com_kt_opengl_jni_Natives_NativeAccel(JNIEnv *env, jclass natives, jfloat x, jfloat y, jfloat z)
{
	say(env, "NativeAccel(%.1f, %.1f, %.1f)", x, y, z);
}
