package org.welrorio.module.interpreter.lcc.wrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.welrorio.core.Role;
import org.welrorio.core.module.interpreter.InterpreterException;
import org.welrorio.core.module.interpreter.ModelStatistics;
import org.welrorio.core.module.interpreter.lcc.LCCRoleType;
import org.welrorio.core.module.modelViewProvider.ModelBlockView;

/**
 * Shows an LCC interaction model as its roles, the initial one highlighted, joined by the
 * messages they send one another (one arrow from sender to receiver for each pair) and, dashed,
 * by the role changes of each participant (from the participant's role to each other role it
 * takes on).
 */
public class LCCModelBlockView extends ModelBlockView {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(LCCModelBlockView.class.getName());

	/**
	 * Draws the model again.
	 */
	@Override
	public void initialise() {
		setModel(getModel());
	}

	/**
	 * Adds the roles and the messages of the model set; a model that does not parse shows nothing.
	 */
	@Override
	public void initialiseDisplay() {
		if (im == null)
			return;
		LCCInterpreterWrapper interpreter = new LCCInterpreterWrapper();
		List<Role> roles = new ArrayList<Role>();
		try {
			interpreter.setModel(im);
			roles.addAll(interpreter.getRoles());
		} catch (InterpreterException e) {
			logger.warn("The model " + im.getID() + " is not shown: " + e.getErrorMessage());
			return;
		}
		Collections.sort(roles);
		for (Role r : roles)
			addRole(r, r.getRoleType() == LCCRoleType.Initial.ordinal());

		ModelStatistics stats = interpreter.analyseModel(im);
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, List<String>> e : stats.getSourceRoles().entrySet()) {
			List<String> receivers = stats.getDestinationRoles().get(e.getKey());
			if (receivers == null)
				continue;
			for (String from : e.getValue()) {
				for (String to : receivers) {
					// One arrow for each sender and receiver, however many messages they exchange
					if (!pairs.contains(from + "->" + to)) {
						pairs.add(from + "->" + to);
						addMessage(new Role(from), new Role(to), DIRECT);
					}
				}
			}
		}
		for (Map.Entry<String, Set<String>> e : stats.getParticipantsRoles().entrySet()) {
			for (String role : e.getValue()) {
				if (!role.equals(e.getKey()))
					addMessage(new Role(e.getKey()), new Role(role), ROLECHANGE);
			}
		}
		// Adding a message does not lay the graph out again, so the arrows are drawn from here
		repaint();
	}
}
