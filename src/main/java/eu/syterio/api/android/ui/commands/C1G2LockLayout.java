/*
 * Shows the lock-command form with one hex access-password field and builds C1G2LockParameters
 * from it. The field-name constant keys the invalid-field entry that the constructor adds and the
 * text watcher removes or re-adds, so the form is invalid until the text is exactly 8 characters
 * long. setLayout has to run before getParameters, which reads the EditText bound there.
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
import eu.syterio.api.parameters.C1G2LockParameters;

public class C1G2LockLayout extends CommandLayout {
    private static final String TAG = "C1G2LockLayout";

    private static final String FIELD_ACCESS_PASSWORD = "AccessPassword";

    private final int layoutID = R.layout.command_c1g2lock;
    private EditText mEditTextAccessPassword;

    private boolean mDataIsValid;

    private FrameLayout mFrameLayout;
    private LayoutInflater mLayoutInflater;

    public C1G2LockLayout(FrameLayout frameLayout, LayoutInflater layoutInflater) {
        super();
        mFrameLayout = frameLayout;
        mLayoutInflater = layoutInflater;
        // Registered before the view exists because the watcher only fires on edits; without it an
        // untouched, empty field would not be flagged.
        addInvalidField(FIELD_ACCESS_PASSWORD, "Incorrect Length");
    }

    public C1G2LockLayout setLayout() {
        View v = mLayoutInflater.inflate(layoutID, mFrameLayout, false);
        // The form is inflated detached and added after the frame is cleared, so it replaces any
        // earlier form in the shared frame.
        mFrameLayout.removeAllViews();
        mFrameLayout.addView(v);

        setLayoutProperties();

        return this;
    }

    @Override
    public C1G2LockParameters getParameters() {
        C1G2LockParameters parameters = new C1G2LockParameters();

        // Same unsigned parse as the kill form: "FFFFFFFF" gives -1, and empty text throws.
        parameters.setAccessPassword(Integer.parseUnsignedInt(mEditTextAccessPassword.getText().toString(), 16));

        return parameters;
    }

    private void setLayoutProperties() {
        mEditTextAccessPassword = mFrameLayout.findViewById(R.id.c1g2lockAccessPassword);
        mEditTextAccessPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Length alone decides validity and characters are not checked, so eight non-hex
                // characters clear the flag but make the parse in getParameters throw.
                if(s.length() == 8) { //valid with exactly 8 hexdigits
                    mEditTextAccessPassword.setBackgroundColor(Color.TRANSPARENT);
                    removeInvalidField(FIELD_ACCESS_PASSWORD);


                }
                else {
                    mEditTextAccessPassword.setBackgroundColor(Color.RED);
                    addInvalidField(FIELD_ACCESS_PASSWORD, "Incorrect Length");
                }
            }
        });
    }
}
