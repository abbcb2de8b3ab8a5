package eu.syterio.api.android.ui.commands;

import eu.syterio.api.parameters.CommandParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * This abstract class is the base class for all Command layouts.
 * It must be extended in order to be used.
 * Every Class that extends it must be paired with a parameter object.
 * 
 * 
 */
public abstract class CommandLayout {
	
	/**
	 * Keyed by field name, so each field has at most one entry. Adding the same field again
	 * replaces its problem text, and removing a field that is not present does nothing.
	 */
	private HashMap<String, String> mInvalidFields = new HashMap<String, String>();
	
	/** 
	 * Add a field to list of invalid fields 
	 * @param fieldName Name of the field to add
	 * @param problem Explanation of the problem
	 */
	protected void addInvalidField(String fieldName, String problem){
		mInvalidFields.put(fieldName, problem);
	}
	
	/**
	 * Remove field from the list of invalid fields
	 * @param fieldName Name of the field to remove
	 */
	protected void removeInvalidField(String fieldName){
		mInvalidFields.remove(fieldName);
	}
	
	/**
	 * Get list of fields with problems
	 * @return List of fields and problems
	 */
	public String getInvalidFields(){
		// Returns an empty string when no field is flagged, which callers test with isEmpty. Each
		// entry becomes one "name: problem" line. HashMap order is not fixed, so the order of the
		// lines can vary.
		StringBuilder sb = new StringBuilder();
		if (mInvalidFields.size() > 0){
			for (Map.Entry<String, String> entry : mInvalidFields.entrySet()){
				sb.append(entry.getKey());
				sb.append(": ");
				sb.append(entry.getValue());
				sb.append("\n");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Generates the parameter object from the layout,
	 * must always be overridden.
	 * 
	 * @return The corresponding command parameter object.
	 */
	public abstract CommandParameter getParameters();
}
