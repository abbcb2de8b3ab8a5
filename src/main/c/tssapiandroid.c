/*
 * TSSAPI Android library (libtssapiandroid): the JNI functions of eu.syterio.api.core.TSSAPICoreJNI.
 * Each link object keeps its native state in its mAPIHandle field (from getHandle); commands are
 * framed by the core and handed to this.sendData(byte[]); received hex text is cut into frames,
 * and each known result becomes its Java result object, handed to this.OnCallback.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#include "tssapicore.h"

#define JNI(name) JNICALL Java_eu_syterio_api_core_TSSAPICoreJNI_##name
#define RESULTS "eu/syterio/api/results/"

static tss_link *link_of(JNIEnv *env, jobject obj)
{
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID field = (*env)->GetFieldID(env, cls, "mAPIHandle", "J");
    (*env)->DeleteLocalRef(env, cls);
    if (!field) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    return (tss_link *) (intptr_t) (*env)->GetLongField(env, obj, field);
}

JNIEXPORT jlong JNI(getHandle)(JNIEnv *env, jobject obj)
{
    return (jlong) (intptr_t) tss_link_new();
}

JNIEXPORT void JNI(onDeviceStatusChanged)(JNIEnv *env, jobject obj, jint status)
{
    tss_link *link = link_of(env, obj);
    if (link)
        link->status = status;
}

JNIEXPORT jstring JNI(getResultString)(JNIEnv *env, jobject obj, jint result_code, jint value)
{
    return (*env)->NewStringUTF(env, tss_result_string(result_code, value));
}

JNIEXPORT jstring JNI(getErrorString)(JNIEnv *env, jobject obj, jint rc)
{
    return (*env)->NewStringUTF(env, tss_error_string(rc));
}

/* ---------------------------------------------------------------- commands */

static void put_array(JNIEnv *env, tss_frame *f, jbyteArray array)
{
    if (!array)
        return;
    jsize n = (*env)->GetArrayLength(env, array);
    jbyte *bytes = (*env)->GetByteArrayElements(env, array, NULL);
    tss_put_bytes(f, (const uint8_t *) bytes, n);
    (*env)->ReleaseByteArrayElements(env, array, bytes, JNI_ABORT);
}

/* Ends the frame and hands it to this.sendData(byte[]) while the link is up. */
static jint send_frame(JNIEnv *env, jobject obj, tss_frame *f)
{
    tss_link *link = link_of(env, obj);
    if (!link || link->status != TSS_CONNECTED)
        return TSS_ERR_LINK_DOWN;
    int rc = tss_frame_end(f);
    if (rc != TSS_OK)
        return rc;
    jbyteArray bytes = (*env)->NewByteArray(env, f->len);
    (*env)->SetByteArrayRegion(env, bytes, 0, f->len, (const jbyte *) f->data);
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID send = (*env)->GetMethodID(env, cls, "sendData", "([B)V");
    (*env)->CallVoidMethod(env, obj, send, bytes);
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, bytes);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return TSS_ERR_SEND;
    }
    return TSS_OK;
}

#define BEGIN(code) \
    tss_frame f; \
    tss_frame_begin(&f, code, infos, reserved)

JNIEXPORT jint JNI(urmsp_1GetReaderCapabilities)(JNIEnv *env, jobject obj, jbyte infos,
        jbyte reserved, jbyte request_data)
{
    BEGIN(1);
    tss_put_u8(&f, request_data);
    return send_frame(env, obj, &f);
}

JNIEXPORT jint JNI(urmsp_1StartROSpec)(JNIEnv *env, jobject obj, jbyte infos, jbyte reserved)
{
    BEGIN(22);
    return send_frame(env, obj, &f);
}

JNIEXPORT jint JNI(urmsp_1StopROSpec)(JNIEnv *env, jobject obj, jbyte infos, jbyte reserved)
{
    BEGIN(23);
    return send_frame(env, obj, &f);
}

JNIEXPORT jint JNI(urmsp_1AISpecStopTrigger)(JNIEnv *env, jobject obj, jbyte infos,
        jbyte reserved, jbyte trigger_type, jint duration)
{
    BEGIN(184);
    tss_put_u8(&f, trigger_type);
    tss_put_u32(&f, duration);
    return send_frame(env, obj, &f);
}

JNIEXPORT jint JNI(urmsp_1RFTransmitter)(JNIEnv *env, jobject obj, jbyte infos, jbyte reserved,
        jint hop_table_id, jint channel_index, jint transmit_power)
{
    BEGIN(224);
    tss_put_u32(&f, hop_table_id);
    tss_put_u32(&f, channel_index);
    tss_put_u32(&f, transmit_power);
    return send_frame(env, obj, &f);
}

JNIEXPORT jint JNI(urmsp_1C1G2Read)(JNIEnv *env, jobject obj, jbyte infos, jbyte reserved,
        jint op_spec_id, jint access_password, jbyte mb, jint word_pointer, jint word_count)
{
    BEGIN(341);
    tss_put_u32(&f, op_spec_id);
    tss_put_u32(&f, access_password);
    tss_put_u8(&f, mb);
    tss_put_u32(&f, word_pointer);
    tss_put_u32(&f, word_count);
    return send_frame(env, obj, &f);
}

JNIEXPORT jint JNI(urmsp_1C1G2Write)(JNIEnv *env, jobject obj, jbyte infos, jbyte reserved,
        jint op_spec_id, jint access_password, jbyte mb, jint offset, jint data_length,
        jbyteArray data)
{
    BEGIN(342);
    tss_put_u32(&f, op_spec_id);
    tss_put_u32(&f, access_password);
    tss_put_u8(&f, mb);
    tss_put_u32(&f, offset);
    tss_put_u32(&f, data_length);
    put_array(env, &f, data);
    return send_frame(env, obj, &f);
}

JNIEXPORT jint JNI(urmsp_1C1G2Kill)(JNIEnv *env, jobject obj, jbyte infos, jbyte reserved,
        jint op_spec_id, jint kill_password)
{
    BEGIN(343);
    tss_put_u32(&f, op_spec_id);
    tss_put_u32(&f, kill_password);
    return send_frame(env, obj, &f);
}

JNIEXPORT jint JNI(urmsp_1C1G2Lock)(JNIEnv *env, jobject obj, jbyte infos, jbyte reserved,
        jint op_spec_id, jint access_password)
{
    BEGIN(344);
    tss_put_u32(&f, op_spec_id);
    tss_put_u32(&f, access_password);
    return send_frame(env, obj, &f);
}

JNIEXPORT jint JNI(urmsp_1C1G2LockPayload)(JNIEnv *env, jobject obj, jbyte infos,
        jbyte reserved, jbyte privilege, jbyte data_field)
{
    BEGIN(345);
    tss_put_u8(&f, privilege);
    tss_put_u8(&f, data_field);
    return send_frame(env, obj, &f);
}

static jint authenticate(JNIEnv *env, jobject obj, uint16_t code, jbyte infos, jbyte reserved,
        jint op_spec_id, jint access_password, jbyte csi, jint message_length, jbyteArray message)
{
    BEGIN(code);
    tss_put_u32(&f, op_spec_id);
    tss_put_u32(&f, access_password);
    tss_put_u8(&f, csi);
    tss_put_u32(&f, message_length);
    put_array(env, &f, message);
    return send_frame(env, obj, &f);
}

JNIEXPORT jint JNI(urmsp_1C1G2V2AuthenticateAndReply)(JNIEnv *env, jobject obj, jbyte infos,
        jbyte reserved, jint op_spec_id, jint access_password, jbyte csi, jint message_length,
        jbyteArray message)
{
    return authenticate(env, obj, 8555, infos, reserved, op_spec_id, access_password, csi,
            message_length, message);
}

JNIEXPORT jint JNI(urmsp_1C1G2V2AuthenticateAndStore)(JNIEnv *env, jobject obj, jbyte infos,
        jbyte reserved, jint op_spec_id, jint access_password, jbyte csi, jint message_length,
        jbyteArray message)
{
    return authenticate(env, obj, 8556, infos, reserved, op_spec_id, access_password, csi,
            message_length, message);
}

JNIEXPORT jint JNI(urmsp_1C1G2V2ReadBuffer)(JNIEnv *env, jobject obj, jbyte infos,
        jbyte reserved, jint op_spec_id, jint access_password, jint word_pointer, jint bit_count)
{
    BEGIN(8560);
    tss_put_u32(&f, op_spec_id);
    tss_put_u32(&f, access_password);
    tss_put_u32(&f, word_pointer);
    tss_put_u32(&f, bit_count);
    return send_frame(env, obj, &f);
}

JNIEXPORT jint JNI(urmsp_1C1G2V2Untraceable)(JNIEnv *env, jobject obj, jbyte infos,
        jbyte reserved, jint op_spec_id, jint access_password, jboolean u, jboolean e,
        jbyte epc_length, jbyte tid, jboolean m, jbyte r)
{
    BEGIN(8561);
    tss_put_u32(&f, op_spec_id);
    tss_put_u32(&f, access_password);
    tss_put_u8(&f, u);
    tss_put_u8(&f, e);
    tss_put_u8(&f, epc_length);
    tss_put_u8(&f, tid);
    tss_put_u8(&f, m);
    tss_put_u8(&f, r);
    return send_frame(env, obj, &f);
}

JNIEXPORT jint JNI(urmsp_1SetPowerMode)(JNIEnv *env, jobject obj, jbyte infos, jbyte reserved,
        jbyte power_mode)
{
    BEGIN(16897);
    tss_put_u8(&f, power_mode);
    return send_frame(env, obj, &f);
}

/* ----------------------------------------------------------------- results */

static jobject new_result(JNIEnv *env, const char *name)
{
    jclass cls = (*env)->FindClass(env, name);
    jobject obj = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    (*env)->DeleteLocalRef(env, cls);
    return obj;
}

static void set(JNIEnv *env, jobject obj, const char *setter, const char *signature, jvalue value)
{
    jclass cls = (*env)->GetObjectClass(env, obj);
    (*env)->CallVoidMethodA(env, obj, (*env)->GetMethodID(env, cls, setter, signature), &value);
    (*env)->DeleteLocalRef(env, cls);
}

static void set_int(JNIEnv *env, jobject obj, const char *setter, jint value)
{
    set(env, obj, setter, "(I)V", (jvalue) {.i = value});
}

static void set_bytes(JNIEnv *env, jobject obj, const char *setter, const uint8_t *b, size_t n)
{
    jbyteArray array = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, array, 0, n, (const jbyte *) b);
    set(env, obj, setter, "([B)V", (jvalue) {.l = array});
    (*env)->DeleteLocalRef(env, array);
}

/* Sets the bytes as ASCII hex text, the form the result classes decode. */
static void set_hex(JNIEnv *env, jobject obj, const char *setter, const uint8_t *b, size_t n)
{
    static const char DIGITS[] = "0123456789ABCDEF";
    uint8_t *hex = malloc(2 * n + 1);
    for (size_t i = 0; i < n; i++) {
        hex[2 * i] = DIGITS[b[i] >> 4];
        hex[2 * i + 1] = DIGITS[b[i] & 0x0F];
    }
    set_bytes(env, obj, setter, hex, 2 * n);
    free(hex);
}

/* The rest of the frame's body as hex text. */
static void set_rest_hex(JNIEnv *env, jobject obj, const char *setter, tss_frame *f)
{
    const uint8_t *b;
    size_t n = tss_get_bytes(f, TSS_MAX_FRAME, &b);
    set_hex(env, obj, setter, b, n);
}

/* An op-spec result with its Result and Reserved fields set. */
static jobject op_result(JNIEnv *env, const char *name, tss_frame *f)
{
    jobject obj = new_result(env, name);
    set(env, obj, "setResult", "(B)V", (jvalue) {.b = tss_get_u8(f)});
    set_int(env, obj, "setReserved", tss_get_u16(f));
    return obj;
}

/* The result object for the frame's code; NULL for a code that has none. */
static jobject decode(JNIEnv *env, tss_frame *f)
{
    const uint8_t *b;
    size_t n;
    jobject obj;
    switch (tss_frame_code(f)) {
    case 0x0089:
        obj = new_result(env, RESULTS "GeneralDeviceCapabilities");
        set_int(env, obj, "setMaxNumberOfAntennaSupported", tss_get_u16(f));
        set_int(env, obj, "setReserved", tss_get_u16(f));
        set(env, obj, "setDeviceManufacturerName", "(J)V", (jvalue) {.j = tss_get_u32(f)});
        n = tss_get_bytes(f, tss_get_u16(f), &b);
        set_bytes(env, obj, "setModelName", b, n);
        n = tss_get_bytes(f, tss_get_u16(f), &b);
        set_int(env, obj, "setFirmwareVersionByteCount", n);
        set_bytes(env, obj, "setReaderFirmwareVersion", b, n);
        return obj;
    case 0x00F1:
        obj = new_result(env, RESULTS "C1G2EpcData");
        set_int(env, obj, "setEpcLength", tss_get_u16(f));
        set_rest_hex(env, obj, "setEpc", f);
        return obj;
    case 0x8D00:
        obj = new_result(env, RESULTS "C1G2Epc_96");
        set_int(env, obj, "setEpcLength", 96);
        set_rest_hex(env, obj, "setEpc", f);
        return obj;
    case 0x015D:
        obj = op_result(env, RESULTS "C1G2ReadOpSpecResult", f);
        set_int(env, obj, "setWordCount", tss_get_u16(f));
        set_rest_hex(env, obj, "setData", f);
        return obj;
    case 0x015E:
        obj = op_result(env, RESULTS "C1G2WriteOpSpecResult", f);
        set_int(env, obj, "setNumWordsWritten", tss_get_u16(f));
        return obj;
    case 0x015F:
        return op_result(env, RESULTS "C1G2KillOpSpecResult", f);
    case 0x0160:
        return op_result(env, RESULTS "C1G2LockOpSpecResult", f);
    case 0x2176:
        obj = op_result(env, RESULTS "C1G2V2AuthenticateAndReplyOpSpecResult", f);
        set_int(env, obj, "setMessageLength", tss_get_u16(f));
        set_rest_hex(env, obj, "setMessage", f);
        return obj;
    case 0x2177:
        obj = op_result(env, RESULTS "C1G2V2AuthenticateAndStoreOpSpecResult", f);
        set_int(env, obj, "setStoredMessageLength", tss_get_u16(f));
        return obj;
    case 0x217B:
        obj = op_result(env, RESULTS "C1G2V2ReadBufferOpSpecResult", f);
        set_int(env, obj, "setBitCount", tss_get_u16(f));
        set_rest_hex(env, obj, "setData", f);
        return obj;
    case 0x217C:
        return op_result(env, RESULTS "C1G2V2UntraceableOpSpecResult", f);
    default:
        return NULL;
    }
}

JNIEXPORT void JNI(onDataReceived)(JNIEnv *env, jobject obj, jstring data)
{
    tss_link *link = link_of(env, obj);
    if (!link || !data)
        return;
    const char *hex = (*env)->GetStringUTFChars(env, data, NULL);
    int rc = tss_receive_hex(link, hex);
    (*env)->ReleaseStringUTFChars(env, data, hex);
    if (rc != 0)
        return;

    tss_frame *f = malloc(sizeof *f);
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID callback = (*env)->GetMethodID(env, cls, "OnCallback",
            "(L" RESULTS "CommandResult;)V");
    while (f && tss_next_frame(link, f)) {
        jobject result = decode(env, f);
        if (!result)
            continue;
        (*env)->CallVoidMethod(env, obj, callback, result);
        (*env)->DeleteLocalRef(env, result);
        /* An exception thrown by the callback goes back to the Java caller. */
        if ((*env)->ExceptionCheck(env))
            break;
    }
    (*env)->DeleteLocalRef(env, cls);
    free(f);
}
