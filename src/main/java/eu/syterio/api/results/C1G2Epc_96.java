/*
 * Has the same shape as the EPC data result but carries the URMSP_EPC_96 code: an EPC byte array
 * plus a separately stored length, shown as upper-case UTF-8 text.
 */
package eu.syterio.api.results;

import java.nio.charset.Charset;

public class C1G2Epc_96 extends CommandResult {

    public C1G2Epc_96() {
        super(URMSP_EPC_96);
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
     * epcLength is not used here; the whole array is decoded, and a null epc makes this throw.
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
        return "C1G2Epc_96" + EpcLengthString + EpcString;
    }
}
