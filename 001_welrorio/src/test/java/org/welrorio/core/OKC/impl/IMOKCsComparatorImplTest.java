/*
 * Checks how IMOKCsComparatorImpl matches each role of the hello world LCC model against a set of
 * OKC descriptions, giving a SubscriptionAdaptor whose score, and whose OKC, class and
 * implementing constraint for each constraint, the tests read. Each test builds a new comparator
 * from an optional Matcher, extra LCC text added after the model file, and the OKCs. The cases
 * cover methods named exactly as the constraints, an OKC that does not fit, renamed constraint
 * variables, annotation comparators that put a visualiser constraint in place of an annotated one,
 * and a matcher that relates different method names.
 */
package org.welrorio.core.OKC.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.welrorio.core.InteractionAnnotationValue;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.OKC.AnnotationComparator;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.OKC.SubscriptionAdaptor;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.impl.OkcIDImpl;
import org.welrorio.core.impl.DescriptionImpl;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.module.Matcher;
import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.impl.ArgumentImpl;
import org.welrorio.core.module.interpreter.impl.ArgumentListImpl;
import org.welrorio.core.module.interpreter.impl.ConstraintImpl;
import org.welrorio.core.module.interpreter.impl.InteractionAnnotationTreeValueImpl;
import org.welrorio.core.module.visualiser.vis.MessageVis;
import org.welrorio.demo.helloworld.okc.PeerGreeterOKC;
import org.welrorio.demo.helloworld.okc.PeerResponderOKC;
import org.welrorio.module.interpreter.lcc.wrapper.LCCInterpreterWrapper;
import org.welrorio.module.matcher.MappingElement;
import org.welrorio.module.matcher.TreeMapping;
import org.welrorio.module.matcher.impl.MappingElementImpl;

import uk.me.dupplaw.david.tree.TreeNode;

/**
 * Matching the roles of hello world against OKCs.
 */
public class IMOKCsComparatorImplTest {

	/** The factory's only use here: the LCC interpreter */
	private static final OKFactory FACTORY = (OKFactory) Proxy.newProxyInstance(OKFactory.class.getClassLoader(),
			new Class<?>[] { OKFactory.class }, (proxy, method, args) -> new LCCInterpreterWrapper());

	/**
	 * No jar is named, so the class comes from the class path.
	 */
	private static final OKCDescription GREETER = okc(PeerGreeterOKC.class);

	private static final OKCDescription RESPONDER = okc(PeerResponderOKC.class);

	/** Its method makeReply solves createReply only through a matcher */
	public static class MakeReplyOKC extends OKCFacadeImpl {
		/**
		 * It always returns true; only its name differs from the model's createReply.
		 */
		public boolean makeReply(Argument message, Argument reply) {
			return true;
		}
	}

	/**
	 * Both the id and the description are the class's simple name, for example PeerGreeterOKC.
	 */
	private static OKCDescription okc(Class<?> c) {
		return new OKCDescription(new OkcIDImpl(c.getSimpleName()), new DescriptionImpl(c.getSimpleName()), c.getName(),
				null);
	}

	private static InteractionModel helloWorld(String more) throws Exception {
		// The path is relative to the working directory, so the tests must run from the folder
		// that holds 004_helloworld.
		String lcc = new String(Files.readAllBytes(Paths.get("004_helloworld/lcc/helloworld.lcc")), "UTF-8");
		// The extra text follows the file's text, which is how a test adds annotations; the model
		// gets no description.
		return new LCCInterpreterWrapper().createInteractionModel(lcc + more, null);
	}

	private static IMOKCsComparatorImpl comparator(Matcher matcher, String more, OKCDescription... okcs)
			throws Exception {
		// A null matcher leaves only exact names to match; FACTORY answers every call with an LCC
		// interpreter.
		IMOKCsComparatorImpl c = new IMOKCsComparatorImpl(matcher, FACTORY, new AdaptorsCacheImpl());
		c.setInteractionModel(helloWorld(more));
		c.setOKCs(new HashSet<OKCDescription>(Arrays.asList(okcs)));
		return c;
	}

	@Test
	public void eachRoleIsSolvedByItsOwnOKC() throws Exception {
		IMOKCsComparatorImpl c = comparator(null, "", GREETER, RESPONDER);
		// Roles are asked for by name; the adaptor's keys are constraints written as in the role.
		SubscriptionAdaptor greeter = c.match("peerGreeter");
		assertEquals(1.0, greeter.getScore(), 0);
		assertEquals(GREETER, greeter.getOKC("displayReply(Reply)"));
		assertEquals(PeerGreeterOKC.class, greeter.getOKCClass("userInitiatesGreeting(Message)"));
		SubscriptionAdaptor responder = c.match("peerResponder");
		assertEquals(1.0, responder.getScore(), 0);
		assertEquals("createReply", responder.getImplementation("createReply(Message,Reply)").getPredicateName());
	}

	@Test
	public void theResponderOKCDoesNotFitTheGreeter() throws Exception {
		SubscriptionAdaptor greeter = comparator(null, "", RESPONDER).match("peerGreeter");
		// The responder's methods solve none of the greeter's constraints, so the score stays
		// under 0.8 and displayReply has no OKC.
		assertTrue(greeter.getScore() < 0.8);
		assertNull(greeter.getOKC("displayReply(Reply)"));
	}

	/**
	 * The same constraint under other variable names, as in a role that uses it
	 * twice, is solved by the same method with that constraint's variables.
	 */
	@Test
	public void aConstraintUnderOtherVariableNamesIsSolvedToo() throws Exception {
		SubscriptionAdaptor responder = comparator(null, "", RESPONDER).match("peerResponder");
		// The model writes createReply(Message,Reply); the answer keeps the asked variables M and
		// R.
		Constraint impl = responder.getImplementation("createReply(M,R)");
		assertEquals("createReply(M,R)", impl.toString());
		assertEquals(RESPONDER, responder.getOKC("createReply(M,R)"));
		// A constraint with a different number of arguments is not matched.
		assertNull(responder.getOKC("createReply(M)"));
	}

	/**
	 * As a visual peer does: a "visual" annotation names the visualiser
	 * constraint that replaces the annotated one. The comparator, added twice,
	 * is asked once for each constraint.
	 */
	@Test
	public void anAnnotationComparatorChoosesAVisualiser() throws Exception {
		// An array, so the anonymous class can count its calls.
		final int[] calls = { 0 };
		AnnotationComparator visual = new AnnotationComparator() {
			@Override
			public Constraint compare(Constraint c, List<InteractionAnnotationValue> annotations) {
				calls[0]++;
				for (InteractionAnnotationValue v : annotations) {
					// The annotation's tree has "visual" at its root and, as first child, the
					// replacing constraint with its arguments as children, for example msg with
					// the child Reply.
					TreeNode<String> n = ((InteractionAnnotationTreeValueImpl) v).getTreeNode();
					if (n.getValue().equals("visual")) {
						ArgumentListImpl args = new ArgumentListImpl();
						for (TreeNode<String> a : n.getChildren().get(0).getChildren())
							args.addArgument(new ArgumentImpl(a.getValue()));
						ConstraintImpl c2 = new ConstraintImpl(n.getChildren().get(0).getValue(), args);
						// The replacement takes the annotated constraint's signature, so it is
						// found under that constraint.
						c2.setSignature(c.getSignature());
						return c2;
					}
				}
				// Null leaves the constraint as it is.
				return null;
			}
		};
		// The added line annotates displayReply(Reply) in peerGreeter; MessageVis is offered so
		// that msg has an OKC to solve it.
		IMOKCsComparatorImpl c = comparator(null,
				"\n@annotation(@constraint(peerGreeter, displayReply(Reply)), visual(msg(Reply)))\n", GREETER,
				okc(MessageVis.class));
		c.addAnnotationComparator(visual);
		c.addAnnotationComparator(visual);
		SubscriptionAdaptor greeter = c.match("peerGreeter");
		// Two calls, so the comparator added a second time is not asked again.
		assertEquals(2, calls[0]);
		assertEquals(1.0, greeter.getScore(), 0);
		assertEquals(MessageVis.class, greeter.getOKCClass("displayReply(Reply)"));
		assertEquals("msg(Reply)", greeter.getImplementation("displayReply(Reply)").toString());
		// The constraint without an annotation is still solved by the greeter OKC.
		assertEquals(PeerGreeterOKC.class, greeter.getOKCClass("userInitiatesGreeting(Message)"));
	}

	@Test
	public void aMatcherRelatesANearMethodName() throws Exception {
		Matcher matcher = new Matcher() {
			@Override
			public MappingElement labelMatch(MappingElement[] previous, String source, String target, Properties s) {
				// Only createReply to makeReply counts as equivalent; every other pair is
				// NOT_RELATED.
				MappingElement me = new MappingElementImpl();
				me.setSemanticRelation(source.equals("createReply") && target.equals("makeReply")
						? MappingElement.SEMANTIC_RELATION.EQUIVALENT_TO
						: MappingElement.SEMANTIC_RELATION.NOT_RELATED);
				return me;
			}

			@Override
			public TreeMapping treeMatch(MappingElement[] previous, Object source, Object target, STRUCTURE_TYPE type,
					Properties settings) {
				// With no tree mapping, only label matching can relate names.
				return null;
			}

			@Override
			public void init() {
			}

			@Override
			public void setManager(OKManager manager) {
			}
		};
		OKCDescription make = okc(MakeReplyOKC.class);
		// Without a matcher, makeReply does not solve createReply, and the score is 0.
		assertEquals(0, comparator(null, "", make).match("peerResponder").getScore(), 0);
		SubscriptionAdaptor responder = comparator(matcher, "", make).match("peerResponder");
		assertEquals(1.0, responder.getScore(), 0);
		// The implementation takes the OKC's method name and the model constraint's arguments.
		assertEquals("makeReply(Message,Reply)", responder.getImplementation("createReply(Message,Reply)").toString());
	}
}
