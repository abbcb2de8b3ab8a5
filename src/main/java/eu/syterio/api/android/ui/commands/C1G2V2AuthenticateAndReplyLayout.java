/*
 * Shows the authenticate-and-reply form and builds C1G2V2AuthenticateAndReplyParameters from four
 * text fields: access password, CSI, message length and a hex message. The constructor marks the
 * password invalid until the watcher set up in setLayout sees exactly 8 characters. CSI and
 * message length are prefilled with "0" and parsed as decimal bytes in getParameters, falling back
 * to 0 on any parse failure. The password and message are parsed as hex with no fallback, and
 * setLayout must run before getParameters.
 */
package eu.syterio.api.android.ui.commands;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import eu.syterio.api.android.R;
import eu.syterio.api.parameters.C1G2V2AuthenticateAndReplyParameters;
import eu.syterio.api.temp.StringManipulation;

public class C1G2V2AuthenticateAndReplyLayout extends CommandLayout {
    private static final String TAG = "AuthAndReplyLayout";
    /**
     * The same layout resource serves the authenticate-and-store form, so both bind identical view
     * ids.
     */
    private static final int layoutID = R.layout.command_c1g2v2authenticate;

    private EditText mEditTextAccessPassword, mEditTextCSI, mEditTextMessage, mEditTextMessageLength;

    private FrameLayout mFrameLayout;
    private LayoutInflater mLayoutInflater;

    public C1G2V2AuthenticateAndReplyLayout(FrameLayout frameLayout, LayoutInflater layoutInflater) {
        super();
        mFrameLayout = frameLayout;
        mLayoutInflater = layoutInflater;
        // Starts invalid while the password field is empty; the watcher clears it.
        addInvalidField("AccessPassword", "Incorrect Length");
        Log.d(TAG,"InvalidFields: " + getInvalidFields());
    }

    public C1G2V2AuthenticateAndReplyLayout setLayout() {
        View v = mLayoutInflater.inflate(layoutID, mFrameLayout, false);

        mFrameLayout.removeAllViews();
        mFrameLayout.addView(v);

        setLayoutProperties();

        return this;
    }

    @Override
    public C1G2V2AuthenticateAndReplyParameters getParameters() {
        C1G2V2AuthenticateAndReplyParameters parameters = new C1G2V2AuthenticateAndReplyParameters();

        byte csi = 0;
        byte messageLength = 0;

        // Both values fall back to 0 if either of them cannot be parsed
        try {
            // The CSI is parsed into a local and copied to csi only after the length also parses,
            // which is why a bad length resets both. Decimal byte range is -128 to 127, so "200"
            // or "" lands in the catch.
            byte parsedCsi = Byte.parseByte(mEditTextCSI.getText().toString());
            messageLength = Byte.parseByte(mEditTextMessageLength.getText().toString());
            csi = parsedCsi;
        } catch(Exception e){ Log.d("AuthAndReplyLayout","Exception: " + e.getMessage());}

        parameters.setCsi(csi);
        // The length comes from its own field and is not derived from the message bytes.
        parameters.setMessageLength(messageLength);
        parameters.setAccessPassword(Integer.parseUnsignedInt(mEditTextAccessPassword.getText().toString(), 16));
        parameters.setMessage(StringManipulation.hexStringToByteArray(mEditTextMessage.getText().toString()));

        return parameters;
    }

    private void setLayoutProperties() {
        mEditTextCSI = mFrameLayout.findViewById(R.id.csi);
        // Prefilled so that an untouched field parses to 0 instead of failing on empty text.
        mEditTextCSI.setText("0");
        mEditTextMessageLength = mFrameLayout.findViewById(R.id.messageLength);
        mEditTextMessageLength.setText("0");
        mEditTextMessage = mFrameLayout.findViewById(R.id.Message);


        mEditTextAccessPassword = mFrameLayout.findViewById(R.id.AccessPassword);
        mEditTextAccessPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 8) { //valid with exactly 8 hexdigits
                    mEditTextAccessPassword.setBackgroundColor(Color.TRANSPARENT);
                    removeInvalidField("AccessPassword");
                }
                else {
                    mEditTextAccessPassword.setBackgroundColor(Color.RED);
                    addInvalidField("AccessPassword", "Incorrect Length");
                }
            }
        });
    }
}
