/*
 * Both tests build Swing components on the event dispatch thread through onEdt and locate widgets
 * with find, both taken from UserInterfaceSearchTest. The first builds a model view whose display
 * adds two roles and two messages of different kinds, then reads the "type" field of every edge in
 * its prefuse graph. The second drives an OKCCreatorDialog as a user would: it names the package,
 * adds and then removes a class file through file choosers, creates the jar, and reads the package
 * properties stored inside. The dialog's manager is a proxy that returns either a configuration
 * answering null to every call or the factory.
 */
package org.welrorio.core.module.userinterface.basic.impl;

import static org.junit.Assert.assertEquals;
import static org.welrorio.core.module.userinterface.basic.impl.UserInterfaceSearchTest.find;
import static org.welrorio.core.module.userinterface.basic.impl.UserInterfaceSearchTest.onEdt;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarFile;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.Role;
import org.welrorio.core.OKC.OKCFacade;
import org.welrorio.core.OKC.jarPackager.impl.OKCPackageProperties;
import org.welrorio.core.factory.impl.OKFactoryImpl;
import org.welrorio.core.impl.DescriptionImpl;
import org.welrorio.core.management.ConfigurationManager;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.management.impl.PropertiesConfigurationManager;
import org.welrorio.core.module.modelViewProvider.ModelBlockView;
import org.welrorio.core.module.userinterface.basic.impl.language.Language;

import prefuse.Display;
import prefuse.data.Edge;
import prefuse.data.Graph;

/**
 * The model view's graph and the dialog that packages an OKC. Needs a display (run under Xvfb);
 * skipped without one.
 */
public class OKCCreatorAndModelViewTest {

	/** An OKC class whose class file the dialog is given. */
	public static class GreeterOKC implements OKCFacade {
		public void userInitiatesGreeting(String message) {
		}
	}

	/**
	 * Two messages of different types between the same two roles give two edges, each with its
	 * own type.
	 */
	@Test
	public void eachMessageBetweenTheSameRolesKeepsItsType() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		List<Object> types = onEdt(() -> {
			ModelBlockView view = new ModelBlockView() {
				private static final long serialVersionUID = 1L;

				public void initialise() {
				}

				public void initialiseDisplay() {
					addRole(new Role("a"), true);
					addRole(new Role("b"), false);
					addMessage(new Role("a"), new Role("b"), DIRECT);
					addMessage(new Role("a"), new Role("b"), ROLECHANGE);
				}
			};
			// After setModel, the view's first component is taken to be the prefuse Display, and
			// its visualization's "graph" source data is expected to hold the edges added in
			// initialiseDisplay.
			view.setModel(null);
			Graph g = (Graph) ((Display) view.getComponent(0)).getVisualization().getSourceData("graph");
			List<Object> result = new ArrayList<Object>();
			// Edges are read in the graph's own order, and the assertion expects DIRECT before
			// ROLECHANGE, the order in which they were added.
			for (Iterator<?> it = g.edges(); it.hasNext();)
				result.add(((Edge) it.next()).get("type"));
			return result;
		});
		assertEquals(Arrays.asList((Object) ModelBlockView.DIRECT, ModelBlockView.ROLECHANGE), types);
	}

	/**
	 * The OKC class added and then removed again gives the package no class name.
	 */
	@Test
	public void aRemovedOKCClassIsNotNamedInThePackage() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PropertiesConfigurationManager conf = new PropertiesConfigurationManager();
		conf.init();
		final OKFactoryImpl factory = new OKFactoryImpl();
		factory.setConfigurationManager(conf);
		// No remembered paths, and none stored
		final ConfigurationManager paths = (ConfigurationManager) Proxy.newProxyInstance(
				ConfigurationManager.class.getClassLoader(), new Class<?>[] { ConfigurationManager.class },
				(proxy, method, args) -> null);
		// getConfig returns the null-answering paths proxy; every other method returns the
		// factory, whatever its declared type.
		final OKManager manager = (OKManager) Proxy.newProxyInstance(OKManager.class.getClassLoader(),
				new Class<?>[] { OKManager.class },
				(proxy, method, args) -> method.getName().equals("getConfig") ? paths : factory);
		// The path is relative to the working directory, so the test has to run from the directory
		// that holds 004_helloworld.
		String text = new String(Files.readAllBytes(new File("004_helloworld/lcc/helloworld.lcc").toPath()));
		final InteractionModel im = factory.createInterpreter("LCC").createInteractionModel(text,
				new DescriptionImpl("hello"));
		// The class file is found through the class loader and turned into a File from its URI,
		// which works only when the test classes lie on disk and not inside a jar.
		File classFile = new File(GreeterOKC.class.getResource("OKCCreatorAndModelViewTest$GreeterOKC.class").toURI());
		// A fresh temporary directory, so no file from an earlier run is in the way.
		File jar = new File(Files.createTempDirectory("okc").toFile(), "greeter.jar");

		final OKCCreatorDialog dialog = onEdt(() -> {
			OKCCreatorDialog d = new OKCCreatorDialog(im, factory.createRole("peerGreeter"));
			d.setManager(manager);
			d.setVisible(true);
			((JTextField) find(d.getContentPane(), k -> k instanceof JTextField)).setText("greeter");
			return d;
		});
		try {
			final JList<?> list = onEdt(() -> (JList<?>) find(dialog.getContentPane(), k -> k instanceof JList));
			// The added file appears in the list asynchronously, so the loop waits up to 10 s, 100
			// tries of 100 ms, for a first entry.
			choose(dialog, "OKCCreatorDialog.AddFilesButtonText", classFile);
			for (int i = 0; i < 100 && onEdt(() -> list.getModel().getSize()) == 0; i++)
				Thread.sleep(100);
			onEdt(() -> {
				// Selecting the entry and pressing remove happen in one task on the event dispatch
				// thread, so no other event runs between them.
				list.setSelectedIndex(0);
				button(dialog, "OKCCreatorDialog.RemoveImplementationFileButtonText").doClick();
				return null;
			});
			choose(dialog, "OKCCreatorDialog.CreateButtonText", jar);
			// The loop waits, up to 10 s, until the dialog is no longer displayable, which the
			// test takes as the sign that the jar is written.
			for (int i = 0; i < 100 && onEdt(() -> dialog.isDisplayable()); i++)
				Thread.sleep(100);
			Properties p = new Properties();
			try (JarFile j = new JarFile(jar)) {
				// The package properties are stored as XML inside the jar, under the entry named
				// OKC_PROPERTIES_FILE.
				p.loadFromXML(j.getInputStream(j.getEntry(OKCPackageProperties.OKC_PROPERTIES_FILE)));
			}
			// The class name must be present but empty; assertEquals against "" would fail on a
			// missing property, which reads as null.
			assertEquals("", p.getProperty(OKCPackageProperties.OKC_CODE_CLASS_NAME_PROPERTY));
			assertEquals("peerGreeter:", p.getProperty(OKCPackageProperties.OKC_ID_PROPERTY));
		} finally {
			// Disposed on the event dispatch thread even when an assertion fails, so the window
			// does not outlive the test.
			onEdt(() -> { dialog.dispose(); return null; });
		}
	}

	/** Presses the button, then picks the file in the file chooser it opens. */
	private static void choose(OKCCreatorDialog dialog, String buttonKey, File file) throws Exception {
		// invokeLater rather than onEdt: the click may open a modal chooser that blocks until it
		// is closed, and waiting for the click to finish would then never return.
		SwingUtilities.invokeLater(() -> button(dialog, buttonKey).doClick());
		JFileChooser chooser = null;
		// Polls every 100 ms, up to 100 times, for a showing window that contains a JFileChooser.
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(100);
			chooser = onEdt(() -> {
				for (Window w : Window.getWindows())
					if (w.isShowing() && find(w, k -> k instanceof JFileChooser) != null)
						return (JFileChooser) find(w, k -> k instanceof JFileChooser);
				return null;
			});
		}
		final JFileChooser fc = chooser;
		onEdt(() -> {
			fc.setSelectedFile(file);
			// In multi-selection mode the dialog may read getSelectedFiles, so the file is set
			// there as well.
			if (fc.isMultiSelectionEnabled())
				fc.setSelectedFiles(new File[] { file });
			// Closes the chooser as if the user had pressed its approve button, letting the
			// blocked click handler carry on.
			fc.approveSelection();
			return null;
		});
	}

	/**
	 * Matches a button by the text Language gives for the key, so it finds the label in whichever
	 * language is loaded.
	 */
	private static AbstractButton button(Container c, String key) {
		return (AbstractButton) find(c, k -> k instanceof AbstractButton
				&& Language.getString(key).equals(((AbstractButton) k).getText()));
	}
}
