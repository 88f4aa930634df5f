package org.welrorio.core.module.interpreter.lcc.ast;

/**
 *	A Message definition.
 *
 */
public class DefMessage extends DefMethod {

	private static final long serialVersionUID = 1L;

	/**	The ID of the recipient (for a send). */
	public DefAgent recipient = null;
	
	/**	The ID of the sender (for a receive). */
	public DefAgent sender = null;
	
	public DefMessage(){
	}
	
	public DefMessage(DefMessage m){
		super(m);
		this.recipient = m.recipient;
		this.sender = m.sender;
	}

	/**
	 * Prints as a send (=>) when a recipient is set; otherwise prints as a receive (<=) using the
	 * sender.
	 */
	public String toString(){
		if(recipient!=null)
			return(super.toString()+" => "+recipient.toString());
		return(super.toString()+" <= "+sender);
	}
}
