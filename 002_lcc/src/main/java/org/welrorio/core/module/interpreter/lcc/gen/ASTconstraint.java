/*
 * Parse-tree node for a constraint that passes itself to the matching LCCParserVisitor overload
 * and returns that visit's result.
 */
package org.welrorio.core.module.interpreter.lcc.gen;

public class ASTconstraint extends SimpleNode {

	public ASTconstraint(int id) {
		super(id);
	}

	public ASTconstraint(LCCParser p, int id) {
		super(p, id);
	}

	/** Accept the visitor. **/
	public Object jjtAccept(LCCParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
