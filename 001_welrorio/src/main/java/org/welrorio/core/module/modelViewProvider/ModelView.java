package org.welrorio.core.module.modelViewProvider;

import org.welrorio.core.InteractionModel;

/**
 * Interface used by the panel used to show the model. 
 */
public interface ModelView {
	
	/**
	 * Initialise the display/data structures in the component..
	 *
	 */
	public void initialise();
	
	/**
	 * Set the model for display.
	 * @param im
	 */
	public void setModel(InteractionModel im);
	
	/**
	 * Return the model associated with this view. 
	 * 
	 * @return
	 */
	public InteractionModel getModel();
	
	/**
	 * Return the display to the initial state.
	 *
	 */
	public void clearModelView();
	

}
