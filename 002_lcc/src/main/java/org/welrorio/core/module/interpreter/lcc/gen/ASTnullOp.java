/*
 * Parse-tree node for the null operation that passes itself to the matching LCCParserVisitor
 * overload and returns that visit's result.
 */
package org.welrorio.core.module.interpreter.lcc.gen;

public class ASTnullOp extends SimpleNode {

	public ASTnullOp(int id) {
		super(id);
	}

	public ASTnullOp(LCCParser p, int id) {
		super(p, id);
	}

	/** Accept the visitor. **/
	public Object jjtAccept(LCCParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
