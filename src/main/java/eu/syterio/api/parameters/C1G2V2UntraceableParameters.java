/*
 * Carries the arguments for URMSP_C1G2V2UNTRACEABLE as independent fields: three booleans that
 * start false, and several bytes and ints that start at zero. Each setter replaces one field
 * without looking at the others, so a combination such as epcLength set while e is false is stored
 * as it is. toString prints every field, with booleans shown as true or false.
 */
package eu.syterio.api.parameters;

public class C1G2V2UntraceableParameters extends CommandParameter {
    private static int command = URMSP_C1G2V2UNTRACEABLE;
    private byte flags = 0;
    private byte reserved = 0;
    private int opSpecID = 0;
    private int accessPassword = 0;
    /**
     * The three single-letter booleans are kept separate from the flags byte; nothing packs them
     * into it or reads them from it.
     */
    private boolean u = false;
    private boolean e = false;
    /**
     * Signed byte with no range check, so (byte) 0xFF is held and printed as -1.
     */
    private byte epcLength = 0;
    private byte tid = 0;
    private boolean m = false;
    private byte r = 0;

    public C1G2V2UntraceableParameters() {
        super(command);
    }

    /**
     * Reads the static field, which this class never reassigns, so it agrees with
     * getCommandCode().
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

    public boolean getU() {
        return u;
    }

    public void setU(boolean u) {
        this.u = u;
    }

    public boolean getE() {
        return e;
    }

    public void setE(boolean e) {
        this.e = e;
    }

    public byte getEpcLength() {
        return epcLength;
    }

    public void setEpcLength(byte epcLength) {
        this.epcLength = epcLength;
    }

    public byte getTid() {
        return tid;
    }

    public void setTid(byte tid) {
        this.tid = tid;
    }

    public boolean getM() {
        return m;
    }

    public void setM(boolean m) {
        this.m = m;
    }

    public byte getR() {
        return r;
    }

    public void setR(byte r) {
        this.r = r;
    }

    @Override
    public String toString() {
        return "C1G2V2UntraceableParameters{" +
                "flags=" + flags +
                ", reserved=" + reserved +
                ", opSpecID=" + opSpecID +
                ", accessPassword=" + accessPassword +
                ", u=" + u +
                ", e=" + e +
                ", epcLength=" + epcLength +
                ", tid=" + tid +
                ", m=" + m +
                ", r=" + r +
                '}';
    }
}
