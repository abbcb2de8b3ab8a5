/*
 * Carries the outcome of an authenticate-and-store operation: a raw result byte and its text, a
 * reserved int and the stored message length. Unlike the reply variant it holds no message bytes,
 * so toString does no decoding and has no array that could be missing.
 */
package eu.syterio.api.results;

public class C1G2V2AuthenticateAndStoreOpSpecResult extends CommandResult {


    public C1G2V2AuthenticateAndStoreOpSpecResult() {
        super(URMSP_C1G2V2AUTHENTICATEANDSTORERESULT);
    }
    byte result ;
    String resultString;
    int reserved;
    int storedMessageLength;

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

    public int getStoredMessageLength() {
        return storedMessageLength;
    }

    public void setStoredMessageLength(int storedMessageLength) {
        this.storedMessageLength = storedMessageLength;
    }

    @Override
    public String toString() {
        // The result byte prints as a signed value through Byte.toString. A null resultString
        // shows as the text null instead of throwing.
        String resultString = "\nResult: " + Byte.toString(result);
        String strResultString = "\nResultString: " + this.resultString;
        String reservedString = "\nReserved: " + reserved;
        String storedMessageLengthString = "\nStoredMessageLength: " + storedMessageLength;
        return "C1G2V2AuthenticateAndStoreOpSpecResult" + resultString + strResultString + reservedString + storedMessageLengthString;
    }
}
