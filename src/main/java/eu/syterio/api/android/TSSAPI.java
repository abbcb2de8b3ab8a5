/*
 * Android layer over the reader core. It turns each CommandResult that the core hands to
 * OnCallback into a call on the matching typed method of a registered TSSAPICallback. It also
 * observes a Lifecycle, so pause, resume and destroy events reach the transport subclass.
 * Subclasses supply the transport by implementing sendData and the three lifecycle hooks, and set
 * mAPICallbacks through their own registration method. For tag operation results, the dispatcher
 * first attaches a readable result string taken from the core, so listeners get the text and the
 * code together; capability and EPC results pass through unchanged.
 */
package eu.syterio.api.android;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import eu.syterio.api.core.TSSAPICoreJava;
import eu.syterio.api.results.C1G2EpcData;
import eu.syterio.api.results.C1G2Epc_96;
import eu.syterio.api.results.C1G2KillOpSpecResult;
import eu.syterio.api.results.C1G2LockOpSpecResult;
import eu.syterio.api.results.C1G2ReadOpSpecResult;
import eu.syterio.api.results.C1G2V2AuthenticateAndReplyOpSpecResult;
import eu.syterio.api.results.C1G2V2AuthenticateAndStoreOpSpecResult;
import eu.syterio.api.results.C1G2V2ReadBufferOpSpecResult;
import eu.syterio.api.results.C1G2V2UntraceableOpSpecResult;
import eu.syterio.api.results.C1G2WriteOpSpecResult;
import eu.syterio.api.results.CommandResult;
import eu.syterio.api.results.GeneralDeviceCapabilities;

public abstract class TSSAPI extends TSSAPICoreJava implements LifecycleObserver {

    private static final String TAG = "TSSAPI";

    /**
     * Listener contract for results coming back from the reader. Each method is called
     * synchronously from OnCallback and receives the concrete result type that matches the command
     * code handled there.
     */
    public interface TSSAPICallback {
        void OnGeneralDeviceCapabilities(GeneralDeviceCapabilities obj);
        void OnEPCDataReceived(C1G2EpcData obj);
        void OnEPC_96Received(C1G2Epc_96 obj);

        void OnC1G2ReadOpSpecResult(C1G2ReadOpSpecResult obj);
        void OnC1G2WriteOpSpecResult(C1G2WriteOpSpecResult obj);
        void OnC1G2KillOpSpecResult(C1G2KillOpSpecResult obj);
        void OnC1G2LockOpSpecResult(C1G2LockOpSpecResult obj);

        void OnC1G2V2AuthenticateAndReplyOpSpecResult(C1G2V2AuthenticateAndReplyOpSpecResult obj);
        void OnC1G2V2AuthenticateAndStoreOpSpecResult(C1G2V2AuthenticateAndStoreOpSpecResult obj);
        void OnC1G2V2ReadBufferOpSpecResult(C1G2V2ReadBufferOpSpecResult obj);
        void OnC1G2V2UntraceableOpSpecResult(C1G2V2UntraceableOpSpecResult obj);
    }

    /**
     * Set by the subclasses' registerCallbacks. While it is null, OnCallback only logs, and every
     * result is dropped.
     */
    protected TSSAPICallback mAPICallbacks = null;

    /**
     * Registering here makes the observer active for the given Lifecycle from construction onward,
     * so eventRegistry must be non-null.
     */
    protected TSSAPI(Lifecycle eventRegistry) {
        super();
        eventRegistry.addObserver(this);
    }

    @Override
    protected void OnCallback(CommandResult obj) {
        // obj must be non-null, because its class is read for logging before the listener check.
        Log.d(TAG, "OnCallback" + obj.getClass().toString());
        if (mAPICallbacks != null) {
            // Dispatch by the result's command code
            switch (obj.getCommandCode()) {
                // Each cast relies on the command code matching the object's concrete class. A
                // result whose code and type disagree throws ClassCastException here.
                case CommandResult.URMSP_GENERALDEVICECAPABILITIES:
                    mAPICallbacks.OnGeneralDeviceCapabilities((GeneralDeviceCapabilities) obj);
                    break;
                case CommandResult.URMSP_EPCDATA:
                    mAPICallbacks.OnEPCDataReceived((C1G2EpcData) obj);
                    break;
                case CommandResult.URMSP_EPC_96:
                    mAPICallbacks.OnEPC_96Received((C1G2Epc_96) obj);
                    break;

                // The result string is built by the core's getResultString from the command code
                // and the numeric result. It is stored on the object before delivery so the
                // listener can read it straight away. The same three steps repeat for every
                // operation result below.
                case CommandResult.URMSP_C1G2READOPSPECRESULT:
                    C1G2ReadOpSpecResult oReadBankResult = (C1G2ReadOpSpecResult) obj;
                    oReadBankResult.setResultString(getResultString(oReadBankResult.getCommandCode(), oReadBankResult.getResult()));
                    mAPICallbacks.OnC1G2ReadOpSpecResult(oReadBankResult);
                    break;
                case CommandResult.URMSP_C1G2WRITEOPSPECRESULT:
                    C1G2WriteOpSpecResult oWriteBankResult = (C1G2WriteOpSpecResult) obj;
                    oWriteBankResult.setResultString(getResultString(oWriteBankResult.getCommandCode(), oWriteBankResult.getResult()));
                    mAPICallbacks.OnC1G2WriteOpSpecResult(oWriteBankResult);
                    break;
                case CommandResult.URMSP_C1G2KILLOPSPECRESULT:
                    C1G2KillOpSpecResult oKillResult = (C1G2KillOpSpecResult) obj;
                    oKillResult.setResultString(getResultString(oKillResult.getCommandCode(), oKillResult.getResult()));
                    mAPICallbacks.OnC1G2KillOpSpecResult(oKillResult);
                    break;
                case CommandResult.URMSP_C1G2LOCKOPSPECRESULT:
                    C1G2LockOpSpecResult oLockResult = (C1G2LockOpSpecResult) obj;
                    oLockResult.setResultString(getResultString(oLockResult.getCommandCode(), oLockResult.getResult()));
                    mAPICallbacks.OnC1G2LockOpSpecResult(oLockResult);
                    break;

                case CommandResult.URMSP_C1G2V2AUTHENTICATEANDREPLYRESULT:
                    C1G2V2AuthenticateAndReplyOpSpecResult oAuthenticateAndReplyResult = (C1G2V2AuthenticateAndReplyOpSpecResult) obj;
                    oAuthenticateAndReplyResult.setResultString(getResultString(oAuthenticateAndReplyResult.getCommandCode(), oAuthenticateAndReplyResult.getResult()));
                    mAPICallbacks.OnC1G2V2AuthenticateAndReplyOpSpecResult(oAuthenticateAndReplyResult);
                    break;
                case CommandResult.URMSP_C1G2V2AUTHENTICATEANDSTORERESULT:
                    C1G2V2AuthenticateAndStoreOpSpecResult oAuthenticateAndStoreResult = (C1G2V2AuthenticateAndStoreOpSpecResult) obj;
                    oAuthenticateAndStoreResult.setResultString(getResultString(oAuthenticateAndStoreResult.getCommandCode(), oAuthenticateAndStoreResult.getResult()));
                    mAPICallbacks.OnC1G2V2AuthenticateAndStoreOpSpecResult(oAuthenticateAndStoreResult);
                    break;
                case CommandResult.URMSP_C1G2V2READBUFFERRESULT:
                    C1G2V2ReadBufferOpSpecResult oReadBufferResult = (C1G2V2ReadBufferOpSpecResult) obj;
                    oReadBufferResult.setResultString(getResultString(oReadBufferResult.getCommandCode(), oReadBufferResult.getResult()));
                    mAPICallbacks.OnC1G2V2ReadBufferOpSpecResult(oReadBufferResult);
                    break;
                case CommandResult.URMSP_C1G2V2UNTRACEABLERESULT:
                    C1G2V2UntraceableOpSpecResult oUntraceableResult = (C1G2V2UntraceableOpSpecResult) obj;
                    oUntraceableResult.setResultString(getResultString(oUntraceableResult.getCommandCode(), oUntraceableResult.getResult()));
                    mAPICallbacks.OnC1G2V2UntraceableOpSpecResult(oUntraceableResult);
                    break;

                // Codes without a listener method are logged and otherwise ignored.
                default:
                    Log.d(TAG, "OnCallback: Default");
                    break;
            }
        }
    }


    /**
     * Tied to ON_PAUSE. Both shown subclasses record the connection state here and then close
     * their link.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected abstract void onPause();

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected abstract void onResume();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected abstract void onDestroy();

    /**
     * Outgoing data paths, implemented per transport. In the BLE subclass the string form carries
     * hex text, and the byte form is converted to that text.
     */
    protected abstract void sendData(String data);

    protected abstract void sendData(byte[] data);

}
