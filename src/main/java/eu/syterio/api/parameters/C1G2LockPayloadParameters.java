/*
 * Holds four byte-sized values under the command code URMSP_C1G2LOCKPAYLOAD. Unlike the lock class
 * it has no password or id, only privilege and data-field bytes, which default to zero and are
 * replaced by their setters.
 */
package eu.syterio.api.parameters;

public class C1G2LockPayloadParameters extends CommandParameter {
    private byte flags = 0;
    private byte reserved = 0;
    /**
     * Signed byte, so values 128 to 255 must be passed as casts and come back negative: (byte)
     * 0x80 is read and printed as -128.
     */
    private byte privilege = 0;
    private byte dataField = 0;

    public C1G2LockPayloadParameters() {
        super(URMSP_C1G2LOCKPAYLOAD);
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

    public byte getPrivilege() {
        return privilege;
    }

    public void setPrivilege(byte privilege) {
        this.privilege = privilege;
    }

    public byte getDataField() {
        return dataField;
    }

    public void setDataField(byte dataField) {
        this.dataField = dataField;
    }

    @Override
    public String toString() {
        return "C1G2LockPayloadParameters{" +
                "flags=" + flags +
                ", reserved=" + reserved +
                ", privilege=" + privilege +
                ", dataField=" + dataField +
                '}';
    }
}
