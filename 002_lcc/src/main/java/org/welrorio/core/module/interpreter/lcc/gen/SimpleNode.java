package org.welrorio.core.module.interpreter.lcc.gen;

import org.apache.log4j.Logger;
import org.welrorio.core.module.interpreter.lcc.impl.LCCTreeNode;

/**
 * The base of the LCC parse tree nodes. Written by hand, from the JJTree template, and kept beside
 * the generated files: besides the tree links it holds the Def object of the node in data, and the
 * state an executor keeps on its own copy of a tree (closed, failed and started).
 */
public class SimpleNode implements Node, LCCTreeNode {

	protected Node parent;
	protected Node[] children;
	protected int id;
	protected LCCParser parser;

	/** The Def object of this node (DefAgent, DefMessage, DefConstraint, ...), or null */
	public Object data = null;

	/** The executor finished this node */
	private boolean closed = false;

	/** This node failed */
	private boolean failed = false;

	/** The executor began this node (a message received, a constraint asked for) */
	private boolean started = false;

	public SimpleNode(int i) {
		id = i;
	}

	public SimpleNode(LCCParser p, int i) {
		this(i);
		parser = p;
	}

	public void jjtOpen() {
	}

	public void jjtClose() {
	}

	public void jjtSetParent(Node n) {
		parent = n;
	}

	public Node jjtGetParent() {
		return parent;
	}

	public void jjtAddChild(Node n, int i) {
		if (children == null) {
			children = new Node[i + 1];
		} else if (i >= children.length) {
			Node c[] = new Node[i + 1];
			System.arraycopy(children, 0, c, 0, children.length);
			children = c;
		}
		children[i] = n;
	}

	public Node jjtGetChild(int i) {
		return children[i];
	}

	public int jjtGetNumChildren() {
		return (children == null) ? 0 : children.length;
	}

	public int getId() {
		return id;
	}

	/** Accept the visitor. **/
	public Object jjtAccept(LCCParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/** Accept the visitor on every child, in order. **/
	public Object childrenAccept(LCCParserVisitor visitor, Object data) {
		if (children != null) {
			for (int i = 0; i < children.length; ++i) {
				children[i].jjtAccept(visitor, data);
			}
		}
		return data;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public boolean isFailed() {
		return failed;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	public boolean isStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	/**
	 * The node name, followed by its data when it has some.
	 */
	public String toString() {
		if (data == null)
			return LCCParserTreeConstants.jjtNodeName[id];
		return LCCParserTreeConstants.jjtNodeName[id] + " " + data;
	}

	public String toString(String prefix) {
		return prefix + toString();
	}

	/**
	 * Prints this node and, indented, its children on the standard output.
	 */
	public void dump(String prefix) {
		System.out.println(toString(prefix));
		if (children != null) {
			for (int i = 0; i < children.length; ++i) {
				SimpleNode n = (SimpleNode)children[i];
				if (n != null) {
					n.dump(prefix + " ");
				}
			}
		}
	}

	/**
	 * Logs this node and, indented, its children at debug level.
	 */
	public void dump(String prefix, Logger logger) {
		if (!logger.isDebugEnabled()) return;
		logger.debug(toString(prefix));
		if (children != null) {
			for (int i = 0; i < children.length; ++i) {
				SimpleNode n = (SimpleNode)children[i];
				if (n != null) {
					n.dump(prefix + " ", logger);
				}
			}
		}
	}
}
