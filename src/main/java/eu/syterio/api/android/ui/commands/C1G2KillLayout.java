/*
 * Shows the kill-command form, a single hex password field, and builds C1G2KillParameters from it.
 * The constructor flags the password as invalid before any view exists, so the form starts
 * invalid. setLayout must run next to inflate the form and attach a watcher that clears or
 * restores that flag as the text changes. getParameters reads the field directly and does not
 * consult the invalid-field list.
 */
package eu.syterio.api.android.ui.commands;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import eu.syterio.api.android.R;
import eu.syterio.api.parameters.C1G2KillParameters;

public class C1G2KillLayout extends CommandLayout {
    private static final String TAG = "C1G2KillLayout";

    private final int layoutID = R.layout.command_c1g2kill;
    private EditText mEditTextKillPassword;

    private boolean mDataIsValid;

    private FrameLayout mFrameLayout;
    private LayoutInflater mLayoutInflater;

    public C1G2KillLayout(FrameLayout frameLayout, LayoutInflater layoutInflater) {
        super();
        mFrameLayout = frameLayout;
        mLayoutInflater = layoutInflater;
        // Uses the same key and message as the watcher, so the watcher can later remove this
        // entry.
        addInvalidField("KillPassword", "Incorrect Length");

    }

    public C1G2KillLayout setLayout() {
        View v = mLayoutInflater.inflate(layoutID, mFrameLayout, false);
        mFrameLayout.removeAllViews();
        mFrameLayout.addView(v);

        setLayoutProperties();

        return this;
    }

    @Override
    public C1G2KillParameters getParameters() {
        C1G2KillParameters parameters = new C1G2KillParameters();

        // Parsed as unsigned so eight hex digits above 7FFFFFFF still fit, e.g. "FFFFFFFF" becomes
        // -1; empty text, or a value over 32 bits, throws NumberFormatException.
        parameters.setKillPassword(Integer.parseUnsignedInt(mEditTextKillPassword.getText().toString(), 16));

        return parameters;
    }

    private void setLayoutProperties() {
        mEditTextKillPassword = mFrameLayout.findViewById(R.id.c1g2killKillPassword);
        mEditTextKillPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the length is checked: "12345678" passes, and so does "GGGGGGGG", which the
                // later parse rejects with NumberFormatException.
                if(editable.length() == 8) { //valid with exactly 8 hexdigits
                    mEditTextKillPassword.setBackgroundColor(Color.TRANSPARENT);
                    removeInvalidField("KillPassword");
                }
                else {
                    // A red background marks the field whenever it has fewer or more than 8
                    // characters, including when it is empty.
                    mEditTextKillPassword.setBackgroundColor(Color.RED);
                    addInvalidField("KillPassword", "Incorrect Length");
                }
            }
        });
    }
}
