package org.welrorio.core.module.userinterface.util.impl;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Base implementation of {@link TreeTableModel}. Subclasses supply the columns, the values and
 * the children of each node; this class keeps the root and the listeners.
 * <p>
 * Models are often changed from network threads, so the fire methods deliver their events on the
 * Swing event thread: called from another thread, the event is queued there.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {

	private Object root = null;

	private EventListenerList listenerList = new EventListenerList();

	private static final int CHANGED = 0;
	private static final int INSERTED = 1;
	private static final int REMOVED = 2;
	private static final int STRUCTURE_CHANGED = 3;

	/**
	 * @param root the root node of the tree
	 */
	public AbstractTreeTableModel(Object root) {
		this.root = root;
	}

	public Object getRoot() {
		return this.root;
	}

	/**
	 * A node is a leaf when it has no children.
	 */
	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	/**
	 * Looks for the child by equality; -1 if the parent does not hold it.
	 */
	public int getIndexOfChild(Object parent, Object child) {
		for (int i = 0; i < getChildCount(parent); i++) {
			if (child != null && child.equals(getChild(parent, i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The tree is not edited in place, so this does nothing.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void addTreeModelListener(TreeModelListener l) {
		this.listenerList.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		this.listenerList.remove(TreeModelListener.class, l);
	}

	/**
	 * Only the tree column is editable, which lets the tree table pass clicks on it to the tree
	 * (to expand and collapse nodes).
	 */
	public boolean isCellEditable(Object node, int column) {
		return getColumnClass(column) == TreeTableModel.class;
	}

	/**
	 * Values are not edited, so this does nothing.
	 */
	public void setValueAt(Object aValue, Object node, int column) {
	}

	/**
	 * @param source the source of the event
	 * @param path the path from the root to the parent of the changed nodes
	 * @param childIndices the indices of the changed nodes
	 * @param children the changed nodes
	 */
	protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		fire(CHANGED, new TreeModelEvent(source, path, childIndices, children));
	}

	/**
	 * @param source the source of the event
	 * @param path the path from the root to the parent of the new nodes
	 * @param childIndices the indices of the new nodes
	 * @param children the new nodes
	 */
	protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
		fire(INSERTED, new TreeModelEvent(source, path, childIndices, children));
	}

	/**
	 * @param source the source of the event
	 * @param path the path from the root to the parent of the removed nodes
	 * @param childIndices the indices the removed nodes had
	 * @param children the removed nodes
	 */
	protected void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
		fire(REMOVED, new TreeModelEvent(source, path, childIndices, children));
	}

	/**
	 * @param source the source of the event
	 * @param path the path from the root to the node whose subtree changed
	 * @param childIndices null, or the indices of the changed children
	 * @param children null, or the changed children
	 */
	protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		fire(STRUCTURE_CHANGED, new TreeModelEvent(source, path, childIndices, children));
	}

	/*
	 * Delivers the event to the listeners on the Swing event thread
	 */
	private void fire(final int type, final TreeModelEvent e) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					fire(type, e);
				}
			});
			return;
		}
		// Last to first, as Swing models notify their listeners
		Object[] listeners = this.listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			TreeModelListener l = (TreeModelListener) listeners[i + 1];
			switch (type) {
				case CHANGED: l.treeNodesChanged(e); break;
				case INSERTED: l.treeNodesInserted(e); break;
				case REMOVED: l.treeNodesRemoved(e); break;
				default: l.treeStructureChanged(e);
			}
		}
	}
}
