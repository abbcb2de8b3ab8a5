/*
 * Holds a tag EPC reported as a result, with its length kept as a separate int, and shows the
 * bytes as upper-case UTF-8 text.
 */
package eu.syterio.api.results;

import java.nio.charset.Charset;

public class C1G2EpcData extends CommandResult {

    public C1G2EpcData() {
        super(URMSP_EPCDATA);
    }

    int epcLength;
    byte[] epc;

    public int getEpcLength() {
        return epcLength;
    }

    public void setEpcLength(int epcLength) {
        this.epcLength = epcLength;
    }

    public byte[] getEpc() {
        return epc;
    }

    /**
     * Decodes all of epc as UTF-8 and then upper-cases it, so bytes spelling "e2a1" give "E2A1".
     * epc must be set first.
     */
    public String getEpcString(){
        return new String(epc, Charset.forName("UTF-8")).toUpperCase();
    }

    public void setEpc(byte[] epc) {
        this.epc = epc;
    }

    @Override
    public String toString() {
        String EpcLengthString = "\nepcLength: " + epcLength;
        String EpcString = "\nepc: " + getEpcString();
        return "C1G2EpcData" + EpcLengthString + EpcString;
    }
}
