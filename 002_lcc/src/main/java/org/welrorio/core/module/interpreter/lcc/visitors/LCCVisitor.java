/*
 * Gives every node type of the generated visitor interface a default that visits the node's
 * children and returns whatever childrenAccept yields. Subclasses override only the node types
 * they care about and call super.visit to keep descending, as the analyser and print visitors do.
 * Data flows down the tree through the data argument, and each override's return value becomes the
 * caller's result.
 */
package org.welrorio.core.module.interpreter.lcc.visitors;

import org.welrorio.core.module.interpreter.lcc.gen.ASTAND;
import org.welrorio.core.module.interpreter.lcc.gen.ASTOR;
import org.welrorio.core.module.interpreter.lcc.gen.ASTTHEN;
import org.welrorio.core.module.interpreter.lcc.gen.ASTclause;
import org.welrorio.core.module.interpreter.lcc.gen.ASTconstraint;
import org.welrorio.core.module.interpreter.lcc.gen.ASTmessageIn;
import org.welrorio.core.module.interpreter.lcc.gen.ASTmessageOut;
import org.welrorio.core.module.interpreter.lcc.gen.ASTnewRole;
import org.welrorio.core.module.interpreter.lcc.gen.ASTnullOp;
import org.welrorio.core.module.interpreter.lcc.gen.ASTparse;
import org.welrorio.core.module.interpreter.lcc.gen.ASTroleDefinition;
import org.welrorio.core.module.interpreter.lcc.gen.ASTvisualTermDefinition;
import org.welrorio.core.module.interpreter.lcc.gen.LCCParserVisitor;
import org.welrorio.core.module.interpreter.lcc.gen.SimpleNode;

public class LCCVisitor implements LCCParserVisitor {
	
	/**
	 * Catch-all for nodes handled as plain SimpleNode, with the same child-visiting default as the
	 * typed overloads.
	 */
	public Object visit(SimpleNode node, Object data) {
        data = node.childrenAccept(this, data);
        return data;
    }

	@Override
	public Object visit(ASTparse node, Object data) {
        data = node.childrenAccept(this, data);
        return data;
	}

	@Override
	public Object visit(ASTroleDefinition node, Object data) {
        data = node.childrenAccept(this, data);
        return data;
	}

	@Override
	public Object visit(ASTclause node, Object data) {
        data = node.childrenAccept(this, data);
        return data;
	}
	
	/**
	 * Both branches are visited in order; LCCGetNextMsgOpVisitor overrides this to follow only the
	 * branch whose first child is not yet closed.
	 */
	@Override
	public Object visit(ASTOR node, Object data) {
        data = node.childrenAccept(this, data);
        return data;
	}
	
	/**
	 * Both children are visited in sequence; overrides that need only the pending branch must
	 * replace this rather than call super.
	 */
	@Override
	public Object visit(ASTTHEN node, Object data) {
        data = node.childrenAccept(this, data);
        return data;
	}
	@Override
	public Object visit(ASTnewRole node, Object data) {
        data = node.childrenAccept(this, data);
        return data;
	}

	@Override
	public Object visit(ASTnullOp node, Object data) {
        data = node.childrenAccept(this, data);
        return data;
	}

	@Override
	public Object visit(ASTmessageIn node, Object data) {
        data = node.childrenAccept(this, data);
        return data;
	}

	@Override
	public Object visit(ASTmessageOut node, Object data) {
        data = node.childrenAccept(this, data);
        return data;
	}
	
	@Override
	public Object visit(ASTconstraint node, Object data) {
        data = node.childrenAccept(this, data);
        return data;
	}
	
	@Override
	public Object visit(ASTvisualTermDefinition node, Object data) {
        data = node.childrenAccept(this, data);
        return data;
	}
	@Override
	public Object visit(ASTAND node, Object data) {
        data = node.childrenAccept(this, data);
        return data;
	}

}
