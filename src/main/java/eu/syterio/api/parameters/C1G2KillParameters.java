/*
 * Holds the arguments for the command code URMSP_C1G2KILL as a mutable object whose four fields
 * default to zero. Callers set the fields one at a time, and the base class keeps the command code
 * fixed from construction.
 */
package eu.syterio.api.parameters;

public class C1G2KillParameters extends CommandParameter {
    private byte flags = 0;
    private byte reserved = 0;
    private int opSpecID = 0;
    /**
     * Plain int with no check, so a value with its top bit set, such as 0x80000000, is returned
     * and printed as -2147483648.
     */
    private int killPassword = 0;

    public C1G2KillParameters() {
        super(URMSP_C1G2KILL);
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

    public int getKillPassword() {
        return killPassword;
    }

    public void setKillPassword(int killPassword) {
        this.killPassword = killPassword;
    }

    @Override
    public String toString() {
        return "C1G2KillParameters{" +
                "flags=" + flags +
                ", reserved=" + reserved +
                ", opSpecID=" + opSpecID +
                ", killPassword=" + killPassword +
                '}';
    }
}
