/* TSSAPI core: frame building and cutting, result and error texts (see tssapicore.h). */
#include "tssapicore.h"

#include <stdlib.h>
#include <string.h>

tss_link *tss_link_new(void)
{
    tss_link *link = calloc(1, sizeof *link);
    if (link)
        link->status = TSS_DISCONNECTED;
    return link;
}

void tss_frame_begin(tss_frame *f, uint16_t code, uint8_t infos, uint8_t reserved)
{
    f->data[0] = code >> 8;
    f->data[1] = code & 0xFF;
    f->len = 4;
    f->pos = 4;
    tss_put_u8(f, infos);
    tss_put_u8(f, reserved);
}

void tss_put_bytes(tss_frame *f, const uint8_t *v, size_t n)
{
    if (f->len + n > TSS_MAX_FRAME) {
        f->len = TSS_MAX_FRAME + 1;
        return;
    }
    memcpy(f->data + f->len, v, n);
    f->len += n;
}

void tss_put_u8(tss_frame *f, uint8_t v)
{
    tss_put_bytes(f, &v, 1);
}

void tss_put_u32(tss_frame *f, uint32_t v)
{
    uint8_t b[4] = {v >> 24, v >> 16, v >> 8, v};
    tss_put_bytes(f, b, 4);
}

int tss_frame_end(tss_frame *f)
{
    if (f->len > TSS_MAX_FRAME)
        return TSS_ERR_TOO_LONG;
    f->data[2] = f->len >> 8;
    f->data[3] = f->len & 0xFF;
    return TSS_OK;
}

static int hex_digit(char c)
{
    if (c >= '0' && c <= '9')
        return c - '0';
    if (c >= 'a' && c <= 'f')
        return c - 'a' + 10;
    if (c >= 'A' && c <= 'F')
        return c - 'A' + 10;
    return -1;
}

int tss_receive_hex(tss_link *link, const char *hex)
{
    size_t n = strlen(hex);
    if (n % 2)
        return -1;
    for (size_t i = 0; i < n; i++)
        if (hex_digit(hex[i]) < 0)
            return -1;
    uint8_t *rx = realloc(link->rx, link->rx_len + n / 2 + 1);
    if (!rx)
        return -1;
    link->rx = rx;
    for (size_t i = 0; i < n; i += 2)
        rx[link->rx_len++] = (hex_digit(hex[i]) << 4) | hex_digit(hex[i + 1]);
    return 0;
}

int tss_next_frame(tss_link *link, tss_frame *f)
{
    if (link->rx_len < 4)
        return 0;
    size_t len = (link->rx[2] << 8) | link->rx[3];
    if (len < 4) {
        /* No frame is shorter than its header: what was received can't be cut, so drop it. */
        link->rx_len = 0;
        return 0;
    }
    if (link->rx_len < len)
        return 0;
    memcpy(f->data, link->rx, len);
    f->len = len;
    f->pos = 4;
    link->rx_len -= len;
    memmove(link->rx, link->rx + len, link->rx_len);
    return 1;
}

uint16_t tss_frame_code(const tss_frame *f)
{
    return (f->data[0] << 8) | f->data[1];
}

size_t tss_get_bytes(tss_frame *f, size_t n, const uint8_t **out)
{
    if (n > f->len - f->pos)
        n = f->len - f->pos;
    *out = f->data + f->pos;
    f->pos += n;
    return n;
}

static uint32_t get_number(tss_frame *f, size_t size)
{
    const uint8_t *b;
    size_t n = tss_get_bytes(f, size, &b);
    uint32_t v = 0;
    for (size_t i = 0; i < size; i++)
        v = (v << 8) | (i < n ? b[i] : 0);
    return v;
}

uint8_t tss_get_u8(tss_frame *f)
{
    return get_number(f, 1);
}

uint16_t tss_get_u16(tss_frame *f)
{
    return get_number(f, 2);
}

uint32_t tss_get_u32(tss_frame *f)
{
    return get_number(f, 4);
}

/* LLRP's result values of each op-spec result type. */
static const char *const READ_RESULTS[] = {
    "Success", "Nonspecific tag error", "No response from tag", "Nonspecific reader error",
    "Memory overrun error", "Memory locked error", "Incorrect password error", NULL};
static const char *const WRITE_RESULTS[] = {
    "Success", "Tag memory overrun error", "Tag memory locked error",
    "Insufficient power to perform memory-write operation", "Nonspecific tag error",
    "No response from tag", "Nonspecific reader error", "Incorrect password error", NULL};
static const char *const KILL_RESULTS[] = {
    "Success", "Zero kill password error", "Insufficient power to perform kill operation",
    "Nonspecific tag error", "No response from tag", "Nonspecific reader error",
    "Incorrect password error", NULL};
static const char *const LOCK_RESULTS[] = {
    "Success", "Insufficient power to perform lock operation", "Nonspecific tag error",
    "No response from tag", "Nonspecific reader error", "Incorrect password error",
    "Tag memory overrun error", "Tag memory locked error", NULL};

const char *tss_result_string(int result_code, int value)
{
    const char *const *table;
    switch (result_code) {
    case 0x15D:
    case 0x217B:
        table = READ_RESULTS;
        break;
    case 0x15E:
        table = WRITE_RESULTS;
        break;
    case 0x15F:
        table = KILL_RESULTS;
        break;
    case 0x160:
    case 0x2176:
    case 0x2177:
    case 0x217C:
        table = LOCK_RESULTS;
        break;
    default:
        return "Unknown result type";
    }
    for (int i = 0; table[i]; i++)
        if (i == value)
            return table[i];
    return "Unknown result";
}

const char *tss_error_string(int rc)
{
    switch (rc) {
    case TSS_OK:
        return "Success";
    case -1:
        return "Unknown command";
    case TSS_ERR_LINK_DOWN:
        return "Device not connected";
    case TSS_ERR_SEND:
        return "Sending to the device failed";
    case TSS_ERR_TOO_LONG:
        return "Command too long for one frame";
    default:
        return "Unknown error";
    }
}
