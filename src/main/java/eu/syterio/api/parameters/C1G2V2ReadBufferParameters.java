/*
 * Holds the arguments for URMSP_C1G2V2READBUFFER: flags, reserved byte, operation id, password, a
 * word pointer and a bit count, all zero until set. The code is taken from a static field at
 * construction and kept by the base class.
 */
package eu.syterio.api.parameters;

public class C1G2V2ReadBufferParameters extends CommandParameter {
    private static int command = URMSP_C1G2V2READBUFFER;
    private byte flags = 0;
    private byte reserved = 0;
    private int opSpecID = 0;
    private int accessPassword = 0;
    private int wordPointer = 0;
    /**
     * Stored as given with no check, so a zero or negative count is accepted, and no conversion to
     * or from wordPointer is done.
     */
    private int bitCount = 0;

    public C1G2V2ReadBufferParameters() {
        super(command);
    }

    /**
     * Returns the static field, which this class never reassigns, so it matches getCommandCode()
     * for every instance.
     */
    public int getCommand() {
        return command;
    }

    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public byte getReserved() {
        return reserved;
    }

    public void setReserved(byte reserved) {
        this.reserved = reserved;
    }

    public int getOpSpecID() {
        return opSpecID;
    }

    public void setOpSpecID(int opSpecID) {
        this.opSpecID = opSpecID;
    }

    public int getAccessPassword() {
        return accessPassword;
    }

    public void setAccessPassword(int accessPassword) {
        this.accessPassword = accessPassword;
    }

    public int getWordPointer() {
        return wordPointer;
    }

    public void setWordPointer(int wordPointer) {
        this.wordPointer = wordPointer;
    }

    public int getBitCount() {
        return bitCount;
    }

    public void setBitCount(int bitCount) {
        this.bitCount = bitCount;
    }

    @Override
    public String toString() {
        return "C1G2V2ReadBufferParameters{" +
                "flags=" + flags +
                ", reserved=" + reserved +
                ", opSpecID=" + opSpecID +
                ", accessPassword=" + accessPassword +
                ", wordPointer=" + wordPointer +
                ", bitCount=" + bitCount +
                '}';
    }
}
