/*
 * Carries the fields of a C1G2 write command, tagged URMSP_C1G2WRITE. Flags, reserved and opSpecID
 * have no setters and stay zero; password, memory bank, word pointer, word count and data are
 * filled through the setters.
 */
package eu.syterio.api.parameters;

/**
 * Holds the values for a C1G2 write command; the data is sent as given, two bytes a word.
 */
public class C1G2WriteParameters extends CommandParameter {
    private byte flags = 0;
    private byte reserved = 0;
    private int opSpecID = 0;
    private int accessPassword = 0;
    /**
     * Memory bank; the write form's test expects 3 when no bank is chosen.
     */
    private byte MB = 0;
    private int wordPointer = 0;
    /**
     * Kept apart from writeData; the form test gets 2 for four data bytes, two bytes a word.
     */
    private int wordCount = 0;
    /**
     * Null until setWriteData is called; its length is not checked against wordCount here.
     */
    private byte[] writeData;

    public C1G2WriteParameters() {
        super(URMSP_C1G2WRITE);
    }

    public byte getFlags() {
        return flags;
    }

    public byte getReserved() {
        return reserved;
    }

    public int getOpSpecID() {
        return opSpecID;
    }

    public int getAccessPassword() {
        return accessPassword;
    }

    public void setAccessPassword(int accessPassword) {
        this.accessPassword = accessPassword;
    }

    public byte getMB() {
        return MB;
    }

    public void setMB(byte MB) {
        this.MB = MB;
    }

    public int getWordPointer() {
        return wordPointer;
    }

    public void setWordPointer(int wordPointer) {
        this.wordPointer = wordPointer;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public byte[] getWriteData() {
        return writeData;
    }

    public void setWriteData(byte[] writeData) {
        this.writeData = writeData;
    }
}
