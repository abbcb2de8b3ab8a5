/*
 * Serves as the base for the result types. It fixes one integer code per result kind at
 * construction and exposes it. The constants list the codes that the subclasses pass to this
 * constructor.
 */
package eu.syterio.api.results;

public class CommandResult {
    public static final int URMSP_C1G2GETBLOCKPERMALOCKSTATUSOPSPECRESULT = 0x16A ;
    public static final int URMSP_C1G2BLOCKPERMALOCKOPSPECRESULT = 0x169 ;
    public static final int URMSP_C1G2BLOCKERASEOPSPECRESULT = 0x161 ;
    public static final int URMSP_C1G2BLOCKWRITEOPSPECRESULT = 0x162 ;
    public static final int URMSP_HIGGS3BLOCKREADLOCKRESULT = 0x2302 ;
    public static final int URMSP_C1G2V2READBUFFERRESULT = 0x217B ;
    public static final int URMSP_C1G2V2UNTRACEABLERESULT = 0x217C ;
    public static final int URMSP_C1G2V2AUTHENTICATEANDREPLYRESULT = 0x2176 ;
    public static final int URMSP_C1G2V2AUTHENTICATEANDSTORERESULT = 0x2177 ;
    public static final int URMSP_C1G2CUSTOMCOMMANDRESULT = 0x3FFF ;
    public static final int URMSP_EPC_96 = 0x8D00 ;
    public static final int URMSP_EPCDATA = 0xF1 ;
    public static final int URMSP_ROSPECEVENT = 0xF9 ;
    public static final int URMSP_GPIEVENT = 0xF8 ;
    public static final int URMSP_GENERALDEVICECAPABILITIES = 0x89 ;
    public static final int URMSP_C1G2KILLOPSPECRESULT = 0x15F ;
    public static final int URMSP_C1G2LOCKOPSPECRESULT = 0x160 ;
    public static final int URMSP_C1G2READOPSPECRESULT = 0x15D ;
    public static final int URMSP_C1G2WRITEOPSPECRESULT = 0x15E ;


    /**
     * Set once by the constructor and final after that. Each subclass shown here passes one of the
     * constants above through super.
     */
    private final int mResultCode ;
    public CommandResult (int resultCode)
    {
        mResultCode = resultCode ;
    }

    /**
     * Returns the code given at construction. It is called a command code here, while the field
     * and the constants call it a result code.
     */
    public int getCommandCode() {
        return mResultCode;
    }
}
