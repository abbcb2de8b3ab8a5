/*
 * Bridges reader API callbacks to a listener. It implements both the BLE and the USB callback
 * interfaces, so one instance can be given to either transport. Each result callback turns the
 * result object into text and passes it to OnResultReceived. Device status changes go to
 * OnConnectionStatusChanged unchanged. The listener is the only state kept, and every callback
 * uses it directly.
 */
package eu.syterio.apitest;

import eu.syterio.api.android.TSSAPIBLE;
import eu.syterio.api.android.TSSAPIUSB;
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
import eu.syterio.api.results.GeneralDeviceCapabilities;

public class APICallbackHandler implements TSSAPIBLE.TSSAPIBLECallback, TSSAPIUSB.TSSAPIUSBCallback {

    private static final String TAG = "APICallbackHandler";
    /**
     * Set only through the constructor. With a null listener, every callback throws
     * NullPointerException on first use.
     */
    private OnAPICallbackListener mListener = null;

    /**
     * Two separate methods keep result text apart from connection status text, so the receiver can
     * handle them differently.
     */
    public interface OnAPICallbackListener {
        void OnResultReceived(String result);
        void OnConnectionStatusChanged(String status);
    }

    public APICallbackHandler(OnAPICallbackListener listener){
        mListener = listener;
    }


    //region ----------------------GeneralDeviceCapabilities-------------------------------------
    @Override
    public void OnGeneralDeviceCapabilities(GeneralDeviceCapabilities result) {
        // Sends the full multi-line dump. This needs the model name and firmware bytes to be set,
        // because toString decodes both.
        mListener.OnResultReceived(result.toString());
    }
    //endregion

    //region ----------------------EPC_96--------------------------------------------------------
    @Override
    public void OnEPC_96Received(C1G2Epc_96 result) {
        // Only the upper-case EPC text is passed on, not toString, so the epcLength value never
        // reaches the listener.
        mListener.OnResultReceived(result.getEpcString());
    }
    //endregion

    //region ----------------------EPCDATA-------------------------------------------------------
    @Override
    public void OnEPCDataReceived(C1G2EpcData result) {
        // Like the EPC_96 case, only the decoded EPC text is sent, and a result without epc bytes
        // throws here.
        mListener.OnResultReceived(result.getEpcString());
    }
    //endregion

    //region ----------------------READ----------------------------------------------------------
    @Override
    public void OnC1G2ReadOpSpecResult(C1G2ReadOpSpecResult result) {
        // toString includes the result byte, its text, the reserved value, the word count and the
        // decoded data.
        mListener.OnResultReceived(result.toString());
    }
    //endregion

    //region ----------------------WRITE---------------------------------------------------------
    @Override
    public void OnC1G2WriteOpSpecResult(C1G2WriteOpSpecResult result) {
        mListener.OnResultReceived(result.toString());
    }
    //endregion

    //region ----------------------KILL----------------------------------------------------------
    @Override
    public void OnC1G2KillOpSpecResult(C1G2KillOpSpecResult result) {
        mListener.OnResultReceived(result.toString());
    }
    //endregion

    //region ----------------------LOCK----------------------------------------------------------
    @Override
    public void OnC1G2LockOpSpecResult(C1G2LockOpSpecResult result) {
        mListener.OnResultReceived(result.toString());
    }
    //endregion

    //region ----------------------------------------------------------------------------- C1G2v2
    @Override
    public void OnC1G2V2AuthenticateAndReplyOpSpecResult(C1G2V2AuthenticateAndReplyOpSpecResult result) {
        // Passes on the dump whose message part is decoded from the message bytes, so a result
        // without a message throws here.
        mListener.OnResultReceived(result.toString());
    }

    @Override
    public void OnC1G2V2AuthenticateAndStoreOpSpecResult(C1G2V2AuthenticateAndStoreOpSpecResult result) {
        // This result has no byte array, so its dump holds only the result byte, its text, and the
        // reserved and stored length values.
        mListener.OnResultReceived(result.toString());
    }

    @Override
    public void OnC1G2V2ReadBufferOpSpecResult(C1G2V2ReadBufferOpSpecResult result) {
        mListener.OnResultReceived(result.toString());
    }

    @Override
    public void OnC1G2V2UntraceableOpSpecResult(C1G2V2UntraceableOpSpecResult result) {
        mListener.OnResultReceived(result.toString());
    }
    //endregion

    //region ----------------------CONNECTION STATUS---------------------------------------------
    @Override
    public void OnDeviceStatusChanged(String status) {
        // Status text is passed through as it is, with no parsing or formatting.
        mListener.OnConnectionStatusChanged(status);
    }
    //endregion


}
