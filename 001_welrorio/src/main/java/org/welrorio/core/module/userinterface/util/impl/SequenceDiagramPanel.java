package org.welrorio.core.module.userinterface.util.impl;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

import org.welrorio.core.Message;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.module.userinterface.util.event.SequenceDiagramListener;

/**
 * Shows the message exchange as a sequence diagram, with this peer highlighted, and a vertical
 * scroll bar beside it.
 */
public class SequenceDiagramPanel extends JPanel implements SequenceDiagramListener
{
	private static final long serialVersionUID = 1L;
	private SequenceDiagram sequenceDiagram = null;
	private EndPointID thisPeerID = null;
	private JScrollBar jScrollBar = null;  //  @jve:decl-index=0:visual-constraint="616,72"

	/**
	 * Creates the panel, highlighting the given peer in the diagram
	 */
	public SequenceDiagramPanel(EndPointID peerID)
	{
		super();
		// The peer ID must be set before initialize(), because that first call to
		// getSequenceDiagram() colours this peer.
		thisPeerID = peerID;
		initialize();
		// Change notifications from the diagram keep the scroll bar range in step with the diagram
		// height.
		getSequenceDiagram().addSequenceDiagramListener(this);
	}

	/**
	 * This method initializes this
	 */
	private void initialize()
	{
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.gridy = 0;
		GridBagConstraints scrollBarConstraints = new GridBagConstraints();
		scrollBarConstraints.fill = GridBagConstraints.VERTICAL;
		scrollBarConstraints.gridx = 1;
		scrollBarConstraints.gridy = 0;
		scrollBarConstraints.weighty = 1.0;
		this.setSize(445, 385);
		this.setLayout(new GridBagLayout());
		this.add(getJScrollBar(), scrollBarConstraints);
		this.add(getSequenceDiagram(), gridBagConstraints1);
	}

	/**
	 * This method initializes sequenceDiagram
	 *
	 * @return org.welrorio.core.module.userinterface.util.impl.SequenceDiagram
	 */
	public SequenceDiagram getSequenceDiagram()
	{
		if (sequenceDiagram == null)
		{
			sequenceDiagram = new SequenceDiagram();
			sequenceDiagram.setAgentColour(thisPeerID, Color.ORANGE);
		}
		return sequenceDiagram;
	}

	public void pingReceived(Message message, boolean isPong)
	{
		// Only pongs appear in the diagram; plain pings are ignored.
		if(isPong)
			getSequenceDiagram().addMessage(message);
	}

	public void messageReceived(Message message)
	{
		getSequenceDiagram().addMessage(message);
	}

	public void messageSent(Message message)
	{
		getSequenceDiagram().addMessage(message);
	}

	/**
	 * This method initializes jScrollBar
	 *
	 * @return JScrollBar
	 */
	private JScrollBar getJScrollBar()
	{
		if (jScrollBar == null)
		{
			jScrollBar = new JScrollBar();
			// The scroll bar stays disabled until the diagram is taller than its visible area.
			jScrollBar.setEnabled(false);
			jScrollBar.addAdjustmentListener(new java.awt.event.AdjustmentListener()
			{
				public void adjustmentValueChanged(
						java.awt.event.AdjustmentEvent e)
				{
					// The scroll value is passed on directly as the diagram's drawing offset.
					getSequenceDiagram().setOffset(e.getValue());
				}
			});
		}
		return jScrollBar;
	}

	public void sequenceDiagramChanged(SequenceDiagram sequenceDiagram)
	{
		int diagramHeight = getSequenceDiagram().getDiagramHeight();
		int panelHeight = getSequenceDiagram().getHeight();
		if(panelHeight < diagramHeight)
		{
			// The range is the hidden height. For example, a diagram 600 high in a 385-high view
			// lets the value reach 215; the maximum adds the knob's visible amount.
			int maximum = diagramHeight - panelHeight;
			getJScrollBar().setMaximum(maximum + getJScrollBar().getVisibleAmount());
			if(maximum>0)
				getJScrollBar().setEnabled(true);
		}
		else
		{
			// Scrolls back to the top, which also resets the drawing offset.
			getJScrollBar().setValue(0);
			getJScrollBar().setEnabled(false);
		}
	}
}
