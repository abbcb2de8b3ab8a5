package eu.syterio.api.android.ui.commands;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import eu.syterio.api.android.R;
import eu.syterio.api.parameters.RFTransmitterParameters;

/**
 * This Class represents the layout for the dialog to send a RFTransmitter
 * command to the reader.
 * 
 */
public class RFTransmitterLayout extends CommandLayout  {
	
	private final int layoutID = R.layout.command_rftransmitter;
	private LayoutInflater mLayoutInflater = null;
	private FrameLayout mFrameLayout = null;

	/*
	 * The following attributes are derived from the layout and used to retrieve
	 * data for the generation of the command parameter object.
	 */
	private TextView mSeekBarValue = null;
	private SeekBar mSeekBarPower = null;
	
	
	/**
	 * Constructor for the RFTransmitterLayout class.
	 * Saves the layout inflater and the corresponding Layout.
	 * 
	 * @param frameLayout Frame layout.
	 * @param layoutInflater
	 */
	public RFTransmitterLayout(FrameLayout frameLayout, LayoutInflater layoutInflater){
		this.mFrameLayout = frameLayout;
		this.mLayoutInflater = layoutInflater;
    }
	
	/**
	 * Sets the layout for the dialog.
	 * @return The RFTransmitterLayout.
	 */
	public RFTransmitterLayout setLayout(){
		View view = mLayoutInflater.inflate(layoutID, mFrameLayout, false);
		mFrameLayout.removeAllViews();
		mFrameLayout.addView(view);
		setLayoutProperties();
		return this;
	}

	/**
	 * Generates the parameter object from the layout.
	 * @return The generated RFTransmitter parameter object.
	 */
	@Override
	public RFTransmitterParameters getParameters() {
		RFTransmitterParameters parameters = new RFTransmitterParameters();
		// Sends the raw progress value, bounded by the maximum the seek bar has in its layout. No
		// scaling is applied.
		parameters.setTransmitPower(mSeekBarPower.getProgress());
		return parameters;
	}
	
	/**
	 * Saves layout items as an attribute.
	 */
	private void setLayoutProperties(){
		mSeekBarPower = mFrameLayout.findViewById(R.id.seekBarRFTransmitterPower);
		// Both views must be looked up before the listener is set, because the listener writes
		// into the value label.
		mSeekBarValue = mFrameLayout.findViewById(R.id.textViewRFTransmitterValue);
		
		// The label is only updated on later changes, so until the first move it keeps whatever
		// text the layout gives it.
		mSeekBarPower.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Runs for both user and programmatic changes, so the label always shows the
				// progress that getParameters will send.
				mSeekBarValue.setText(Integer.toString(progress));
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}	
			
		});
	}
}
