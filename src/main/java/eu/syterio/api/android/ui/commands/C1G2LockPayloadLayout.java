/*
 * Shows the lock-payload form, two spinners for privilege and data field, and copies their
 * selections into C1G2LockPayloadParameters. No fields are validated or registered as invalid.
 * setLayout binds the spinners and must run before getParameters.
 */
package eu.syterio.api.android.ui.commands;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import eu.syterio.api.android.R;
import eu.syterio.api.parameters.C1G2LockPayloadParameters;

public class C1G2LockPayloadLayout extends CommandLayout {
    private static final String TAG = "C1G2LockPayloadLayout";

    private final int layoutID = R.layout.command_c1g2lockpayload;
    private Spinner mSpinnerPrivilege;
    private Spinner mSpinnerDataField;

    private boolean mDataIsValid;

    private FrameLayout mFrameLayout;
    private LayoutInflater mLayoutInflater;

    public C1G2LockPayloadLayout(FrameLayout frameLayout, LayoutInflater layoutInflater) {
        super();
        mFrameLayout = frameLayout;
        mLayoutInflater = layoutInflater;
    }

    public C1G2LockPayloadLayout setLayout() {
        // Inflated without attaching so the shared frame can be cleared first; the new form then
        // replaces any earlier one.
        View v = mLayoutInflater.inflate(layoutID, mFrameLayout, false);
        mFrameLayout.removeAllViews();
        mFrameLayout.addView(v);

        setLayoutProperties();

        return this;
    }

    @Override
    public C1G2LockPayloadParameters getParameters() {
        C1G2LockPayloadParameters parameters = new C1G2LockPayloadParameters();

        // Each spinner's selected item id is narrowed to a byte, so only its low eight bits reach
        // the parameters.
        parameters.setPrivilege( (byte) mSpinnerPrivilege.getSelectedItemId());
        parameters.setDataField((byte) mSpinnerDataField.getSelectedItemId());

        return parameters;
    }

    private void setLayoutProperties() {
        mSpinnerPrivilege = mFrameLayout.findViewById(R.id.c1g2lockpayloadPrivilege);
        mSpinnerDataField = mFrameLayout.findViewById(R.id.c1g2lockpayloadDataField);
    }

    public boolean isValid() {
        return mDataIsValid;
    }
}
