/*
 * Runs the three generators through their main methods on the hello world model, compiles what
 * they write with the system Java compiler and loads the classes to check their methods and types.
 * A second test gives each generator one argument too few and checks that only a usage line is
 * printed and nothing is written.
 */
package org.welrorio.testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The three generators run as their users run them, on the hello world model. */
public class GeneratorsTest {

	/**
	 * A relative path, so these tests must run from the folder that holds 004_helloworld.
	 */
	static final String HELLO = "004_helloworld/lcc/helloworld.lcc";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Compiles every .java file under src into out against the test class path. */
	static boolean compile(File src, File out) throws IOException {
		// -proc:none keeps annotation processors found on the class path from running; the test's
		// class path lets generated code see the framework classes.
		List<String> args = new ArrayList<String>(Arrays.asList("-proc:none", "-nowarn", "-d", out.getPath(), "-cp",
				System.getProperty("java.class.path")));
		try (Stream<java.nio.file.Path> files = Files.walk(src.toPath())) {
			args.addAll(files.map(Object::toString).filter(f -> f.endsWith(".java")).collect(Collectors.toList()));
		}
		// Null streams leave compiler messages on the console; a result of 0 means every file
		// compiled.
		return ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) == 0;
	}

	@Test
	public void generatedSkeletonsOfHelloWorldCompile() throws Exception {
		File src = tmp.newFolder("src");
		File out = tmp.newFolder("classes");
		IM2OKCGenerator.main(new String[] { HELLO, src.getPath(), "gen.okc" });
		IM2PeerGenerator.main(new String[] { HELLO, src.getPath(), "gen.peer" });
		// The last argument names the package of the OKCs the generated test uses, here the one
		// just generated.
		IM2TestGenerator.main(new String[] { HELLO, "HelloWorld", src.getPath(), "gen.test", "gen.okc" });
		assertTrue(compile(src, out));

		// an OKC for each role with a method for each of its constraints; a peer for each role
		URLClassLoader classes = new URLClassLoader(new URL[] { out.toURI().toURL() }, getClass().getClassLoader());
		assertEquals("[displayReply/1, userInitiatesGreeting/1]", methods(classes.loadClass("gen.okc.PeerGreeterOKC")));
		assertEquals("[createReply/2]", methods(classes.loadClass("gen.okc.PeerResponderOKC")));
		assertTrue(new File(out, "gen/peer/PeerGreeterPeer.class").isFile());
		assertTrue(new File(out, "gen/peer/PeerResponderPeer.class").isFile());
		assertTrue(LocalExecutionFrameworkNew.class.isAssignableFrom(classes.loadClass("gen.test.HelloWorldTest")));
	}

	private static String methods(Class<?> okc) {
		Set<String> names = new TreeSet<String>();
		for (Method m : okc.getDeclaredMethods())
			names.add(m.getName() + "/" + m.getParameterCount());
		return names.toString();
	}

	/** A wrong argument count writes nothing and shows the generator's own usage with all its arguments. */
	@Test
	public void wrongArgumentCountShowsOwnUsage() throws Exception {
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Usage goes to System.out, captured here and restored in finally even if a generator
		// throws.
		System.setOut(new PrintStream(shown, true));
		try {
			IM2OKCGenerator.main(new String[] { HELLO, tmp.getRoot().getPath() });
			IM2PeerGenerator.main(new String[] { HELLO, tmp.getRoot().getPath() });
			IM2TestGenerator.main(new String[] { HELLO, "HelloWorld", tmp.getRoot().getPath(), "gen.test" });
		} finally {
			System.setOut(out);
		}
		// \R splits on any line break, so each generator must print exactly one line.
		String[] usages = shown.toString().trim().split("\\R");
		assertEquals(3, usages.length);
		// Five words: java, the class name and three arguments, one more than were passed; the
		// test generator's line has seven for its five.
		assertTrue(usages[0].startsWith("java IM2OKCGenerator ") && usages[0].split(" ").length == 5);
		assertTrue(usages[1].startsWith("java IM2PeerGenerator ") && usages[1].split(" ").length == 5);
		assertTrue(usages[2].startsWith("java IM2TestGenerator ") && usages[2].split(" ").length == 7);
		assertEquals(0, tmp.getRoot().list().length);
	}
}
