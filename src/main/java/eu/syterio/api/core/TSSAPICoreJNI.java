package eu.syterio.api.core;

import eu.syterio.api.android.TSSAPI;
import eu.syterio.api.results.CommandResult;

/**
 * Native entry points of the TSSAPI core libraries.
 */
class TSSAPICoreJNI {
	
	static {
		// Loaded when the class is first initialised, before any native method can be called; a
		// missing library fails class initialisation with an UnsatisfiedLinkError. The core
		// library is loaded before the Android library.
		System.loadLibrary("tssapicore");
		// Loaded second, so it can link against symbols the core library already made available.
		System.loadLibrary("tssapiandroid");
    }
	
	/**
	 * Native round-trip taking a string and returning a string; nothing in the dispatcher calls
	 * it.
	 */
	protected native String testFunction(String in_var);
	
	/**
	 * LockPayload
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argPrivilege
	 * @param argDataField
	 * @return
	 */
	public native int urmsp_C1G2LockPayload(
			byte argINFOS,
			byte argReserved,
			byte argPrivilege,
			byte argDataField
	);

	/**
	 * BlockErase
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argOpSpecID
	 * @param argAccessPassword
	 * @param argMB
	 * @param argWordPointer
	 * @param argWordCount
	 * @return
	 */
	public native int urmsp_C1G2BlockErase(
			byte argINFOS,
			byte argReserved,
			int argOpSpecID,
			int argAccessPassword,
			byte argMB,
			int argWordPointer,
			int argWordCount
	);

	/**
	 * BlockPermalock
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argOpSpecID
	 * @param argAccessPassword
	 * @param argMB
	 * @param argBlockPointer
	 * @param argBlockRange
	 * @param argMask
	 * @return
	 */
	public native int urmsp_C1G2BlockPermalock(
			byte argINFOS,
			byte argReserved,
			int argOpSpecID,
			int argAccessPassword,
			byte argMB,
			int argBlockPointer,
			int argBlockRange,
			byte[] argMask
	);

	/**
	 * BlockWrite
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argOpSpecID
	 * @param argAccessPassword
	 * @param argMB
	 * @param argWordPointer
	 * @param argWordCount
	 * @param argWriteData
	 * @return
	 */
	public native int urmsp_C1G2BlockWrite(
			byte argINFOS,
			byte argReserved,
			int argOpSpecID,
			int argAccessPassword,
			byte argMB,
			int argWordPointer,
			int argWordCount,
			byte[] argWriteData);

	
	/**
	 * customCommand
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argOpSpecID
	 * @param argAccessPassword
	 * @param argMB
	 * @param argCommandCode 
	 * @param argWordPointer 
	 * @param argMask 
	 * @param argBitCount 
	 * @param argSelect 
	 * @param argTruncated 
	 * @param argSecured 
	 * @param argSessionCode 
	 * @param argSEC 
	 * @param argData1G2WordCount 
	 * @param argData1G2WordOffs 
	 * @return
	 */
	public native int urmsp_C1G2CustomCommand(
			byte argINFOS,
			byte argReserved,
			int argOpSpecID,
			int argAccessPassword,
			byte argMB,
			byte argCommandCode, 
			int argWordPointer, 
			byte[] argMask, 
			byte argBitCount, 
			boolean argSelect, 
			boolean argTruncated, 
			boolean argSecured, 
			boolean argSessionCode, 
			byte argSEC, 
			byte argData1G2WordCount, 
			int argData1G2WordOffs
	);

	/**
	 * GetBlockPermalockStatus
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argOpSpecID
	 * @param argAccessPassword
	 * @param argMB
	 * @param argBlockPointer 
	 * @param argWordCount
	 * @return
	 */
	public native int urmsp_C1G2GetBlockPermalockStatus(
			byte argINFOS,
			byte argReserved,
			int argOpSpecID,
			int argAccessPassword,
			byte argMB, 
			int argBlockPointer, 
			int argWordCount
	);
	
	/**
	 * kill
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argOpSpecID
	 * @param argKillPassword
	 * @return
	 */
	public native int urmsp_C1G2Kill(
			byte argINFOS,
			byte argReserved,
			int argOpSpecID,
			int argKillPassword
	);
	
	/**
	 * lock
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argOpSpecID
	 * @param argAccessPassword
	 * @return
	 */
	public native int urmsp_C1G2Lock(
			byte argINFOS,
			byte argReserved,
			int argOpSpecID,
			int argAccessPassword
	);
	
	/**
	 * read
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argOpSpecID
	 * @param argAccessPassword
	 * @param argMB
	 * @param argWordPointer
	 * @param argWordCount
	 * @return
	 */
	public native int urmsp_C1G2Read(
			byte argINFOS,
			byte argReserved,
			int argOpSpecID,
			int argAccessPassword,
			byte argMB,
			int argWordPointer,
			int argWordCount
	);
	
	/**
	 * singulationControl
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argSession
	 * @param argTagPopulation
	 * @param argTagTransitsObserved
	 * @return
	 */
	public native int urmsp_C1G2SingulationControl(
			byte argINFOS,
			byte argReserved,
			byte argSession,
			int argTagPopulation,
			int argTagTransitsObserved
	);
	
	/**
	 * tagInventoryMask
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argBank
	 * @param argPointer
	 * @param argBitCount
	 * @param argMask
	 * @return
	 */
	public native int urmsp_C1G2TagInventoryMask(
			byte argINFOS,
			byte argReserved,
			byte argBank,
			int argPointer,
			int argBitCount,
			byte[] argMask
	);
	
	//
	// stateAwareFilterAction
	//
	public native int urmsp_C1G2TagInventoryStateAwareFilterAction(
			byte argINFOS,
			byte argReserved,
			byte argTarget,
			byte argPhase
	);
	
	/**
	 * Inventory StateAware SingulationAction
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argMode
	 * @param argForbidRoundResets
	 * @param argResetInventoriedTagsAtEnd
	 * @return
	 */
	public native int urmsp_C1G2TagInventoryStateAwareSingulationAction(
			byte argINFOS,
			byte argReserved,
			boolean argMode,
			boolean argForbidRoundResets,
			boolean argResetInventoriedTagsAtEnd
	);
	
	/**
	 * V2AuthenticateAndReply
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argOpSpecID
	 * @param argAccessPassword
	 * @param argCSI
	 * @param argMessageLength
	 * @param argMessage
	 * @return
	 */
	public native int urmsp_C1G2V2AuthenticateAndReply(
			byte argINFOS,
			byte argReserved,
			int argOpSpecID,
			int argAccessPassword,
			byte argCSI,
			int argMessageLength,
			byte[] argMessage
	);

	/**
	 * V2AuthenticateAndStore
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argOpSpecID
	 * @param argAccessPassword
	 * @param argCSI
	 * @param argMessageLength
	 * @param argMessage
	 * @return
	 */
	public native int urmsp_C1G2V2AuthenticateAndStore(
			byte argINFOS,
			byte argReserved,
			int argOpSpecID,
			int argAccessPassword,
			byte argCSI,
			int argMessageLength,
			byte[] argMessage
	);

	/**
	 * V2ReadBuffer
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argOpSpecID
	 * @param argAccessPassword
	 * @param argWordPointer
	 * @param argWordCount
	 * @return
	 */
	public native int urmsp_C1G2V2ReadBuffer(
			byte argINFOS,
			byte argReserved,
			int argOpSpecID,
			int argAccessPassword,
			int argWordPointer,
			int argWordCount
	);

	/**
	 * V2Untraceable
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argOpSpecID
	 * @param argAccessPassword
	 * @param argU
	 * @param argE
	 * @param argEPCLength
	 * @param argTid
	 * @param argM
	 * @param argR
	 * @return
	 */
	public native int urmsp_C1G2V2Untraceable(
			byte argINFOS,
			byte argReserved,
			int argOpSpecID,
			int argAccessPassword,
			boolean argU,
			boolean argE,
			byte argEPCLength,
			byte argTid,
			boolean argM,
			byte argR
	);

	/**
	 * write
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argOpSpecID
	 * @param argAccessPassword
	 * @param argMB
	 * @param argOffset
	 * @param argDataLength
	 * @param argData
	 * @return
	 */
	public native int urmsp_C1G2Write(
		byte argINFOS,
		byte argReserved,
		int argOpSpecID,
		int argAccessPassword,
		byte argMB,
		int argOffset,
		int argDataLength,
		byte[] argData
	);

	/**
	 * eventNotificationState
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argEventType
	 * @param argNotificationState
	 * @return
	 */
	public native int urmsp_EventNotificationState(
			byte argINFOS,
			byte argReserved,
			int argEventType,
			byte argNotificationState
	);

	/**
	 * GPITriggerValue
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argGPIPortNum
	 * @param argGPIEvent
	 * @param argTimeout
	 * @return
	 */
	public native int urmsp_GPITriggerValue(
			byte argINFOS,
			byte argReserved,
			int argGPIPortNum,
			byte argGPIEvent,
			int argTimeout
	);
	
	/**
	 * GetROSpecs
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @return
	 */
	public native int urmsp_GetROSpecs(
			byte argINFOS,
			byte argReserved
	);

	/**
	 * GetReaderCapabilities
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argRequestData
	 * @return
	 */
	public native int urmsp_GetReaderCapabilities(
			byte argINFOS,
			byte argReserved,
			byte argRequestData
	);

	/**
	 * AISpecStopTrigger
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argAISpecStopTriggerType
	 * @param argDurationTriggerValue
	 * @return
	 */
	public native int urmsp_AISpecStopTrigger(
			byte argINFOS,
			byte argReserved,
			byte argAISpecStopTriggerType,
			int argDurationTriggerValue	
	);

	/**
	 * Higgs3BlockReadLock
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argOpSpecID
	 * @param argAccessPassword
	 * @param argMB
	 * @return
	 */
	public native int urmsp_Higgs3BlockReadLock(
			byte argINFOS,
			byte argReserved,
			int argOpSpecID,
			int argAccessPassword,
			byte argMB
	);

	//
	// StartROSpec
	//
	public native int urmsp_StartROSpec(
			byte argINFOS,
			byte argReserved
	);

	//
	// StopROSpec
	//
	public native int urmsp_StopROSpec(
			byte argINFOS,
			byte argReserved
	);

	/**
	 * Set Power Mode
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argPowerMode
	 * @return
	 */
	public native int urmsp_SetPowerMode(
			byte argINFOS,
			byte argReserved,
			byte argPowerMode
	);

	/**
	 * set Peripherals
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argBLTPowerSetting
	 * @param argMicMuteSetting
	 * @param argPhoneLinesPowerSetting
	 * @param argHeadphoneJackPluggedStatus
	 * @param argAntennaJackPluggedStatus
	 * @return
	 */
	public native int urmsp_SetPeripherals(
			byte argINFOS,
			byte argReserved,
			byte argBLTPowerSetting,
			byte argMicMuteSetting,
			byte argPhoneLinesPowerSetting,
			byte argHeadphoneJackPluggedStatus,
			byte argAntennaJackPluggedStatus
	);

	/**
	 * ROSpecStartTrigger
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argStartTriggerType
	 * @return
	 */
	public native int urmsp_ROSpecStartTrigger(
			byte argINFOS,
			byte argReserved,
			byte argStartTriggerType
	);

	/**
	 * RFTransmitter
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argHopTableId
	 * @param argChannelIndex
	 * @param argTransmitPower
	 * @return
	 */
	public native int urmsp_RFTransmitter(
			byte argINFOS,
			byte argReserved,
			int argHopTableId,
			int argChannelIndex,
			int argTransmitPower		
	);

	/**
	 * TagObservationTrigger
	 * 
	 * @param argINFOS
	 * @param argReserved
	 * @param argTriggerType
	 * @param argNumberOfTags
	 * @param argNumberOfAttempts
	 * @param argT
	 * @param argTimeout
	 * @return
	 */
	public native int urmsp_TagObservationTrigger(
			byte argINFOS,
			byte argReserved,
			byte argTriggerType,
			int argNumberOfTags,
			int argNumberOfAttempts,
			int argT,
			int argTimeout
	);

	/**
	 * Maps a result value to text for the given result type: nResultCode is the result's command
	 * code and nResultValue its result value, as the native side defines them.
	 */
	public native String getResultString(int nResultCode, int nResultValue);
	/**
	 * Maps an error code to text; this is separate from the result-code mapping above.
	 */
	public native String getErrorString(int nErrorCode);

    /**
	 * Native libraries entry point - get the C/C++ objects native handle
	 * 
	 * @return the native handle
	 */
	protected native long getHandle();
	
	/**
	 * Native libraries entry point - set the pointer to the TSSAPI object
	 * 
	 * @return result
	 */
	protected native int init(TSSAPI nTssApi);
	
	/**
	 * Native libraries entry point - passes a received data string
	 * 
	 * @param dataString - the received data string
	 */
	protected native void onDataReceived(String dataString);
	
	/**
	 * Native libraries entry point - passes a changed device status
	 */
	protected native void onDeviceStatusChanged(int status);

	/**
	 * Called by the native core with each result it decoded from the received data.
	 *
	 * @param result - the result object, of the class that matches its command code
	 */
	protected void OnCallback(CommandResult result) {
	}
}
