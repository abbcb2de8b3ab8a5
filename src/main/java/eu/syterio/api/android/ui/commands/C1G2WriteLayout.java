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
import eu.syterio.api.parameters.C1G2WriteParameters;
import eu.syterio.api.temp.StringManipulation;

/**
 * This Class represents the layout for the dialog to send a C1G2Write command
 * to the reader.
 * 
 */
public class C1G2WriteLayout extends CommandLayout {
	
	/**
	 * Tag used for this layout's debug log output.
	 */
	private final static String TAG = "C1G2WriteLayout";
	private final int layoutID = R.layout.command_c1g2write;
	
	private LayoutInflater mLayoutInflater = null;
	private FrameLayout mFrameLayout = null;
	
	private boolean mDataIsValid = false;
	
	/*
	 * The following attributes are derived from the layout and used to retrieve
	 * data for the generation of the command parameter object.
	 */
	private Spinner mSpinnerMemoryBank = null;
	private NumberPicker mNumberPickerWordPointer = null;
	private NumberPicker mNumberPickerWordCount = null;
	private EditText mEditTextWriteData = null;
	private EditText mEditTextAccessPassword = null;
	
	/**
	 * Constructor for the C1G2WriteLayout class.
	 * Saves the layout inflater and the corresponding Layout.
	 * 
	 * @param frameLayout Frame layout.
	 * @param layoutInflater
	 */
	public C1G2WriteLayout(FrameLayout frameLayout, LayoutInflater layoutInflater){
		this.mFrameLayout = frameLayout;
		this.mLayoutInflater = layoutInflater;
		
		
		this.addInvalidField("WriteData", "Incorrect Length");
		Log.d(TAG, "InvalidFields: " + this.getInvalidFields());
    }
	
	/**
	 * Sets the layout for the dialog.
	 * 
	 * @return The C1G2Write layout.
	 */
	public C1G2WriteLayout setLayout(){
		// Inflates without attaching, then clears the frame so the write form is the only content
		// shown.
		View view = mLayoutInflater.inflate(layoutID, mFrameLayout, false);
		mFrameLayout.removeAllViews();
		mFrameLayout.addView(view);
		// Must follow addView so that findViewById can reach the new widgets.
		setLayoutProperties();
		return this;
	}
	
	/**
	 * Generates the parameter object from the layout.
	 * 
	 * @return The generated C1G2Write parameter object.
	 */
	@Override
	public C1G2WriteParameters getParameters() {
		// Refuses to build parameters while any field is flagged. The exception message lists each
		// field with its problem.
		if (!this.getInvalidFields().isEmpty()){
			throw new IllegalArgumentException(this.getInvalidFields());
		}
		
		C1G2WriteParameters cw = new C1G2WriteParameters();
		cw.setMB((byte) mSpinnerMemoryBank.getSelectedItemId());
		cw.setWordPointer(mNumberPickerWordPointer.getValue());
		cw.setWordCount(mNumberPickerWordCount.getValue());
		// Converts the hex text to bytes, two hex digits per byte. For example "ABCD" becomes two
		// bytes, which is one 16-bit word.
		cw.setWriteData(StringManipulation.hexStringToByteArray(mEditTextWriteData.getText().toString()));
		// Parsed as unsigned so that values above 7FFFFFFF, such as "FFFFFFFF", keep their 32-bit
		// pattern. Empty text throws NumberFormatException.
		cw.setAccessPassword(Integer.parseUnsignedInt(mEditTextAccessPassword.getText().toString(), 16));
		return cw;
	}
	
	/**
	 * Saves layout items as an attribute.
	 */
	private void setLayoutProperties(){
		mSpinnerMemoryBank = mFrameLayout.findViewById(R.id.c1g2writeMB);
		// Preselects the fourth entry of the memory bank list.
		mSpinnerMemoryBank.setSelection(3);
		mNumberPickerWordPointer = mFrameLayout.findViewById(R.id.c1g2writeWordPointer);
		mNumberPickerWordPointer.setMinValue(0);
		// Word pointer and word count are both limited to 0 through 32.
		mNumberPickerWordPointer.setMaxValue(32);
		mNumberPickerWordCount = mFrameLayout.findViewById(R.id.c1g2writeWordCount);
		mNumberPickerWordCount.setMinValue(0);
		mNumberPickerWordCount.setMaxValue(32);
		mEditTextWriteData = mFrameLayout.findViewById(R.id.c1g2writeData);
		mEditTextWriteData.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				
				Log.d(TAG, s.toString());
				// Four hex digits make one 16-bit word, so the length must be a multiple of 4. For
				// example "ABCD1234" sets the word count to 2. Empty text counts as valid and sets
				// the count to 0.
				if ((s.length() % 4) != 0){ 
					mEditTextWriteData.setBackgroundColor(Color.RED);
					addInvalidField("WriteData", "Incorrect Length");
				} else{
					mNumberPickerWordCount.setValue(s.length()/4);
					mEditTextWriteData.setBackgroundColor(Color.TRANSPARENT);
					removeInvalidField("WriteData");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {	}					
			
		});
		mEditTextAccessPassword = mFrameLayout.findViewById(R.id.c1g2writeAccessPassword);
		mEditTextAccessPassword.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				// Eight hex digits make one 32-bit password.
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
	
	/**
	 * Checks whether the input data is valid
	 * @return true, if data is valid
	 */
	public boolean isValid(){
		return mDataIsValid;
	}

}
