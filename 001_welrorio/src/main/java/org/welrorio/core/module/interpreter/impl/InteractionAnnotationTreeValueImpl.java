package org.welrorio.core.module.interpreter.impl;

import org.welrorio.core.InteractionAnnotationValue;

import uk.me.dupplaw.david.tree.TreeNode;

/**
 * An annotation value that is a term held as a tree, such as visual(form(X)): each node holds a
 * name or a value, and the arguments of a term are its children.
 */
public class InteractionAnnotationTreeValueImpl implements InteractionAnnotationValue {

	private static final long serialVersionUID = 1L;

	/** The root of the term */
	private TreeNode<String> treeNode;

	/**
	 * @param treeNode the root of the term
	 */
	public InteractionAnnotationTreeValueImpl(TreeNode<String> treeNode) {
		this.treeNode = treeNode;
	}

	public TreeNode<String> getTreeNode() {
		return treeNode;
	}

	/**
	 * The term, such as visual(form(X)); "null" when there is no tree.
	 */
	@Override
	public String toString() {
		return String.valueOf(treeNode);
	}
}
