/*
 * Packages PeerGreeterOKC in two ways, through OKCPackager.main with its command-line arguments
 * and through buildOKCPackageFile with a map from class file to jar entry name, then reads each
 * jar back with OKCUnpackager. Both ways must give the same id, description, class name and jar
 * file, and an instance of the greeter class. The TemporaryFolder rule gives each test its own
 * directory and removes it afterwards.
 */
package org.welrorio.core.OKC.jarPackager.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.jar.JarFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.factory.impl.OKFactoryImpl;
import org.welrorio.demo.helloworld.okc.PeerGreeterOKC;

/**
 * An OKC packaged from its compiled class, on the command line or as the creator dialog does it,
 * is imported back with its description and its class.
 */
public class OKCPackagerTest {

	private static final String CLASS_NAME = PeerGreeterOKC.class.getName();

	/**
	 * The entry is the package path with dots as slashes plus .class, for example
	 * org/welrorio/demo/helloworld/okc/PeerGreeterOKC.class.
	 */
	private static final String ENTRY = CLASS_NAME.replace('.', '/') + ".class";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void packagedOnTheCommandLineThenImported() throws Exception {
		File bin = tmp.newFolder("bin");
		File classFile = new File(bin, ENTRY);
		// The package folders are made under bin, so bin is laid out as a class root.
		classFile.getParentFile().mkdirs();
		Files.copy(Paths.get(PeerGreeterOKC.class.getResource("PeerGreeterOKC.class").toURI()), classFile.toPath());
		File jar = new File(tmp.getRoot(), "greeter.jar");

		// Only bin holds a class; the src folder is named but never created.
		OKCPackager.main(new String[] { CLASS_NAME, "peerGreeter:" + CLASS_NAME, "im-1", "peerGreeter",
				"Greets", new File(tmp.getRoot(), "src").getPath(), bin.getPath(), jar.getPath() });

		assertImports(jar, "peerGreeter:" + CLASS_NAME, "Greets");
	}

	@Test
	public void packagedAsTheCreatorDialogDoesThenImported() throws Exception {
		File classFile = new File(PeerGreeterOKC.class.getResource("PeerGreeterOKC.class").toURI());
		File jar = new File(tmp.getRoot(), "greeter.jar");

		// The map gives the compiled class and its name inside the jar, so no class folder is
		// needed.
		new OKCPackager().buildOKCPackageFile(CLASS_NAME, "peerGreeter:" + CLASS_NAME, "im-1", "peerGreeter",
				"Greets", Collections.singletonMap(classFile, ENTRY), jar.getPath());

		assertImports(jar, "peerGreeter:" + CLASS_NAME, "Greets");
	}

	private static void assertImports(File jar, String id, String description) throws Exception {
		try (JarFile j = new JarFile(jar)) {
			// The jar is opened and closed here, before the unpackager reads it.
			assertNotNull("the class is in the package", j.getJarEntry(ENTRY));
		}
		OKCUnpackager unpackager = new OKCUnpackager(jar, new OKFactoryImpl());
		OKCDescription okc = unpackager.buildOKC();
		assertEquals(id, okc.getID().getIdentifier());
		assertEquals(description, okc.getDescription().getDescription());
		assertEquals(CLASS_NAME, okc.getCodeClassName());
		// The description keeps the jar it was read from.
		assertEquals(jar, okc.getJarFile());
		assertTrue(unpackager.buildOKCCodeInstance() instanceof PeerGreeterOKC);
	}
}
