/*
 * Starts the discovery and storage service as a separate JVM from a chosen working directory and
 * talks to it through a communication layer and message inboxes. The tests cover OKC publishing,
 * search and code download, model search and coordinator start-up, storage that survives a restart
 * or fails, and the exit code of a bad start. One service, used by most tests, is started before
 * the class. The storage tests start their own services on their own ports, and every service
 * process is destroyed after the class. Two tests build CoordinatorManager and
 * SubscriptionCollector directly, with proxy fakes for their dependencies.
 */
package org.welrorio.service.discovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.ProcessBuilder.Redirect;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.Message;
import org.welrorio.core.Role;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.factory.impl.OKFactoryImpl;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.impl.RequestIDImpl;
import org.welrorio.core.impl.TermQueryImpl;
import org.welrorio.core.management.impl.PropertiesConfigurationManager;
import org.welrorio.core.messages.IsAliveReqMessage;
import org.welrorio.core.messages.StartInteractionMessage;
import org.welrorio.core.messages.discovery.DiscoveryResultMessage;
import org.welrorio.core.messages.discovery.requests.RequestIMMessage;
import org.welrorio.core.messages.discovery.requests.RequestOKCCodeMessage;
import org.welrorio.core.messages.discovery.requests.RequestOKCMessage;
import org.welrorio.core.messages.discovery.requests.RequestPublishIMMessage;
import org.welrorio.core.messages.discovery.requests.RequestPublishOKCMessage;
import org.welrorio.core.messages.discovery.requests.RequestSubscribeAsCoordinatorMessage;
import org.welrorio.core.messages.discovery.requests.RequestSubscribeToRoleMessage;
import org.welrorio.core.messages.discovery.results.ResultDownloadOKCCodeMessage;
import org.welrorio.core.messages.discovery.results.ResultPublishMessage;
import org.welrorio.core.messages.discovery.results.ResultSearchIMMessage;
import org.welrorio.core.messages.discovery.results.ResultSearchOKCMessage;
import org.welrorio.core.messages.encoder.impl.MimeBinaryEncoder;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.module.communicationLayer.impl.CommunicationLayerImpl;
import org.welrorio.core.module.communicationLayer.impl.CommunicationLayerImplTest;
import org.welrorio.core.module.communicationLayer.impl.CommunicationLayerImplTest.Inbox;
import org.welrorio.core.module.interpreter.SubscriptionList;
import org.welrorio.core.service.OKDiscoveryService;
import org.welrorio.module.interpreter.lcc.wrapper.LCCModelWrapper;

/**
 * The discovery and storage service started as its users start it, asked by a peer on this
 * machine through a communication layer.
 */
public class StartDiscoveryAndStorageTest {

	/**
	 * Shared by every test. Its user identifier is set before the first service starts.
	 */
	private static final OKFactoryImpl factory = new OKFactoryImpl();
	/**
	 * Holds every process that start launches, so stopServices can destroy them after all tests.
	 */
	private static final List<Process> services = new ArrayList<Process>();
	private static CommunicationLayerImpl comm;
	private static EndPointID disco;
	/**
	 * The peer's inbox on comm, from which each test takes the next message of a given type.
	 */
	private static Inbox peer;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Starts the service from dir with args and, given all 6, waits until it is ready. */
	static Process start(File dir, String... args) throws Exception {
		// The child uses this JVM's java binary and class path and the same user.home, with dir as
		// its working directory and its standard error discarded.
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Duser.home=" + System.getProperty("user.home"),
				StartDiscoveryAndStorage.class.getName()));
		command.addAll(Arrays.asList(args));
		Process service = new ProcessBuilder(command).directory(dir).redirectError(Redirect.DISCARD).start();
		services.add(service);
		BufferedReader out = new BufferedReader(new InputStreamReader(service.getInputStream()));
		// Only a full six-argument start is waited for, reading output until "initialization
		// complete" or the end of the stream. Shorter argument lists are for starts expected to
		// exit, and the caller waits for their exit code.
		for (String line = ""; args.length == 6 && line != null && !line.contains("initialization complete");)
			line = out.readLine();
		return service;
	}

	/** The service's end point as a peer finds it from its settings, at the service's commPort. */
	static EndPointID discoveryAt(int commPort) throws Exception {
		// The host and the unique id come from the configuration's discovery-bootstrap settings.
		// Only the port comes from the caller.
		PropertiesConfigurationManager config = new PropertiesConfigurationManager();
		config.init();
		return factory.createEndPointID(InetAddress.getByName(config.getValue("discovery-bootstrap-host")), commPort,
				Long.parseLong(config.getValue("discovery-bootstrap-uniqueId")));
	}

	@BeforeClass
	public static void startService() throws Exception {
		factory.setUserIdentifier("tester");
		// The fifth argument is false here and is true only in the storage tests. Requests go to
		// the comm port 27203.
		start(new File("001_welrorio"), "127.0.0.1", "27202", "27202", "27203", "false", "1");
		disco = discoveryAt(27203);
		comm = CommunicationLayerImplTest.layer(27201, 0);
		peer = new Inbox(comm);
	}

	@AfterClass
	public static void stopServices() {
		for (Process service : services)
			service.destroy();
	}

	private static RequestIDImpl request() {
		// Each request gets a new ID that names the peer's end point.
		return new RequestIDImpl(peer.getEndPointID());
	}

	private static Set<InteractionModel> search(EndPointID service, String word) throws Exception {
		// The query holds the single word, and the results come back to the peer's inbox as a
		// ResultSearchIMMessage.
		comm.send(new RequestIMMessage(request(), peer.getEndPointID(), service, new TermQueryImpl(new String[] { word }, 1000)));
		return peer.next(ResultSearchIMMessage.class).getIms();
	}

	private static InteractionModel helloWorld(String extraLine, String description) throws Exception {
		// Each caller appends a different run of newlines, so each test publishes a model with
		// different text.
		String lcc = new String(Files.readAllBytes(Paths.get("004_helloworld/lcc/helloworld.lcc")), "UTF-8");
		return new LCCModelWrapper(lcc + extraLine, factory.createDescription(description));
	}

	private static void publish(EndPointID service, InteractionModel im, boolean persist) throws Exception {
		comm.send(new RequestPublishIMMessage(request(), peer.getEndPointID(), service, 0, im, persist));
		// The publish is checked by the ID returned in the result, which must equal the model's
		// own ID.
		assertEquals(im.getID(), peer.next(ResultPublishMessage.class).getId());
	}

	private static void subscribe(Inbox subscriber, InteractionModel im, String role, long expiresInMs) {
		Date expiry = new Date(System.currentTimeMillis() + expiresInMs);
		// Subscriptions always go to the shared service disco. They are sent from peer but name
		// the subscriber's end point as the one subscribed, and they expire expiresInMs from now.
		comm.send(new RequestSubscribeToRoleMessage(request(), peer.getEndPointID(), disco, factory.createSubscriptionSpec(1, new Role(
				role), null, im.getIMID(), factory.createDescription(role), false, null, expiry, subscriber.getEndPointID(), false)));
	}

	@Test
	public void anOkcIsPublishedFoundByAKeywordAndItsCodeDownloaded() throws Exception {
		byte[] jar = { 'P', 'K', 3, 4, (byte) 0xff, 0, 10, 13 };
		File jarFile = folder.newFile("greeter.jar");
		Files.write(jarFile.toPath(), jar);
		// Its keywords include hello but not weather, which the two searches below depend on.
		OKCDescription okc = factory.createOKCDescription("greeterOKC", "greeting|hello", "demo.Greeter", jarFile);
		// The code travels MIME-encoded as a string, and the downloaded code is decoded back and
		// must equal the original bytes.
		comm.send(new RequestPublishOKCMessage(request(), peer.getEndPointID(), disco, 0, okc, new String(MimeBinaryEncoder.encode(jar))));
		assertEquals(okc.getID(), peer.next(ResultPublishMessage.class).getId());

		comm.send(new RequestOKCMessage(request(), peer.getEndPointID(), disco, new TermQueryImpl(new String[] { "hello" }, 1000)));
		assertEquals(Collections.singleton(okc), peer.next(ResultSearchOKCMessage.class).getOkcResultList());
		comm.send(new RequestOKCMessage(request(), peer.getEndPointID(), disco, new TermQueryImpl(new String[] { "weather" }, 1000)));
		assertTrue(peer.next(ResultSearchOKCMessage.class).getOkcResultList().isEmpty());

		comm.send(new RequestOKCCodeMessage(request(), peer.getEndPointID(), disco, okc.getID()));
		assertArrayEquals(jar, MimeBinaryEncoder.decode(peer.next(ResultDownloadOKCCodeMessage.class).getCode().getBytes()));
	}

	@Test
	public void aModelIsFoundAndStartedOnACoordinatorOnceItsRolesAreFilledByLivePeers() throws Exception {
		InteractionModel im = helloWorld("", "helloworld");
		// Published with persist true, so a search by its description must return it.
		publish(disco, im, true);
		assertEquals(im.getID(), search(disco, "helloworld").iterator().next().getID());
		// a model published without storing it is indexed, but a search does not return it
		publish(disco, helloWorld("\n", "unstored"), false);
		assertTrue(search(disco, "unstored").isEmpty());

		Inbox coordinator = new Inbox(comm);
		// A second inbox on the same layer acts as coordinator, and the discovery result confirms
		// its registration.
		comm.send(new RequestSubscribeAsCoordinatorMessage(request(), coordinator.getEndPointID(), disco, 0));
		assertNotNull(coordinator.next(DiscoveryResultMessage.class));
		subscribe(peer, im, "peerGreeter", 60000);
		subscribe(peer, im, "peerResponder", 120000);
		// Once both hello world roles have a subscriber, the coordinator must get a start for this
		// model and the subscriber a ping.
		assertEquals(im.getID(), coordinator.next(StartInteractionMessage.class).getInteractionModel().getID());
		assertNotNull(peer.next(IsAliveReqMessage.class));

		// the peer answers the pings for both its subscriptions, so both stay
		Thread.sleep(2500);
		// After the wait, which spans more than two pings at the one-second interval passed at
		// start, a second subscriber fills both roles again.
		Inbox other = new Inbox(comm);
		subscribe(other, im, "peerGreeter", 60000);
		subscribe(other, im, "peerResponder", 120000);
		int most = 0; // of the two starts, which may arrive in either order
		for (int i = 0; i < 2; i++) {
			SubscriptionList actors = coordinator.next(StartInteractionMessage.class).getActors();
			most = Math.max(most, actors.getRoleSubscriptions(new Role("peerGreeter")).size()
					+ actors.getRoleSubscriptions(new Role("peerResponder")).size());
		}
		// A value of 4 means one start listed both roles for both subscribers, 2 + 2, so the first
		// peer's subscriptions were kept.
		assertEquals(4, most);
	}

	@Test
	public void withDistributedStorageAStoredModelIsRepublishedWhenTheServiceStartsAgain() throws Exception {
		File dir = folder.newFolder();
		// Each storage test runs the service from a fresh folder holding a copy of strategies.txt.
		Files.copy(Paths.get("001_welrorio/strategies.txt"), dir.toPath().resolve("strategies.txt"));
		String[] args = { "127.0.0.1", "27211", "27211", "27212", "true", "1" };
		EndPointID service = discoveryAt(27212);
		// Both starts use the same arguments, so the restarted service has the same ports and
		// folder.
		Process first = start(dir, args);
		InteractionModel im = helloWorld("\n\n", "stored");
		publish(service, im, true);
		first.destroy();
		// Waiting for the process to end keeps the second start from meeting the first one still
		// holding its ports.
		first.waitFor();

		start(dir, args);
		// The second service has received no publish, so finding the model shows it was
		// republished from what the first one stored.
		assertEquals(im.getID(), search(service, "stored").iterator().next().getID());
	}

	@Test(timeout = 30000)
	public void withDistributedStorageThatCannotBeCreatedTheServiceStops() throws Exception {
		File dir = folder.newFolder();
		Files.copy(Paths.get("001_welrorio/strategies.txt"), dir.toPath().resolve("strategies.txt"));
		// a file stands where the storage folder should be made
		Files.createFile(dir.toPath().resolve("past-storage"));
		// Exit code 1 is expected, and the timeout ends the test if the service never exits.
		assertEquals(1, start(dir, "127.0.0.1", "27221", "27221", "27222", "true", "1").waitFor());
	}

	@Test
	public void withDistributedStorageAnOkcWhoseCodeFindsNoRoomIsNotReportedPublished() throws Exception {
		File dir = folder.newFolder();
		Files.copy(Paths.get("001_welrorio/strategies.txt"), dir.toPath().resolve("strategies.txt"));
		EndPointID service = discoveryAt(27224);
		start(dir, "127.0.0.1", "27223", "27223", "27224", "true", "1");
		// the stored files may take 4 MiB in all
		byte[] jar = new byte[5 * 1024 * 1024];
		File jarFile = folder.newFile("big.jar");
		Files.write(jarFile.toPath(), jar);
		OKCDescription okc = factory.createOKCDescription("bigOKC", "big", "demo.Big", jarFile);
		comm.send(new RequestPublishOKCMessage(request(), peer.getEndPointID(), service, 0, okc, new String(MimeBinaryEncoder.encode(jar))));
		// No publish result may come for this OKC, so next must give null.
		assertNull(peer.next(ResultPublishMessage.class));
	}

	/** An implementation of type whose method named name answers with answer, and whose other methods do nothing. */
	@SuppressWarnings("unchecked")
	private static <T> T fake(Class<T> type, String name, Function<Object[], Object> answer) {
		// A JDK dynamic proxy: the method called name runs answer on the call's arguments, and
		// every other method returns null.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> method.getName().equals(name) ? answer.apply(args) : null);
	}

	@Test
	public void aCoordinatorThatDoesNotAnswerIsDroppedAndItsTimeoutThreadEnds() throws Exception {
		EndPointID silent = factory.createEndPointID(InetAddress.getLoopbackAddress(), 27225, 1);
		BlockingQueue<Thread> timeouts = new LinkedBlockingQueue<Thread>();
		// The fake discovery service names one end point, silent, at port 27225. The fake layer
		// records the thread that calls unregisterHandler, taken as the timeout's thread.
		CoordinatorManager manager = new CoordinatorManager(
				fake(OKDiscoveryService.class, "discoverLocal", args -> Collections.singleton(silent)),
				fake(CommunicationLayer.class, "unregisterHandler", args -> timeouts.add(Thread.currentThread())), 1);
		Thread timeout = timeouts.poll(10, TimeUnit.SECONDS);
		// The timer is cancelled before the checks, and the recorded thread must then end within
		// two seconds.
		manager.timer.cancel();
		assertNotNull(timeout);
		timeout.join(2000);
		assertFalse(timeout.isAlive());
	}

	@Test
	public void aSubscriptionExpiresThoughItsSubscriberAnswersAPingMeanwhile() throws Exception {
		InteractionModel im = helloWorld("\n\n\n", "expiring");
		BlockingQueue<Object> removed = new LinkedBlockingQueue<Object>();
		SubscriptionCollector collector = new SubscriptionCollector(fake(OKDiscoveryService.class, "retrieve", args -> im),
				fake(CommunicationLayer.class, "unregisterHandler", args -> removed.add(args[0])), factory.createRefiner(), factory, 3600);
		EndPointID subscriber = factory.createEndPointID(InetAddress.getLoopbackAddress(), 27226, 1);
		// The first subscription expires in a minute, and updateLocalEndPointsReferences runs
		// while it is the only one known.
		collector.newItem(null, "ROLE", factory.createSubscriptionSpec(1, new Role("peerGreeter"), null, im.getIMID(),
				factory.createDescription("peerGreeter"), false, null, new Date(System.currentTimeMillis() + 60000), subscriber, false));
		collector.updateLocalEndPointsReferences();
		// a second subscription, expiring soon, comes before the answer to the ping
		collector.newItem(null, "ROLE", factory.createSubscriptionSpec(1, new Role("peerGreeter"), null, im.getIMID(),
				factory.createDescription("peerGreeter"), false, null, new Date(System.currentTimeMillis() + 500), subscriber, false));
		// The subscriber's alive response comes after the 500 ms subscription is added, yet the
		// fake layer must see the subscriber unregistered within five seconds.
		collector.handleIsAliveRespMessage(factory.createIsAliveRespMessage(subscriber, null));
		assertEquals(subscriber, removed.poll(5, TimeUnit.SECONDS));
		// Cancelling the collector's timer stops its scheduled work before the next test.
		collector.timer.cancel();
	}

	@Test
	public void aWrongArgumentCountExitsWith2() throws Exception {
		// With two arguments instead of six, start does not wait for readiness, and the process
		// must exit with code 2.
		assertEquals(2, start(new File("001_welrorio"), "127.0.0.1", "9001").waitFor());
	}
}
