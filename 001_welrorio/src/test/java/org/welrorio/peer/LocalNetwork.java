package org.welrorio.peer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.ProcessBuilder.Redirect;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.welrorio.core.OKC.InteractionLogConsumer;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.management.impl.OKManagerImpl;
import org.welrorio.core.module.interactionLogger.LoggingEvent;
import org.welrorio.service.discovery.StartDiscoveryAndStorage;

/**
 * Peers and a discovery service on this machine, for the tests of the jobs
 * that run between peers: the service runs in a process of its own, as users
 * start it, and the peers in the test's process.
 */
public class LocalNetwork {

	private final int discoveryPort;

	private final List<Process> processes = new ArrayList<Process>();

	private final List<TestPeer> peers = new ArrayList<TestPeer>();

	/** The ends of the interactions of every peer: the role and whether it succeeded. */
	public final BlockingQueue<String> ends = new LinkedBlockingQueue<String>();

	/**
	 * Starts the discovery service with its communication layer at
	 * discoveryPort, pinging every second.
	 */
	public LocalNetwork(int discoveryPort) throws Exception {
		this.discoveryPort = discoveryPort;
		Process service = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Duser.home=" + System.getProperty("user.home"),
				StartDiscoveryAndStorage.class.getName(), "127.0.0.1", "0", "0", "" + discoveryPort, "false", "1")
				.directory(new File("001_welrorio")).redirectError(Redirect.DISCARD).start();
		processes.add(service);
		BufferedReader out = new BufferedReader(new InputStreamReader(service.getInputStream()));
		for (String line = ""; line != null && !line.contains("initialization complete");)
			line = out.readLine();
	}

	/** A peer like the demos' ones, whose manager finds this network's service. */
	public class TestPeer extends Peer {

		public TestPeer(int port) throws Exception {
			manager = OKManagerImpl.defaultCreation(new String[] { "-port-number", "" + port,
					"-discovery-bootstrap-port", "" + discoveryPort }, true);
			factory = manager.getOkFactory();
			manager.addInteractionLogUser(new InteractionLogConsumer() {
				public void handleInteractionEnd(SubscriptionSpec spec, boolean succeeded, List<LoggingEvent> events) {
					ends.add(spec.getSubscribedRole() + (succeeded ? " succeeded" : " failed"));
				}
			});
			peers.add(this);
		}

		public void publish(String lccPath, String description) {
			publishIM(lccPath, description);
		}

		/** Subscribes to the role with the OKC class, as the demo peers do. */
		public void play(String role, Class<?> okc, int acceptPolicy, String description) {
			manager.storeComponent(createOKC(role, okc.getName(), null));
			new InteractionTask(this, role, acceptPolicy, description, false).attempt(new String[] { description });
		}

		public void leave() {
			manager.shutdown();
		}
	}

	/** The next interaction end told to a peer, or null after the seconds given. */
	public String nextEnd(int seconds) throws InterruptedException {
		return ends.poll(seconds, TimeUnit.SECONDS);
	}

	public void stop() {
		for (TestPeer peer : peers)
			peer.leave();
		for (Process process : processes)
			process.destroy();
	}
}
