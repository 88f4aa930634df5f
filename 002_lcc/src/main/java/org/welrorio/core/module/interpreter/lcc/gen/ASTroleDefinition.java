/*
 * Parse-tree node for a role definition that passes itself to the matching LCCParserVisitor
 * overload and returns that visit's result.
 */
package org.welrorio.core.module.interpreter.lcc.gen;

public class ASTroleDefinition extends SimpleNode {

	public ASTroleDefinition(int id) {
		super(id);
	}

	public ASTroleDefinition(LCCParser p, int id) {
		super(p, id);
	}

	/** Accept the visitor. **/
	public Object jjtAccept(LCCParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
