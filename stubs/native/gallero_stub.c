/*
 * Stand-in for the SDK's native library (licence and recognizer engines), which is not part of
 * this project. The licence always refuses: status StatusFailureNotSet (0x0A), expiration 0, not
 * active, no feature enabled; install and setLicenseFailureHandler keep nothing. The recognizer
 * constructors do nothing and the recognizers return null. DefaultMultipleObjectsDetector's natives
 * are a small working replacement that finds every light region on a darker background (see there).
 * Loaded by net.syvodor.snap.security.SapSingleton with System.loadLibrary("gallerostub").
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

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

/*
 * io.gallero.multipleobjectsscanner.DefaultMultipleObjectsDetector: instance methods. A small working
 * replacement: the luminance, turned upright by the orientation, is split at Otsu's threshold; every
 * 4-connected light region of at least MIN_SHARE of the image whose long side over short side lies
 * within min..max gives one Polygon(OK, corners in pixels, corners as 0..1), corners top-left,
 * top-right, bottom-right, bottom-left as the extremes of x + y and x - y.
 */
#define MIN_SHARE 0.01
#define MIN_CONTRAST 30

static jobject detect(JNIEnv *e, unsigned char *luma, int w, int h, jint orientation, jfloat min, jfloat max) {
    jclass listClass = (*e)->FindClass(e, "java/util/ArrayList");
    jmethodID newList = (*e)->GetMethodID(e, listClass, "<init>", "()V");
    jobject list = (*e)->NewObject(e, listClass, newList);
    jmethodID add = (*e)->GetMethodID(e, listClass, "add", "(Ljava/lang/Object;)Z");
    int n = w * h, turns = ((orientation % 360 + 360) % 360) / 90;
    if (turns % 2) { int t = w; w = h; h = t; }
    unsigned char *up = malloc(n);
    int *label = calloc(n, sizeof(int)), *queue = malloc(n * sizeof(int));
    long histogram[256] = {0}, sumAll = 0;
    for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
        /* Upright (x, y) read from the source, turned clockwise by turns * 90 degrees. */
        int sw = turns % 2 ? h : w, sx = x, sy = y;
        if (turns == 1) { sx = y; sy = w - 1 - x; }
        if (turns == 2) { sx = w - 1 - x; sy = h - 1 - y; }
        if (turns == 3) { sx = h - 1 - y; sy = x; }
        up[y * w + x] = luma[sy * sw + sx];
        histogram[up[y * w + x]]++;
        sumAll += up[y * w + x];
    }
    /* Otsu: the threshold that best separates the dark and light pixels. */
    int threshold = -1;
    double best = -1, contrast = 0;
    long countDark = 0, sumDark = 0;
    for (int t = 0; t < 256; t++) {
        countDark += histogram[t];
        sumDark += (long) t * histogram[t];
        long countLight = n - countDark;
        if (countDark == 0 || countLight == 0) continue;
        double m0 = (double) sumDark / countDark, m1 = (double) (sumAll - sumDark) / countLight;
        double between = (double) countDark * countLight * (m1 - m0) * (m1 - m0);
        if (between > best) { best = between; threshold = t; contrast = m1 - m0; }
    }
    jclass pointClass = (*e)->FindClass(e, "android/graphics/Point");
    jclass pointFClass = (*e)->FindClass(e, "android/graphics/PointF");
    jclass resultClass = (*e)->FindClass(e, "net/syvodor/snap/lib/detector/DetectionResult");
    jclass polygonClass = (*e)->FindClass(e, "io/gallero/multipleobjectsscanner/model/Polygon");
    jmethodID newPoint = (*e)->GetMethodID(e, pointClass, "<init>", "(II)V");
    jmethodID newPointF = (*e)->GetMethodID(e, pointFClass, "<init>", "(FF)V");
    jmethodID newPolygon = (*e)->GetMethodID(e, polygonClass, "<init>",
            "(Lnet/syvodor/snap/lib/detector/DetectionResult;Ljava/util/List;Ljava/util/List;)V");
    jobject ok = (*e)->GetStaticObjectField(e, resultClass,
            (*e)->GetStaticFieldID(e, resultClass, "OK", "Lnet/syvodor/snap/lib/detector/DetectionResult;"));
    int regions = 0;
    for (int i = 0; threshold >= 0 && contrast >= MIN_CONTRAST && i < n; i++) {
        if (up[i] <= threshold || label[i]) continue;
        int head = 0, tail = 0, c[4] = {i, i, i, i};   /* top-left, top-right, bottom-right, bottom-left */
        label[i] = ++regions;
        queue[tail++] = i;
        while (head < tail) {
            int p = queue[head++], x = p % w, y = p / w;
            if (x + y < c[0] % w + c[0] / w) c[0] = p;
            if (x - y > c[1] % w - c[1] / w) c[1] = p;
            if (x + y > c[2] % w + c[2] / w) c[2] = p;
            if (x - y < c[3] % w - c[3] / w) c[3] = p;
            int next[4] = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
            for (int k = 0; k < 4; k++) {
                if (next[k] >= 0 && up[next[k]] > threshold && !label[next[k]]) {
                    label[next[k]] = regions;
                    queue[tail++] = next[k];
                }
            }
        }
        if (tail < MIN_SHARE * n) continue;
        /* Each corner at the matching corner of its pixel. */
        double px[4], py[4];
        for (int k = 0; k < 4; k++) {
            px[k] = c[k] % w + (k == 1 || k == 2);
            py[k] = c[k] / w + (k >= 2);
        }
        double across = (hypot(px[1] - px[0], py[1] - py[0]) + hypot(px[2] - px[3], py[2] - py[3])) / 2;
        double down = (hypot(px[3] - px[0], py[3] - py[0]) + hypot(px[2] - px[1], py[2] - py[1])) / 2;
        double ratio = across > down ? across / down : down / across;
        if (ratio < min || ratio > max) continue;
        jobject points = (*e)->NewObject(e, listClass, newList), pointsF = (*e)->NewObject(e, listClass, newList);
        for (int k = 0; k < 4; k++) {
            (*e)->CallBooleanMethod(e, points, add, (*e)->NewObject(e, pointClass, newPoint, (jint) px[k], (jint) py[k]));
            (*e)->CallBooleanMethod(e, pointsF, add, (*e)->NewObject(e, pointFClass, newPointF, (jfloat) (px[k] / w), (jfloat) (py[k] / h)));
        }
        (*e)->CallBooleanMethod(e, list, add, (*e)->NewObject(e, polygonClass, newPolygon, ok, points, pointsF));
    }
    free(up);
    free(label);
    free(queue);
    return list;
}

JNIEXPORT jobject N(multipleobjectsscanner_DefaultMultipleObjectsDetector, detectNV21)(JNIEnv *e, jobject o,
        jbyteArray d, jint w, jint h, jint orientation, jfloat min, jfloat max) {
    /* Only the Y plane, the first w * h bytes, is read. */
    jbyte *nv21 = (*e)->GetByteArrayElements(e, d, NULL);
    jobject found = detect(e, (unsigned char *) nv21, w, h, orientation, min, max);
    (*e)->ReleaseByteArrayElements(e, d, nv21, JNI_ABORT);
    return found;
}

JNIEXPORT jobject N(multipleobjectsscanner_DefaultMultipleObjectsDetector, detectBitmap)(JNIEnv *e, jobject o,
        jobject b, jint orientation, jfloat min, jfloat max) {
    jclass bitmapClass = (*e)->GetObjectClass(e, b);
    jint w = (*e)->CallIntMethod(e, b, (*e)->GetMethodID(e, bitmapClass, "getWidth", "()I"));
    jint h = (*e)->CallIntMethod(e, b, (*e)->GetMethodID(e, bitmapClass, "getHeight", "()I"));
    jintArray pixels = (*e)->NewIntArray(e, w * h);
    (*e)->CallVoidMethod(e, b, (*e)->GetMethodID(e, bitmapClass, "getPixels", "([IIIIIII)V"), pixels, 0, w, 0, 0, w, h);
    jint *argb = (*e)->GetIntArrayElements(e, pixels, NULL);
    unsigned char *luma = malloc((size_t) w * h);
    for (int i = 0; i < w * h; i++) {
        int c = argb[i];
        luma[i] = (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000;
    }
    (*e)->ReleaseIntArrayElements(e, pixels, argb, JNI_ABORT);
    jobject found = detect(e, luma, w, h, orientation, min, max);
    free(luma);
    return found;
}
