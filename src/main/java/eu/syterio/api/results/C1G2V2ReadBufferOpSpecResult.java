package eu.syterio.api.results;

import java.nio.charset.Charset;

/**
 * Outcome of a C1G2v2 read-buffer operation: a status byte and its text, a reserved field, the bit count and the bits read.
 */
public class C1G2V2ReadBufferOpSpecResult extends CommandResult {

    public C1G2V2ReadBufferOpSpecResult() {
        super(URMSP_C1G2V2READBUFFERRESULT);
    }

    byte result ;
    String resultString;
    int reserved;
    /**
     * Stored as given and never checked against data.length.
     */
    int bitCount;
    byte[] data;

    public byte getResult() {
        return result;
    }

    public void setResult(byte result) {
        this.result = result;
    }

    public void setResultString(String resultString) {
        this.resultString = resultString;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    public void setBitCount(int bitCount) {
        this.bitCount = bitCount;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Decodes data as UTF-8 and upper-cases it, as C1G2ReadOpSpecResult does.
     */
    public String getDataString(){
        // Needs data set first: with data null the String constructor throws, and toString with
        // it.
        return new String(data, Charset.forName("UTF-8")).toUpperCase();
    }

    @Override
    public String toString() {
        // Byte.toString is signed: a status of 0xFF prints as -1.
        String resultString = "\nResult: " + Byte.toString(result);
        String strResultString = "\nResultString: " + this.resultString;
        String reservedString = "\nReserved: " + reserved;
        return "C1G2V2ReadBufferOpSpecResult" + resultString + strResultString + reservedString + "\nBitCount: " + bitCount + "\nData: " + getDataString();
    }
}
