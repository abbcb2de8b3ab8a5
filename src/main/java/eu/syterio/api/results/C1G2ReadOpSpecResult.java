/*
 * Carries the outcome of a read operation: a raw result byte with its text form, a reserved int, a
 * word count and the data bytes that were read. The setters fill it in field by field, and
 * toString joins every field into a labelled multi-line dump.
 */
package eu.syterio.api.results;

import java.nio.charset.Charset;

public class C1G2ReadOpSpecResult extends CommandResult {

    public C1G2ReadOpSpecResult() {
        super(URMSP_C1G2READOPSPECRESULT);
    }

    byte result ;
    String resultString;
    int reserved;
    int wordCount;
    byte[] data;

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

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Decodes the whole data array as UTF-8 and upper-cases it. wordCount is not used to trim the
     * array, and a null data array throws.
     */
    public String getDataString(){
        return new String(data, Charset.forName("UTF-8")).toUpperCase();
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Byte.toString prints the signed value, so a result byte of 0xFF shows as -1. The local
        // names shadow the field, which is why the field is read as this.resultString below.
        String resultString = "\nResult: " + Byte.toString(result);
        String strResultString = "\nResultString: " + this.resultString;
        String reservedString = "\nReserved: " + reserved;
        String wordCountString = "\nWordCount: " + wordCount;
        String dataString = "\nData: " + getDataString();
        return "C1G2ReadOpSpecResult" + resultString + strResultString + reservedString + wordCountString + dataString;
    }
}
