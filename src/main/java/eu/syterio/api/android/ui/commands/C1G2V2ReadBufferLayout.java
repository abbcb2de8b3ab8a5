/*
 * Shows the read-buffer form, with word pointer and bit count pickers plus a hex access password,
 * and builds C1G2V2ReadBufferParameters from them. Unlike the other password forms, the
 * constructor registers no invalid field, so nothing is flagged until the password text is first
 * edited. From then on a watcher adds or removes the entry depending on whether the text is
 * exactly 8 characters. setLayout must run before getParameters, which reads the pickers and
 * parses the password without checking the invalid-field list.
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
import android.widget.NumberPicker;

import eu.syterio.api.android.R;
import eu.syterio.api.parameters.C1G2V2ReadBufferParameters;

public class C1G2V2ReadBufferLayout extends CommandLayout {
    private static final String TAG = "C1G2V2ReadBufferLayout";
    private static final int layoutID = R.layout.command_c1g2v2readbuffer;

    private EditText mEditTextAccessPassword;
    private NumberPicker mNumberPickerBitCount;
    private NumberPicker mNumberPickerWordPointer;

    private FrameLayout mFrameLayout;
    private LayoutInflater mLayoutInflater;

    public C1G2V2ReadBufferLayout(FrameLayout frameLayout, LayoutInflater layoutInflater) {
        super();
        mFrameLayout = frameLayout;
        mLayoutInflater = layoutInflater;
        // Logs whatever the base class holds at construction, since no entry is added here.
        Log.d(TAG,"InvalidFields: " + getInvalidFields());
    }

    public C1G2V2ReadBufferLayout setLayout() {
        View v = mLayoutInflater.inflate(layoutID, mFrameLayout, false);

        mFrameLayout.removeAllViews();
        mFrameLayout.addView(v);

        setLayoutProperties();

        return this;
    }

    @Override
    public C1G2V2ReadBufferParameters getParameters() {
        C1G2V2ReadBufferParameters parameters = new C1G2V2ReadBufferParameters();

        // Both picker values are already limited by the ranges set in setLayoutProperties, so no
        // range check is needed here.
        parameters.setWordPointer(mNumberPickerWordPointer.getValue());
        parameters.setBitCount(mNumberPickerBitCount.getValue());
        // Empty text throws NumberFormatException; "FFFFFFFF" becomes -1.
        parameters.setAccessPassword(Integer.parseUnsignedInt(mEditTextAccessPassword.getText().toString(), 16));

        return parameters;
    }

    private void setLayoutProperties() {
        mNumberPickerWordPointer = mFrameLayout.findViewById(R.id.WordPointer);
        mNumberPickerWordPointer.setMinValue(0);
        mNumberPickerWordPointer.setMaxValue(1024);

        mNumberPickerBitCount = mFrameLayout.findViewById(R.id.bitCount);
        // Bit count has a minimum of 1, so at least one bit is always requested, while the word
        // pointer may be anywhere from 0 to 1024.
        mNumberPickerBitCount.setMinValue(1);
        mNumberPickerBitCount.setMaxValue(1024);
        mNumberPickerBitCount.setValue(1);

        mEditTextAccessPassword = mFrameLayout.findViewById(R.id.c1g2v2ReadBufferAccessPassword);
        mEditTextAccessPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Only length is checked, so the mark can clear for text that the parse still
                // rejects.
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
