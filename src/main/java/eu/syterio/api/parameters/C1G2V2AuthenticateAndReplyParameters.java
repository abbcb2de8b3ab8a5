/*
 * Carries the fields of a C1G2V2 authenticate-and-reply command, tagged
 * URMSP_C1G2V2AUTHENTICATEANDREPLY through the CommandParameter constructor. Flags, reserved and
 * opSpecID have getters only, so they stay zero; access password, CSI, message length and message
 * are filled through the setters.
 */
package eu.syterio.api.parameters;

/**
 * Holds the values for a C1G2V2 authenticate-and-reply command; the twin of
 * C1G2V2AuthenticateAndStoreParameters, with the message length sent as given.
 */
public class C1G2V2AuthenticateAndReplyParameters extends CommandParameter {
    private byte flags = 0;
    private byte reserved = 0;
    private int opSpecID = 0;
    private int accessPassword = 0;
    private byte csi = 0;
    /**
     * Stored as given, not derived from message; the form test pairs 16 with a two-byte message.
     */
    private int messageLength = 0;
    /**
     * Null until setMessage is called.
     */
    private byte[] message;

    public C1G2V2AuthenticateAndReplyParameters() {
        super(URMSP_C1G2V2AUTHENTICATEANDREPLY);
    }

    public byte getFlags() {
        return flags;
    }

    public byte getReserved() {
        return reserved;
    }

    public int getOpSpecID() {
        return opSpecID;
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

    public int getMessageLength() {
        return messageLength;
    }

    public void setMessageLength(int messageLength) {
        this.messageLength = messageLength;
    }

    public byte[] getMessage() {
        return message;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }
}
