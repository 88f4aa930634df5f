/*
 * Parse-tree node for AND that passes itself to the matching LCCParserVisitor overload and returns
 * that visit's result.
 */
package org.welrorio.core.module.interpreter.lcc.gen;

public class ASTAND extends SimpleNode {

	public ASTAND(int id) {
		super(id);
	}

	public ASTAND(LCCParser p, int id) {
		super(p, id);
	}

	/** Accept the visitor. **/
	public Object jjtAccept(LCCParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
