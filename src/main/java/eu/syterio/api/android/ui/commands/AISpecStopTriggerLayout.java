/*
 * Builds the stop-trigger form inside a shared FrameLayout and turns its widgets into an
 * AISpecStopTriggerParameters object. The caller constructs it with the frame and inflater, then
 * calls setLayout to inflate the form and bind the widgets, and only after that calls
 * getParameters, since the widget fields are null until setLayout runs. getParameters builds
 * nothing while the base class reports any invalid fields.
 */
package eu.syterio.api.android.ui.commands;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import eu.syterio.api.android.R;
import eu.syterio.api.parameters.AISpecStopTriggerParameters;

public class AISpecStopTriggerLayout extends CommandLayout {
    private static final String TAG = "AISpecStopTriggerLayout";

    private static final String FIELD_TRIGGER_TYPE = "TriggerType";
    private static final String FIELD_DURATION = "Duration";

    private final int layoutID = R.layout.command_aispecstoptrigger;
    private Spinner mSpinnerTriggerType;
    private TextView mTextViewDurationLabel;
    private NumberPicker mNumberPickerDuration;

    private FrameLayout mFrameLayout;
    private LayoutInflater mLayoutInflater;

    public AISpecStopTriggerLayout(FrameLayout frameLayout, LayoutInflater layoutInflater) {
        super();
        mFrameLayout = frameLayout;
        mLayoutInflater = layoutInflater;
    }

    public AISpecStopTriggerLayout setLayout() {
        // Inflating with attachToRoot false applies the frame's layout params without adding the
        // view, so clearing the frame and then adding it replaces whatever form was shown before.
        View v = mLayoutInflater.inflate(layoutID, mFrameLayout, false);
        mFrameLayout.removeAllViews();
        mFrameLayout.addView(v);

        setLayoutProperties();

        return this;
    }

    @Override
    public AISpecStopTriggerParameters getParameters() {
        // A non-empty report is thrown as the exception message, so the caller sees which fields
        // failed.
        String invalidFields = getInvalidFields();

        if(!invalidFields.isEmpty()) {
            throw new IllegalArgumentException(invalidFields);
        }

        AISpecStopTriggerParameters parameters = new AISpecStopTriggerParameters();

        // The selected item id is narrowed to a byte, keeping only its low eight bits.
        parameters.setaISpecStopTriggerType( (byte) mSpinnerTriggerType.getSelectedItemId());
        // The picker is hidden, yet its value is still sent, kept within the 0 to
        // Integer.MAX_VALUE range set below.
        parameters.setDurationTriggerValue(mNumberPickerDuration.getValue());

        return parameters;
    }

    private void setLayoutProperties() {
        mSpinnerTriggerType = mFrameLayout.findViewById(R.id.aispecstoptriggerTriggerType);

        // The duration input is hidden
        mTextViewDurationLabel = mFrameLayout.findViewById(R.id.textViewDurationLabel);
        mTextViewDurationLabel.setVisibility(View.GONE);
        mNumberPickerDuration = mFrameLayout.findViewById(R.id.durationTriggerValue);
        mNumberPickerDuration.setMinValue(0);
        mNumberPickerDuration.setMaxValue(Integer.MAX_VALUE); // 2,147,483,647
        mNumberPickerDuration.setVisibility(View.GONE);
    }
}
