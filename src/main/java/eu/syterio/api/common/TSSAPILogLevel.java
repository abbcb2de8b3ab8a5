package eu.syterio.api.common;

/**
 * Log-Level of the TSSAPI
 */
public class TSSAPILogLevel {

	/** Setting for the Log Level */
	private static final int LOGLEVEL = 9;
	
	/**
	 * These flags are compile-time constants, so code guarded by them is fixed when it is
	 * compiled; changing a flag means rebuilding every class that reads it.
	 */
	public static final boolean LOG_ERROR   = true;		/**< If this parameter is set true some Errors are written in the Log */										
	public static final boolean LOG_WARNING = true;		/**< If this parameter is set true warnings are written in the Log (Channel may not available) */
	public static final boolean LOG_DEBUG   = true;		/**< If this parameter is set true a lot of verbose Informations are written in the Log (JNI communications, Report messages) */
	/**
	 * Verbose output is the only flag set off here, although debug output is on.
	 */
	public static final boolean LOG_VERBOSE = false;		/**< If this parameter is set true some Information are written in the Log */
	public static final boolean LOG_THREAD  = true;		/**< If this parameter is set true Thread execution information are written in the Log */
}
