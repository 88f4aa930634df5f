package org.welrorio.core.module.userinterface.basic.impl;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws the nodes of a {@link MappingResultsTreeTableModel}: each constraint gets a tick when the
 * subscription maps it to an OKC, the visualiser icon when that OKC is a visualiser, and a cross
 * when nothing implements it. The root (the participant) keeps the default look.
 */
public class SubscriptionMappingTreeTableCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	private static final String IMPLEMENTED_ICON = 
		"/org/welrorio/core/module/userinterface/basic/gfx/20px-Green_tick.png";
	private static final String UNIMPLEMENTED_ICON = 
		"/org/welrorio/core/module/userinterface/basic/gfx/20px-Red_x_large.png";
	private static final String VISUAL_ICON = 
		"/org/welrorio/core/module/userinterface/basic/gfx/vis.png";

	private ImageIcon implemented = null;
	private ImageIcon unimplemented = null;
	private ImageIcon visual = null;

	public SubscriptionMappingTreeTableCellRenderer() {
		super();
		this.implemented = new ImageIcon(getClass().getResource(IMPLEMENTED_ICON));
		this.unimplemented = new ImageIcon(getClass().getResource(UNIMPLEMENTED_ICON));
		this.visual = new ImageIcon(getClass().getResource(VISUAL_ICON));
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (tree.getModel() instanceof MappingResultsTreeTableModel && value != tree.getModel().getRoot()) {
			MappingResultsTreeTableModel model = (MappingResultsTreeTableModel) tree.getModel();
			if (!model.isImplemented(value)) {
				setIcon(this.unimplemented);
			}
			else if (model.isVisual(value)) {
				setIcon(this.visual);
			}
			else {
				setIcon(this.implemented);
			}
		}
		return this;
	}
}
