/*
 * Starts the reputation service in this JVM, then acts as its client over a communication layer on
 * another port. The static client inbox and service endpoint are set once in start() and shared by
 * every test. Each test sends a request addressed to that endpoint and reads the service's answer
 * of the expected result type from the inbox.
 */
package org.welrorio.simplereputation.centralizedserver;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.welrorio.core.factory.impl.OKFactoryImpl;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.impl.ActivityIDImpl;
import org.welrorio.core.id.impl.RequestIDImpl;
import org.welrorio.core.id.impl.UserIDImpl;
import org.welrorio.core.management.impl.PropertiesConfigurationManager;
import org.welrorio.core.messages.MessageImpl;
import org.welrorio.core.messages.simple_reputation.requests.RequestRateActivityMessage;
import org.welrorio.core.messages.simple_reputation.requests.RequestRelatedActivitiesMessage;
import org.welrorio.core.messages.simple_reputation.results.ResultRateActivityMessage;
import org.welrorio.core.messages.simple_reputation.results.ResultRelatedActivitiesMessage;
import org.welrorio.core.module.communicationLayer.impl.CommunicationLayerImplTest;
import org.welrorio.core.module.communicationLayer.impl.CommunicationLayerImplTest.Inbox;
import org.welrorio.core.module.simple_reputation.Activity;
import org.welrorio.core.module.simple_reputation.IndividualRating;

/**
 * The reputation service started as its users start it, asked by a client on this machine
 * through a communication layer.
 */
public class StartSimpleReputationServiceTest {

	private static final OKFactoryImpl factory = new OKFactoryImpl();
	private static Inbox client;
	private static EndPointID service;

	@BeforeClass
	public static void start() throws Exception {
		// The port given here must match the one used to address the service below.
		StartSimpleReputationService.main(new String[] { "27500" });
		client = new Inbox(CommunicationLayerImplTest.layer(27501, 0));
		factory.setUserIdentifier("client");
		PropertiesConfigurationManager config = new PropertiesConfigurationManager();
		config.init();
		// The service's endpoint is built from the client's own address, since both run on this
		// machine, and the unique id the configuration gives for the service.
		service = factory.createEndPointID(client.comm.getInetAddress(), 27500,
				Long.parseLong(config.getValue("simpleReputation-bootstrap-uniqueId")));
	}

	private static Activity activity(String id) {
		ActivityIDImpl activityID = new ActivityIDImpl();
		activityID.setIdentifier(id);
		return new Activity(activityID);
	}

	@Test
	public void aRatingIsAnsweredWithThatRating() throws Exception {
		client.comm.send(new RequestRateActivityMessage(new RequestIDImpl(client.getEndPointID()), client.getEndPointID(), service,
				new IndividualRating(new UserIDImpl("alice"), activity("translate"), 4)));

		IndividualRating rating = client.next(ResultRateActivityMessage.class).getRating();
		assertEquals(new UserIDImpl("alice"), rating.getUserID());
		assertEquals(activity("translate"), rating.getActivity());
		// A delta of 0 makes the rating value compare exactly.
		assertEquals(4, rating.getValue(), 0);
	}

	@Test
	public void theClientsRelatedActivitiesAreKeptAndAnswered() throws Exception {
		client.comm.send(new RequestRelatedActivitiesMessage(new RequestIDImpl(client.getEndPointID()), client.getEndPointID(), service,
				activity("buy")));
		// The answer to the first request is read before the second is sent, so the assertion
		// below reads the answer to "sell", which must hold both activities.
		client.next(ResultRelatedActivitiesMessage.class);
		client.comm.send(new RequestRelatedActivitiesMessage(new RequestIDImpl(client.getEndPointID()), client.getEndPointID(), service,
				activity("sell")));

		assertEquals(new HashSet<Activity>(Arrays.asList(activity("buy"), activity("sell"))),
				client.next(ResultRelatedActivitiesMessage.class).getRelatedActivityIDs());
	}

	@Test(expected = IllegalArgumentException.class)
	public void anUnknownMessageTypeIsRefused() {
		// Calls handleMessage directly on a second service instance, with no network round trip; a
		// bare MessageImpl matches no request type the service handles.
		new OKSimpleReputationServiceCentralizedImpl(client.comm, factory).handleMessage(new MessageImpl());
	}
}
