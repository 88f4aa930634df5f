package org.welrorio.core.module.interpreter.lcc.visitors;

import org.welrorio.core.module.interpreter.lcc.gen.ASTOR;
import org.welrorio.core.module.interpreter.lcc.gen.ASTTHEN;
import org.welrorio.core.module.interpreter.lcc.gen.ASTmessageIn;
import org.welrorio.core.module.interpreter.lcc.gen.ASTmessageOut;
import org.welrorio.core.module.interpreter.lcc.gen.Node;
import org.welrorio.core.module.interpreter.lcc.impl.LCCTreeNode;

/**
 * Reports the kind of the next pending message operation: 1 for an incoming message, 2 for an
 * outgoing one. Other node types fall back to the LCCVisitor traversal.
 */
public class LCCGetNextMsgOpVisitor extends LCCVisitor{
	
	public static final int MESSAGE_IN_OPERATION = 1;
	public static final int MESSAGE_OUT_OPERATION = 2;

	@Override
	public Object visit(ASTmessageIn node, Object data) {
		return MESSAGE_IN_OPERATION;
	}

	@Override
	public Object visit(ASTmessageOut node, Object data) {
		return MESSAGE_OUT_OPERATION;
	}

	@Override
	public Object visit(ASTTHEN node, Object data) {
		// Assumes THEN has exactly two children. Only the branch still pending is walked, so the
		// left side always goes first.
		Node first = node.jjtGetChild(0);
		Node second = node.jjtGetChild(1);
		if(!((LCCTreeNode)first).isClosed()){ //expression is not evaluated completely; go to first child 
			return first.jjtAccept(this, data);
		} else { //there will be no further pending nodes in first (but maybe in second) go to second child 
			return second.jjtAccept(this, data);
		}
	}

	@Override
	public Object visit(ASTOR node, Object data) {
		// OR uses the same rule as THEN: the first child until it is closed, then the second.
		Node first = node.jjtGetChild(0);
		Node second = node.jjtGetChild(1);
		if(!((LCCTreeNode)first).isClosed()){ //expression is not evaluated completely; go to first child 
			return first.jjtAccept(this, data);
		} else { //there will be no further pending nodes in first (but maybe in second) go to second child 
			return second.jjtAccept(this, data);
		}
	}
}
