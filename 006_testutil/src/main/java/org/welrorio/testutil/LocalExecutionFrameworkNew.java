/*
 * Runs a protocol interaction locally as a jMock test case. setUp resolves lccpath, reads it into
 * an InteractionModel, and builds the factory, communication layer, coordinator, optional matcher
 * and diagnostics, and a mocked OKManager. Subclasses then build OKC descriptions and negotiators
 * and register them with addOKCNegotiator, which files them by main role name. testMessage sends a
 * start message whose subscription list is built from those negotiators, then polls the
 * coordinator until no interaction runs. The mocked manager's visualise calls are answered by a
 * modal dialog built in handleVisRequest.
 */
package org.welrorio.testutil;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.apache.log4j.PropertyConfigurator;
import org.jmock.Mock;
import org.jmock.MockObjectTestCase;
import org.jmock.core.Invocation;
import org.jmock.core.Stub;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.OKC.AcceptPolicy;
import org.welrorio.core.OKC.AdaptorsCache;
import org.welrorio.core.OKC.IMOKCsComparator;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.OKC.PeerAccess;
import org.welrorio.core.OKC.SubscriptionAdaptor;
import org.welrorio.core.OKC.SubscriptionNegotiator;
import org.welrorio.core.OKC.impl.EmptyPeerSelectionStrategy;
import org.welrorio.core.OKC.impl.IMOKCsComparatorImpl;
import org.welrorio.core.Role;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.factory.impl.OKFactoryImpl;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.management.ConfigurationManager;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.management.impl.PropertiesConfigurationManager;
import org.welrorio.core.messages.StartInteractionMessage;
import org.welrorio.core.module.Interpreter;
import org.welrorio.core.module.Matcher;
import org.welrorio.core.module.communicationLayer.impl.CommunicationLayerImpl;
import org.welrorio.core.module.coordinator.CoordinatorNegotiator;
import org.welrorio.core.module.coordinator.impl.CoordinatorNegotiatorImpl;
import org.welrorio.core.module.diagnostics.impl.DiagnosticModuleImpl;
import org.welrorio.core.module.interpreter.ArgumentList;
import org.welrorio.core.module.interpreter.SubscriptionList;
import org.welrorio.core.module.interpreter.impl.ArgumentListImpl;
import org.welrorio.core.module.interpreter.impl.SubscriptionListImpl;
import org.welrorio.core.module.userinterface.basic.impl.language.Language;
import org.welrorio.core.module.userinterface.util.impl.DiagnosticsFrame;
import org.welrorio.core.module.visualiser.VisualisationRequest;
import org.welrorio.core.module.visualiser.impl.VisualiserManagerImpl;
import org.welrorio.module.matcher.impl.SPSMatcher;

public class LocalExecutionFrameworkNew extends MockObjectTestCase {

	protected CommunicationLayerImpl commLayer;
	protected OKFactoryImpl factory;
	protected CoordinatorNegotiator coord;
	protected InteractionModel model;
	protected DiagnosticModuleImpl diagnostics;
	protected VisualiserManagerImpl visman;
	protected OKManager manager;
	protected PeerAccess peerAccess;

	//Customizable by subclasses
	protected boolean useTestPath = true;
	/**
	 * Protocol file name set by subclasses before setUp; when useTestPath is true, setUp prefixes
	 * it with the protocolsLocation test property.
	 */
	protected String lccpath = "";
	/**
	 * Negotiators keyed by main role name, filled by addOKCNegotiator and read by discoverOKCs;
	 * the table is created in setUp, so registration has to follow setUp.
	 */
	protected Map<String, ArrayList<SubscriptionNegotiator>> negotiators;
	protected Matcher matcher = null;
	protected boolean useMatcher = true;
	protected boolean viewDiagnostics = true;
	/**
	 * One-shot flag: discoverOKCs gives the diagnostics endpoint to the first negotiator it visits
	 * and then sets this to false, so later calls give none.
	 */
	protected boolean oneNegotiatorDiagnostics = true;
	/**
	 * When true, testMessage never returns after the interactions end.
	 */
	protected boolean waitForever = false;
	protected ExecutorService solverThreads;
	private AdaptorsCache adaptorCache;

	/**
	 * jMock stub for the mocked manager's visualise method; it casts the first argument to
	 * VisualisationRequest and returns handleVisRequest's result.
	 */
	protected class VisualiserVisualisation implements Stub {

		public VisualiserVisualisation() {
		}

		public Object invoke(Invocation invocation) throws Throwable {
			VisualisationRequest visReq = (VisualisationRequest) invocation.parameterValues.get(0);

			return handleVisRequest(visReq);
		}

		public StringBuffer describeTo(StringBuffer buffer) {
			return buffer.append("Visualises the visualisation request");
		}
	}

	private Stub visualise() {
		return new LocalExecutionFrameworkNew.VisualiserVisualisation();
	}

	/**
	 * Steps run in order: lccpath is resolved before the model is read, and the factory gets its
	 * communication layer before the adaptor cache and coordinator are created from it.
	 */
	@Override
	protected void setUp() throws Exception {
		assert lccpath != "" : "lccpath must be set before calling this function!";
		ConfigurationManager confman = new PropertiesConfigurationManager();

		confman.init();

		factory = new OKFactoryImpl();
		factory.setConfigurationManager(confman);
		factory.setUserIdentifier("user@host.example");

		// Cached pool handed to every negotiator built by createNegotiator.
		solverThreads = Executors.newCachedThreadPool();

		//get the test properties file
		if (useTestPath) {
			Properties localProps = TestUtils.getTestProperties();
			String prtLoc = localProps.getProperty("protocolsLocation");

			//name of the file must be set by subclasses
			lccpath = prtLoc + lccpath;
		}

		this.model = TestUtils.createModel(lccpath, factory.createDescription("test"));

		super.setUp();

		PropertyConfigurator.configure("config/logging.properties");

		commLayer = new CommunicationLayerImpl();
		commLayer.setOkFactory(factory);
		factory.setCommLayer(commLayer);
		// The port comes from the port-number configuration value; a missing or non-numeric value
		// makes parseInt throw, and setUp fails.
		commLayer.setPortNumber(Integer.parseInt(confman.getValue("port-number").trim()));

		commLayer.init();
		// getConfig returns the real configuration, getPeerAdaptor answers null for any non-null
		// argument, visualise is routed to handleVisRequest, and removeSubscription is accepted
		// with any arguments.
		Mock managerMock = new Mock(OKManager.class);
		manager = (OKManager) managerMock.proxy();
		managerMock.expects(atLeastOnce()).method("getConfig").withNoArguments().will(returnValue(confman));
		managerMock.expects(atLeastOnce()).method("getPeerAdaptor").with(NOT_NULL).will(returnValue(null));

		managerMock.expects(atLeastOnce()).method("visualise").with(NOT_NULL).will(visualise());
		managerMock.expects(atLeastOnce()).method("removeSubscription");

		adaptorCache = factory.createAdaptorCache();
		adaptorCache.init();

		coord = new CoordinatorNegotiatorImpl(commLayer, factory);
		commLayer.registerHandler(coord);
		System.out.println("* coordinator EndPointID: " + coord.getEndPointID());

		// When useMatcher is false, matcher stays null and createNegotiator passes null to the
		// comparator.
		if (useMatcher) {
			System.out.println("Will use the matcher");
			matcher = new SPSMatcher();
			matcher.setManager(manager);
			matcher.init();
		} else {
			System.out.println("Will not use the matcher");
		}

		// When off, diagnostics stays null; createNegotiator and discoverOKCs check for that.
		if (viewDiagnostics) {
			diagnostics = new DiagnosticModuleImpl();
			commLayer.registerHandler(diagnostics);
			diagnostics.init();
		}

		visman = new VisualiserManagerImpl();
		visman.init();

		// Hashtable rejects null keys, so a negotiator whose main role name is null cannot be
		// registered.
		negotiators = new Hashtable<String, ArrayList<SubscriptionNegotiator>>();


		System.out.println("Will sleep now");
		Thread.sleep(1000);

	}

	/**
	 * A null jarPath gives a description with no jar file; the description text is fixed.
	 */
	public OKCDescription createOKC(String okcName, String classPath, String jarPath) {
		File f = null;
		if (jarPath != null) {
			f = new File(jarPath);
		}

		OKCDescription okc = factory.createOKCDescription(okcName, "satisfies a constraint", classPath, f);

		return okc;
	}

	public SubscriptionNegotiator createNegotiator(String participant, InteractionModel im, Set<OKCDescription> okcs) {
		return createNegotiator(participant, new ArgumentListImpl(), im, okcs);
	}

	/**
	 * The comparator matches the participant role against the given OKCs plus the visualisers from
	 * visman. The resulting adaptor drives a negotiator with AcceptPolicy(1) and an empty peer
	 * selection strategy. The negotiator is not yet registered; pass it to addOKCNegotiator.
	 */
	public SubscriptionNegotiator createNegotiator(String participant, ArgumentList args, InteractionModel im, Set<OKCDescription> okcs) {
		IMOKCsComparator comparator = new IMOKCsComparatorImpl(matcher, factory, adaptorCache);
		Set<OKCDescription> okcs2 = new HashSet<OKCDescription>();
		okcs2.addAll(okcs);
		okcs2.addAll(visman.getVisualisersAsOKCs(factory));
		comparator.setOKCs(okcs2);
		comparator.setInteractionModel(im);
		SubscriptionAdaptor adapt = comparator.match(participant);
		System.out.println(adapt);

		SubscriptionNegotiator neg = factory.createNegotiator(adapt,
			new AcceptPolicy(1), participant, args, im.getIMID(),
			false, manager, commLayer, null, solverThreads);
		neg.setPeerSelectionStrategy(new EmptyPeerSelectionStrategy());
		if (diagnostics != null) {
			neg.addSubscriptionEventListener(diagnostics);
		}
		return neg;
	}

	/**
	 * The handler is registered first so the negotiator has an endpoint; the assertions check that
	 * it got an address and a non-zero port.
	 */
	public void addOKCNegotiator(SubscriptionNegotiator negotiator) {
		commLayer.registerHandler(negotiator);
		assert negotiator.getEndPointID() != null : "EndPointID should not be null";
		assert negotiator.getEndPointID().getRawIPAddress() != null : "RawIP should not be null";
		assert negotiator.getEndPointID().getPortNumber() != 0 : "Port should not be 0";
		// The first negotiator for a role creates its list and later ones append, so several
		// negotiators can play one role.
		if (!negotiators.containsKey(negotiator.getMainRole().getRoleName())) {
			negotiators.put(negotiator.getMainRole().getRoleName(), new ArrayList<SubscriptionNegotiator>());
		}

		negotiators.get(negotiator.getMainRole().getRoleName()).add(negotiator);
	}

	/**
	 * Waits 10 s, then polls every second until the coordinator reports no running interactions,
	 * then waits 3 s more; an interaction ending after 4 s takes about 13 s in all. Exceptions are
	 * printed, not rethrown, so they do not fail the test.
	 */
	public void testMessage() {
		try {
			commLayer.send(createStartInteractionMsg());
			Thread.sleep(10000);
			while (coord.nrOfRunningInteractions() > 0) {
				Thread.sleep(1000);
			}
			Thread.sleep(3000);
			System.out.flush();
			if (waitForever) {
				while (true) {
					Thread.sleep(1000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sender and receiver are both the coordinator, so the message goes out through the
	 * communication layer and comes back to it.
	 */
	protected StartInteractionMessage createStartInteractionMsg() {
		StartInteractionMessage msg = new StartInteractionMessage();
		msg.setInteractionModel(model);
		msg.setActors(discoverOKCs(model));
		msg.setReceiver(coord.getEndPointID());
		msg.setSender(coord.getEndPointID());
		return msg;
	}

	/**
	 * An LCC interpreter lists the model's roles, and each negotiator under a role's name adds one
	 * subscription. Every role not of unknown type needs at least one registered negotiator, since
	 * a missing list makes the lookup null. Any exception is printed and null is returned.
	 */
	private SubscriptionList discoverOKCs(InteractionModel m) {
		assert m != null : "Interaction model cannot be null";
		assert negotiators != null : "Negotiators cannot be null";

		try {
			Interpreter interpreter = factory.createInterpreter("LCC");
			interpreter.setModel(m);
			interpreter.init();
//			used for diagnostics
			boolean diagnosticsWindowOpen = false;
			EndPointID diagEPID;
			Set<Role> roles = interpreter.getRoles();
			SubscriptionList al = new SubscriptionListImpl();

			for (Role r : roles) {

				assert r != null : "The role cannot be null";

				// Roles of unknown type get no subscription, so they need no negotiator.
				if (r.getRoleType() == Role.UNKNOWN) {
					continue;
				}

				for (SubscriptionNegotiator neg : negotiators.get(r.getRoleName())) {
					assert neg != null : "negotiator for role " + r.getRoleName() + " cannot be null!";

					diagEPID = null;
					// With two negotiators, only the first gets a diagnostics endpoint, because
					// the flag is cleared here.
					if (viewDiagnostics && this.oneNegotiatorDiagnostics == true) {
						diagEPID = this.diagnostics.getEndPointID();
//						then they have been viewed
						oneNegotiatorDiagnostics = false;
					}
					SubscriptionSpec subSpec = createSubscriptionSpec(m, r, neg.getMainRoleArgs(), neg, diagEPID);

					System.err.println("Adding subscription " + subSpec + " for role " + r);

					al.addSubscription(r, subSpec);

					// One diagnostics frame opens per call, for the first subscription added.
					if (viewDiagnostics && !diagnosticsWindowOpen) {
						setUpDiagnosticFrame(subSpec);
						diagnosticsWindowOpen = true;
					}

				}
			}

			return al;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The score comes from the negotiator's adaptor. The diagnostics flag is true exactly when
	 * diagEPID is non-null.
	 */
	private SubscriptionSpec createSubscriptionSpec(InteractionModel m, Role r, ArgumentList args, SubscriptionNegotiator neg, EndPointID diagEPID) {
		Date date = new Date();
		long expirationTime = date.getTime();

//		one week
		expirationTime += 1000l * 3600 * 24 * 7;
		SubscriptionSpec subSpec = factory.createSubscriptionSpec(neg.getSubscriptionAdaptor().getScore(), r, args,
			m.getIMID(), factory.createDescription("hello_world"),
			diagEPID != null, diagEPID, new Date(expirationTime), neg.getEndPointID(), true);

		return subSpec;
	}

	/**
	 * The frame's panel is registered as a diagnostics listener for the subscriber's endpoint, so
	 * it shows that endpoint's events.
	 */
	private void setUpDiagnosticFrame(SubscriptionSpec ss) {
		DiagnosticsFrame df = new DiagnosticsFrame(ss.getSubscriberEPID());
		df.setLocationRelativeTo(null);
		df.setVisible(true);
		diagnostics.addListener(df.getDiagnosticsPanel(),
			ss.getSubscriberEPID());
	}

	/**
	 * The modal dialog makes setVisible block until OK or Cancel disposes it; both buttons only
	 * close it, so the result is true either way.
	 */
	public boolean handleVisRequest(VisualisationRequest visReq) {

		final JDialog f = new JDialog((Frame) null,
			Language.getString("UserInterfaceImpl.VisualisationDialogTitle"), true);
		f.setLocationRelativeTo(null);
		f.getContentPane().setLayout(new GridBagLayout());
		JPanel p = new JPanel(new GridLayout());
		JButton b1 = new JButton(Language.getString("UserInterfaceImpl.VisualisationOKButtonText"));
		b1.setDefaultCapable(true);
		JButton b2 = new JButton(Language.getString("UserInterfaceImpl.VisualisationCancelButtonText"));

		b1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				f.dispose();
			}
		});

		b2.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				f.dispose();
			}
		});
		p.add(b1);
		p.add(b2);

		// Row 0 holds the request's component, filling and growing in both directions; row 1 holds
		// the buttons, stretched horizontally only.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1;
		gbc.weightx = 1;
		gbc.gridy = 0;
		gbc.gridx = 0;
		f.getContentPane().add(visReq.getComponent(), gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 0;
		gbc.weightx = 0;
		gbc.gridy = 1;
		f.getContentPane().add(p, gbc);
		f.pack();
		f.setVisible(true);
		return true;

	}
}
