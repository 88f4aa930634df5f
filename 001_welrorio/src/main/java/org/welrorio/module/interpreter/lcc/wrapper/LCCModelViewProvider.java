package org.welrorio.module.interpreter.lcc.wrapper;

import org.welrorio.core.InteractionModel;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.module.ModelViewProvider;
import org.welrorio.core.module.modelViewProvider.ModelView;

/**
 * Makes the views of LCC interaction models: an {@link LCCModelBlockView} for each. The setting
 * {@code LCC.modelViewProvider} names this class.
 */
public class LCCModelViewProvider implements ModelViewProvider {

	/**
	 * Nothing to initialise.
	 */
	@Override
	public void init() {
	}

	/**
	 * The views need nothing from the manager.
	 */
	@Override
	public void setManager(OKManager manager) {
	}

	/**
	 * A new view showing the model.
	 */
	@Override
	public ModelView createModelView(InteractionModel im) {
		LCCModelBlockView view = new LCCModelBlockView();
		view.setModel(im);
		return view;
	}
}
