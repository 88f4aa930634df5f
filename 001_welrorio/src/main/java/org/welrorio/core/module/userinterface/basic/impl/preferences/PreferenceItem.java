package org.welrorio.core.module.userinterface.basic.impl.preferences;

/**
 * One editable setting shown as a labelled text field in a preferences panel. The panel sets the
 * value while the user types, and the dialog asks every item to save when the fields are updated.
 */
public abstract class PreferenceItem {

	private String title = null;

	/**
	 * @param title the label shown beside the field
	 */
	public PreferenceItem(String title) {
		this.title = title;
	}

	/**
	 * @return the label shown beside the field
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * @return the current value, shown in the field when the panel is built
	 */
	public abstract String getValue();

	/**
	 * Keeps a new value without persisting it
	 * 
	 * @param value
	 * @return true if the value was accepted
	 */
	public abstract boolean setValue(String value);

	/**
	 * Persists the value
	 * 
	 * @return true if the value was written
	 */
	public abstract boolean saveValue();
}
