package eu.syterio.api.parameters;

/**
 * Holds the values for a stop ROSpec command: only the flags and reserved bytes, both zero.
 */
public class StopROSpecParameters extends CommandParameter {
    private byte flags = 0;
    private byte reserved = 0;

    public StopROSpecParameters() {
        // Same fields as StartROSpecParameters; only the command code passed here differs.
        super(URMSP_STOP_ROSPEC);
    }

    public byte getFlags() {
        return flags;
    }

    public byte getReserved() {
        return reserved;
    }
}
