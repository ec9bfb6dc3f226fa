/*
 * Stand-in for the SDK's native library (licence and recognizer engines), which is not part of
 * this project. The licence always refuses: status StatusFailureNotSet (0x0A), expiration 0, not
 * active, no feature enabled; install and setLicenseFailureHandler keep nothing. The recognizer
 * constructors do nothing, the recognizers return null and the detectors an empty list.
 * Loaded by net.syvodor.snap.security.SapSingleton with System.loadLibrary("gallerostub").
 */
#include <jni.h>

#define N(cls, name) JNICALL Java_io_gallero_##cls##_##name

/* io.gallero.sap.SapManager */
JNIEXPORT void N(sap_SapManager, install)(JNIEnv *e, jobject o, jobject context, jbyteArray license) {}
JNIEXPORT jint N(sap_SapManager, getStatusOfLicense)(JNIEnv *e, jobject o) { return 0x0A; }
JNIEXPORT jlong N(sap_SapManager, getLicenseExpiration)(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT jboolean N(sap_SapManager, active)(JNIEnv *e, jobject o) { return JNI_FALSE; }
JNIEXPORT jboolean N(sap_SapManager, enabled)(JNIEnv *e, jobject o, jint feature) { return JNI_FALSE; }
JNIEXPORT void N(sap_SapManager, setLicenseFailureHandler)(JNIEnv *e, jobject o, jobject handler) {}

/* Recognizers: every entry point is static; constructors do nothing, recognizers find nothing. */
#define CTOR(cls, ...) JNIEXPORT void N(cls, ctor)(JNIEnv *e, jclass c, ##__VA_ARGS__) {}
#define NONE(cls, name, ...) JNIEXPORT jobject N(cls, name)(JNIEnv *e, jclass c, ##__VA_ARGS__) { return NULL; }

CTOR(hicscanner_HICRecognizer, jstring dataPath, jint validationType)
NONE(hicscanner_HICRecognizer, recognize, jbyteArray d, jint w, jint h, jint o)
NONE(hicscanner_HICRecognizer, recognizeInArea, jbyteArray d, jint w, jint h, jint x, jint y, jint rw, jint rh, jint o)
NONE(hicscanner_HICRecognizer, recognizeJPEG, jbyteArray d, jint w, jint h, jint o)
NONE(hicscanner_HICRecognizer, recognizeBitmap, jobject b, jint o)
NONE(hicscanner_HICRecognizer, detectAndRecognize, jbyteArray d, jint w, jint h, jint o)
NONE(hicscanner_HICRecognizer, detectAndRecognizeInArea, jbyteArray d, jint w, jint h, jint x, jint y, jint rw, jint rh, jint o)
NONE(hicscanner_HICRecognizer, detectAndRecognizeJPEG, jbyteArray d, jint w, jint h, jint o)
NONE(hicscanner_HICRecognizer, detectAndRecognizeBitmap, jobject b, jint o)

CTOR(mrzscanner_MRZRecognizer, jstring dataPath, jstring licenseKey)
NONE(mrzscanner_MRZRecognizer, recognize, jbyteArray d, jint w, jint h, jint o)
NONE(mrzscanner_MRZRecognizer, recognizeBGR, jbyteArray d, jint w, jint h, jint o)
NONE(mrzscanner_MRZRecognizer, recognizeInAreaNV21, jbyteArray d, jint w, jint h, jint o, jint x, jint y, jint rw, jint rh, jboolean fast)
NONE(mrzscanner_MRZRecognizer, recognizeJPEG, jbyteArray d, jint w, jint h, jint o)
NONE(mrzscanner_MRZRecognizer, recognizeInAreaJPEG, jbyteArray d, jint w, jint h, jint o, jint x, jint y, jint rw, jint rh, jboolean fast)
NONE(mrzscanner_MRZRecognizer, recognizeBitmap, jobject b, jint o)

CTOR(chequescanner_ChequeRecognizer, jstring modelFilePath)
NONE(chequescanner_ChequeRecognizer, recognize, jbyteArray d, jint w, jint h, jint o)
NONE(chequescanner_ChequeRecognizer, recognizeBGR, jbyteArray d, jint w, jint h, jint o)
NONE(chequescanner_ChequeRecognizer, recognizeJPEG, jbyteArray d, jint w, jint h, jint o)
NONE(chequescanner_ChequeRecognizer, recognizeBitmap, jobject b, jint o)

CTOR(dcscanner_DisabilityCertificateRecognizer, jstring tessDataPath, jstring modelsFolderPath)
NONE(dcscanner_DisabilityCertificateRecognizer, recognize, jbyteArray d, jint w, jint h, jint o)
NONE(dcscanner_DisabilityCertificateRecognizer, recognizeBGR, jbyteArray d, jint w, jint h, jint o)
NONE(dcscanner_DisabilityCertificateRecognizer, recognizeJPEG, jbyteArray d, jint w, jint h, jint o, jboolean detect)
NONE(dcscanner_DisabilityCertificateRecognizer, recognizeBitmap, jobject b, jint o, jboolean detect)

/* io.gallero.multipleobjectsscanner.DefaultMultipleObjectsDetector: instance methods, no polygon found. */
static jobject emptyList(JNIEnv *e) {
    jclass c = (*e)->FindClass(e, "java/util/ArrayList");
    return (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "()V"));
}
JNIEXPORT jobject N(multipleobjectsscanner_DefaultMultipleObjectsDetector, detectNV21)(JNIEnv *e, jobject o,
        jbyteArray d, jint w, jint h, jint orientation, jfloat min, jfloat max) { return emptyList(e); }
JNIEXPORT jobject N(multipleobjectsscanner_DefaultMultipleObjectsDetector, detectBitmap)(JNIEnv *e, jobject o,
        jobject b, jint orientation, jfloat min, jfloat max) { return emptyList(e); }
