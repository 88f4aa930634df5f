/*
 * Parse-tree node for an outgoing message that passes itself to the matching LCCParserVisitor
 * overload and returns that visit's result.
 */
package org.welrorio.core.module.interpreter.lcc.gen;

public class ASTmessageOut extends SimpleNode {

	public ASTmessageOut(int id) {
		super(id);
	}

	public ASTmessageOut(LCCParser p, int id) {
		super(p, id);
	}

	/** Accept the visitor. **/
	public Object jjtAccept(LCCParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
