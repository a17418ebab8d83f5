/*
 * Stand-in for the game engine (libGame): it keeps the surface bitmap and paints each touch on it
 * as one white pixel, then asks GameMG to update that part of the screen. It plays no game.
 */
#include <jni.h>

#define MSG_CODE_MOUSEDOWN 1
#define MSG_CODE_MOUSEUP 2
#define MSG_CODE_MOUSEMOVE 3

static jobject surfaceBitmap ;
static jint surfaceWidth ;
static jint surfaceHeight ;
static jmethodID setPixel ;
static jmethodID updateScreen ;

/* cls is GameMG, as for every static native method below */
JNIEXPORT jint JNICALL Java_com_frame_GameMG_InitGame(JNIEnv *env, jclass cls, jint sys, jint width, jint height,
		jobject bitmap, jobject mg)
{
	if (surfaceBitmap != NULL) {
		(*env)->DeleteGlobalRef(env, surfaceBitmap) ;
	}
	surfaceBitmap = (*env)->NewGlobalRef(env, bitmap) ;
	surfaceWidth = width ;
	surfaceHeight = height ;
	setPixel = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bitmap), "setPixel", "(III)V") ;
	updateScreen = (*env)->GetStaticMethodID(env, cls, "UpdateScreen", "(IIII)V") ;
	return 1 ;
}

JNIEXPORT void JNICALL Java_com_frame_GameMG_OnSoundComplete(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jint JNICALL Java_com_frame_GameMG_PostMessage(JNIEnv *env, jclass cls, jint message, jint x, jint y)
{
	if ((message == MSG_CODE_MOUSEDOWN || message == MSG_CODE_MOUSEMOVE || message == MSG_CODE_MOUSEUP)
			&& surfaceBitmap != NULL && x >= 0 && y >= 0 && x < surfaceWidth && y < surfaceHeight) {
		(*env)->CallVoidMethod(env, surfaceBitmap, setPixel, x, y, (jint) 0xFFFFFFFF) ;
		(*env)->CallStaticVoidMethod(env, cls, updateScreen, x, y, x + 1, y + 1) ;
	}
	return 1 ;
}
