package org.welrorio.core.module.interpreter.lcc;

import java.util.List;
import java.util.Map;

import org.welrorio.core.module.interpreter.lcc.ast.DefMethod;
import org.welrorio.core.module.interpreter.lcc.ast.DefRole;
import org.welrorio.core.module.interpreter.lcc.ast.DefThing;
import org.welrorio.core.module.interpreter.lcc.gen.SimpleNode;
import org.welrorio.core.module.interpreter.lcc.impl.LCCSymbolTable;
import org.welrorio.core.module.interpreter.lcc.impl.RoleStatus;

/**
 * Provides access to the protocol environment: role endpoints, symbol tables,
 * annotations and variable values.
 *
 */
public interface ProtocolEnvProvider {
	
	/**
	 * Gets the identities of the interactants for this role
	 * @param role
	 * @return a list of LCCParticipantIDs that can play this role
	 */
	public List<LCCParticipantID> getEndPointIDs(DefRole role);
	
	/**
	 * Method to get the target role symbol table. This should be used for synchronizing variables
	 * @param destRole
	 * @return the symbol table if the role exists, otherwise null
	 */
	public LCCSymbolTable getRoleSymbolTable(String destRole);
	
	/**
	 * The version is an int here, whereas LCCMessage carries its version as a String.
	 */
	public SimpleNode getRoleStart(String destRole, int version);

	/**
	 * This method is called, after the role change for a participant happened.
	 * Informs the provider, that the role of the selected participant changed
	 * @param participant the lcc participant
	 * @param fromRole the "old" role
	 * @param toRole the "new" role
	 * @param roleChangeTransAnnotations list of annotations on this role. Must not be null. If no annotation is present, the list will be empty.
	 */
	public void noteRoleChange(LCCParticipantID participant, DefRole fromRole,
			DefRole toRole, List<LCCAnnotation> roleChangeTransAnnotations);
	
	/**
	 * Method to retrieve a map of all the annotated elements in this role
	 */
	public Map<LCCAnnotatable, List<LCCAnnotation>> getAnnotations();
	
	/**
	 * Method to retrieve all the annotations of a method that was called on a thing's method invocation.
	 * Must be called before method execution
	 * @param role the role, the method call is part of
	 * @param thing the thing which gets the method call
	 * @param method the called method
	 * @return list of annotations or empty list
	 */
	public List<LCCAnnotation> getMethodAnnotations(RoleStatus role, DefThing thing, DefMethod method);
	
	/**
	 * Returns the value of a variable in the role symbol table
	 * @param arg
	 * @return
	 */
	public Object getVariableValue(LCCArgument arg);
	
	/**
	 * These three methods mirror ArgumentAccessor's isList, isUnified and getListIndex.
	 */
	public boolean isVariableList(LCCArgument arg);
	
	public boolean isVariableUnified(LCCArgument arg);
	
	/**
	 * Unlike ArgumentAccessor.getListIndex, this declares no exception. Behaviour for an index out
	 * of range, or an argument that is not a list, is left to implementations.
	 */
	public Object getListIndex(LCCArgument arg, int i);
}
