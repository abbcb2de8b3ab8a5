package eu.syterio.api.android.ui.commands;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import eu.syterio.api.android.R;
import eu.syterio.api.parameters.SetPowerModeParameters;

/**
 * This Class represents the layout for the dialog to send a SetPowerMode
 * command to the reader.
 * 
 */
public class SetPowerModeLayout extends CommandLayout {
	
	private final static String TAG = "SetPowerModeLayout";
	private final int layoutID = R.layout.command_setpowermode;
	
	private LayoutInflater mLayoutInflater = null;
	private FrameLayout mFrameLayout = null;
	
	/*
	 * The following attributes are derived from the layout and used to retrieve
	 * data for the generation of the command parameter object.
	 */
	private RadioGroup mRadioGroupPowerMode = null;
	
	/**
	 * Constructor for the SetPowerModeLayout class.
	 * Saves the layout inflater and the corresponding Layout.
	 * 
	 * @param frameLayout Frame layout.
	 * @param layoutInflater
	 */
	public SetPowerModeLayout(FrameLayout frameLayout, LayoutInflater layoutInflater){
		this.mFrameLayout = frameLayout;
		this.mLayoutInflater = layoutInflater;
    }
	
	/**
	 * Sets the layout for the dialog.
	 * 
	 * @return The setPowerModeLayout.
	 */
	public SetPowerModeLayout setLayout(){
		// Inflates without attaching, then replaces the frame's previous content with the power
		// mode form.
		View view = mLayoutInflater.inflate(layoutID, mFrameLayout, false);
		mFrameLayout.removeAllViews();
		mFrameLayout.addView(view);
		setLayoutProperties();
		return this;
	}
	
	/**
	 * Generates the parameter object from the layout.
	 * @return The generated SetPowerMode parameter object.
	 */
	@Override
	public SetPowerModeParameters getParameters() {
		SetPowerModeParameters parameters = new SetPowerModeParameters();
		// power down sends power mode 0, the other selection 1
		if (mRadioGroupPowerMode.getCheckedRadioButtonId() == R.id.radioButtonPowerDown){
			parameters.setPowerMode((byte) 0);
		}
		else{
			parameters.setPowerMode((byte) 1);
		}
		
		return parameters;
	}
	
	/**
	 * Saves layout items as an attribute.
	 */
	private void setLayoutProperties(){
		// The checked button is read from this group in getParameters. If no button is checked,
		// the id is -1 and the else branch is taken.
		mRadioGroupPowerMode = mFrameLayout.findViewById(R.id.powerMode);
	}
}
