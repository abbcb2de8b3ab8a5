/*
 * Holds the flags, reserved byte and power mode for URMSP_SETPOWERMODE, each starting at zero. The
 * command code is fixed by the constructor and read through getCommandCode.
 */
package eu.syterio.api.parameters;

public class SetPowerModeParameters extends CommandParameter{
    private byte flags = 0;
    private byte reserved = 0;
    /**
     * Any byte is accepted, including negatives, so (byte) 200 is held and printed as -56.
     */
    private byte powerMode = 0;

    public SetPowerModeParameters() {
        super(URMSP_SETPOWERMODE);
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

    public byte getPowerMode() {
        return powerMode;
    }

    public void setPowerMode(byte powerMode) {
        this.powerMode = powerMode;
    }

    @Override
    public String toString() {
        return "SetPowerModeParameters{" +
                "flags=" + flags +
                ", reserved=" + reserved +
                ", powerMode=" + powerMode +
                '}';
    }
}
