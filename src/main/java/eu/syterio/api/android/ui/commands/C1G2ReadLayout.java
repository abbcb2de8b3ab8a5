/*
 * Shows the read-command form, with a memory-bank spinner, word pointer and word count pickers and
 * a hex access password, and builds C1G2ReadParameters from them. The constructor marks the
 * password invalid and logs the resulting report. setLayout inflates the form, sets picker ranges
 * and defaults, and attaches a watcher that keeps the invalid-field entry in step with the
 * password length. getParameters reads all four widgets, so setLayout must have run first, and it
 * does not itself check the invalid-field list.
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
import android.widget.Spinner;

import eu.syterio.api.android.R;
import eu.syterio.api.parameters.C1G2ReadParameters;

public class C1G2ReadLayout extends CommandLayout {
    private static final String TAG = "C1G2ReadLayout";
    private static final int layoutID = R.layout.command_c1g2read;

    private EditText mEditTextAccessPassword;
    private NumberPicker mNumberPickerWordCount;
    private NumberPicker mNumberPickerWordPointer;
    private Spinner mSpinnerMemoryBank;

    private FrameLayout mFrameLayout;
    private LayoutInflater mLayoutInflater;

    public C1G2ReadLayout(FrameLayout frameLayout, LayoutInflater layoutInflater) {
        super();
        mFrameLayout = frameLayout;
        mLayoutInflater = layoutInflater;

        // Starts invalid while the password field is empty; the watcher clears it.
        addInvalidField("AccessPassword", "Incorrect Length");
        // Logged at debug level so the initial report, holding the password entry, can be seen.
        Log.d(TAG,"InvalidFields: " + getInvalidFields());
    }

    public C1G2ReadLayout setLayout() {
        View v = mLayoutInflater.inflate(layoutID, mFrameLayout, false);

        mFrameLayout.removeAllViews();
        mFrameLayout.addView(v);

        setLayoutProperties();

        return this;
    }

    @Override
    public C1G2ReadParameters getParameters() {
        C1G2ReadParameters parameters = new C1G2ReadParameters();

        // The spinner's item id is narrowed to a byte; both picker values are already limited to 0
        // to 32 by setLayoutProperties.
        parameters.setMB( (byte) mSpinnerMemoryBank.getSelectedItemId());
        parameters.setWordPointer(mNumberPickerWordPointer.getValue());
        parameters.setWordCount(mNumberPickerWordCount.getValue());
        // Empty or over-long text throws NumberFormatException here, for example "" or
        // "123456789", while "FFFFFFFF" is accepted and stored as -1.
        parameters.setAccessPassword(Integer.parseUnsignedInt(mEditTextAccessPassword.getText().toString(), 16));

        return parameters;
    }

    private void setLayoutProperties() {
        mSpinnerMemoryBank = mFrameLayout.findViewById(R.id.c1g2readMB);
        // Index 3 preselects the user bank.
        mSpinnerMemoryBank.setSelection(3); //USER BANK

        mNumberPickerWordPointer = mFrameLayout.findViewById(R.id.c1g2readWordPointer);
        mNumberPickerWordPointer.setMinValue(0);
        mNumberPickerWordPointer.setMaxValue(32);

        mNumberPickerWordCount = mFrameLayout.findViewById(R.id.c1g2readWordCount);
        mNumberPickerWordCount.setMinValue(0);
        mNumberPickerWordCount.setMaxValue(32);
        // Starting at 1 makes the default request a single word; the picker still lets the user
        // choose 0.
        mNumberPickerWordCount.setValue(1); //If the Word Count value is 00 then a read to the end of memory bank is specified.

        mEditTextAccessPassword = mFrameLayout.findViewById(R.id.c1g2readAccessPassword);
        mEditTextAccessPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // As in the other forms, only the length is tested, so 8 characters of non-hex
                // text are marked valid.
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
