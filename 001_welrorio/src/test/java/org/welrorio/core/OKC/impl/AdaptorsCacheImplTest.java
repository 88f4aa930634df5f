/*
 * Checks that AdaptorsCacheImpl loads an OKC's class from the jar its description names, gives
 * back the same Class object on a second request, returns null for a class that only a jar has
 * when no jar is named, and takes classes it already has from the class path. The jar is built
 * while the test runs by compiling a one-class source.
 */
package org.welrorio.core.OKC.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.Test;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.id.impl.OkcIDImpl;
import org.welrorio.core.impl.DescriptionImpl;
import org.welrorio.demo.helloworld.okc.PeerResponderOKC;

/**
 * Loading the classes of OKCs.
 */
public class AdaptorsCacheImplTest {

	private static OKCDescription okc(String id, String className, File jar) {
		return new OKCDescription(new OkcIDImpl(id), new DescriptionImpl(id), className, jar);
	}

	@Test
	public void classesComeFromTheClassPathOrTheJar() throws Exception {
		// a jar with a class the class path does not have
		File dir = Files.createTempDirectory("okc").toFile();
		File source = new File(dir, "JarOKC.java");
		Files.write(source.toPath(), "public class JarOKC { public boolean ping(Object a) { return true; } }".getBytes());
		// The compiler returns 0 on success; with no output directory given it writes JarOKC.class
		// next to the source, where the next lines read it.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.getPath()));
		File jar = new File(dir, "okc.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			// JarOKC has no package, so its entry sits at the root of the jar.
			out.putNextEntry(new JarEntry("JarOKC.class"));
			out.write(Files.readAllBytes(new File(dir, "JarOKC.class").toPath()));
		}

		AdaptorsCacheImpl cache = new AdaptorsCacheImpl();
		OKCDescription fromJar = okc("jar", "JarOKC", jar);
		assertEquals("JarOKC", cache.getOKCClass(fromJar).getName());
		assertSame(cache.getOKCClass(fromJar), cache.getOKCClass(fromJar));
		// The same class name without a jar gives null, because the class path has no JarOKC.
		assertNull(cache.getOKCClass(okc("nojar", "JarOKC", null)));
		assertEquals(PeerResponderOKC.class, cache.getOKCClass(okc("cp", PeerResponderOKC.class.getName(), null)));
	}
}
