/*
 * Turns one CommandParameter into one call on the native urmsp_ methods inherited from
 * TSSAPICoreJNI. command reads the parameter's command code and casts the object to the parameter
 * subclass that code belongs to. It then passes that object's getter values, by position, to the
 * matching native method and returns the native int unchanged. Codes without a case, including
 * those of native methods declared in the parent but not dispatched here such as block erase or
 * block write, return -1. Every branch only forwards values, so checks on ranges or lengths are
 * left to the parameter classes or the native side.
 */
package eu.syterio.api.core;

import eu.syterio.api.parameters.AISpecStopTriggerParameters;
import eu.syterio.api.parameters.C1G2KillParameters;
import eu.syterio.api.parameters.C1G2LockParameters;
import eu.syterio.api.parameters.C1G2LockPayloadParameters;
import eu.syterio.api.parameters.C1G2ReadParameters;
import eu.syterio.api.parameters.C1G2V2AuthenticateAndReplyParameters;
import eu.syterio.api.parameters.C1G2V2AuthenticateAndStoreParameters;
import eu.syterio.api.parameters.C1G2V2ReadBufferParameters;
import eu.syterio.api.parameters.C1G2V2UntraceableParameters;
import eu.syterio.api.parameters.C1G2WriteParameters;
import eu.syterio.api.parameters.CommandParameter;
import eu.syterio.api.parameters.GetReaderCapabilitiesParameters;
import eu.syterio.api.parameters.RFTransmitterParameters;
import eu.syterio.api.parameters.SetPowerModeParameters;
import eu.syterio.api.parameters.StartROSpecParameters;
import eu.syterio.api.parameters.StopROSpecParameters;

/**
 * Java TSSAPICore-class.
 * Dispatches commands to the native functions of the TSSAPICoreJNI.
 */
public class TSSAPICoreJava extends TSSAPICoreJNI {
    
    /**
     * Send a command to the C/C++ side of the API
     * 
     * @param commandParameter - the parameters for the command 
     * @return result, -1 for an unknown command code
     */
    public int command(CommandParameter commandParameter) {
        // The code alone picks the branch, so a null parameter ends here with a
        // NullPointerException. A code paired with the wrong subclass fails at that branch's cast
        // with a ClassCastException.
        int nCommandCode = commandParameter.getCommandCode();
        // -1 stands for "no command sent" and is kept only when no case matches.
        int result = -1;
        
        // Each case must end in break, since a fall-through would run a second native call with
        // the same object cast to another type.
        switch(nCommandCode) {
            
            /*-------------------------C1G2LockPayload-------------------------*/
            case CommandParameter.URMSP_C1G2LOCKPAYLOAD:
            	// The cast relies on this code only ever coming with a C1G2LockPayloadParameters.
            	C1G2LockPayloadParameters commandParameterL = (C1G2LockPayloadParameters) commandParameter;
            	
            	// The getters feed the native arguments in declared order: flags into argINFOS,
            	// then reserved, privilege and data field, all bytes.
            	result = urmsp_C1G2LockPayload(
            			commandParameterL.getFlags(), 
            			commandParameterL.getReserved(), 
            			commandParameterL.getPrivilege(),
            			commandParameterL.getDataField()
            		);
            	break;
            	
            /*--------------------------Kill-----------------------------*/
            case CommandParameter.URMSP_C1G2KILL:
            	C1G2KillParameters commandParameterK = (C1G2KillParameters) commandParameter;
            	// Kill sends the kill password instead of an access password, with no memory bank
            	// or data.
            	result = urmsp_C1G2Kill(
            			commandParameterK.getFlags(), 
            			commandParameterK.getReserved(),
            			commandParameterK.getOpSpecID(), 
            			commandParameterK.getKillPassword()
            			);
            	break;
            	
            /*---------------------------------Lock----------------------------------*/
            case CommandParameter.URMSP_C1G2LOCK:
            	C1G2LockParameters commandParameterLO = (C1G2LockParameters) commandParameter;
            	// Lock forwards only flags, reserved, the OpSpec ID and the access password. The
            	// lock payload itself goes through the separate C1G2LockPayload command.
            	result = urmsp_C1G2Lock(
            			commandParameterLO.getFlags(), 
            			commandParameterLO.getReserved(),
            			commandParameterLO.getOpSpecID(), 
            			commandParameterLO.getAccessPassword()
            			);
            	break;
            	
            /*------------------------------Read---------------------------------*/
            case CommandParameter.URMSP_C1G2READ:
            	C1G2ReadParameters commandParameterR = (C1G2ReadParameters) commandParameter;
            	// The memory bank byte, word pointer and word count follow the OpSpec ID and
            	// access password, as in the native signature.
            	result = urmsp_C1G2Read(
            			commandParameterR.getFlags(), 
            			commandParameterR.getReserved(),
            			commandParameterR.getOpSpecID(), 
            			commandParameterR.getAccessPassword(), 
            			commandParameterR.getMB(), 
            			commandParameterR.getWordPointer(),
            			commandParameterR.getWordCount()
            			);
            	break;

        	/*----------------------------V2AuthenticateAndReply-----------------------------*/
            case CommandParameter.URMSP_C1G2V2AUTHENTICATEANDREPLY:
            	C1G2V2AuthenticateAndReplyParameters commandParameterAAR = (C1G2V2AuthenticateAndReplyParameters) commandParameter;
            	// The message length is passed alongside the message array. The native side
            	// receives both and matches them as it sees fit.
            	result = urmsp_C1G2V2AuthenticateAndReply(
            			commandParameterAAR.getFlags(), 
            			commandParameterAAR.getReserved(), 
            			commandParameterAAR.getOpSpecID(), 
            			commandParameterAAR.getAccessPassword(), 
            			commandParameterAAR.getCsi(), 
            			commandParameterAAR.getMessageLength(), 
            			commandParameterAAR.getMessage()
            			);
            	break;

        	/*----------------------------AuthenticateAndStore-----------------------------*/
            case CommandParameter.URMSP_C1G2V2AUTHENTICATEANDSTORE:
            	C1G2V2AuthenticateAndStoreParameters commandParameterAAS = (C1G2V2AuthenticateAndStoreParameters) commandParameter;
            	// The store variant takes its length from getStoreMessageLength, not from a
            	// getMessageLength call.
            	result = urmsp_C1G2V2AuthenticateAndStore(
            			commandParameterAAS.getFlags(), 
            			commandParameterAAS.getReserved(), 
            			commandParameterAAS.getOpSpecID(), 
            			commandParameterAAS.getAccessPassword(), 
            			commandParameterAAS.getCsi(), 
            			commandParameterAAS.getStoreMessageLength(), 
            			commandParameterAAS.getMessage()
            			);
            	break;
            	
        	/*----------------------------V2ReadBuffer-----------------------------*/
            case CommandParameter.URMSP_C1G2V2READBUFFER:
            	C1G2V2ReadBufferParameters commandParameterRB = (C1G2V2ReadBufferParameters) commandParameter;
            	// This native method has no memory bank argument. The word pointer and the value
            	// of getBitCount fill its last two int slots, argWordPointer and argWordCount.
            	result = urmsp_C1G2V2ReadBuffer(
            			commandParameterRB.getFlags(), 
            			commandParameterRB.getReserved(), 
            			commandParameterRB.getOpSpecID(), 
            			commandParameterRB.getAccessPassword(), 
            			commandParameterRB.getWordPointer(), 
            			commandParameterRB.getBitCount()
            			);
            	break;
            	
        	/*----------------------------V2Untraceable-----------------------------*/
            case CommandParameter.URMSP_C1G2V2UNTRACEABLE:
            	C1G2V2UntraceableParameters commandParameterU = (C1G2V2UntraceableParameters) commandParameter;
            	// Three booleans and three bytes are passed by position. Java accepts any swap of
            	// two arguments of the same type without error, so this order must stay exactly
            	// that of the native declaration: U, E, EPC length, TID, M, R.
            	result = urmsp_C1G2V2Untraceable(
            			commandParameterU.getFlags(), 
            			commandParameterU.getReserved(), 
            			commandParameterU.getOpSpecID(), 
            			commandParameterU.getAccessPassword(), 
            			commandParameterU.getU(), 
            			commandParameterU.getE(), 
            			commandParameterU.getEpcLength(), 
            			commandParameterU.getTid(),
            			commandParameterU.getM(),
            			commandParameterU.getR()
            			);
            	break;
            	
            /*----------------------------Write-----------------------------*/
            case CommandParameter.URMSP_C1G2WRITE:
            	C1G2WriteParameters commandParameterW = (C1G2WriteParameters) commandParameter;
            	// getWordPointer and getWordCount fill the native argOffset and argDataLength
            	// slots, followed by the data array.
            	result = urmsp_C1G2Write(
            			commandParameterW.getFlags(), 
            			commandParameterW.getReserved(), 
            			commandParameterW.getOpSpecID(), 
            			commandParameterW.getAccessPassword(), 
            			commandParameterW.getMB(), 
            			commandParameterW.getWordPointer(),
            			commandParameterW.getWordCount(), 
            			commandParameterW.getWriteData()
            			);
            	break;
            	
            /*----------------------------AISpecStopTrigger-----------------------------*/
            case CommandParameter.URMSP_AISPECSTOPTRIGGER:
            	AISpecStopTriggerParameters commandParameterAIS = (AISpecStopTriggerParameters) commandParameter;
            	// The trigger type byte comes first, then the duration value as an int.
            	result = urmsp_AISpecStopTrigger(
            			commandParameterAIS.getFlags(), 
            			commandParameterAIS.getReserved(), 
            			commandParameterAIS.getaISpecStopTriggerType(),
            			commandParameterAIS.getDurationTriggerValue()            			
            			);
            	break;
            	
            /*----------------------------StopROSpec-----------------------------*/
            case CommandParameter.URMSP_STOP_ROSPEC:
            	StopROSpecParameters commandParameterStopROS = (StopROSpecParameters) commandParameter;
            	// Stopping an ROSpec carries no payload beyond the flags and reserved bytes.
            	result = urmsp_StopROSpec(
            			commandParameterStopROS.getFlags(), 
            			commandParameterStopROS.getReserved()          			
            			);
            	break; 	
            	
            /*----------------------------StartROSpec-----------------------------*/
            case CommandParameter.URMSP_START_ROSPEC:
            	StartROSpecParameters commandParameterSROS = (StartROSpecParameters) commandParameter;
            	// Starting an ROSpec takes the same two bytes as stopping one.
            	result = urmsp_StartROSpec(
            			commandParameterSROS.getFlags(), 
            			commandParameterSROS.getReserved()          			
            			);
            	break; 
            	
            /*----------------------------RFTransmitter-----------------------------*/
            case CommandParameter.URMSP_RFTRANSMITTER:
            	RFTransmitterParameters commandParameterRF = (RFTransmitterParameters) commandParameter;
            	// Hop table ID, channel index and transmit power are all ints. A swap among them
            	// would compile silently, so their order must match the native signature.
            	result = urmsp_RFTransmitter(
            			commandParameterRF.getFlags(), 
            			commandParameterRF.getReserved(), 
            			commandParameterRF.getHopTableID(), 
            			commandParameterRF.getChannelIndex(), 
            			commandParameterRF.getTransmitPower()
            			);
            	break;
            	
            /*----------------------------SetPowerMode-----------------------------*/
            case CommandParameter.URMSP_SETPOWERMODE:
            	SetPowerModeParameters commandParameterSPM = (SetPowerModeParameters) commandParameter;
            	// Only the power mode byte follows the flags and reserved bytes.
            	result = urmsp_SetPowerMode(
            			commandParameterSPM.getFlags(),
            			commandParameterSPM.getReserved(),
            			commandParameterSPM.getPowerMode());
            	break;


            /*----------------------------GetReaderCapabilities-----------------------------*/
            case CommandParameter.URMSP_GET_READER_CAPABILITIES:
            	// The request data byte picks what the reader reports.
            	GetReaderCapabilitiesParameters commandParameterGRC = (GetReaderCapabilitiesParameters) commandParameter;
            	result = urmsp_GetReaderCapabilities(
            			commandParameterGRC.getFlags(), 
            			commandParameterGRC.getReserved(), 
            			commandParameterGRC.getRequestData()            			
            			);
            	break;

            default:
            	// The same -1 as the initial value, set again so the unknown-code outcome is
            	// explicit here.
            	result = -1;
                break;            	
            	
        }
        // The native status is returned without any check or translation. getResultString and
        // getErrorString in the parent class can map such codes to text.
        return result;
    }
}
