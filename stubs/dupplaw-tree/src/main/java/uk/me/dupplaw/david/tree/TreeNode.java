// Stand-in for the outside tree library (uk.me.dupplaw.david.tree), which no registry serves.
// It holds only the members this project calls.
package uk.me.dupplaw.david.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree: a value and an ordered list of child nodes.
 *
 * @param <T> the type of the values
 */
public class TreeNode<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The value of this node */
	private T value = null;

	/** The children of this node, in order */
	private List<TreeNode<T>> children = new ArrayList<TreeNode<T>>();

	/**
	 * Creates a node without children
	 * @param value the value of the node
	 */
	public TreeNode(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	/**
	 * @return the live list of children (empty for a leaf)
	 */
	public List<TreeNode<T>> getChildren() {
		return children;
	}

	public void addChild(TreeNode<T> child) {
		children.add(child);
	}

	/**
	 * A leaf prints as its value, other nodes as value(child,...).
	 */
	@Override
	public String toString() {
		if (children.isEmpty())
			return String.valueOf(value);
		StringBuilder s = new StringBuilder(String.valueOf(value)).append("(");
		for (int i = 0; i < children.size(); i++) {
			if (i > 0) s.append(",");
			s.append(children.get(i));
		}
		return s.append(")").toString();
	}
}
