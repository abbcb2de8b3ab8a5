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
import android.widget.ToggleButton;

import eu.syterio.api.android.R;
import eu.syterio.api.parameters.C1G2V2UntraceableParameters;

/**
 * This Class represents the layout for the dialog to send a C1G2V2Untraceable
 * command to the reader.
 * 
 */
public class C1G2V2UntraceableLayout extends CommandLayout {

	/**
	 * Tag used for this layout's debug log output.
	 */
	private final static String TAG = "C1G2V2UntraceableLayout";
	private final static int layoutID = R.layout.command_c1g2v2untraceable;

	private LayoutInflater mLayoutInflater = null;
	private FrameLayout mFrameLayout = null;

	/*
	 * The following attributes are derived from the layout and used to retrieve
	 * data for the generation of the command parameter object.
	 */
	private ToggleButton mToggleUntraceable = null;
	private NumberPicker mNumberPickerEPCLength = null;
	private ToggleButton mToggleEPC = null;
	private Spinner mSpinnerTID = null;
	private ToggleButton mToggleUserMemory = null;
	private Spinner mSpinnerR = null;
	private EditText mEditTextAccessPassword = null;

	/**
	 * Constructor for the C1G2V2UntraceableLayout class. Saves the layout
	 * inflater and the corresponding Layout.
	 * 
	 * @param frameLayout
	 *            Frame layout.
	 * @param layoutInflater
	 */
	public C1G2V2UntraceableLayout(FrameLayout frameLayout, LayoutInflater layoutInflater) {
		this.mFrameLayout = frameLayout;
		this.mLayoutInflater = layoutInflater;
		
		this.addInvalidField("AccessPassword", "Incorrect Length");
		Log.d(TAG, "InvalidFields: " + this.getInvalidFields());
	}

	/**
	 * Sets the layout for the dialog.
	 * 
	 * @return The C1G2V2UntraceableLayout.
	 */
	public C1G2V2UntraceableLayout setLayout() {
		// Inflates without attaching so the frame's layout params still apply, then replaces
		// whatever command form the frame showed before, so only one form is ever visible.
		View view = mLayoutInflater.inflate(layoutID, mFrameLayout, false);
		mFrameLayout.removeAllViews();
		mFrameLayout.addView(view);
		// Must run after addView, because the widget lookups search the frame's children.
		setLayoutProperties();
		return this;
	}

	/**
	 * Generates the parameter object from the layout.
	 * 
	 * @return The generated C1G2V2Untraceable parameter object.
	 */
	@Override
	public C1G2V2UntraceableParameters getParameters() {
		C1G2V2UntraceableParameters parameters = new C1G2V2UntraceableParameters();

		parameters.setU(mToggleUntraceable.isChecked());
		// The picker range is 0 to 32, so the value always fits in a byte.
		parameters.setEpcLength((byte) mNumberPickerEPCLength.getValue());
		parameters.setE(mToggleEPC.isChecked());
		// The spinner's item id is narrowed to a byte, so it must stay below 128 to keep its
		// value.
		parameters.setTid((byte) mSpinnerTID.getSelectedItemId());
		parameters.setM(mToggleUserMemory.isChecked());
		parameters.setR((byte) mSpinnerR.getSelectedItemId());
		// Parsed as unsigned because eight hex digits can exceed the int range. For example
		// "FFFFFFFF" gives -1, with the same 32 bits. Empty or non-hex text, or a value over 32
		// bits, throws NumberFormatException.
		parameters.setAccessPassword(Integer.parseUnsignedInt(mEditTextAccessPassword.getText().toString(), 16));

		return parameters;
	}

	/**
	 * Saves layout items as an attribute.
	 */
	private void setLayoutProperties() {
		mToggleUntraceable = mFrameLayout.findViewById(R.id.toggleButtonUntraceable);
		mNumberPickerEPCLength = mFrameLayout.findViewById(R.id.epcLength);
		// Limits the EPC length to 0 through 32 and starts it at 1.
		mNumberPickerEPCLength.setMinValue(0);
		mNumberPickerEPCLength.setMaxValue(32);
		mNumberPickerEPCLength.setValue(1);
		mToggleEPC = mFrameLayout.findViewById(R.id.toggleButtonEPC);
		mSpinnerTID = mFrameLayout.findViewById(R.id.tid);
		mToggleUserMemory = mFrameLayout.findViewById(R.id.toggleButtonUserMemory);
		mSpinnerR = mFrameLayout.findViewById(R.id.r);
		mEditTextAccessPassword = mFrameLayout.findViewById(R.id.c1g2v2UntraceableAccessPassword);
		// Must be attached after the field is looked up. It only fires on later edits, so the text
		// already in the layout is not checked.
		mEditTextAccessPassword.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				// The password is entered as hex, exactly eight digits for its 32 bits.
				if (s.length() != 8){ 
					mEditTextAccessPassword.setBackgroundColor(Color.RED);
					addInvalidField("AccessPassword", "Incorrect Length");
				} else{
					mEditTextAccessPassword.setBackgroundColor(Color.TRANSPARENT);
					removeInvalidField("AccessPassword");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {	}					
			
		});
	}

}
