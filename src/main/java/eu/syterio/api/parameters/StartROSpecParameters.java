package eu.syterio.api.parameters;

/**
 * Holds the values for a start ROSpec command: only the flags and reserved bytes, both zero.
 */
public class StartROSpecParameters extends CommandParameter {
    private byte flags = 0;
    private byte reserved = 0;

    public StartROSpecParameters() {
        // The command code is all that tells this apart from StopROSpecParameters.
        super(URMSP_START_ROSPEC);
    }

    public byte getFlags() {
        return flags;
    }

    public byte getReserved() {
        return reserved;
    }
}
