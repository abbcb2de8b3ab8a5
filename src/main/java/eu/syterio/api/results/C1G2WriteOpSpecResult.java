/*
 * Holds the outcome of a C1G2 write operation, tagged URMSP_C1G2WRITEOPSPECRESULT, including how
 * many words were written; filled through its setters and printed by toString with one field a
 * line.
 */
package eu.syterio.api.results;

/**
 * Outcome of a C1G2 write operation: a status byte and its text, a reserved field and the number of words written.
 */
public class C1G2WriteOpSpecResult extends CommandResult {

    public C1G2WriteOpSpecResult() {
        super(URMSP_C1G2WRITEOPSPECRESULT);
    }

    /**
     * Package-private; result is the only field with a getter.
     */
    byte result ;
    String resultString;
    int reserved;
    /**
     * Zero until setNumWordsWritten is called.
     */
    int numWordsWritten;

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

    public void setNumWordsWritten(int numWordsWritten) {
        this.numWordsWritten = numWordsWritten;
    }

    @Override
    public String toString() {
        // Byte.toString prints signed, so 0xFF shows as -1; an unset resultString appears as null.
        String resultString = "\nResult: " + Byte.toString(result);
        String strResultString = "\nResultString: " + this.resultString;
        String reservedString = "\nReserved: " + reserved;
        return "C1G2WriteOpSpecResult" + resultString + strResultString + reservedString + "\nNumWordsWritten: " + numWordsWritten;
    }
}
