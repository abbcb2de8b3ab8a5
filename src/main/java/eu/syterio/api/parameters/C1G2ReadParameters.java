/*
 * Packs the arguments for the command code URMSP_C1G2READ. A caller can fill them all at once
 * through the seven-argument constructor or field by field after the no-argument one. Both
 * constructors pass the same code to the base class, so the code cannot differ between them.
 * Neither checks ranges, so a negative word count or pointer is stored as given.
 */
package eu.syterio.api.parameters;

public class C1G2ReadParameters extends CommandParameter {
    private byte flags;
    private byte reserved;
    private int opSpecID;
    private int accessPassword;
    private byte MB;
    private int wordPointer;
    private int wordCount;

    /**
     * Assigns each argument straight to its field in declaration order; swapping wordPointer and
     * wordCount at a call site compiles silently because both are int.
     */
    public C1G2ReadParameters(byte flags, byte reserved, int opSpecID, int accessPassword, byte MB, int wordPointer, int wordCount) {
        super(URMSP_C1G2READ);
        this.flags = flags;
        this.reserved = reserved;
        this.opSpecID = opSpecID;
        this.accessPassword = accessPassword;
        this.MB = MB;
        this.wordPointer = wordPointer;
        this.wordCount = wordCount;
    }

    public C1G2ReadParameters() {
        // The explicit zeroes match the values Java would give these fields anyway, so this
        // constructor gives the same state as the full one called with all zeroes.
        super(URMSP_C1G2READ);
        this.flags = 0;
        this.reserved = 0;
        this.opSpecID = 0;
        this.accessPassword = 0;
        this.MB = 0;
        this.wordPointer = 0;
        this.wordCount = 0;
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

    @Override
    public String toString() {
        return "C1G2ReadParameters{" +
                "flags=" + flags +
                ", reserved=" + reserved +
                ", opSpecID=" + opSpecID +
                ", accessPassword=" + accessPassword +
                ", MB=" + MB +
                ", wordPointer=" + wordPointer +
                ", wordCount=" + wordCount +
                '}';
    }
}
