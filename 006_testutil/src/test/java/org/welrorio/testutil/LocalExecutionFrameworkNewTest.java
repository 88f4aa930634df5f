package org.welrorio.testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The local execution framework running a model in one JVM, without the discovery service. */
public class LocalExecutionFrameworkNewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The test generated for hello world, with OKCs that answer without dialogs, run as its users
	 * run it (the JUnit 3 runner, in a JVM of its own) but headless and to its end: the reply
	 * reaches the greeter.
	 */
	@Test
	public void generatedHelloWorldTestRunsTheInteraction() throws Exception {
		File src = tmp.newFolder("src");
		File classes = tmp.newFolder("classes");
		IM2TestGenerator.main(new String[] { new File(GeneratorsTest.HELLO).getAbsolutePath(), "HelloWorld", src.getPath(),
				"gen", "org.welrorio.testutil.helloworld" });
		Path test = src.toPath().resolve("gen/HelloWorldTest.java");
		String code = new String(Files.readAllBytes(test), StandardCharsets.UTF_8);
		Files.write(test, code.replace("viewDiagnostics = true", "viewDiagnostics = false")
				.replace("waitForever = true", "waitForever = false").getBytes(StandardCharsets.UTF_8));
		assertTrue(GeneratorsTest.compile(src, classes));

		// its own port, through the user's settings file
		File config = new File(tmp.getRoot(), "home/OpenKnowledge/config");
		config.mkdirs();
		try (ServerSocket free = new ServerSocket(0)) {
			Files.write(new File(config, "ok.user.properties").toPath(),
					("port-number=" + free.getLocalPort()).getBytes(StandardCharsets.UTF_8));
		}
		File log = new File(tmp.getRoot(), "run.log");
		Process run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-ea", "-Djava.awt.headless=true",
				"-Duser.home=" + new File(tmp.getRoot(), "home"), "-cp",
				classes + File.pathSeparator + System.getProperty("java.class.path"), "junit.textui.TestRunner",
				"gen.HelloWorldTest").directory(tmp.getRoot()).redirectErrorStream(true).redirectOutput(log).start();
		try {
			assertTrue(run.waitFor(120, TimeUnit.SECONDS));
		} finally {
			run.destroyForcibly();
		}
		String output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertEquals(output, 0, run.exitValue());
		assertTrue(output, output.contains("reply: Hello, world..!"));
	}
}
