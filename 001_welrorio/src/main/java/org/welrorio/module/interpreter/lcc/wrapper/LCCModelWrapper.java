package org.welrorio.module.interpreter.lcc.wrapper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.apache.log4j.Logger;
import org.welrorio.core.Description;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.id.ID;
import org.welrorio.core.id.InteractionModelID;
import org.welrorio.core.id.impl.InteractionModelIDImpl;
import org.welrorio.core.module.interpreter.lcc.LCCRoleType;
import org.welrorio.core.module.interpreter.lcc.ast.DefRole;
import org.welrorio.core.module.interpreter.lcc.ast.DefRoleSemantics;
import org.welrorio.core.module.interpreter.lcc.exceptions.LCCInterpreterException;
import org.welrorio.core.module.interpreter.lcc.impl.LCCInterpreterImpl;
import org.welrorio.core.module.interpreter.lcc.impl.LCCModelImpl;

/**
 * An interaction model written in LCC, with its description. Its id is a digest of the text, so
 * the same text published twice has the same id.
 */
public class LCCModelWrapper implements InteractionModel {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(LCCModelWrapper.class.getName());

	/** The model type, which names the interpreter module */
	public static final String TYPE = "LCC";

	/** The LCC text */
	private String representation;

	private Description description;

	private InteractionModelIDImpl id;

	/** The semantics of the roles, read from the text when first needed */
	private transient Map<DefRole, DefRoleSemantics> roleSemantics = null;

	/**
	 * @param lcc the LCC text of the model
	 * @param description its description
	 */
	public LCCModelWrapper(String lcc, Description description) {
		this.representation = lcc;
		this.description = description;
		this.id = new InteractionModelIDImpl(digest(lcc != null ? lcc : ""));
	}

	@Override
	public ID getID() {
		return id;
	}

	@Override
	public InteractionModelID getIMID() {
		return id;
	}

	@Override
	public String getRepresentation() {
		return representation;
	}

	@Override
	public Description getDescription() {
		return description;
	}

	@Override
	public String getType() {
		return TYPE;
	}

	/**
	 * True when every initial and necessary role has at least as many subscribers (distinct
	 * subscriber end points) as the minimum its r(...) declaration gives, 1 by default. Optional
	 * and auxiliary roles, and roles that have a clause but no declaration, need none. A model
	 * that does not parse is never ready.
	 */
	@Override
	public boolean checkReady(Map<Role, Queue<SubscriptionSpec>> subscriptions) {
		Map<DefRole, DefRoleSemantics> semantics = getRoleSemantics();
		if (semantics == null || subscriptions == null)
			return false;
		for (Map.Entry<DefRole, DefRoleSemantics> e : semantics.entrySet()) {
			LCCRoleType type = e.getValue().getRoleType();
			if (type != LCCRoleType.Initial && type != LCCRoleType.Necessary)
				continue;
			if (countSubscribers(subscriptions.get(new Role(e.getKey().getName()))) < e.getValue().min)
				return false;
		}
		return true;
	}

	/**
	 * @return the number of distinct subscribers; a subscription without an end point counts alone
	 */
	private static int countSubscribers(Queue<SubscriptionSpec> specs) {
		if (specs == null)
			return 0;
		int anonymous = 0;
		Set<Object> subscribers = new HashSet<Object>();
		for (SubscriptionSpec s : specs) {
			if (s.getSubscriberEPID() == null)
				anonymous++;
			else
				subscribers.add(s.getSubscriberEPID());
		}
		return subscribers.size() + anonymous;
	}

	/**
	 * @return the semantics of the roles, or null if the model does not parse
	 */
	private synchronized Map<DefRole, DefRoleSemantics> getRoleSemantics() {
		if (roleSemantics == null) {
			try {
				LCCInterpreterImpl interpreter = new LCCInterpreterImpl();
				interpreter.setModel(new LCCModelImpl(representation));
				roleSemantics = interpreter.getRoleSemantics();
			} catch (LCCInterpreterException e) {
				logger.warn("The model " + id + " does not parse: " + e.getMessage());
			}
		}
		return roleSemantics;
	}

	/**
	 * @return the SHA-1 digest of the text, in hexadecimal
	 */
	private static String digest(String text) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder s = new StringBuilder();
			for (byte b : d)
				s.append(String.format("%02x", b));
			return s.toString();
		} catch (NoSuchAlgorithmException e) {
			// every Java platform has SHA-1
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return "LCC model " + id;
	}
}
