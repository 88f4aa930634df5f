package org.welrorio.core.module.interpreter.lcc.impl;

import org.welrorio.core.module.interpreter.lcc.LCCAnnotatable;
import org.welrorio.core.module.interpreter.lcc.LCCAnnotationValue;

import uk.me.dupplaw.david.tree.TreeNode;

/**
 * This implements an annotation value that is a Tree (as an argument). These
 * sorts of things are generally easier to deal with as a tree structure
 * rather than all the nested framework structure that exists for a tree, e.g.
 * the cons list structure from Prolog.
 */
public class LCCAnnotationTreeValue implements LCCAnnotatable, LCCAnnotationValue
{
    /** The tree this value contains */
    private TreeNode<String> treeRoot = null;

    /**
     * Constructor: sets the members
     */
    public LCCAnnotationTreeValue(TreeNode<String> t)
    {
        // t may be null here, but toString needs a non-null root or it throws a
        // NullPointerException.
        treeRoot = t;
    }

    /**
     * This gets the tree node of the annotation
     */
    public TreeNode<String> getTreeNode()
    {return treeRoot;}

    /**
     * This sets the tree node of the annotation
     */
    public void setTreeNode(TreeNode<String> newRoot)
    {treeRoot = newRoot;}

    /**
     * This method returns a string representation of the tree node.
     */
    @Override
    public String toString()
    {
        return treeRoot.toString();
    }
}
