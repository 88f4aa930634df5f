/*
 * Top-level window, 750 by 498 pixels, titled for execution diagnostics. Its whole content area is
 * one diagnostics panel built for the endpoint passed to the constructor. The content pane and the
 * panel are each built on first request and then reused.
 */
package org.welrorio.core.module.userinterface.util.impl;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.welrorio.core.id.EndPointID;

public class DiagnosticsFrame extends JFrame { 
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private DiagnosticsPanel diagnosticsPanel = null;
	
	private EndPointID endpoint = null;
	
	public DiagnosticsFrame(EndPointID endpoint) {
		super();
		// The endpoint must be assigned before initialize runs, because initialize builds the
		// diagnostics panel, and the panel reads this field when it is created.
		this.endpoint = endpoint;
		initialize();
	}

	private void initialize() {
		this.setSize(750, 498);
		this.setContentPane(getJContentPane());
		this.setTitle("Execution Diagnostics");
	}

	private JPanel getJContentPane() {
		if(jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getDiagnosticsPanel(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	public DiagnosticsPanel getDiagnosticsPanel() {
		if(diagnosticsPanel == null) {
			diagnosticsPanel = new DiagnosticsPanel(endpoint);
		}
		return diagnosticsPanel;
	}
}
