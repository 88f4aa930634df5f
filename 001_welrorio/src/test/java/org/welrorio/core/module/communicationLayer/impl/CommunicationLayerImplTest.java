/*
 * Starts real communication layers on fixed local ports and checks delivery, both direct and
 * through a relay node, and checks that an undeliverable message comes back to its sender inside
 * an UnknownRecipientMessage when the relay, or the peer behind it, cannot be reached. Inbox
 * registers itself with a layer, which is expected to give it its end point id, and next() then
 * waits for a message of a given type. Other tests cover refusing a second handler for one id,
 * close() ending the layer's threads, an interrupted TxWorker, and the NIO receive worker's
 * framing and decoding. Each test uses its own ports, so layers that are never closed do not hold
 * a port another test needs.
 */
package org.welrorio.core.module.communicationLayer.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.junit.Test;
import org.welrorio.core.EndPoint;
import org.welrorio.core.Message;
import org.welrorio.core.factory.impl.OKFactoryImpl;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.messages.IsAliveReqMessage;
import org.welrorio.core.messages.IsAliveRespMessage;
import org.welrorio.core.messages.MessageImpl;
import org.welrorio.core.messages.UnknownRecipientMessage;
import org.welrorio.core.messages.encoder.impl.JavaSerializationMessageEncoder;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.module.communicationLayer.impl.txLayer.TxWorker;

/**
 * Messages between communication layers on this machine, directly and through a relay.
 */
public class CommunicationLayerImplTest {

	/** An end point that keeps what it receives and answers pings, as peers do. */
	public static class Inbox implements EndPoint {
		/**
		 * Filled by the layer through handleMessage and drained by the test thread in next, so it
		 * has to be a thread-safe queue.
		 */
		private final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
		public final CommunicationLayer comm;
		/**
		 * Never set by Inbox itself; it stays null until the layer assigns an id when the handler
		 * is registered.
		 */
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
			// The reply goes from this end point back to the ping's sender through the same layer.
			if (message instanceof IsAliveReqMessage)
				comm.send(new OKFactoryImpl().createIsAliveRespMessage(id, message.getSender()));
		}

		/** The next message of that type received within 10 s (others are skipped), or null. */
		public <T extends Message> T next(Class<T> type) throws InterruptedException {
			// A single deadline is shared by every poll, and each poll waits only for the time
			// that is left, so skipped messages do not stretch the wait beyond 10 s.
			long end = System.currentTimeMillis() + 10000;
			for (Message m; (m = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;)
				if (type.isInstance(m))
					return type.cast(m);
			return null;
		}
	}

	/** A started layer on this machine's port, behind the relay on relayPort unless that is 0. */
	public static CommunicationLayerImpl layer(int port, int relayPort) throws IOException {
		// Each layer gets its own factory with the user "user" plus its port, for example
		// "user27102", so ids from layers in one JVM differ by user as well as by port.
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
		// Layer 27101 has no handler and serves only as the relay; the peer's id then carries
		// 27101 as its relay port, which is what the assertion below checks.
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
		// The message is addressed by hand, and nothing listens on the relay port 27104, so the
		// expected bounce must carry this very message, compared by equals.
		Message lost = new IsAliveRespMessage();
		lost.setSender(sender.getEndPointID());
		lost.setReceiver(peer.getEndPointID());

		sender.comm.send(lost);
		assertEquals(lost, sender.next(UnknownRecipientMessage.class).getUndeliveredMessage());
	}

	@Test
	public void aMessageThatItsRelayCannotDeliverComesBackToItsSender() throws Exception {
		CommunicationLayerImpl relay = layer(27108, 0);
		OKFactoryImpl factory = new OKFactoryImpl();
		factory.setUserIdentifier("user27109");
		// a peer behind the relay, on 27109, where nothing listens
		EndPointID peer = factory.createEndPointID(relay.getInetAddress(), 27109, 1, relay.getInetAddress(), 27108);
		Inbox sender = new Inbox(layer(27110, 0));
		Message lost = new MessageImpl(sender.getEndPointID(), peer);

		sender.comm.send(lost);
		assertEquals(lost, sender.next(UnknownRecipientMessage.class).getUndeliveredMessage());
	}

	@Test(expected = IllegalStateException.class)
	public void aSecondHandlerForARegisteredEndPointIsRefused() {
		OKFactoryImpl factory = new OKFactoryImpl();
		factory.setUserIdentifier("user");
		// Neither layer is started; both share one factory, so the ids they hand out come from one
		// source.
		CommunicationLayerImpl comm = new CommunicationLayerImpl(), other = new CommunicationLayerImpl();
		comm.setOkFactory(factory);
		other.setOkFactory(factory);
		Inbox first = new Inbox(comm);
		Inbox second = new Inbox(other);
		// The second handler was registered with the other layer first and is then given the first
		// handler's id, so registering it with comm, where that id is already taken, is expected
		// to throw IllegalStateException.
		second.setEndPointID(first.getEndPointID());
		comm.registerHandler(second);
	}

	@Test
	public void closeEndsTheThreadsOfTheLayer() throws Exception {
		// The threads already running, including those of layers from other tests that were never
		// closed, are left out of the count.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		layer(27107, 0).close();
		// Threads can take a while to end after close, so the count is polled every 100 ms for up
		// to 10 s before the final assertion.
		long end = System.currentTimeMillis() + 10000;
		while (layerThreads(before) > 0 && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertEquals(0, layerThreads(before));
	}

	@Test
	public void anInterruptedSenderEndsWithoutAnError() throws Exception {
		OKFactoryImpl factory = new OKFactoryImpl();
		List<Throwable> errors = new CopyOnWriteArrayList<Throwable>();
		// Both queues are empty, so the worker has nothing to send when it is interrupted; it must
		// end within 10 s without any uncaught exception.
		Thread sender = new Thread(new TxWorker(new LinkedBlockingQueue<Message>(), new LinkedBlockingQueue<Message>(),
				InetAddress.getLoopbackAddress(), 4000, Logger.getLogger(getClass()), factory));
		// Uncaught exceptions are gathered here; the list is copy-on-write because the worker
		// thread writes to it and the test thread reads it.
		sender.setUncaughtExceptionHandler((thread, e) -> errors.add(e));
		sender.start();
		sender.interrupt();
		sender.join(10000);
		assertFalse(sender.isAlive());
		assertEquals(Collections.emptyList(), errors);
	}

	/** The threads started since before that receive, send or listen for a layer. */
	static int layerThreads(Set<Thread> before) {
		int n = 0;
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			String stack = Arrays.toString(e.getValue());
			// A stack element prints as the fully qualified class name with the method, so
			// "TxWorker.run" matches the end of the qualified name, and a thread counts only while
			// one of these run methods is on its stack.
			if (!before.contains(e.getKey()) && (stack.contains("ReceptionHandler.run") || stack.contains("TxWorker.run") || stack.contains("TxLayer.run")))
				n++;
		}
		return n;
	}

	@Test
	public void theNioReceiveWorkerGoesOnAfterAnEndOfMessageOrANegativeLength() throws Exception {
		BlockingQueue<byte[]> decoded = new LinkedBlockingQueue<byte[]>();
		// The override keeps the bytes of each complete message instead of decoding them.
		RxWorker worker = new RxWorker(new ChannelRepository()) {
			protected String decodeMessage(byte[] data) {
				decoded.add(data);
				return "user";
			}
		};
		worker.start();
		// The channels are never connected; they serve only as keys that tell the two byte streams
		// apart.
		SocketChannel a = SocketChannel.open(), b = SocketChannel.open();
		// An end of message on a with nothing buffered, then a frame on a whose 4-byte big-endian
		// length, 0x80 0 0 0, is -2147483648; the worker has to survive both.
		worker.signalEndOfMessage(a);
		worker.processData(a, new byte[] { (byte) 0x80, 0, 0, 0, 1 }, 5);
		// A valid frame on b: length 0 0 0 1, then the single data byte 42; since decoding may
		// happen on the worker's own thread, the result is awaited with a 10 s poll.
		worker.processData(b, new byte[] { 0, 0, 0, 1, 42 }, 5);
		assertArrayEquals(new byte[] { 42 }, decoded.poll(10, TimeUnit.SECONDS));
		a.close();
		b.close();
	}

	@Test
	public void aBounceWithoutSenderIsReceivedOnTheNioPath() {
		InetAddress local = InetAddress.getLoopbackAddress();
		OKFactoryImpl factory = new OKFactoryImpl();
		factory.setUserIdentifier("user");
		EndPointID here = factory.createEndPointID(local, 4000, 1), there = factory.createEndPointID(local, 4001, 2);
		// The bounce has a null sender; encoded with Java serialisation and fed straight to
		// decodeMessage, it must still reach the first queue given to the constructor.
		Message bounce = factory.createUnknownRecipientMessage(null, new MessageImpl(here, there));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new JavaSerializationMessageEncoder().encode(out, bounce);
		BlockingQueue<Message> in = new LinkedBlockingQueue<Message>();

		new RxWorkerImpl(in, new LinkedBlockingQueue<Message>(), local, 4000, new ChannelRepository()).decodeMessage(out.toByteArray());
		assertTrue(in.poll() instanceof UnknownRecipientMessage);
	}
}
