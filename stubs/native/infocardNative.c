/* Stand-in for the card OCR engine libinfocardNative.so (JNI functions of com.zenvalia.infocard.InfoCardActivity): the engine can't be had, so it never finds a card. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

/* The OCR object behind the handle: only what was asked of it. */
struct card_ocr {
	jboolean use_gpu_image;
	jboolean scan_front;
};

JNIEXPORT jlong JNICALL
Java_com_zenvalia_infocard_InfoCardActivity_nativeCardOCR(JNIEnv *env, jclass cls, jboolean bUseGPUImage)
{
	struct card_ocr *ocr = calloc(1, sizeof *ocr);
	if (ocr == NULL)
		return 0;
	ocr->use_gpu_image = bUseGPUImage;
	ocr->scan_front = JNI_TRUE;
	return (jlong)(intptr_t)ocr;
}

JNIEXPORT void JNICALL
Java_com_zenvalia_infocard_InfoCardActivity_nativeDeleteCardOCR(JNIEnv *env, jclass cls, jlong self)
{
	free((void *)(intptr_t)self);
}

JNIEXPORT void JNICALL
Java_com_zenvalia_infocard_InfoCardActivity_nativeInitCardOCR(JNIEnv *env, jclass cls, jlong self, jboolean scanFront)
{
	struct card_ocr *ocr = (struct card_ocr *)(intptr_t)self;
	if (ocr != NULL)
		ocr->scan_front = scanFront;
}

/* Share of the card image (from the top) that may be kept: all of it. */
JNIEXPORT jfloat JNICALL
Java_com_zenvalia_infocard_InfoCardActivity_nativeGetAllowedCardImageUpperPartRatio(JNIEnv *env, jobject thiz, jlong self)
{
	return 1.0f;
}

/*
 * Called as (matAddr, self, scanFront, findCardOnly, frameEdgeStatus, useGPUImage). Returns 0: no
 * card in the frame; the four edge flags (top, right, bottom, left) are all 0, none found.
 */
JNIEXPORT jint JNICALL
Java_com_zenvalia_infocard_InfoCardActivity_nativeOnProcessFrame(JNIEnv *env, jobject thiz, jlong self,
		jlong matAddrRgba, jboolean saveResultImage, jboolean razTypeLayout, jintArray frameEdgeStatus,
		jboolean threadActive)
{
	if (frameEdgeStatus != NULL) {
		jsize n = (*env)->GetArrayLength(env, frameEdgeStatus);
		jint zeros[4] = { 0, 0, 0, 0 };
		(*env)->SetIntArrayRegion(env, frameEdgeStatus, 0, n < 4 ? n : 4, zeros);
	}
	return 0;
}

/* Returns 0: no digits read; the result vectors stay empty. */
JNIEXPORT jint JNICALL
Java_com_zenvalia_infocard_InfoCardActivity_nativeOnRecognizeFrontSide(JNIEnv *env, jobject thiz, jlong self,
		jobject ocrResultForCardNumber, jobject ocrDigitResult)
{
	return 0;
}

/* Returns 0: no security code read; the buffer and vector stay empty. */
JNIEXPORT jint JNICALL
Java_com_zenvalia_infocard_InfoCardActivity_nativeOnRecognizeBackSide(JNIEnv *env, jobject thiz, jlong self,
		jobject cvvText, jobject cvvResultVector)
{
	return 0;
}

/* Returns a score of 0 and leaves the date vector empty: no date read. */
JNIEXPORT jdouble JNICALL
Java_com_zenvalia_infocard_InfoCardActivity_nativeOnRecognizeDate(JNIEnv *env, jobject thiz, jlong self,
		jobject ocrResultForDate, jboolean amex)
{
	return 0.0;
}

/* No card image was ever kept: address 0. */
JNIEXPORT jlong JNICALL
Java_com_zenvalia_infocard_InfoCardActivity_nativeGetBlurredCardImageAddr(JNIEnv *env, jclass cls, jlong self,
		jboolean bufferSet)
{
	return 0;
}
