package org.welrorio.core.module.communicationLayer.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.welrorio.core.EndPoint;
import org.welrorio.core.Message;
import org.welrorio.core.factory.impl.OKFactoryImpl;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.messages.IsAliveReqMessage;
import org.welrorio.core.messages.IsAliveRespMessage;
import org.welrorio.core.messages.MessageImpl;
import org.welrorio.core.messages.UnknownRecipientMessage;
import org.welrorio.core.module.CommunicationLayer;

/**
 * Messages between communication layers on this machine, directly and through a relay.
 */
public class CommunicationLayerImplTest {

	/** An end point that keeps what it receives and answers pings, as peers do. */
	public static class Inbox implements EndPoint {
		private final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
		public final CommunicationLayer comm;
		private EndPointID id;

		public Inbox(CommunicationLayer comm) {
			this.comm = comm;
			comm.registerHandler(this);
		}

		public EndPointID getEndPointID() {
			return id;
		}

		public void setEndPointID(EndPointID id) {
			this.id = id;
		}

		public void handleMessage(Message message) {
			received.add(message);
			if (message instanceof IsAliveReqMessage)
				comm.send(new OKFactoryImpl().createIsAliveRespMessage(id, message.getSender()));
		}

		/** The next message of that type received within 10 s (others are skipped), or null. */
		public <T extends Message> T next(Class<T> type) throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			for (Message m; (m = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;)
				if (type.isInstance(m))
					return type.cast(m);
			return null;
		}
	}

	/** A started layer on this machine's port, behind the relay on relayPort unless that is 0. */
	public static CommunicationLayerImpl layer(int port, int relayPort) throws IOException {
		OKFactoryImpl factory = new OKFactoryImpl();
		factory.setUserIdentifier("user" + port);
		CommunicationLayerImpl comm = new CommunicationLayerImpl();
		comm.setPortNumber(port);
		comm.setOkFactory(factory);
		if (relayPort != 0)
			comm.setRelayAddress(comm.getInetAddress(), relayPort);
		comm.init();
		return comm;
	}

	@Test
	public void aMessageToAPeerBehindARelayArrivesThroughTheRelayNode() throws Exception {
		layer(27101, 0);
		Inbox peer = new Inbox(layer(27102, 27101));
		Inbox sender = new Inbox(layer(27103, 0));
		assertEquals(27101, peer.getEndPointID().getRelayPortNumber());

		sender.comm.send(new MessageImpl(sender.getEndPointID(), peer.getEndPointID()));
		assertNotNull(peer.next(MessageImpl.class));
	}

	@Test
	public void aMessageWhoseRelayIsDownComesBackToItsSender() throws Exception {
		// the peer listens, but its relay on 27104 does not: senders go to the relay
		Inbox peer = new Inbox(layer(27105, 27104));
		Inbox sender = new Inbox(layer(27106, 0));
		Message lost = new IsAliveRespMessage();
		lost.setSender(sender.getEndPointID());
		lost.setReceiver(peer.getEndPointID());

		sender.comm.send(lost);
		assertEquals(lost, sender.next(UnknownRecipientMessage.class).getUndeliveredMessage());
	}
}
