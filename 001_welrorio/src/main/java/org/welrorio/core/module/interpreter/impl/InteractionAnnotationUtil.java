package org.welrorio.core.module.interpreter.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.welrorio.core.InteractionAnnotation;
import org.welrorio.core.InteractionAnnotation.DestinationType;
import org.welrorio.core.InteractionAnnotationValue;
import org.welrorio.core.Role;
import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.interpreter.ArgumentList;

import uk.me.dupplaw.david.tree.TreeNode;

/**
 * Reads the annotations that come with the events of an interaction. Annotations made for
 * something in a role come wrapped in a role annotation, so nested annotations are read too. A
 * null list of annotations is read as an empty one.
 */
public class InteractionAnnotationUtil {

	private InteractionAnnotationUtil() {
	}

	/**
	 * @return the role of the first role annotation, or null if there is none
	 */
	public static Role getRole(List<InteractionAnnotation> annotations) {
		if (annotations == null)
			return null;
		for (InteractionAnnotation a : annotations) {
			if (a.getDestinationType() == DestinationType.Role && a.getDestination() != null)
				return new Role(a.getDestination().getSignature());
		}
		return null;
	}

	/**
	 * @return the values of the variable annotations, by variable name
	 */
	public static Map<String, List<InteractionAnnotationValue>> getVariableAnnotations(
			List<InteractionAnnotation> annotations) {
		return getAnnotations(annotations, DestinationType.Variable);
	}

	/**
	 * @return the values of the message annotations, by message signature, such as m(X,Y)
	 */
	public static Map<String, List<InteractionAnnotationValue>> getMessageAnnotations(
			List<InteractionAnnotation> annotations) {
		return getAnnotations(annotations, DestinationType.Message);
	}

	/**
	 * @return the values of the constraint annotations, by constraint signature, such as p(X,Y)
	 */
	public static Map<String, List<InteractionAnnotationValue>> getConstraintAnnotations(
			List<InteractionAnnotation> annotations) {
		return getAnnotations(annotations, DestinationType.Constraint);
	}

	/**
	 * Copies the tree of a tree value, replacing each leaf that names a variable: by the variable's
	 * value when the arguments bind it, otherwise by the tree of the variable's annotation (its own
	 * leaves replaced by bound values only). Other leaves are kept.
	 * 
	 * @param value the annotation value to instantiate
	 * @param vars the values of the variable annotations, by variable name; may be null
	 * @param args the arguments with their values; may be null
	 * @return the instantiated copy, or null if the value is not a tree value
	 */
	public static TreeNode<String> instantiateAnnotation(InteractionAnnotationValue value,
			Map<String, List<InteractionAnnotationValue>> vars, ArgumentList args) {
		if (!(value instanceof InteractionAnnotationTreeValueImpl))
			return null;
		TreeNode<String> root = ((InteractionAnnotationTreeValueImpl) value).getTreeNode();
		if (root == null)
			return null;
		return instantiate(root, vars, args);
	}

	/**
	 * Copies a tree; vars is null when variable annotations are not to be expanded.
	 */
	private static TreeNode<String> instantiate(TreeNode<String> node,
			Map<String, List<InteractionAnnotationValue>> vars, ArgumentList args) {
		if (!node.getChildren().isEmpty()) {
			TreeNode<String> copy = new TreeNode<String>(node.getValue());
			for (TreeNode<String> child : node.getChildren())
				copy.addChild(instantiate(child, vars, args));
			return copy;
		}
		String name = node.getValue();
		Argument a = args == null || name == null ? null : args.getArgument(name);
		if (a != null && a.getValue() != null)
			return new TreeNode<String>(String.valueOf(a.getValue()));
		List<InteractionAnnotationValue> annotations = vars == null || name == null ? null : vars.get(name);
		if (annotations != null) {
			for (InteractionAnnotationValue v : annotations) {
				if (v instanceof InteractionAnnotationTreeValueImpl
						&& ((InteractionAnnotationTreeValueImpl) v).getTreeNode() != null)
					return instantiate(((InteractionAnnotationTreeValueImpl) v).getTreeNode(), null, args);
			}
		}
		return new TreeNode<String>(name);
	}

	/**
	 * Groups the values of the annotations of one destination type, nested ones included, by the
	 * signature of their destination.
	 */
	private static Map<String, List<InteractionAnnotationValue>> getAnnotations(
			List<InteractionAnnotation> annotations, DestinationType type) {
		Map<String, List<InteractionAnnotationValue>> map = new HashMap<String, List<InteractionAnnotationValue>>();
		if (annotations != null) {
			for (InteractionAnnotation a : annotations)
				collect(a, type, map);
		}
		return map;
	}

	private static void collect(InteractionAnnotation a, DestinationType type,
			Map<String, List<InteractionAnnotationValue>> map) {
		if (a.getDestinationType() == type && a.getDestination() != null && a.getValue() != null) {
			List<InteractionAnnotationValue> values = map.get(a.getDestination().getSignature());
			if (values == null) {
				values = new ArrayList<InteractionAnnotationValue>();
				map.put(a.getDestination().getSignature(), values);
			}
			// the same annotation may come both on its own and wrapped in its role's annotation
			if (!values.contains(a.getValue()))
				values.add(a.getValue());
		}
		if (a.getValue() instanceof InteractionAnnotation)
			collect((InteractionAnnotation) a.getValue(), type, map);
	}
}
