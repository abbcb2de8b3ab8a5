package standin;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the RFID reader, a device that is not rebuilt here: a plain device that speaks the
 * wire format described at the top of src/main/c/tssapicore.h. It holds a few tags in its field
 * and answers from them; the C1G2 operations act on the first tag that is not killed. SetPowerMode,
 * RFTransmitter, AISpecStopTrigger, C1G2LockPayload and StopROSpec are only kept as state.
 */
public class StandInReader {

    public static final String MODEL_NAME = "TSS Stand-in Reader";
    public static final String FIRMWARE_VERSION = "1.0.0";

    /** Reserved bank words 0-1 hold the kill password, words 2-3 the access password. */
    public static class Tag {
        public final short[][] banks = new short[4][];
        public boolean killed;
        public final Set<Integer> lockedFields = new HashSet<>();
        public byte[] responseBuffer = new byte[0];

        public Tag(String epcHex, String tidHex, int accessPassword, int killPassword) {
            short[] epc = words(epcHex);
            banks[0] = new short[]{(short) (killPassword >>> 16), (short) killPassword,
                    (short) (accessPassword >>> 16), (short) accessPassword};
            banks[1] = new short[2 + epc.length];
            banks[1][1] = (short) (epc.length << 11);
            System.arraycopy(epc, 0, banks[1], 2, epc.length);
            banks[2] = words(tidHex);
            banks[3] = new short[16];
        }

        int password(int firstWord) {
            return (banks[0][firstWord] << 16) | (banks[0][firstWord + 1] & 0xFFFF);
        }

        public byte[] epc() {
            return bytes(banks[1], 2, banks[1].length - 2);
        }
    }

    private static final Map<Object, StandInReader> READERS = new WeakHashMap<>();

    /** The reader at the far end of a port (a USB device, a Bluetooth device). */
    public static synchronized StandInReader at(Object port) {
        StandInReader reader = READERS.get(port);
        if (reader == null) {
            reader = new StandInReader();
            READERS.put(port, reader);
        }
        return reader;
    }

    public final List<Tag> tags = new ArrayList<>(Arrays.asList(
            new Tag("300833B2DDD9014000000001", "E2801105200074CF00000001", 0, 0x11223344),
            new Tag("300833B2DDD9014000000002", "E2801105200074CF00000002", 0x12345678, 0),
            new Tag("E2003412013AF70000000000000000A3", "E2003412000000A3", 0, 0)));

    public int powerMode, transmitPower, hopTableId, channelIndex;
    public int stopTriggerType, stopTriggerDuration;
    public int lockPrivilege, lockDataField;
    public boolean inventoryRunning;
    /** The code of every frame received, in order. */
    public final List<Integer> received = new ArrayList<>();

    private final ByteArrayOutputStream mPending = new ByteArrayOutputStream();
    private final ByteArrayOutputStream mAnswer = new ByteArrayOutputStream();

    /** Takes bytes from the link, which may hold parts of frames; returns the answers. */
    public synchronized byte[] receive(byte[] data) {
        mPending.write(data, 0, data.length);
        byte[] pending = mPending.toByteArray();
        int start = 0;
        while (pending.length - start >= 4) {
            ByteBuffer frame = ByteBuffer.wrap(pending, start, pending.length - start);
            int code = frame.getShort() & 0xFFFF;
            int length = frame.getShort() & 0xFFFF;
            if (length < 6) {
                start = pending.length;
                break;
            }
            if (pending.length - start < length)
                break;
            frame.limit(start + length);
            frame.get();
            frame.get();
            received.add(code);
            try {
                handle(code, frame);
            } catch (RuntimeException e) {
                // A frame the reader cannot handle is dropped, as a reader drops a malformed frame.
            }
            start += length;
        }
        mPending.reset();
        mPending.write(pending, start, pending.length - start);
        byte[] answer = mAnswer.toByteArray();
        mAnswer.reset();
        return answer;
    }

    private void handle(int code, ByteBuffer in) {
        switch (code) {
            case 1:
                byte[] model = MODEL_NAME.getBytes(StandardCharsets.UTF_8);
                byte[] firmware = FIRMWARE_VERSION.getBytes(StandardCharsets.UTF_8);
                answer(0x89, ByteBuffer.allocate(12 + model.length + firmware.length).putShort((short) 1)
                        .putShort((short) 0).putInt(0).putShort((short) model.length).put(model)
                        .putShort((short) firmware.length).put(firmware));
                break;
            case 22:
                inventoryRunning = true;
                for (Tag tag : tags) {
                    if (tag.killed)
                        continue;
                    byte[] epc = tag.epc();
                    if (epc.length == 12)
                        answer(0x8D00, ByteBuffer.allocate(12).put(epc));
                    else
                        answer(0xF1, ByteBuffer.allocate(2 + epc.length).putShort((short) (epc.length * 8)).put(epc));
                }
                break;
            case 23:
                inventoryRunning = false;
                break;
            case 184:
                stopTriggerType = in.get();
                stopTriggerDuration = in.getInt();
                break;
            case 224:
                hopTableId = in.getInt();
                channelIndex = in.getInt();
                transmitPower = in.getInt();
                break;
            case 345:
                lockPrivilege = in.get();
                lockDataField = in.get();
                break;
            case 16897:
                powerMode = in.get();
                break;
            default:
                operation(code, in);
        }
    }

    /** The C1G2 operations: each answers with its op-spec result, LLRP's result values. */
    private void operation(int code, ByteBuffer in) {
        in.getInt();
        int password = in.getInt();
        Tag tag = null;
        for (Tag t : tags)
            if (!t.killed) {
                tag = t;
                break;
            }
        switch (code) {
            case 341: {
                int bank = in.get(), pointer = in.getInt(), count = in.getInt();
                short[] memory = tag == null || bank < 0 || bank > 3 ? null : tag.banks[bank];
                if (count == 0 && memory != null)
                    count = Math.max(0, memory.length - pointer);
                int result = tag == null ? 2 : memory == null ? 1 : password != tag.password(2) ? 6
                        : pointer + count > memory.length ? 4 : 0;
                byte[] data = result == 0 ? bytes(memory, pointer, count) : new byte[0];
                answer(0x15D, opResult(result, 2 + data.length).putShort((short) (data.length / 2)).put(data));
                break;
            }
            case 342: {
                int bank = in.get(), pointer = in.getInt(), count = in.getInt();
                byte[] data = rest(in);
                short[] memory = tag == null || bank < 0 || bank > 3 ? null : tag.banks[bank];
                int result = tag == null ? 5 : memory == null || data.length < count * 2 ? 4
                        : password != tag.password(2) ? 7 : pointer + count > memory.length ? 1
                        : isLocked(tag, bank) ? 2 : 0;
                if (result == 0)
                    for (int i = 0; i < count; i++)
                        memory[pointer + i] = (short) (((data[2 * i] & 0xFF) << 8) | (data[2 * i + 1] & 0xFF));
                answer(0x15E, opResult(result, 2).putShort((short) (result == 0 ? count : 0)));
                break;
            }
            case 343: {
                int result = tag == null ? 4 : tag.password(0) == 0 ? 1 : password != tag.password(0) ? 6 : 0;
                if (result == 0)
                    tag.killed = true;
                answer(0x15F, opResult(result, 0));
                break;
            }
            case 344: {
                int result = tag == null ? 3 : password != tag.password(2) ? 5 : 0;
                if (result == 0 && lockPrivilege == 1)
                    tag.lockedFields.add(lockDataField);
                else if (result == 0)
                    tag.lockedFields.remove(lockDataField);
                answer(0x160, opResult(result, 0));
                break;
            }
            case 8555:
            case 8556: {
                in.get();
                int bits = in.getInt();
                byte[] message = rest(in);
                int result = tag == null ? 3 : password != tag.password(2) ? 5 : 0;
                // The tag's response: the message's bytes in reverse order.
                byte[] response = new byte[message.length];
                for (int i = 0; i < message.length; i++)
                    response[i] = message[message.length - 1 - i];
                if (result == 0)
                    tag.responseBuffer = response;
                if (code == 8555)
                    answer(0x2176, opResult(result, 2 + response.length).putShort((short) (response.length * 8)).put(response));
                else
                    answer(0x2177, opResult(result, 2).putShort((short) (result == 0 ? bits : 0)));
                break;
            }
            case 8560: {
                int first = in.getInt() * 16, bits = in.getInt();
                int result = tag == null ? 2 : password != tag.password(2) ? 6
                        : first + bits > tag.responseBuffer.length * 8 ? 4 : 0;
                byte[] data = new byte[result == 0 ? (bits + 7) / 8 : 0];
                for (int i = 0; result == 0 && i < bits; i++) {
                    int bit = (tag.responseBuffer[(first + i) / 8] >> (7 - (first + i) % 8)) & 1;
                    data[i / 8] |= bit << (7 - i % 8);
                }
                answer(0x217B, opResult(result, 2 + data.length).putShort((short) (result == 0 ? bits : 0)).put(data));
                break;
            }
            case 8561:
                answer(0x217C, opResult(tag == null ? 3 : password != tag.password(2) ? 5 : 0, 0));
                break;
            default:
                break;
        }
    }

    private static boolean isLocked(Tag tag, int bank) {
        return bank == 0 ? tag.lockedFields.contains(0) || tag.lockedFields.contains(1)
                : tag.lockedFields.contains(bank + 1);
    }

    private static ByteBuffer opResult(int result, int more) {
        return ByteBuffer.allocate(3 + more).put((byte) result).putShort((short) 0);
    }

    private void answer(int code, ByteBuffer body) {
        byte[] frame = ByteBuffer.allocate(4 + body.position()).putShort((short) code)
                .putShort((short) (4 + body.position())).put(body.array(), 0, body.position()).array();
        mAnswer.write(frame, 0, frame.length);
    }

    private static byte[] rest(ByteBuffer in) {
        byte[] rest = new byte[in.remaining()];
        in.get(rest);
        return rest;
    }

    static short[] words(String hex) {
        short[] words = new short[hex.length() / 4];
        for (int i = 0; i < words.length; i++)
            words[i] = (short) Integer.parseInt(hex.substring(4 * i, 4 * i + 4), 16);
        return words;
    }

    static byte[] bytes(short[] words, int first, int count) {
        ByteBuffer buffer = ByteBuffer.allocate(count * 2);
        for (int i = first; i < first + count; i++)
            buffer.putShort(words[i]);
        return buffer.array();
    }
}
