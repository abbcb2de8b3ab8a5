/*
 * Holds three byte fields for the command code URMSP_GET_READER_CAPABILITIES, all starting at zero
 * and changed only by their setters; toString prints their current values.
 */
package eu.syterio.api.parameters;

public class GetReaderCapabilitiesParameters extends CommandParameter{
    private byte flags = 0;
    private byte reserved = 0;
    /**
     * Signed byte stored as passed with no range check, so (byte) 130 reads back as -126.
     */
    private byte requestData = 0;

    public GetReaderCapabilitiesParameters() {
        super(URMSP_GET_READER_CAPABILITIES);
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

    public byte getRequestData() {
        return requestData;
    }

    public void setRequestData(byte requestData) {
        this.requestData = requestData;
    }

    @Override
    public String toString() {
        return "GetReaderCapabilitiesParameters{" +
                "flags=" + flags +
                ", reserved=" + reserved +
                ", requestData=" + requestData +
                '}';
    }
}
