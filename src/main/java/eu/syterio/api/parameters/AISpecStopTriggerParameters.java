/*
 * Carries the settings for the command code URMSP_AISPECSTOPTRIGGER. Every field starts at zero
 * and changes only through its setter, which does no range check, and toString lists all four
 * values for logging.
 */
package eu.syterio.api.parameters;

public class AISpecStopTriggerParameters extends CommandParameter {
    private byte flags = 0;
    private byte reserved = 0;
    /**
     * Stored as a signed byte, so a value above 127 must be cast in and reads back negative:
     * (byte) 200 is held and printed as -56.
     */
    private byte aISpecStopTriggerType = 0;
    private int durationTriggerValue = 0;

    public AISpecStopTriggerParameters() {
        super(URMSP_AISPECSTOPTRIGGER);
    }

    public byte getFlags() {
        return flags;
    }

    public void setFlags( byte flags) {
        this.flags = flags;
    }

    public byte getReserved() {
        return reserved;
    }

    public void setReserved( byte reserved) {
        this.reserved = reserved;
    }

    public byte getaISpecStopTriggerType() {
        return aISpecStopTriggerType;
    }

    public void setaISpecStopTriggerType( byte aISpecStopTriggerType) {
        this.aISpecStopTriggerType = aISpecStopTriggerType;
    }

    public int getDurationTriggerValue() {
        return durationTriggerValue;
    }

    public void setDurationTriggerValue( int durationTriggerValue) {
        this.durationTriggerValue = durationTriggerValue;
    }

    @Override
    public String toString() {
        return "AISpecStopTriggerParameters{" +
                "flags=" + flags +
                ", reserved=" + reserved +
                ", aISpecStopTriggerType=" + aISpecStopTriggerType +
                ", durationTriggerValue=" + durationTriggerValue +
                '}';
    }
}
