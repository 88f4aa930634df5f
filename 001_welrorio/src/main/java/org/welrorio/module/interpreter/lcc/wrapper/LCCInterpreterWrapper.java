package org.welrorio.module.interpreter.lcc.wrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.welrorio.core.Description;
import org.welrorio.core.InteractionAnnotatable;
import org.welrorio.core.InteractionAnnotation;
import org.welrorio.core.InteractionAnnotation.DestinationType;
import org.welrorio.core.InteractionAnnotationValue;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.Role;
import org.welrorio.core.VisualInfo;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.messages.SolveConstraintResponseMessage;
import org.welrorio.core.messages.interaction.InteractionDialogueMessage;
import org.welrorio.core.module.Interpreter;
import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.interpreter.ArgumentList;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.ConstraintResponse;
import org.welrorio.core.module.interpreter.InterpreterException;
import org.welrorio.core.module.interpreter.ModelStatistics;
import org.welrorio.core.module.interpreter.event.InteractionEventListener;
import org.welrorio.core.module.interpreter.impl.ArgumentImpl;
import org.welrorio.core.module.interpreter.impl.ArgumentListImpl;
import org.welrorio.core.module.interpreter.impl.ConstraintImpl;
import org.welrorio.core.module.interpreter.impl.InteractionAnnotationImpl;
import org.welrorio.core.module.interpreter.impl.InteractionAnnotationTreeValueImpl;
import org.welrorio.core.module.interpreter.lcc.ConstraintSolver;
import org.welrorio.core.module.interpreter.lcc.LCCAnnotatable;
import org.welrorio.core.module.interpreter.lcc.LCCAnnotation;
import org.welrorio.core.module.interpreter.lcc.LCCArgument;
import org.welrorio.core.module.interpreter.lcc.LCCArgumentList;
import org.welrorio.core.module.interpreter.lcc.LCCConstraint;
import org.welrorio.core.module.interpreter.lcc.LCCConstraintResponse;
import org.welrorio.core.module.interpreter.lcc.LCCMessage;
import org.welrorio.core.module.interpreter.lcc.LCCParticipantID;
import org.welrorio.core.module.interpreter.lcc.LCCVisualTerm;
import org.welrorio.core.module.interpreter.lcc.ast.DefAgent;
import org.welrorio.core.module.interpreter.lcc.ast.DefConstraint;
import org.welrorio.core.module.interpreter.lcc.ast.DefMessage;
import org.welrorio.core.module.interpreter.lcc.ast.DefMethod;
import org.welrorio.core.module.interpreter.lcc.ast.DefRole;
import org.welrorio.core.module.interpreter.lcc.ast.DefRoleSemantics;
import org.welrorio.core.module.interpreter.lcc.ast.DefVariable;
import org.welrorio.core.module.interpreter.lcc.ast.DefVisual;
import org.welrorio.core.module.interpreter.lcc.event.LCCInteractionEventListener;
import org.welrorio.core.module.interpreter.lcc.exceptions.LCCInterpreterException;
import org.welrorio.core.module.interpreter.lcc.gen.ASTclause;
import org.welrorio.core.module.interpreter.lcc.gen.ASTmessageIn;
import org.welrorio.core.module.interpreter.lcc.gen.ASTmessageOut;
import org.welrorio.core.module.interpreter.lcc.gen.SimpleNode;
import org.welrorio.core.module.interpreter.lcc.impl.InteractionState;
import org.welrorio.core.module.interpreter.lcc.impl.LCCAnnotationTreeValue;
import org.welrorio.core.module.interpreter.lcc.impl.LCCArgumentImpl;
import org.welrorio.core.module.interpreter.lcc.impl.LCCArgumentListImpl;
import org.welrorio.core.module.interpreter.lcc.impl.LCCConstraintResponseImpl;
import org.welrorio.core.module.interpreter.lcc.impl.LCCInteractionMessage;
import org.welrorio.core.module.interpreter.lcc.impl.LCCInterpreterImpl;
import org.welrorio.core.module.interpreter.lcc.impl.LCCModelImpl;
import org.welrorio.core.module.interpreter.lcc.impl.LCCParticipantIDImpl;
import org.welrorio.core.module.interpreter.lcc.impl.LCCSymbolTable;
import org.welrorio.core.module.interpreter.lcc.util.LCCModelAnalyser;
import org.welrorio.core.module.interpreter.lcc.util.LCCModelStatisticsImpl;
import org.welrorio.core.module.visualiser.VisualTerm;
import org.welrorio.core.module.visualiser.impl.VisualTermImpl;

/**
 * The Interpreter module for LCC models (configuration key "LCC"). It runs an interaction with the
 * LCC interpreter, in which every participant is known by its end point, and converts what the
 * LCC interpreter tells into the core types: messages become InteractionDialogueMessages,
 * constraints ConstraintImpls, answers SolveConstraintResponseMessages and annotations
 * InteractionAnnotationImpls whose destinations are known by their signatures.
 * <p>
 * A constraint a participant must solve is told to the listeners with its input values; the
 * answer handed to {@link #constraintSolved} gives the output values by argument name.
 */
public class LCCInterpreterWrapper implements Interpreter {

	private static final Logger logger = Logger.getLogger(LCCInterpreterWrapper.class.getName());

	/** A variable of LCC: a name that starts with a capital */
	private static final Pattern VARIABLE = Pattern.compile("\\b[A-Z][A-Za-z0-9_]*");

	/** The interpreter of the model set, null before */
	private LCCInterpreterImpl interpreter = null;

	private final List<InteractionEventListener> listeners = new CopyOnWriteArrayList<InteractionEventListener>();

	/** The constraints each participant has been asked to solve and not answered, by signature */
	private final Map<EndPointID, Map<String, LCCConstraint>> pending = new HashMap<EndPointID, Map<String, LCCConstraint>>();

	/** The variables of the initial role once the interaction has ended */
	private volatile ArgumentList finalArguments = null;

	public LCCInterpreterWrapper() {
	}

	@Override
	public void init() {
	}

	/**
	 * The interpreter needs nothing from the manager.
	 */
	@Override
	public void setManager(OKManager manager) {
	}

	@Override
	public void setModel(InteractionModel im) throws InterpreterException {
		LCCInterpreterImpl i = new LCCInterpreterImpl();
		try {
			i.setModel(new LCCModelImpl(im.getRepresentation()));
		} catch (LCCInterpreterException e) {
			throw toInterpreterException(e);
		}
		LCCBridge bridge = new LCCBridge(i, im.getRepresentation());
		i.setConstraintSolver(bridge);
		i.addInteractionEventListener(bridge);
		synchronized (pending) {
			pending.clear();
		}
		finalArguments = null;
		interpreter = i;
	}

	@Override
	public void parseModel(InteractionModel im) throws InterpreterException {
		try {
			new LCCInterpreterImpl().parseModel(new LCCModelImpl(im.getRepresentation()));
		} catch (LCCInterpreterException e) {
			throw toInterpreterException(e);
		}
	}

	@Override
	public InteractionModel createInteractionModel(String representation, Description description) {
		return new LCCModelWrapper(representation, description);
	}

	/**
	 * Participants, their roles and constraints as the LCC analyser finds them; constraints and
	 * visual terms by role; the roles that send and receive each message, by message signature,
	 * such as m(X,Y). A model that does not parse gives empty statistics.
	 */
	@Override
	public ModelStatistics analyseModel(InteractionModel im) {
		Statistics s = new Statistics();
		LCCModelStatisticsImpl ls = LCCModelAnalyser.analyseModel(new LCCModelImpl(im.getRepresentation()));
		for (Map.Entry<String, Set<String>> e : ls.getParticipantsRoles().entrySet())
			s.participantsRoles.put(e.getKey(), new HashSet<String>(e.getValue()));
		for (Map.Entry<String, Set<LCCConstraint>> e : ls.getParticipantConstraints().entrySet())
			s.participantConstraints.put(e.getKey(), toConstraints(e.getValue()));
		s.numberOfParticipants = ls.getNumberOfParticipants();
		s.sourceParticipants.putAll(ls.getSourceParticipants());
		s.destinationParticipants.putAll(ls.getDestinationParticipants());
		if (ls.getAnnotations() != null) {
			for (List<LCCAnnotation> l : ls.getAnnotations().values()) {
				for (InteractionAnnotation a : toAnnotations(l)) {
					List<InteractionAnnotation> k = s.annotations.get(a.getDestination());
					if (k == null)
						s.annotations.put(a.getDestination(), k = new ArrayList<InteractionAnnotation>());
					k.add(a);
				}
			}
		}

		LCCInterpreterImpl i = new LCCInterpreterImpl();
		try {
			i.setModel(new LCCModelImpl(im.getRepresentation()));
		} catch (LCCInterpreterException e) {
			logger.warn("The model does not parse: " + e.getMessage());
			return s;
		}
		Map<String, Map<Constraint, VisualInfo>> roleVisualTerms = new HashMap<String, Map<Constraint, VisualInfo>>();
		for (String role : i.getRoles()) {
			Set<Constraint> cs = getConstraintsForRole(i, role);
			s.roleConstraints.put(role, cs);
			Map<Constraint, VisualInfo> vts = new HashMap<Constraint, VisualInfo>();
			for (Constraint c : cs) {
				VisualInfo v = ((ConstraintImpl) c).getVisualTerm();
				if (v != null)
					vts.put(c, v);
			}
			roleVisualTerms.put(role, vts);
		}
		for (Map.Entry<String, Set<String>> e : s.participantsRoles.entrySet()) {
			Map<Constraint, VisualInfo> vts = new HashMap<Constraint, VisualInfo>();
			for (String role : e.getValue()) {
				if (roleVisualTerms.get(role) != null)
					vts.putAll(roleVisualTerms.get(role));
			}
			s.participantVisualTerms.put(e.getKey(), vts);
		}
		addMessages(i.getParseTree(), null, s);
		return s;
	}

	/**
	 * The roles, each with the ordinal of its LCC type: initial 0, optional 1, necessary 2,
	 * auxiliary 3, unknown 4. Empty before a model is set.
	 */
	@Override
	public Set<Role> getRoles() {
		Set<Role> roles = new HashSet<Role>();
		if (interpreter != null) {
			for (String r : interpreter.getRoles())
				roles.add(new Role(r, getRoleType(interpreter, r)));
		}
		return roles;
	}

	/**
	 * The constraints the participants solve in the role, with their visual terms; empty for a
	 * role the model does not have.
	 */
	@Override
	public Set<Constraint> getConstraintsForRole(Role role) {
		if (interpreter == null || role == null)
			return new HashSet<Constraint>();
		return getConstraintsForRole(interpreter, role.getRoleName());
	}

	/**
	 * The visual term the model's visual(role, constraint, term) declaration gives the constraint
	 * (matched by name and number of arguments), or null.
	 */
	@Override
	public VisualInfo getVisualTerm(Role role, Constraint constraint) {
		if (interpreter == null || role == null || constraint == null)
			return null;
		return getVisualTerm(interpreter, role.getRoleName(), constraint.getPredicateName(),
				constraint.getArguments().getArgumentNr());
	}

	/**
	 * Adds the participant; its role arguments are given to the variables of the role's clause by
	 * name, and the clause is the one with as many arguments.
	 * 
	 * @throws InterpreterException if no model is set, or the role has no such clause or argument
	 */
	@Override
	public void addParticipant(EndPointID participant, Role role, ArgumentList roleArguments)
			throws InterpreterException {
		requireModel();
		String name = role.getRoleName();
		LCCArgumentListImpl args = new LCCArgumentListImpl();
		if (roleArguments != null) {
			for (Argument a : roleArguments.getArgumentsList())
				args.AddArgument(new LCCArgumentImpl(a.getName(), a.getValue()));
		}
		int n = args.getArgumentsList().size();
		if (interpreter.getRoleSemantics(name) == null || interpreter.getRoleStart(name, n) == null)
			throw new InterpreterException("The model has no clause for role " + name + " with " + n + " arguments");
		for (LCCArgument a : args.getArgumentsList()) {
			if (interpreter.getRoleSymbolTable(name).get(a.getName()) == null)
				throw new InterpreterException("Role " + name + " has no argument " + a.getName());
		}
		interpreter.addInstance(new LCCParticipantIDImpl(participant), name, args);
	}

	@Override
	public void addInteractionEventListener(InteractionEventListener listener) {
		listeners.add(listener);
	}

	/**
	 * @throws InterpreterException if no model is set or no participant plays the initial role
	 */
	@Override
	public void startInteraction() throws InterpreterException {
		requireModel();
		String initial = interpreter.getInitialRole();
		List<LCCParticipantID> players = initial == null ? null : interpreter.getInstances(initial);
		if (players == null || players.isEmpty())
			throw new InterpreterException("No participant plays the initial role " + initial);
		interpreter.startInteraction();
	}

	/**
	 * Gives the answer to the constraint of that signature the participant was asked to solve; the
	 * output values are read from the answer's arguments by name. An answer to nothing asked is
	 * ignored.
	 */
	@Override
	public void constraintSolved(EndPointID participant, ConstraintResponse response) {
		LCCConstraint c = null;
		synchronized (pending) {
			Map<String, LCCConstraint> asked = pending.get(participant);
			if (asked != null)
				c = asked.remove(response.getConstraintSignature());
		}
		if (c == null) {
			logger.warn("Ignoring an answer to " + response.getConstraintSignature() + " from " + participant
					+ ", which was not asked to solve it");
			return;
		}
		ArgumentList out = response.getArgumentList();
		if (out != null) {
			for (LCCArgument a : c.getArguments().getArgumentsList()) {
				Argument o = out.getArgument(a.getName());
				if (o != null && o.getValue() != null)
					a.setValue(o.getValue());
			}
		}
		interpreter.constraintSolved(new LCCConstraintResponseImpl(c, response.isSatisfied()),
				new LCCParticipantIDImpl(participant));
	}

	/**
	 * The variables of the initial role, with their values, once the interaction has ended; null
	 * before.
	 */
	@Override
	public ArgumentList getFinalArguments() {
		return finalArguments;
	}

	private void requireModel() throws InterpreterException {
		if (interpreter == null)
			throw new InterpreterException("No model is set");
	}

	private static InterpreterException toInterpreterException(LCCInterpreterException e) {
		InterpreterException ie = new InterpreterException(e.getColumn(), e.getLine(), e.getMessage());
		ie.initCause(e);
		return ie;
	}

	private static int getRoleType(LCCInterpreterImpl i, String role) {
		DefRoleSemantics s = i.getRoleSemantics(role);
		return s == null ? Role.UNKNOWN : s.getRoleType().ordinal();
	}

	private static Set<Constraint> getConstraintsForRole(LCCInterpreterImpl i, String role) {
		Set<Constraint> cs = new HashSet<Constraint>();
		if (i.getRoleSemantics(role) == null)
			return cs;
		for (LCCConstraint c : i.getConstraintsForRole(role)) {
			ConstraintImpl k = toConstraint(c);
			VisualTerm v = getVisualTerm(i, role, c.getPredicateName(), c.getArguments().getArgumentsList().size());
			if (!k.hasVisualTerm() && v != null)
				k.addVisualTerm(v);
			cs.add(k);
		}
		return cs;
	}

	private static VisualTerm getVisualTerm(LCCInterpreterImpl i, String role, String name, int arity) {
		DefRoleSemantics s = i.getRoleSemantics(role);
		if (s == null)
			return null;
		for (DefVisual v : s.getVisuals()) {
			DefMethod c = v.getConstraintDef();
			if (c.getName().equals(name) && size(c.getArguments()) == arity)
				return new VisualTermImpl(v.getVisualDef().getName(),
						toArguments(v.getVisualDef().getArguments()).getArgumentsList());
		}
		return null;
	}

	private static int size(List<?> l) {
		return l == null ? 0 : l.size();
	}

	/**
	 * Adds the senders and receivers of the messages below the node, by message signature.
	 */
	private static void addMessages(SimpleNode node, String role, Statistics s) {
		if (node == null)
			return;
		if (node instanceof ASTclause) {
			role = ((DefAgent) node.data).getRole().getName();
		} else if (node instanceof ASTmessageOut) {
			DefMessage m = (DefMessage) node.data;
			s.addMessage(signature(m), role, m.recipient.getRole().getName());
		} else if (node instanceof ASTmessageIn) {
			DefMessage m = (DefMessage) node.data;
			s.addMessage(signature(m), m.sender.getRole().getName(), role);
		}
		for (int k = 0; k < node.jjtGetNumChildren(); k++)
			addMessages((SimpleNode) node.jjtGetChild(k), role, s);
	}

	/**
	 * The end point a participant id stands for, unwrapping nested ids; null if it is none.
	 */
	private static EndPointID toEndPoint(LCCParticipantID id) {
		Object o = toValue(id);
		return o instanceof EndPointID ? (EndPointID) o : null;
	}

	/**
	 * A value as the core sees it: a participant id becomes the id it wraps.
	 */
	private static Object toValue(Object o) {
		while (o instanceof LCCParticipantID && ((LCCParticipantID) o).getID() != o)
			o = ((LCCParticipantID) o).getID();
		return o;
	}

	private static ArgumentListImpl toArguments(List<? extends LCCArgument> l) {
		ArgumentListImpl al = new ArgumentListImpl();
		if (l != null) {
			for (LCCArgument a : l)
				al.addArgument(new ArgumentImpl(a.getName(), toValue(a.getValue())));
		}
		return al;
	}

	private static ArgumentListImpl toArguments(LCCArgumentList l) {
		return toArguments(l == null ? null : l.getArgumentsList());
	}

	private static ConstraintImpl toConstraint(LCCConstraint c) {
		ConstraintImpl k = new ConstraintImpl(c.getPredicateName(), toArguments(c.getArguments()));
		LCCVisualTerm v = c.getVisualTerm();
		if (v != null)
			k.addVisualTerm(new VisualTermImpl(v.getName(), toArguments(v.getArguments()).getArgumentsList()));
		return k;
	}

	private static Set<Constraint> toConstraints(Set<LCCConstraint> cs) {
		Set<Constraint> s = new HashSet<Constraint>();
		if (cs != null) {
			for (LCCConstraint c : cs)
				s.add(toConstraint(c));
		}
		return s;
	}

	private static SolveConstraintResponseMessage toResponse(LCCConstraintResponse r) {
		SolveConstraintResponseMessage m = new SolveConstraintResponseMessage();
		ConstraintImpl c = toConstraint(r.getConstraint());
		m.setConstraint(c);
		m.setArgumentList(c.getArguments());
		m.setSatisfied(r.isSatisfied());
		m.setConstraintSignature(r.getConstraintSignature());
		return m;
	}

	private static InteractionDialogueMessage toMessage(LCCMessage m) {
		InteractionDialogueMessage d = new InteractionDialogueMessage();
		d.setSender(toEndPoint(m.getSender()));
		d.setReceiver(toEndPoint(m.getReceiver()));
		LCCInteractionMessage im = (LCCInteractionMessage) m;
		d.setMessageName(im.getName());
		d.setMessageArguments(toArguments(im.getArguments()));
		return d;
	}

	/**
	 * The variables of the table with their values, in the order they first appear in the model.
	 */
	private static ArgumentList toArguments(LCCSymbolTable table, String lcc) {
		ArgumentListImpl al = new ArgumentListImpl();
		if (table == null)
			return al;
		// the table does not list its variables, so the model's variable names are looked up in it
		Set<String> names = new LinkedHashSet<String>();
		Matcher m = VARIABLE.matcher(lcc);
		while (m.find())
			names.add(m.group());
		for (String n : names) {
			DefVariable v = table.get(n);
			if (v != null)
				al.addArgument(new ArgumentImpl(n, toValue(v.getValue())));
		}
		return al;
	}

	/**
	 * Converts the annotations; an annotation that comes both alone and nested in another becomes
	 * one object.
	 */
	private static List<InteractionAnnotation> toAnnotations(List<LCCAnnotation> annotations) {
		List<InteractionAnnotation> l = new ArrayList<InteractionAnnotation>();
		if (annotations != null) {
			Map<LCCAnnotation, InteractionAnnotation> done = new IdentityHashMap<LCCAnnotation, InteractionAnnotation>();
			for (LCCAnnotation a : annotations)
				l.add(toAnnotation(a, done));
		}
		return l;
	}

	private static InteractionAnnotation toAnnotation(LCCAnnotation a, Map<LCCAnnotation, InteractionAnnotation> done) {
		InteractionAnnotation c = done.get(a);
		if (c != null)
			return c;
		DestinationType type = a.getDestinationType() == null ? null : DestinationType.valueOf(a.getDestinationType().name());
		InteractionAnnotationValue value = null;
		if (a.getValue() instanceof LCCAnnotation)
			value = toAnnotation((LCCAnnotation) a.getValue(), done);
		else if (a.getValue() instanceof LCCAnnotationTreeValue)
			value = new InteractionAnnotationTreeValueImpl(((LCCAnnotationTreeValue) a.getValue()).getTreeNode());
		c = new InteractionAnnotationImpl(type, new InteractionAnnotationImpl.Destination(type, signature(a.getDestination())), value);
		done.put(a, c);
		return c;
	}

	/**
	 * The signature of an annotated element: a role's name, name(X,Y) for a constraint or a
	 * message, a variable's name.
	 */
	private static String signature(LCCAnnotatable d) {
		if (d instanceof DefRole)
			return ((DefRole) d).getName();
		if (d instanceof DefConstraint) {
			DefConstraint c = (DefConstraint) d;
			return c.getMethod() != null ? signature(c.getMethod()) : c.getName();
		}
		if (d instanceof DefMethod) {
			StringBuilder s = new StringBuilder(((DefMethod) d).getName()).append("(");
			String div = "";
			if (((DefMethod) d).getArguments() != null) {
				for (DefVariable v : ((DefMethod) d).getArguments()) {
					s.append(div).append(v.getName());
					div = ",";
				}
			}
			return s.append(")").toString();
		}
		if (d instanceof DefVariable)
			return ((DefVariable) d).getName();
		return String.valueOf(d);
	}

	private void fire(Consumer<InteractionEventListener> event) {
		for (InteractionEventListener l : listeners)
			event.accept(l);
	}

	/**
	 * Solves the constraints of the LCC interpreter by asking the listeners, and tells them its
	 * events in the core types.
	 */
	private class LCCBridge implements ConstraintSolver, LCCInteractionEventListener {

		/** The interpreter this bridge serves */
		private final LCCInterpreterImpl interpreter;

		/** The text of its model */
		private final String lcc;

		LCCBridge(LCCInterpreterImpl interpreter, String lcc) {
			this.interpreter = interpreter;
			this.lcc = lcc;
		}

		/**
		 * Keeps the constraint until its answer comes, then asks the listeners; the LCC
		 * interpreter's own request event is not passed on, since it comes before this call.
		 */
		@Override
		public void solveConstraint(LCCParticipantID id, LCCConstraint c,
				InteractionState state, List<LCCAnnotation> annotations) {
			EndPointID epid = toEndPoint(id);
			synchronized (pending) {
				Map<String, LCCConstraint> asked = pending.get(epid);
				if (asked == null)
					pending.put(epid, asked = new HashMap<String, LCCConstraint>());
				asked.put(c.getSignature(), c);
			}
			Constraint constraint = toConstraint(c);
			List<InteractionAnnotation> a = toAnnotations(annotations);
			fire(l -> l.constraintSolveRequested(epid, constraint, a));
		}

		@Override
		public void constraintSolveRequested(LCCParticipantID participant, LCCConstraint constraint,
				List<LCCAnnotation> annotations) {
		}

		@Override
		public void interactionEnded(boolean failed, LCCSymbolTable symbolTable) {
			finalArguments = toArguments(symbolTable, lcc);
			fire(l -> l.interactionEnded(failed));
		}

		@Override
		public void messageSent(LCCParticipantID participant, LCCMessage message, List<LCCAnnotation> annotations) {
			EndPointID epid = toEndPoint(participant);
			InteractionDialogueMessage m = toMessage(message);
			List<InteractionAnnotation> a = toAnnotations(annotations);
			fire(l -> l.messageSent(epid, m, a));
		}

		@Override
		public void messageReceived(LCCParticipantID participant, LCCMessage message, List<LCCAnnotation> annotations) {
			EndPointID epid = toEndPoint(participant);
			InteractionDialogueMessage m = toMessage(message);
			List<InteractionAnnotation> a = toAnnotations(annotations);
			fire(l -> l.messageReceived(epid, m, a));
		}

		@Override
		public void messageConsumed(LCCParticipantID participant, LCCMessage message, List<LCCAnnotation> annotations) {
			EndPointID epid = toEndPoint(participant);
			InteractionDialogueMessage m = toMessage(message);
			List<InteractionAnnotation> a = toAnnotations(annotations);
			fire(l -> l.messageConsumed(epid, m, a));
		}

		@Override
		public void roleEnded(LCCParticipantID participant, List<LCCAnnotation> annotations) {
			EndPointID epid = toEndPoint(participant);
			List<InteractionAnnotation> a = toAnnotations(annotations);
			fire(l -> l.roleEnded(epid, a));
		}

		@Override
		public void constraintSatisfied(LCCParticipantID participant, LCCConstraintResponse response,
				List<LCCAnnotation> annotations) {
			EndPointID epid = toEndPoint(participant);
			ConstraintResponse r = toResponse(response);
			List<InteractionAnnotation> a = toAnnotations(annotations);
			fire(l -> l.constraintSatisfied(epid, r, a));
		}

		@Override
		public void constraintNotSatisfied(LCCParticipantID participant, LCCConstraintResponse response,
				List<LCCAnnotation> annotations) {
			EndPointID epid = toEndPoint(participant);
			ConstraintResponse r = toResponse(response);
			List<InteractionAnnotation> a = toAnnotations(annotations);
			fire(l -> l.constraintNotSatisfied(epid, r, a));
		}

		@Override
		public void roleChanged(LCCParticipantID participant, DefRole role, LCCArgumentList arguments,
				List<LCCAnnotation> annotations) {
			EndPointID epid = toEndPoint(participant);
			Role r = new Role(role.getName(), getRoleType(interpreter, role.getName()));
			ArgumentList al = toArguments(arguments);
			List<InteractionAnnotation> a = toAnnotations(annotations);
			fire(l -> l.roleChanged(epid, r, al, a));
		}
	}

	/**
	 * The statistics of a model, filled by {@link LCCInterpreterWrapper#analyseModel}.
	 */
	private static class Statistics implements ModelStatistics {

		private final Map<String, Set<Constraint>> participantConstraints = new HashMap<String, Set<Constraint>>();
		private final Map<String, Map<Constraint, VisualInfo>> participantVisualTerms = new HashMap<String, Map<Constraint, VisualInfo>>();
		private final Map<String, Set<String>> participantsRoles = new HashMap<String, Set<String>>();
		private final Map<String, Set<Constraint>> roleConstraints = new HashMap<String, Set<Constraint>>();
		private int numberOfParticipants = 0;
		private final Map<InteractionAnnotatable, List<InteractionAnnotation>> annotations = new HashMap<InteractionAnnotatable, List<InteractionAnnotation>>();
		private final Map<String, List<String>> destinationParticipants = new HashMap<String, List<String>>();
		private final Map<String, List<String>> sourceParticipants = new HashMap<String, List<String>>();
		private final Map<String, List<String>> sourceRoles = new HashMap<String, List<String>>();
		private final Map<String, List<String>> destinationRoles = new HashMap<String, List<String>>();

		/**
		 * Records that the message goes from one role to the other; a null role is left out.
		 */
		private void addMessage(String signature, String from, String to) {
			add(sourceRoles, signature, from);
			add(destinationRoles, signature, to);
		}

		private static void add(Map<String, List<String>> map, String key, String value) {
			if (value == null)
				return;
			List<String> l = map.get(key);
			if (l == null)
				map.put(key, l = new ArrayList<String>());
			if (!l.contains(value))
				l.add(value);
		}

		@Override
		public Map<String, Set<Constraint>> getParticipantConstraints() {
			return participantConstraints;
		}

		@Override
		public Map<String, Map<Constraint, VisualInfo>> getParticipantVisualTerms() {
			return participantVisualTerms;
		}

		@Override
		public Map<String, Set<String>> getParticipantsRoles() {
			return participantsRoles;
		}

		@Override
		public Map<String, Set<Constraint>> getRoleConstraints() {
			return roleConstraints;
		}

		@Override
		public int getNumberOfParticipants() {
			return numberOfParticipants;
		}

		@Override
		public Map<InteractionAnnotatable, List<InteractionAnnotation>> getAnnotations() {
			return annotations;
		}

		@Override
		public Map<String, List<String>> getDestinationParticipants() {
			return destinationParticipants;
		}

		@Override
		public Map<String, List<String>> getSourceParticipants() {
			return sourceParticipants;
		}

		@Override
		public Map<String, List<String>> getSourceRoles() {
			return sourceRoles;
		}

		@Override
		public Map<String, List<String>> getDestinationRoles() {
			return destinationRoles;
		}
	}
}
