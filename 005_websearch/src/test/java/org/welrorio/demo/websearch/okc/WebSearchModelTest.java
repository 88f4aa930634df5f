package org.welrorio.demo.websearch.okc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.welrorio.core.InteractionAnnotation;
import org.welrorio.core.Role;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.impl.EndPointIDImpl;
import org.welrorio.core.management.impl.PropertiesConfigurationManager;
import org.welrorio.core.messages.SolveConstraintResponseMessage;
import org.welrorio.core.module.Interpreter;
import org.welrorio.core.module.interpreter.ArgumentList;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.event.InteractionEventAdapter;
import org.welrorio.demo.websearch.okc.lib.ebay.webbot.EBaySearch;
import org.welrorio.module.interpreter.lcc.wrapper.LCCInterpreterWrapper;
import org.welrorio.stubs.ebaysearch.EBaySearchServer;

/**
 * The web search model run in one process, its searches done by the peers' OKCs; the keyword and
 * the results dialog are answered here.
 */
public class WebSearchModelTest {

	private final Interpreter interpreter = new LCCInterpreterWrapper();

	/** The eBay search stand-in, where the setting points */
	private EBaySearchServer ebay;

	/** How the interaction ended; null before the end */
	private Boolean failed = null;

	/** The arguments of showResults */
	private ArgumentList shown = null;

	@Before
	public void startEBay() throws Exception {
		PropertiesConfigurationManager config = new PropertiesConfigurationManager();
		config.init();
		ebay = new EBaySearchServer(new URL(config.getValue(EBaySearch.URL_SETTING)).getPort(), null);
		ebay.start();
	}

	@After
	public void stopEBay() {
		ebay.stop();
	}

	private void run(final Predicate<Constraint> solver) throws Exception {
		String lcc = new String(Files.readAllBytes(Paths.get("005_websearch/lcc/websearch.lcc")), "UTF-8");
		interpreter.setModel(interpreter.createInteractionModel(lcc, null));
		interpreter.init();
		interpreter.addParticipant(new EndPointIDImpl(1), new Role("peerAmazon"), null);
		interpreter.addParticipant(new EndPointIDImpl(2), new Role("peerEbay"), null);
		interpreter.addInteractionEventListener(new InteractionEventAdapter() {
			@Override
			public void constraintSolveRequested(final EndPointID epid, Constraint c, List<InteractionAnnotation> annotations) {
				final SolveConstraintResponseMessage r = new SolveConstraintResponseMessage();
				r.setSatisfied(solver.test(c));
				r.setArgumentList(c.getArguments());
				r.setConstraintSignature(c.getSignature());
				new Thread(() -> interpreter.constraintSolved(epid, r)).start();
			}

			@Override
			public void interactionEnded(boolean interactionFailed) {
				failed = interactionFailed;
			}
		});
		interpreter.startInteraction();
	}

	@Test(timeout = 20000)
	public void bothResultListsReachTheAmazonPeer() throws Exception {
		run(c -> {
			ArgumentList a = c.getArguments();
			switch (c.getPredicateName()) {
			case "askKeyword":
				a.getArgument(0).setValue("guitar");
				return true;
			case "searchAmazon":
				return new PeerAmazonOKC().searchAmazon(a.getArgument(0), a.getArgument(1));
			case "searchEbay":
				return new PeerEbayOKC().searchEbay(a.getArgument(0), a.getArgument(1));
			case "showResults":
				shown = a;
				return true;
			default:
				return false;
			}
		});
		assertEquals(Boolean.FALSE, failed);
		assertEquals("guitar", shown.getArgument(0).getValue());
		List<?> amazon = (List<?>) shown.getArgument(1).getValue();
		List<?> ebay = (List<?>) shown.getArgument(2).getValue();
		assertEquals(4, amazon.size());
		assertTrue(amazon.get(0).toString().contains("Title: A Beginner's Guitar Songbook"));
		assertEquals(3, ebay.size());
		assertTrue(ebay.get(0).toString().contains("Title: Acoustic Guitar Full Size Natural Finish with Case"));
	}
}
