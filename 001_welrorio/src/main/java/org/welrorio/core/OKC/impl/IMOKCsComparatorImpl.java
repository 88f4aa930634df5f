package org.welrorio.core.OKC.impl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.welrorio.core.InteractionAnnotation;
import org.welrorio.core.InteractionAnnotation.DestinationType;
import org.welrorio.core.InteractionAnnotationValue;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.OKC.AdaptorsCache;
import org.welrorio.core.OKC.AnnotationComparator;
import org.welrorio.core.OKC.IMOKCsComparator;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.OKC.SubscriptionAdaptor;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.impl.ReflectionHelper;
import org.welrorio.core.module.Interpreter;
import org.welrorio.core.module.Matcher;
import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.ModelStatistics;
import org.welrorio.core.module.interpreter.impl.ConstraintImpl;
import org.welrorio.core.module.interpreter.impl.InteractionAnnotationUtil;
import org.welrorio.module.matcher.MappingElement;

/**
 * Matches the constraints of a role of an interaction model against the
 * methods of a set of OKCs.
 * <p>
 * The role's constraints come from the analysis of the model by the
 * interpreter of its type. The annotation comparators may first replace a
 * constraint, given the values of its annotations in the role; the
 * replacement is matched in its place. A constraint is solved by the first OKC
 * whose class has a public boolean method of the constraint's name taking as
 * many arguments; failing that, and when a matcher is given, by a method
 * taking as many {@link Argument}s whose name the matcher finds equivalent.
 */
public class IMOKCsComparatorImpl implements IMOKCsComparator {

	private static final Logger logger = Logger.getLogger(IMOKCsComparatorImpl.class.getName());

	/** Finds near names of methods; may be null */
	private final Matcher matcher;

	private final OKFactory factory;

	/** Loads the classes of the OKCs */
	private final AdaptorsCache cache;

	private Set<OKCDescription> okcs = new HashSet<OKCDescription>();

	private InteractionModel im = null;

	/** Each comparator once, in the order added */
	private final List<AnnotationComparator> annotationComparators = new ArrayList<AnnotationComparator>();

	/**
	 * @param matcher finds near names of methods; may be null
	 * @param factory gives the interpreter of the model's type
	 * @param cache loads the classes of the OKCs
	 */
	public IMOKCsComparatorImpl(Matcher matcher, OKFactory factory, AdaptorsCache cache) {
		this.matcher = matcher;
		this.factory = factory;
		this.cache = cache;
	}

	@Override
	public void setOKCs(Set<OKCDescription> okcs) {
		this.okcs = okcs;
	}

	@Override
	public void setInteractionModel(InteractionModel im) {
		this.im = im;
	}

	/**
	 * Adds a comparator; one already added is not added again.
	 */
	@Override
	public void addAnnotationComparator(AnnotationComparator comparator) {
		synchronized (annotationComparators) {
			if (!annotationComparators.contains(comparator))
				annotationComparators.add(comparator);
		}
	}

	/**
	 * Matches the constraints of the participant of the model, known by the
	 * name of its role. The score of a name the model has neither as a
	 * participant nor as a role is 0.
	 */
	@Override
	public SubscriptionAdaptor match(String participant) {
		ModelStatistics stats = analyse();
		Set<Constraint> constraints = null;
		Set<String> roles = null;
		if (stats != null) {
			if (stats.getParticipantsRoles().containsKey(participant)) {
				constraints = stats.getParticipantConstraints().get(participant);
				if (constraints == null)
					constraints = new HashSet<Constraint>();
				roles = stats.getParticipantsRoles().get(participant);
			} else if (stats.getRoleConstraints().containsKey(participant)) {
				constraints = stats.getRoleConstraints().get(participant);
				roles = Collections.singleton(participant);
			}
		}
		SubscriptionAdaptorImpl adaptor = new SubscriptionAdaptorImpl(participant, constraints);
		if (constraints == null) {
			logger.warn("The model " + (im == null ? null : im.getID()) + " has no participant " + participant);
			return adaptor;
		}

		Map<String, List<InteractionAnnotationValue>> annotations = getConstraintAnnotations(stats, roles);
		for (Constraint c : constraints) {
			List<InteractionAnnotationValue> values = annotations.get(c.getSignature());
			Constraint wanted = replace(c, values == null ? new ArrayList<InteractionAnnotationValue>() : values);
			solve(adaptor, c.getSignature(), wanted);
		}
		logger.debug(adaptor);
		return adaptor;
	}

	@Override
	public String getName() {
		return "Constraint to OKC method comparator";
	}

	/**
	 * The statistics of the model, or null when there is no model or no
	 * interpreter for its type.
	 */
	private ModelStatistics analyse() {
		if (im == null) {
			logger.warn("No interaction model to match");
			return null;
		}
		Interpreter interpreter = factory.createInterpreter(im.getType());
		if (interpreter == null) {
			logger.error("No interpreter for models of type " + im.getType());
			return null;
		}
		return interpreter.analyseModel(im);
	}

	/**
	 * The values of the annotations of the constraints of the roles, by
	 * constraint signature. Annotations made in a role come wrapped in an
	 * annotation of that role.
	 */
	private static Map<String, List<InteractionAnnotationValue>> getConstraintAnnotations(ModelStatistics stats,
			Set<String> roles) {
		List<InteractionAnnotation> inRoles = new ArrayList<InteractionAnnotation>();
		if (stats.getAnnotations() != null) {
			for (List<InteractionAnnotation> l : stats.getAnnotations().values()) {
				for (InteractionAnnotation a : l) {
					if (a.getDestinationType() == DestinationType.Role && a.getDestination() != null
							&& roles.contains(a.getDestination().getSignature()))
						inRoles.add(a);
				}
			}
		}
		return InteractionAnnotationUtil.getConstraintAnnotations(inRoles);
	}

	/**
	 * The first replacement an annotation comparator gives, or the constraint
	 * itself.
	 */
	private Constraint replace(Constraint c, List<InteractionAnnotationValue> values) {
		List<AnnotationComparator> comparators;
		synchronized (annotationComparators) {
			comparators = new ArrayList<AnnotationComparator>(annotationComparators);
		}
		for (AnnotationComparator ac : comparators) {
			Constraint r = ac.compare(c, values);
			if (r != null) {
				logger.debug("Constraint " + c + " is replaced by " + r);
				return r;
			}
		}
		return c;
	}

	/**
	 * Records in the adaptor the OKC and the method that solve the wanted
	 * constraint for the constraint of that signature, if any.
	 */
	private void solve(SubscriptionAdaptorImpl adaptor, String signature, Constraint wanted) {
		String name = wanted.getPredicateName();
		int n = wanted.getArguments().getArgumentNr();
		for (OKCDescription okc : okcs) {
			Class<?> c = cache.getOKCClass(okc);
			if (c != null && ReflectionHelper.containsUsableMethod(c, name, n)) {
				adaptor.setSolution(signature, okc, c, wanted);
				return;
			}
		}
		if (matcher == null)
			return;
		for (OKCDescription okc : okcs) {
			Class<?> c = cache.getOKCClass(okc);
			if (c == null)
				continue;
			for (Method m : c.getMethods()) {
				if (takesArguments(m, n) && isEquivalent(name, m.getName())) {
					ConstraintImpl implementation = new ConstraintImpl(m.getName(), wanted.getArguments());
					implementation.setSignature(signature);
					adaptor.setSolution(signature, okc, c, implementation);
					return;
				}
			}
		}
	}

	/**
	 * Whether the method is public, returns boolean and takes n {@link Argument}s.
	 */
	private static boolean takesArguments(Method m, int n) {
		if (m.getReturnType() != boolean.class || m.getParameterTypes().length != n)
			return false;
		for (Class<?> p : m.getParameterTypes()) {
			if (p != Argument.class)
				return false;
		}
		return true;
	}

	/**
	 * Whether the matcher finds the constraint name and the method name
	 * equivalent.
	 */
	private boolean isEquivalent(String constraintName, String methodName) {
		MappingElement me = matcher.labelMatch(null, constraintName, methodName, new Properties());
		return me != null && me.getSemanticRelation() == MappingElement.SEMANTIC_RELATION.EQUIVALENT_TO;
	}
}
