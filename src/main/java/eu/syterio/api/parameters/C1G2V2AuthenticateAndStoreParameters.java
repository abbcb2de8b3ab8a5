/*
 * Gathers the arguments for URMSP_C1G2V2AUTHENTICATEANDSTORE, including a byte array payload
 * alongside the fixed-size fields. The stored message length and the array are set separately, and
 * nothing keeps them in agreement, so the length is never derived from the array. The command code
 * comes from a class-wide static field passed to the base constructor.
 */
package eu.syterio.api.parameters;

import java.util.Arrays;

public class C1G2V2AuthenticateAndStoreParameters extends CommandParameter {
    private static int command = URMSP_C1G2V2AUTHENTICATEANDSTORE;
    private byte flags = 0;
    private byte reserved = 0;
    private int opSpecID = 0;
    private int accessPassword = 0;
    private byte csi = 0;
    private int storedMessageLength = 0;
    /**
     * Null until setMessage runs. setMessage keeps the caller's array reference, so later changes
     * to that array show up here, and toString prints "null" while it is unset.
     */
    private byte[] message;

    public C1G2V2AuthenticateAndStoreParameters() {
        super(command);
    }

    /**
     * Reads the static field rather than the code stored in the base class; this class never
     * reassigns that static, so the result equals getCommandCode().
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

    public byte getCsi() {
        return csi;
    }

    public void setCsi(byte csi) {
        this.csi = csi;
    }

    public int getStoreMessageLength() {
        return storedMessageLength;
    }

    public void setStoredMessageLength(int storedMessageLength) {
        this.storedMessageLength = storedMessageLength;
    }

    public byte[] getMessage() {
        return message;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "C1G2V2AuthenticateAndStoreParameters{" +
                "flags=" + flags +
                ", reserved=" + reserved +
                ", opSpecID=" + opSpecID +
                ", accessPassword=" + accessPassword +
                ", csi=" + csi +
                ", storedMessageLength=" + storedMessageLength +
                ", message=" + Arrays.toString(message) +
                '}';
    }
}
