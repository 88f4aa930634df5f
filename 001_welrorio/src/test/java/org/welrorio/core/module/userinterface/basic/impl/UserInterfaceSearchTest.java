/*
 * Runs a small local network, a LocalNetwork on 23101 with peers on 23102 and 23103, publishes a
 * model from the first peer, searches for it from a UserInterfaceImpl window attached to the
 * second, then expands and collapses the result row. onEdt and find here are also used by the
 * other user interface tests in this package. The window and the results table are fields because
 * they are assigned inside lambdas run on the event dispatch thread and read after those lambdas
 * return.
 */
package org.welrorio.core.module.userinterface.basic.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;
import org.welrorio.core.module.userinterface.basic.impl.language.Language;
import org.welrorio.peer.LocalNetwork;

/**
 * The main window's search, against a discovery service on this machine. Needs a display (run
 * under Xvfb); skipped without one.
 */
public class UserInterfaceSearchTest {

	private UserInterfaceImpl ui;

	private JTable results;

	/**
	 * A model published by one peer is found by the window of another by a keyword of its
	 * description; expanding it lists its roles below it, and collapsing it removes them.
	 */
	@Test
	public void searchShowsAPublishedModelAndItsRoles() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		LocalNetwork network = new LocalNetwork(23101);
		try {
			// The model is published with the description "helloworld|uisearch", and the search
			// below asks for "uisearch".
			network.new TestPeer(23102).publish("004_helloworld/lcc/helloworld.lcc", "helloworld|uisearch");
			LocalNetwork.TestPeer peer = network.new TestPeer(23103);
			onEdt(() -> {
				ui = new UserInterfaceImpl();
				ui.setManager(peer.getManager());
				ui.init();
				((JTextField) find(ui.getContentPane(), k -> k instanceof JTextField && Language
						.getString("UserInterfaceImpl.SearchBoxToolTip").equals(((JTextField) k).getToolTipText())))
						.setText("uisearch");
				((AbstractButton) find(ui.getContentPane(), k -> k instanceof AbstractButton && Language
						.getString("UserInterfaceImpl.SearchButtonText").equals(((AbstractButton) k).getText())))
						.doClick();
				results = (JTable) find(ui.getContentPane(),
						k -> k instanceof JTable && ((JTable) k).getModel() instanceof UserInterfaceImpl.ResultsTableModel);
				return null;
			});
			// Results arrive asynchronously from discovery, so the loop waits up to 10 s for a
			// first row.
			for (int i = 0; i < 100 && onEdt(() -> results.getRowCount()) == 0; i++)
				Thread.sleep(100);
			assertEquals(1, (int) onEdt(() -> results.getRowCount()));
			assertEquals("helloworld|uisearch", onEdt(() -> results.getValueAt(0, 2)));

			// Editing cell (0, 0) expands the model row: 3 rows are expected, the model and its
			// two roles, compared as a set because their order is not fixed.
			onEdt(() -> results.editCellAt(0, 0));
			assertEquals(3, (int) onEdt(() -> results.getRowCount()));
			assertEquals(new HashSet<Object>(Arrays.asList("peerGreeter", "peerResponder")),
					onEdt(() -> new HashSet<Object>(Arrays.asList(results.getValueAt(1, 1), results.getValueAt(2, 1)))));
			// A role row carries no interaction model, so getIM(1) is null.
			assertNull(onEdt(() -> ((UserInterfaceImpl.ResultsTableModel) results.getModel()).getIM(1)));
			// Editing the same cell again collapses the roles, leaving 1 row.
			onEdt(() -> results.editCellAt(0, 0));
			assertEquals(1, (int) onEdt(() -> results.getRowCount()));
		} finally {
			if (ui != null)
				onEdt(() -> { ui.dispose(); return null; });
			// The network is stopped even when an assertion fails.
			network.stop();
		}
	}

	/**
	 * Runs the call on the event dispatch thread and waits; the FutureTask catches whatever the
	 * call throws, so get rethrows it wrapped in an ExecutionException, and otherwise returns the
	 * call's result.
	 */
	static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/** The first component below the container that passes the test. */
	public static Component find(Container c, Predicate<Component> test) {
		for (Component k : c.getComponents()) {
			// Depth-first: a child's subtree is searched only when the child itself fails the
			// test; the first match wins, and null means nothing matched.
			Component found = test.test(k) ? k : k instanceof Container ? find((Container) k, test) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
