package eu.syterio.api.parameters;

/**
 * Holds the values for an RF transmitter command; hop table and channel stay zero, the transmit
 * power is the value chosen in the form.
 */
public class RFTransmitterParameters extends CommandParameter {
    /**
     * flags and reserved have no setters either, so every field but transmitPower is always zero.
     */
    private byte flags = 0;
    private byte reserved = 0;
    private int hopTableID = 0;
    private int channelIndex = 0;
    /**
     * Stored as given, with no range check here; a seek bar at 17 gives 17.
     */
    private int transmitPower = 0;

    public RFTransmitterParameters() {
        super(URMSP_RFTRANSMITTER);
    }

    public byte getFlags() {
        return flags;
    }

    public byte getReserved() {
        return reserved;
    }

    public int getHopTableID() {
        return hopTableID;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public int getTransmitPower() {
        return transmitPower;
    }

    public void setTransmitPower(int transmitPower) {
        this.transmitPower = transmitPower;
    }
}
