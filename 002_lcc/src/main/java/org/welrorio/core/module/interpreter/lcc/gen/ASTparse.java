/*
 * Root parse-tree node that passes itself to the matching LCCParserVisitor overload and returns
 * that visit's result.
 */
package org.welrorio.core.module.interpreter.lcc.gen;

public class ASTparse extends SimpleNode {

	public ASTparse(int id) {
		super(id);
	}

	public ASTparse(LCCParser p, int id) {
		super(p, id);
	}

	/** Accept the visitor. **/
	public Object jjtAccept(LCCParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
