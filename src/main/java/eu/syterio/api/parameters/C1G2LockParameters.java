/*
 * Mutable holder for the command code URMSP_C1G2LOCK. The flags, reserved byte, operation id and
 * password all start at zero and are set independently, and toString prints their current values.
 */
package eu.syterio.api.parameters;

public class C1G2LockParameters extends CommandParameter {
    private byte flags = 0;
    private byte reserved = 0;
    /**
     * The setter stores whatever int it receives and nothing ties this id to any other object, so
     * two parameter sets may carry the same id.
     */
    private int opSpecID = 0;
    private int accessPassword = 0;

    public C1G2LockParameters() {
        super(URMSP_C1G2LOCK);
    }

    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public byte getReserved() { return reserved; }

    public void setReserved(byte reserved) { this.reserved = reserved; }

    public int getOpSpecID() {
        return this.opSpecID;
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

    @Override
    public String toString() {
        return "C1G2LockParameters{" +
                "flags=" + flags +
                ", reserved=" + reserved +
                ", opSpecID=" + opSpecID +
                ", accessPassword=" + accessPassword +
                '}';
    }
}
