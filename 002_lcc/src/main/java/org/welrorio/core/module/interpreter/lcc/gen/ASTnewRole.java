/*
 * Parse-tree node for a new role that passes itself to the matching LCCParserVisitor overload and
 * returns that visit's result.
 */
package org.welrorio.core.module.interpreter.lcc.gen;

public class ASTnewRole extends SimpleNode {

	public ASTnewRole(int id) {
		super(id);
	}

	public ASTnewRole(LCCParser p, int id) {
		super(p, id);
	}

	/** Accept the visitor. **/
	public Object jjtAccept(LCCParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
