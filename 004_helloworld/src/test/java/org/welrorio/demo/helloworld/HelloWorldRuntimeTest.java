/*
 * Runs the hello world model between a publishing peer, a responder with PeerResponderOKC and a
 * greeter with the nested Greeter, each on its own port above the network's. The greeter reads its
 * greeting from the static field greeting and puts the reply it is shown into the static queue
 * replies, which the tests poll. The tests check the reply text, that both peers report the end,
 * and what happens when the greeting is cancelled or a responder leaves.
 */
package org.welrorio.demo.helloworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.welrorio.core.module.interpreter.Argument;
import org.welrorio.demo.helloworld.okc.PeerGreeterOKC;
import org.welrorio.demo.helloworld.okc.PeerResponderOKC;
import org.welrorio.peer.LocalNetwork;

/**
 * The hello world interaction between peers on this machine, through the
 * discovery service, the peers' managers and negotiators and a coordinator.
 */
public class HelloWorldRuntimeTest {

	/**
	 * Static, so the Greeter instances the peers create can reach it; it is shared by all tests.
	 */
	static final BlockingQueue<Object> replies = new LinkedBlockingQueue<Object>();

	static String greeting;

	/** The greeter's OKC, typing the greeting instead of asking for it (null: Cancel). */
	public static class Greeter extends PeerGreeterOKC {
		public boolean userInitiatesGreeting(Argument message) {
			message.setValue(greeting);
			// With greeting null the constraint fails, as Cancel would.
			return greeting != null;
		}

		public boolean displayReply(Argument reply) {
			replies.add(reply.getValue());
			return true;
		}
	}

	private LocalNetwork network;

	@After
	public void stop() {
		network.stop();
	}

	private void run(int port, String text) throws Exception {
		greeting = text;
		network = new LocalNetwork(port);
		network.new TestPeer(port + 1).publish("004_helloworld/lcc/helloworld.lcc", "helloworld");
		network.new TestPeer(port + 2).play("peerResponder", PeerResponderOKC.class, 1, "helloworld");
		// The greeter starts after the responder. Each test uses its own base port.
		network.new TestPeer(port + 3).play("peerGreeter", Greeter.class, 1, "helloworld");
	}

	@Test
	public void theGreeterGetsTheReplyAndBothPeersSeeTheEnd() throws Exception {
		run(27400, "Hi");
		assertEquals("Hi, world..!", replies.poll(60, TimeUnit.SECONDS));
		// The two end reports may come in either order. Renaming peerGreeter to peerResponder lets
		// one expected string fit both.
		assertEquals("peerResponder succeeded", network.nextEnd(10).replace("peerGreeter", "peerResponder"));
		assertEquals("peerResponder succeeded", network.nextEnd(10).replace("peerGreeter", "peerResponder"));
	}

	@Test
	public void aResponderThatLeftIsReplacedByAnotherSubscriber() throws Exception {
		greeting = "Hey";
		network = new LocalNetwork(27420);
		network.new TestPeer(27421).publish("004_helloworld/lcc/helloworld.lcc", "helloworld");
		LocalNetwork.TestPeer gone = network.new TestPeer(27422);
		gone.play("peerResponder", PeerResponderOKC.class, 1, "helloworld");
		// The first responder plays for half a second and then leaves before any greeter joins, so
		// the reply must come from the second responder.
		Thread.sleep(500);
		gone.leave();
		network.new TestPeer(27423).play("peerResponder", PeerResponderOKC.class, 1, "helloworld");
		network.new TestPeer(27424).play("peerGreeter", Greeter.class, 1, "helloworld");
		assertEquals("Hey, world..!", replies.poll(60, TimeUnit.SECONDS));
	}

	@Test
	public void aCancelledGreetingEndsTheInteractionFailedAtEveryPeer() throws Exception {
		run(27410, null);
		// The second word of each end report is the outcome, and both peers must report failed.
		assertEquals("failed", network.nextEnd(60).split(" ")[1]);
		assertEquals("failed", network.nextEnd(10).split(" ")[1]);
		assertNull(replies.poll());
	}
}
