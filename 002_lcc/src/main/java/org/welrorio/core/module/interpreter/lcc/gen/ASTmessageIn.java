/*
 * Parse-tree node for an incoming message that passes itself to the matching LCCParserVisitor
 * overload and returns that visit's result.
 */
package org.welrorio.core.module.interpreter.lcc.gen;

public class ASTmessageIn extends SimpleNode {

	public ASTmessageIn(int id) {
		super(id);
	}

	public ASTmessageIn(LCCParser p, int id) {
		super(p, id);
	}

	/** Accept the visitor. **/
	public Object jjtAccept(LCCParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
