/*
 * Holds the outcome of a C1G2 kill operation, tagged URMSP_C1G2KILLOPSPECRESULT, filled through
 * its setters and printed by toString with one field a line.
 */
package eu.syterio.api.results;

/**
 * Outcome of a C1G2 kill operation: a status byte and its text and a reserved field.
 */
public class C1G2KillOpSpecResult extends CommandResult {

    public C1G2KillOpSpecResult() {
        super(URMSP_C1G2KILLOPSPECRESULT);
    }

    /**
     * Package-private, so code in this package can read all three; only result has a getter.
     */
    byte result ;
    String resultString;
    int reserved;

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

    @Override
    public String toString() {
        // The byte prints signed, so 0xFF shows as -1; an unset resultString prints as null.
        String resultString = "\nResult: " + Byte.toString(result);
        String strResultString = "\nResultString: " + this.resultString;
        String reservedString = "\nReserved: " + reserved;
        return "C1G2KillOpSpecResult" + resultString + strResultString + reservedString;
    }
}
