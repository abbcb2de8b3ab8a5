/*
 * Carries the outcome of an authenticate-and-reply operation: a raw result byte and its text, a
 * reserved int, and a message whose length is kept as a separate int. toString puts each field on
 * its own labelled line and decodes the message through getDataString.
 */
package eu.syterio.api.results;

import java.nio.charset.Charset;

public class C1G2V2AuthenticateAndReplyOpSpecResult extends CommandResult {

    public C1G2V2AuthenticateAndReplyOpSpecResult() {
        super(URMSP_C1G2V2AUTHENTICATEANDREPLYRESULT);
    }

    byte result ;
    String resultString;
    int reserved;
    int messageLength;
    byte[] message;

    public byte getResult() {
        return result;
    }

    public void setResult(byte result) {
        this.result = result;
    }

    public String getResultString() {
        return resultString;
    }

    public void setResultString(String resultString) {
        this.resultString = resultString;
    }

    public int getReserved() {
        return reserved;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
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

    /**
     * Despite its name, this decodes message (there is no data field) as UTF-8 and upper-cases it.
     * messageLength plays no part, and a null message throws.
     */
    public String getDataString(){
        return new String(message, Charset.forName("UTF-8")).toUpperCase();
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // The local resultString shadows the field, so the field is read as this.resultString. A
        // negative byte such as 0x80 prints as -128.
        String resultString = "\nResult: " + Byte.toString(result);
        String strResultString = "\nResultString: " + this.resultString;
        String reservedString = "\nReserved: " + reserved;
        String messageLengthString = "\nMessageLength: " + messageLength;
        String dataString = "\nMessage: " + getDataString();
        return "C1G2V2AuthenticateAndReplyOpSpecResult" + resultString + strResultString + reservedString + messageLengthString + dataString;
    }
}
