/*
 * Starts a MatchService on port 27600 and a peer communication layer on 27601, then sends label
 * and tree match requests through an SPSMatcherClient and checks each answer. A second test runs
 * the console client against a querier that always answers null, feeding it four lines on standard
 * input.
 */
package org.welrorio.module.matcher.service;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.welrorio.core.factory.impl.OKFactoryImpl;
import org.welrorio.core.management.impl.OKManagerImpl;
import org.welrorio.core.management.impl.PropertiesConfigurationManager;
import org.welrorio.core.module.Matcher;
import org.welrorio.core.module.communicationLayer.impl.CommunicationLayerImpl;
import org.welrorio.module.matcher.MappingElement;
import org.welrorio.module.matcher.TreeMapping;
import org.welrorio.module.matcher.impl.SPSMatcherClient;

/**
 * Match requests answered by a running MatchService through a peer's SPSMatcherClient.
 */
public class MatchServiceTest {

	@Test
	public void aPeersClientGetsTheServicesAnswerToEachOfItsRequests() throws Exception {
		PropertiesConfigurationManager config = new PropertiesConfigurationManager();
		config.init();
		config.parseCommandLineArgs(new String[] { "-matcher-server-port", "27600" });
		new MatchService(config).init();

		OKFactoryImpl factory = new OKFactoryImpl();
		factory.setConfigurationManager(config);
		factory.setUserIdentifier("peer");
		CommunicationLayerImpl comm = new CommunicationLayerImpl();
		comm.setPortNumber(27601);
		comm.setOkFactory(factory);
		// The factory and the layer refer to each other, and the layer is initialised only after
		// both links are set.
		factory.setCommLayer(comm);
		comm.init();
		SPSMatcherClient client = new SPSMatcherClient();
		client.setManager(new OKManagerImpl(config, factory));
		client.init();

		MappingElement me = client.labelMatch(null, "hasPrice", "hasPrice", null);
		assertEquals(MappingElement.SEMANTIC_RELATION.EQUIVALENT_TO, me.getSemanticRelation());
		assertEquals(1.0, me.getSimilarity(), 0);

		// a tree match of a pair asked for as labels before, and pairs that join to the same text
		client.labelMatch(null, "f(a,b)", "g(a,c)", null);
		TreeMapping tm = client.treeMatch(null, "f(a,b)", "g(a,c)", Matcher.STRUCTURE_TYPE.LCC_CONSTRAINT, null);
		assertEquals(3, tm.getMappings().length);
		assertEquals(1.0 / 3, tm.getTreeSimilarity(), 1e-9);
		// "ab" with "c" and "a" with "bc" both join to "abc". The answer to the second pair must
		// still name "a" as its source, not "ab" from the first pair.
		client.labelMatch(null, "ab", "c", null);
		assertEquals("a", client.labelMatch(null, "a", "bc", null).getSourceStructureConcept());
	}

	@Test(timeout = 20000)
	public void theConsoleClientGoesOnWhenNoReplyComesAndStopsAtTheEndOfItsInput() throws Exception {
		TestMatcher console = new TestMatcher(null);
		console.mquerier = new MatchQuerier(null) {
			@Override
			public TreeMapping queryLabel(String src, String trg) {
				return null; // as after five seconds without a reply
			}
		};
		InputStream stdin = System.in;
		// Four lines make two source and target pairs. With every reply null, the client must
		// still read them all and return at the end of input, within the timeout.
		System.setIn(new ByteArrayInputStream("hasPrice\nprice\nhasCost\ncost\n".getBytes("UTF-8")));
		try {
			console.query();
		} finally {
			// Restoring the real standard input keeps later tests in this JVM from reading the
			// exhausted stream.
			System.setIn(stdin);
		}
	}
}
