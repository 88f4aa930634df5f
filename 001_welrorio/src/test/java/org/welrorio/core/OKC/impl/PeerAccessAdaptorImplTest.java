/*
 * Checks that PeerAccessAdaptorImpl passes an OKC's calls to the PeerAccess services it holds,
 * here a VisualiserManagerImpl whose user interface records each visualisation request in shown. A
 * MessageVis call must reach the interface once, as a label showing the message text. A call by a
 * method name and arguments that no listed service offers must raise AdaptorException and show
 * nothing.
 */
package org.welrorio.core.OKC.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;
import org.welrorio.core.OKC.PeerAccess;
import org.welrorio.core.id.impl.OkcIDImpl;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.module.UserInterface;
import org.welrorio.core.module.interpreter.impl.ArgumentImpl;
import org.welrorio.core.module.visualiser.VisualisationRequest;
import org.welrorio.core.module.visualiser.impl.VisualiserManagerImpl;
import org.welrorio.core.module.visualiser.vis.MessageVis;

/**
 * An OKC calling its peer through the peer access adaptor.
 */
public class PeerAccessAdaptorImplTest {

	/** The requests the user interface was asked to show */
	private final List<VisualisationRequest> shown = new ArrayList<VisualisationRequest>();

	/**
	 * JUnit makes a new test object for each test, so shown starts empty in each.
	 */
	private PeerAccessAdaptorImpl adaptor() {
		VisualiserManagerImpl visualisers = new VisualiserManagerImpl();
		visualisers.setUserInterface(new UserInterface() {
			@Override
			public boolean handleVisRequest(VisualisationRequest request) {
				shown.add(request);
				// True tells the caller the request was handled.
				return true;
			}

			@Override
			public void error(String message, Throwable t) {
			}

			@Override
			public void info(String message) {
			}

			@Override
			public void init() {
			}

			@Override
			public void setManager(OKManager manager) {
			}
		});
		return new PeerAccessAdaptorImpl(new OkcIDImpl("visualterm-msg"), Arrays.<PeerAccess> asList(visualisers));
	}

	@Test
	public void aVisualiserReachesTheUserInterface() {
		MessageVis vis = new MessageVis();
		vis.setPeerAccessAdaptor(adaptor());
		assertTrue(vis.msg(new ArgumentImpl("M", "Hello, world..!")));
		assertEquals(1, shown.size());
		// The request's component is a JLabel holding the argument's value.
		assertEquals("Hello, world..!", ((JLabel) shown.get(0).getComponent()).getText());
	}

	@Test
	public void aMethodNoPeerAccessOffersIsRefused() {
		PeerAccessAdaptorImpl adaptor = adaptor();
		for (String method : new String[] { "show", "visualise" }) {
			try {
				adaptor.invoke(method, new ArgumentImpl("a"), new ArgumentImpl("b"));
				fail(method + " with two arguments was called");
			} catch (AdaptorException e) {
			}
		}
		// The refused calls reached no user interface.
		assertEquals(0, shown.size());
	}
}
