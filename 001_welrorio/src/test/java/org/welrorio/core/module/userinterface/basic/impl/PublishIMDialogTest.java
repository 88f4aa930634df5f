/*
 * Opens a PublishIMDialog, types a model with a syntax error into its left text pane, presses the
 * check button, and reads back the error pane's text and the model pane's highlights. Everything
 * runs in one invokeAndWait block on the event dispatch thread, and the dialog is disposed there
 * too, so the assertions run afterwards on values already collected.
 */
package org.welrorio.core.module.userinterface.basic.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.Proxy;

import javax.swing.AbstractButton;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Highlighter.Highlight;

import org.junit.Assume;
import org.junit.Test;
import org.welrorio.core.factory.impl.OKFactoryImpl;
import org.welrorio.core.management.OKManager;
import org.welrorio.core.management.impl.PropertiesConfigurationManager;
import org.welrorio.core.module.userinterface.basic.impl.language.Language;

/**
 * Needs a display (run under Xvfb); skipped without one.
 */
public class PublishIMDialogTest {

	private static final String MODEL = "r(greeter, initial)\n" + "\n" + "a(greeter, G) ::\n"
			+ "\tgreeting(M) => a(responder R)\n";

	/**
	 * Checking a model with a syntax error on line 4 shows the parser's message, which gives the
	 * line, and highlights that line.
	 */
	@Test
	public void checkReportsTheLineOfASyntaxError() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PropertiesConfigurationManager conf = new PropertiesConfigurationManager();
		conf.init();
		final OKFactoryImpl factory = new OKFactoryImpl();
		factory.setConfigurationManager(conf);
		// The dialog asks its manager only for the factory
		final OKManager manager = (OKManager) Proxy.newProxyInstance(OKManager.class.getClassLoader(),
				new Class<?>[] { OKManager.class }, (proxy, method, args) -> factory);

		// One-element arrays carry the results out of the lambda, which can capture only
		// effectively final locals.
		final String[] errors = new String[1];
		final Highlight[][] highlights = new Highlight[1][];
		SwingUtilities.invokeAndWait(() -> {
			PublishIMDialog dialog = new PublishIMDialog();
			dialog.setManager(manager);
			dialog.setVisible(true);
			// The test takes the split pane's left side to hold the model text and its right side
			// the parser's messages.
			JSplitPane split = find(dialog.getContentPane(), JSplitPane.class, null);
			JTextPane model = find((Container) split.getLeftComponent(), JTextPane.class, null);
			JTextPane errorsPane = find((Container) split.getRightComponent(), JTextPane.class, null);
			model.setText(MODEL);
			// doClick runs the button's action listeners before it returns, so when the check is
			// done in the handler, the error text and highlights are ready on the next line.
			find(dialog.getContentPane(), AbstractButton.class, Language.getString("PublishIMDialog.CheckModelButtonText"))
					.doClick();
			errors[0] = errorsPane.getText();
			highlights[0] = model.getHighlighter().getHighlights();
			dialog.dispose();
		});

		assertTrue(errors[0], errors[0].contains("line 4"));
		assertEquals(1, highlights[0].length);
		assertEquals(MODEL.indexOf("\tgreeting"), highlights[0][0].getStartOffset());
	}

	/**
	 * The first component of that type below the container, with that text if one is given.
	 */
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			// A given text is compared with the match's button label, so text may only be passed
			// together with a button type.
			if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
				return type.cast(k);
			// Depth-first: each component is checked before its children, and the first match in
			// that order wins; null if nothing matches.
			if (k instanceof Container) {
				T found = find((Container) k, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
