/*
 * Defines the base class that every parameter type here extends, plus the numeric command codes
 * the subclasses pass to it. Each subclass constructor calls this constructor once with its code.
 * The code is then read back through getCommandCode and cannot change, because the field is final.
 * The constants are plain ints and are not listed in numeric order.
 */
package eu.syterio.api.parameters;

public class CommandParameter {
    public static final int URMSP_GET_READER_CAPABILITIES = 1;
    public static final int URMSP_GET_ROSPECS = 26;

    public static final int URMSP_START_ROSPEC = 22;

    public static final int URMSP_STOP_ROSPEC = 23;
    /**
     * Each constant value in this list is distinct, so a code maps back to at most one name.
     */
    public static final int URMSP_AISPECSTOPTRIGGER = 184;
    public static final int URMSP_C1G2BLOCKERASE = 346;
    public static final int URMSP_C1G2BLOCKPERMALOCK = 358;
    public static final int URMSP_C1G2BLOCKWRITE = 347;
    public static final int URMSP_C1G2GETBLOCKPERMALOCKSTATUS = 359;
    public static final int URMSP_C1G2KILL = 343;
    public static final int URMSP_C1G2LOCK = 344;
    public static final int URMSP_C1G2LOCKPAYLOAD = 345;
    public static final int URMSP_C1G2READ = 341;
    public static final int URMSP_C1G2SINGULATIONCONTROL = 336;
    public static final int URMSP_C1G2TAGINVENTORYMASK = 332;
    public static final int URMSP_C1G2TAGINVENTORYSTATEAWAREFILTERACTION = 333;
    public static final int URMSP_C1G2TAGINVENTORYSTATEAWARESINGULATIONACTION = 337;
    public static final int URMSP_C1G2V2AUTHENTICATEANDREPLY = 8555;
    public static final int URMSP_C1G2V2AUTHENTICATEANDSTORE = 8556;
    public static final int URMSP_C1G2V2READBUFFER = 8560;
    public static final int URMSP_C1G2V2UNTRACEABLE = 8561;
    public static final int URMSP_C1G2WRITE = 342;
    public static final int URMSP_CUSTOMCOMMAND = 16382;
    public static final int URMSP_EVENTNOTIFICATIONSTATE = 245;
    public static final int URMSP_GPITRIGGERVALUE = 181;
    public static final int URMSP_HIGGS3BLOCKREADLOCK = 8961;
    public static final int URMSP_RFTRANSMITTER = 224;
    public static final int URMSP_ROSPECSTARTTRIGGER = 179;
    public static final int URMSP_SETPERIPHERALS = 16642;
    public static final int URMSP_SETPOWERMODE = 16897;
    public static final int URMSP_TAGOBSERVATIONTRIGGER = 185;
    private final int mCommandCode;

    /**
     * Accepts any int without checking it against the constants, so a caller may build a parameter
     * with a code not listed here.
     */
    public CommandParameter(int commandCode) {
        mCommandCode = commandCode;
    }

    public int getCommandCode() {
        return mCommandCode;
    }
}
