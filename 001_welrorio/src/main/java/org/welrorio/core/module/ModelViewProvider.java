package org.welrorio.core.module;

import org.welrorio.core.InteractionModel;
import org.welrorio.core.Module;
import org.welrorio.core.module.modelViewProvider.ModelView;

/**
 * Makes views of the interaction models of one type.
 */
public interface ModelViewProvider extends Module {

	public ModelView createModelView(InteractionModel im);
}
