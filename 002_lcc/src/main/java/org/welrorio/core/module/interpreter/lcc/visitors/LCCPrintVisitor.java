/*
 * Builds a text dump of a parsed tree and logs it at info level once the ASTparse visit finishes.
 * ASTparse resets the buffer, then each clause, role, message and constraint visit appends a
 * tagged line, so one instance can print several trees in turn. The data argument is only threaded
 * through, except for role definitions.
 */
package org.welrorio.core.module.interpreter.lcc.visitors;

import org.apache.log4j.Logger;
import org.welrorio.core.module.interpreter.lcc.ast.DefAgent;
import org.welrorio.core.module.interpreter.lcc.ast.DefConstraint;
import org.welrorio.core.module.interpreter.lcc.ast.DefMessage;
import org.welrorio.core.module.interpreter.lcc.gen.ASTclause;
import org.welrorio.core.module.interpreter.lcc.gen.ASTconstraint;
import org.welrorio.core.module.interpreter.lcc.gen.ASTmessageIn;
import org.welrorio.core.module.interpreter.lcc.gen.ASTmessageOut;
import org.welrorio.core.module.interpreter.lcc.gen.ASTnewRole;
import org.welrorio.core.module.interpreter.lcc.gen.ASTnullOp;
import org.welrorio.core.module.interpreter.lcc.gen.ASTparse;
import org.welrorio.core.module.interpreter.lcc.gen.ASTroleDefinition;

public class LCCPrintVisitor extends LCCVisitor {

	private Logger logger = null;
	/**
	 * Accumulates the dump during one ASTparse visit and is cleared at the start of the next.
	 */
	private String str = "";
	private final String endl = "\n";
	
	public LCCPrintVisitor(Logger l) {
		this.logger = l;
	}

	@Override
	public Object visit(ASTparse node, Object data) {
		str = "\n{ASTparse} "+endl;
        data = node.childrenAccept(this, data);
        // Logged only here, so visiting a subtree without its ASTparse root appends text but never
        // prints it.
        logger.info(str);
		return data;
	}

	@Override
	public Object visit(ASTroleDefinition node, Object data) {
		// Returns a tagged string built from data instead of appending to str, and skips its
		// children, so role definitions and anything under them do not appear in the logged dump.
		return new StringBuilder().append("{ASTroleDefinition} ").append(data).toString();
	}

	@Override
	public Object visit(ASTclause node, Object data) {
		DefAgent a = (DefAgent) node.data;
		str += "{ASTclause} a( "+a.getRole()+", "+a.getID()+" ) :: "+endl;
		data = node.childrenAccept(this, data);
		str += endl;
		return data;
	}

	@Override
	public Object visit(ASTnewRole node, Object data) {
		DefAgent a = (DefAgent) node.data;
		str += "	a( "+a.getRole()+", "+a.getID()+" )";
		data = node.childrenAccept(this, data);
		return data;
	}

	@Override
	public Object visit(ASTnullOp node, Object data) {
		str += "	null";
		data = node.childrenAccept(this, data);
		return data;
	}

	@Override
	public Object visit(ASTmessageIn node, Object data) {
		DefMessage m = (DefMessage)node.data;
		// Incoming messages end with a newline; outgoing ones do not, so text that follows an
		// outgoing message lands on the same line.
		str += "{ASTmessageIn} 	"+m+endl;
        data = node.childrenAccept(this, data);
		return data;
	}

	@Override
	public Object visit(ASTmessageOut node, Object data) {
		DefMessage m = (DefMessage)node.data;
		str += "{ASTmessageOut}	"+m;
        data = node.childrenAccept(this, data);
		return data;
	}

	@Override
	public Object visit(ASTconstraint node, Object data) {
		DefConstraint xc = (DefConstraint) node.data;
		// Children of a constraint are not visited.
		str += "\n{ASTconstraint} <- "+xc+endl;		
		return data;
	}

}
