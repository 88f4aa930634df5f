/*
 * Holds the run-time state of one role being interpreted: its syntax tree, the next node to
 * execute, the interaction state, a message queue, constraint responses and an annotation list. It
 * also tracks a counter of encountered branches and four flags (started, completed, failed,
 * waiting). The constructor creates the queue, the list and the response map, and every other
 * field stays null until its setter runs. setRole must come before setState and toString, because
 * both call role.getName(). setSemantics must come before getType.
 */
package org.welrorio.core.module.interpreter.lcc.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.welrorio.core.module.interpreter.lcc.LCCAnnotation;
import org.welrorio.core.module.interpreter.lcc.LCCConstraintResponse;
import org.welrorio.core.module.interpreter.lcc.LCCParticipantID;
import org.welrorio.core.module.interpreter.lcc.ast.DefRole;
import org.welrorio.core.module.interpreter.lcc.ast.DefRoleSemantics;
import org.welrorio.core.module.interpreter.lcc.gen.SimpleNode;

public class RoleStatus {
	private SimpleNode tree = null;
	private SimpleNode nextExecutionNode = null;
	private InteractionState state = null;
	private DefRole role = null;
	private MessageQueue messageQueue = null;
	/**
	 * Keyed by constraint signature, so each signature holds at most one pending response.
	 */
	private Map<String, LCCConstraintResponse> constraintResponses = null;
	private LCCModelImpl model = null;
	private LCCParticipantID id = null;
	private boolean completed = false, started = false;
	private DefRoleSemantics semantics = null;
	private String participant = null;
	/**
	 * A depth counter rather than a list: only the count is kept, and removeBranch never takes it
	 * below zero.
	 */
	private int encounteredBranches = 0;
	private boolean failed = false;
	private boolean waiting = false;
	private List<LCCAnnotation> annotations = null;
	
	private Logger logger = Logger.getLogger(RoleStatus.class);
	
	public RoleStatus(){
		messageQueue = new MessageQueue();
		annotations = new ArrayList<LCCAnnotation>();
		constraintResponses = new HashMap<String, LCCConstraintResponse>();
	}
	
	public final InteractionState getState() {
		return state;		
	}
	
	/**
	 * The debug line dereferences role, so a RoleStatus with no role yet throws
	 * NullPointerException here.
	 */
	public final void setState(InteractionState state) {
		this.state = state;
		logger.debug("Set state for role "+role.getName() + " to "+state);
	}
	
	public final SimpleNode getTree() {
		return tree;
	}
	
	public final void setTree(SimpleNode tree) {
		this.tree = tree;
	}
	
	public final DefRole getRole() {
		return role;	
	}
	
	public final void setRole(DefRole role) {
		this.role = role;
	}

	public MessageQueue getMessageQueue() {
		return messageQueue;
	}

	public void setMessageQueue(MessageQueue messageQueue) {
		this.messageQueue = messageQueue;
	}

	public LCCModelImpl getModel() {
		return model;
	}

	public void setModel(LCCModelImpl model) {
		this.model = model;
	}

	public LCCParticipantID getId() {
		return id;
	}

	public void setId(LCCParticipantID id) {
		this.id = id;
	}

	public LCCConstraintResponse getConstraintResponse(String signature) {
		return constraintResponses.get(signature);
	}

	/**
	 * The key comes from the response itself, so a second response with the same signature
	 * replaces the first.
	 */
	public void addConstraintResponse(LCCConstraintResponse constraintResponse) {
		this.constraintResponses.put(constraintResponse.getConstraintSignature(), constraintResponse);
	}
	
	/**
	 * After this call getConstraintResponse returns null for the signature until a new response is
	 * added.
	 */
	public void consumeConstraintResponse(String signature) {
		this.constraintResponses.remove(signature);
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
	
	public String toString(){
		return "RoleStatus(" + role.getName() +")";
	}
	
	public void setSemantics(DefRoleSemantics semantics){
		this.semantics = semantics;
	}
	
	/**
	 * Reads the type field of the semantics set by setSemantics, and throws NullPointerException
	 * if none was set.
	 */
	public String getType(){
		return semantics.type;
	}
	
	public void setParticipantName(String roleName) {
		this.participant = roleName;
	}
	
	public String getParticipantName() {
		return participant;
	}
	
	public SimpleNode getNextExecutionNode() {
		return nextExecutionNode;
	}

	public void setNextExecutionNode(SimpleNode nextExecutionNode) {
		this.nextExecutionNode = nextExecutionNode;
		// Logged at info level, unlike the debug-level state and branch messages.
		logger.info("Next node to execute set to: "+nextExecutionNode);
	}
	
	public void addBranch(){
		this.encounteredBranches++;
		logger.debug("ADDED: Added new branch to history. Now has "+this.encounteredBranches);
	}
	
	public void removeBranch(){
		// The guard keeps the counter at zero: after two addBranch calls, three removeBranch calls
		// leave it at 0, not -1.
		if(this.encounteredBranches>0) this.encounteredBranches--;
		logger.debug("REMOVED: Removed branch from history. Now has "+this.encounteredBranches);
	}
	
	public void clearBranches(){
		this.encounteredBranches=0;
		logger.debug("CLEARED: Cleared all branches from history. Now has "+this.encounteredBranches);
	}
	
	/**
	 * True only while the counter is positive; clearBranches resets the counter to zero whatever
	 * its depth.
	 */
	public boolean hasEncounteredBranch(){
		logger.debug("Number of branches in history: "+this.encounteredBranches);
		if(this.encounteredBranches>0) return true;
		else return false;
	}
	
	public boolean isFailed() {
		return failed;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	public boolean isStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	public List<LCCAnnotation> getAnnotations() {
		return annotations;
	}

	/**
	 * Replaces the list reference, so a list taken earlier from getAnnotations no longer belongs
	 * to this status.
	 */
	public void setAnnotations(List<LCCAnnotation> annotations) {
		this.annotations = annotations;
	}

	public boolean isWaiting() {
		return waiting;
	}

	public void setWaiting(boolean waiting) {
		this.waiting = waiting;
	}
}
