/*
 * Parse-tree node for THEN that passes itself to the matching LCCParserVisitor overload and
 * returns that visit's result.
 */
package org.welrorio.core.module.interpreter.lcc.gen;

public class ASTTHEN extends SimpleNode {

	public ASTTHEN(int id) {
		super(id);
	}

	public ASTTHEN(LCCParser p, int id) {
		super(p, id);
	}

	/** Accept the visitor. **/
	public Object jjtAccept(LCCParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
}
