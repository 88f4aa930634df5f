/*
 * Parse-tree node for a visual term definition that passes itself to the matching LCCParserVisitor
 * overload and returns that visit's result.
 */
package org.welrorio.core.module.interpreter.lcc.gen;

public class ASTvisualTermDefinition extends SimpleNode {

	public ASTvisualTermDefinition(int id) {
		super(id);
	}

	public ASTvisualTermDefinition(LCCParser p, int id) {
		super(p, id);
	}

	/** Accept the visitor. **/
	public Object jjtAccept(LCCParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
