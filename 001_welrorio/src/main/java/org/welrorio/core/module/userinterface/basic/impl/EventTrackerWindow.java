package org.welrorio.core.module.userinterface.basic.impl;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.welrorio.core.module.EventTracker;
import org.welrorio.core.module.userinterface.util.impl.EventTrackerPanel;

/**
 * Window showing the events of the peer's requests. Its panel listens to the event tracker while
 * the window is open; closing the window disposes it and stops the listening.
 */
public class EventTrackerWindow extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private EventTrackerPanel eventTrackerPanel = null;

	private EventTracker eventTracker = null;

	/**
	 * @param eventTracker the tracker whose events are shown
	 */
	public EventTrackerWindow(EventTracker eventTracker) {
		super();
		// Must be set before initialize(), because the panel built there registers with it.
		this.eventTracker = eventTracker;
		initialize();
	}

	private void initialize() {
		this.setSize(640, 400);
		this.setContentPane(getJContentPane());
		this.setTitle("Event Tracker");
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				eventTracker.removeEventTrackerListener(getEventTrackerPanel());
			}
		});
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getEventTrackerPanel(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * Built on the first call and reused, so later calls return the same panel.
	 */
	public EventTrackerPanel getEventTrackerPanel() {
		if (eventTrackerPanel == null) {
			eventTrackerPanel = new EventTrackerPanel(eventTracker);
		}
		return eventTrackerPanel;
	}
}
