/*
 * TSSAPI core: the reader protocol, with no JNI (libtssapicore).
 *
 * Wire format (modelled on LLRP; the codes are LLRP's message and parameter types):
 *
 *   frame   = code (u16) + length (u16, the whole frame with these 4 bytes) + body
 *   numbers are big-endian; Java's byte and boolean are 1 byte, int is 4 bytes (u32)
 *
 * Commands, sent to the reader (code = CommandParameter's command code); the body is INFOS (u8),
 * Reserved (u8), then the native method's arguments in order, a byte array last (its length is
 * what the frame holds after the other fields):
 *   1     GetReaderCapabilities  RequestData u8
 *   22    StartROSpec            -
 *   23    StopROSpec             -
 *   184   AISpecStopTrigger      TriggerType u8, DurationTriggerValue u32
 *   224   RFTransmitter          HopTableID u32, ChannelIndex u32, TransmitPower u32
 *   341   C1G2Read               OpSpecID u32, AccessPassword u32, MB u8, WordPointer u32, WordCount u32
 *   342   C1G2Write              OpSpecID u32, AccessPassword u32, MB u8, WordPointer u32, WordCount u32, Data
 *   343   C1G2Kill               OpSpecID u32, KillPassword u32
 *   344   C1G2Lock               OpSpecID u32, AccessPassword u32
 *   345   C1G2LockPayload        Privilege u8, DataField u8
 *   8555  C1G2V2AuthenticateAndReply  OpSpecID u32, AccessPassword u32, CSI u8, MessageLength u32, Message
 *   8556  C1G2V2AuthenticateAndStore  (as 8555)
 *   8560  C1G2V2ReadBuffer       OpSpecID u32, AccessPassword u32, WordPointer u32, BitCount u32
 *   8561  C1G2V2Untraceable      OpSpecID u32, AccessPassword u32, U u8, E u8, EPCLength u8, TID u8, M u8, R u8
 *   16897 SetPowerMode           PowerMode u8
 *
 * Results, sent by the reader (code = CommandResult's result code); op-spec results start with
 * Result u8 (LLRP's result value, see tss_result_string) and Reserved u16:
 *   0x0089 GeneralDeviceCapabilities  MaxNumberOfAntennaSupported u16, Reserved u16,
 *          DeviceManufacturerName u32, ModelName (u16 count + bytes),
 *          ReaderFirmwareVersion (u16 count + bytes)
 *   0x00F1 EPCData                    EPCLength u16 (bits), EPC
 *   0x8D00 EPC-96                     EPC (12 bytes)
 *   0x015D C1G2ReadOpSpecResult       Result, Reserved, WordCount u16, Data (2 bytes a word)
 *   0x015E C1G2WriteOpSpecResult      Result, Reserved, NumWordsWritten u16
 *   0x015F C1G2KillOpSpecResult       Result, Reserved
 *   0x0160 C1G2LockOpSpecResult       Result, Reserved
 *   0x2176 C1G2V2AuthenticateAndReplyOpSpecResult  Result, Reserved, MessageLength u16 (bits), Message
 *   0x2177 C1G2V2AuthenticateAndStoreOpSpecResult  Result, Reserved, StoredMessageLength u16 (bits)
 *   0x217B C1G2V2ReadBufferOpSpecResult           Result, Reserved, BitCount u16, Data
 *   0x217C C1G2V2UntraceableOpSpecResult          Result, Reserved
 * A frame of any other code is cut out of the stream and dropped.
 */
#ifndef TSSAPICORE_H
#define TSSAPICORE_H

#include <stddef.h>
#include <stdint.h>

/* What the command functions return (0 when the frame went out; -1 comes from the Java side). */
#define TSS_OK 0
#define TSS_ERR_LINK_DOWN 1
#define TSS_ERR_SEND 2
#define TSS_ERR_TOO_LONG 3

/* Link status, as the transports report it. */
#define TSS_CONNECTED 0
#define TSS_DISCONNECTED 1

#define TSS_MAX_FRAME 0xFFFF

/* The state of one link: its status and the received bytes that are not a whole frame yet. */
typedef struct tss_link {
    int status;
    uint8_t *rx;
    size_t rx_len;
} tss_link;

/* A frame being built (data, len) or read (data, len, pos). */
typedef struct tss_frame {
    uint8_t data[TSS_MAX_FRAME];
    size_t len;
    size_t pos;
} tss_frame;

tss_link *tss_link_new(void);

void tss_frame_begin(tss_frame *f, uint16_t code, uint8_t infos, uint8_t reserved);
void tss_put_u8(tss_frame *f, uint8_t v);
void tss_put_u32(tss_frame *f, uint32_t v);
void tss_put_bytes(tss_frame *f, const uint8_t *v, size_t n);
/* Writes the length into the header; TSS_ERR_TOO_LONG when the frame outgrew TSS_MAX_FRAME. */
int tss_frame_end(tss_frame *f);

/* Appends received hex text to the link; returns -1 (and keeps nothing) for text that isn't hex. */
int tss_receive_hex(tss_link *link, const char *hex);
/* Cuts the next whole frame out of the received bytes into f; 1 when there was one, else 0. */
int tss_next_frame(tss_link *link, tss_frame *f);

uint16_t tss_frame_code(const tss_frame *f);
/* Read the body in order, from after the header; reads past the end give zeros. */
uint8_t tss_get_u8(tss_frame *f);
uint16_t tss_get_u16(tss_frame *f);
uint32_t tss_get_u32(tss_frame *f);
/* Up to n bytes from the body (all that is left when n exceeds it); returns how many. */
size_t tss_get_bytes(tss_frame *f, size_t n, const uint8_t **out);

const char *tss_result_string(int result_code, int value);
const char *tss_error_string(int rc);

#endif
