/*
 * Draws a Swing sequence diagram: one column per agent with a grey lifeline, and below the agent
 * boxes a vertical run of events (messages between agents, process calls and results, status
 * changes and section breaks). The synchronized add methods first register any unknown agent, then
 * append the event, notify SequenceDiagramListeners and repaint. paint splits the panel width into
 * equal columns, places each event vertically through getPlace, and stores every drawn box as
 * bounds on its agent or event. Two mouse-motion listeners test the pointer against those stored
 * bounds to toggle highlights and fire hover notifications, so hovering finds nothing until a
 * paint has set bounds.
 */
package org.welrorio.core.module.userinterface.util.impl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.welrorio.core.Message;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.module.userinterface.util.event.SequenceDiagramAgentHoverListener;
import org.welrorio.core.module.userinterface.util.event.SequenceDiagramEventHoverListener;
import org.welrorio.core.module.userinterface.util.event.SequenceDiagramListener;

public class SequenceDiagram extends JPanel {

	/**
	 * Each MessageAgentEvent starts as UNKNOWN; paint does not read this status.
	 */
	public enum MessageEventStatus { UNKNOWN, SENT, RECEIVED };

	/**
	 * One agent column; paint writes its header box into bounds, and AgentMouseOverListener sets
	 * highlight, which turns that box's outline red.
	 */
	public class AgentInfo {
		private EndPointID agentIdentifier = null;
		
		private String agentName = null;
		private String agentType = null;
		
		private Rectangle bounds = null;
		private boolean highlight = false;
		
		public final EndPointID getAgentIdentifier() {
			return agentIdentifier;
		}
		public final void setAgentIdentifier(EndPointID agentIdentifier) {
			this.agentIdentifier = agentIdentifier;
		}
		public final String getAgentName() {
			return agentName;
		}
		public final void setAgentName(String agentName) {
			this.agentName = agentName;
		}
		public final String getAgentType() {
			return agentType;
		}
		public final void setAgentType(String agentType) {
			this.agentType = agentType;
		}
		
		@Override
		public String toString() {
			return agentName + "=" + agentIdentifier.toString();
		}
		
		public final Rectangle getBounds() {
			return bounds;
		}
		
		public final void setBounds(Rectangle bounds) {
			this.bounds = bounds;
		}
		
		public final boolean isHighlight() {
			return highlight;
		}
		
		public final void setHighlight(boolean highlight) {
			this.highlight = highlight;
		}
	}

	/**
	 * Base for every diagram row: the add methods stamp timestamp with the current time, which
	 * getPlace reads in time mode, and bounds stays null until paint first draws the event, a case
	 * the hover listener checks for.
	 */
	public abstract class AgentEvent {
		private DateTime timestamp = null;
		private Rectangle bounds = null;
		private boolean highlight = false;
		
		public final DateTime getTimestamp() {
			return timestamp;
		}

		public final void setTimestamp(DateTime timestamp) {
			this.timestamp = timestamp;
		}

		public Rectangle getBounds() {
			return bounds;
		}

		public void setBounds(Rectangle bounds) {
			this.bounds = bounds;
		}

		public boolean isHighlight() {
			return highlight;
		}

		public void setHighlight(boolean highlight) {
			this.highlight = highlight;
		}
	}

	/**
	 * Drawn as an arrow from the sender's lifeline to the receiver's, labelled with the message
	 * text after its last '#'.
	 */
	protected class MessageAgentEvent extends AgentEvent {
		private Message message = null;

		private EndPointID sender = null;
		private EndPointID receiver = null;
		
		private MessageEventStatus status = MessageEventStatus.UNKNOWN;

		public final Message getMessage() {
			return message;
		}
		
		public final void setMessage(Message message) {
			this.message = message;
		}

		@Override
		public String toString() {
			return "Message";
		}

		public EndPointID getReceiver() {
			return receiver;
		}

		public void setReceiver(EndPointID to) {
			this.receiver = to;
		}

		public EndPointID getSender() {
			return sender;
		}

		public void setSender(EndPointID from) {
			this.sender = from;
		}

		public MessageEventStatus getStatus() {
			return status;
		}

		public void setStatus(MessageEventStatus status) {
			this.status = status;
		}
	}
	
	/**
	 * A call made by one agent, drawn as a box to the left of its lifeline; processComplete finds
	 * it by agent and by process.equals, and processFinished stays null until then.
	 */
	protected class ProcessAgentEvent extends AgentEvent {
		
		private EndPointID agentID = null;

		private String processName = null;
		private Object process = null;

		private DateTime processFinished = null;
		private Object processValue = null;

		public EndPointID getAgentID() {
			return agentID;
		}
		public void setAgentID(EndPointID agentID) {
			this.agentID = agentID;
		}
		public Object getProcess() {
			return process;
		}
		public void setProcess(Object process) {
			this.process = process;
		}
		public String getProcessName() {
			return processName;
		}
		public void setProcessName(String processName) {
			this.processName = processName;
		}
		public DateTime getProcessFinished() {
			return processFinished;
		}
		public void setProcessFinished(DateTime processFinished) {
			this.processFinished = processFinished;
		}
		public void setProcessValue(Object value) {
			this.processValue = value;
		}
		public Object getProcessValue() {
			return processValue;
		}

		/**
		 * Completion is judged by processFinished, so a process completed with a null value is
		 * complete too.
		 */
		public boolean isComplete() {
			if (processFinished != null)
				return true;
			else
				return false;
		}
	}

	/**
	 * Drawn as a red dot on the agent's lifeline, with status string and status object joined as
	 * text to its left.
	 */
	public class StatusChangeAgentEvent extends AgentEvent {
		private EndPointID agentID = null;
		
		private Object statusObject = null;
		private String statusString = null;

		public StatusChangeAgentEvent() {
		}

		public EndPointID getAgentID() {
			return agentID;
		}

		public void setAgentID(EndPointID agentID) {
			this.agentID = agentID;
		}

		public Object getStatusObject() {
			return statusObject;
		}

		public void setStatusObject(Object statusObject) {
			this.statusObject = statusObject;
		}

		public String getStatusString() {
			return statusString;
		}

		public void setStatusString(String statusString) {
			this.statusString = statusString;
		}
	}

	/**
	 * Has no agent, so it adds no column; it is drawn as a black bar across the whole width.
	 */
	protected class SectionBreakAgentEvent extends AgentEvent {
		private String sectionText = null;

		public SectionBreakAgentEvent(String text) {
			super();
			this.sectionText = text;
		}

		public String getSectionText() {
			return sectionText;
		}

		public void setSectionText(String sectionText) {
			this.sectionText = sectionText;
		}
	}

	/**
	 * Fires hover only when the pointer enters an event's bounds and unhover only when it leaves,
	 * so listeners get matched pairs; overlapping bounds can leave several events highlit at once.
	 */
	protected class EventMouseOverListener extends MouseMotionAdapter {
		@Override
		public void mouseMoved(MouseEvent e) {
			List<AgentEvent> shown;
			synchronized (SequenceDiagram.this) {
				// Copying under the panel's lock lets the loop run while the synchronized add
				// methods append from other threads, without a ConcurrentModificationException
				// from iterating the live list.
				shown = new ArrayList<AgentEvent>(events);
			}
			for (AgentEvent ev : shown) {
				boolean highlit = ev.isHighlight();
				
				if (ev.getBounds() != null && ev.getBounds().contains(e.getX(), e.getY())) {
					if (!highlit) {
						ev.setHighlight(true);
						fireSequenceDiagramHoverEvent(ev);
						repaint();
					}
				} else {
					if (highlit) {
						ev.setHighlight(false);
						fireSequenceDiagramUnhoverEvent(ev);
						repaint();
					}
				}
			}
		}
	}
	
	/**
	 * Tracks at most one hovered agent: the first box in column order containing the pointer wins,
	 * and oldAgent keeps the previous one so hover true and hover false each fire once per change.
	 */
	protected class AgentMouseOverListener extends MouseMotionAdapter {
		private AgentInfo oldAgent = null;
		
		@Override
		public void mouseMoved(MouseEvent e) {
			AgentInfo inAgent = null;
			
			List<AgentInfo> shown;
			synchronized (SequenceDiagram.this) {
				shown = new ArrayList<AgentInfo>(agents);
			}
			for (AgentInfo a : shown) {
				if (a.getBounds() != null && a.getBounds().contains(e.getX(), e.getY())) {
					inAgent = a;
					break;
				}
			}
			
			// Is the agent being hovered over not the same as the last one met?
			if (inAgent != oldAgent) {
				// When the pointer moves straight from one box into another, the new agent is
				// reported and highlit before the old one is cleared, within the same event.
				if (inAgent != null) {
					fireSequenceDiagramHoverRole(inAgent, true);
					inAgent.setHighlight(true);
				}

				if (oldAgent != null) {
					fireSequenceDiagramHoverRole(oldAgent, false);
					oldAgent.setHighlight(false);
				}
				
				repaint();
			}
			
			// Updated on every move, and set to null once the pointer is outside all boxes, so
			// re-entering the same box fires hover again.
			oldAgent = inAgent;
		}
	}

	/**
	 * List order is column order, left to right, in the order agents were first added; events
	 * keeps insertion order, and an event's index is its step in the by-agent layout.
	 */
	private ArrayList<AgentInfo> agents = null;
	private ArrayList<AgentEvent> events = null;
	private ArrayList<SequenceDiagramListener> listeners = null;
	private ArrayList<SequenceDiagramEventHoverListener> hoverListeners = null;
	private List<SequenceDiagramAgentHoverListener> agentHoverListeners = null;
	
	private double zoom = 1.0;
	
	// The start time of the diagram
	private DateTime initialTime = null;
	
	// If false, arrange diagram by agent only
	// If true, arrange by agent and time
	private boolean arrangeByTime = false;
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Fill colour per agent box; agents without an entry are drawn yellow.
	 */
	private HashMap<EndPointID, Color> agentColours = null;
	
	/**
	 * Pixels subtracted from every event's place, scrolling the events up while the agent header
	 * stays fixed.
	 */
	private int drawingOffset = 0;
	
	/**
	 * In time mode, pixels per elapsed second; in step mode, the row spacing is timeStep * scale /
	 * 100, giving 35 px at the default 100.
	 */
	double scale = 100.0;
	
	/**
	 * Gap in pixels between consecutive rows in step mode, and also between the header and the
	 * first row.
	 */
	int timeStep = 35;
	
	/**
	 * Agent boxes span y 10 to 30 with these defaults, and events start below them.
	 */
	int boxYOffset = 10;
	int boxHeight = 20;
	
	/**
	 * This is the default constructor
	 */
	public SequenceDiagram() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.agents = new ArrayList<AgentInfo>();
		this.events = new ArrayList<AgentEvent>();
		this.agentColours = new HashMap<EndPointID, Color>();
		this.listeners = new ArrayList<SequenceDiagramListener>();
		this.hoverListeners = new ArrayList<SequenceDiagramEventHoverListener>();
		this.agentHoverListeners = new ArrayList<SequenceDiagramAgentHoverListener>();

		this.setSize(483, 440);
		this.setLayout(new GridBagLayout());

		// Column widths depend on the panel width, so every resize tells listeners the diagram
		// changed.
		this.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent e) {
				super.componentResized(e);
				
				fireSequenceDiagramChanged();
			}
			
		});

		// Both listeners receive every mouse move; each only reads bounds written by the last
		// paint.
		this.addMouseMotionListener(new EventMouseOverListener());
		this.addMouseMotionListener(new AgentMouseOverListener());
	}

	public void addSequenceDiagramListener(SequenceDiagramListener sdl) {
		this.listeners.add(sdl);
	}
	
	public void removeSequenceDiagramListener(SequenceDiagramListener sdl) {
		this.listeners.remove(sdl);
	}

	/**
	 * Called from the synchronized add methods and from the resize handler, so listeners may run
	 * on whichever thread added the event.
	 */
	protected void fireSequenceDiagramChanged() {
		for (SequenceDiagramListener sdl : this.listeners)
			sdl.sequenceDiagramChanged(this);
	}
	
	public void addSequenceDiagramHoverEventListener(SequenceDiagramEventHoverListener sdehl) {
		this.hoverListeners.add(sdehl);
	}

	public void removeSequenceDiagramHoverEventListener(SequenceDiagramEventHoverListener sdehl) {
		this.hoverListeners.remove(sdehl);
	}

	public void addSequenceDiagramHoverAgentListener(SequenceDiagramAgentHoverListener sdahl) {
		this.agentHoverListeners.add(sdahl);
	}

	public void removeSequenceDiagramHoverAgentListener(SequenceDiagramAgentHoverListener sdahl) {
		this.agentHoverListeners.remove(sdahl);
	}

	protected void fireSequenceDiagramHoverEvent(AgentEvent event) {
		for (SequenceDiagramEventHoverListener sdehl : this.hoverListeners)
			sdehl.hoverEvent(event);
	}

	protected void fireSequenceDiagramUnhoverEvent(AgentEvent event) {
		for (SequenceDiagramEventHoverListener sdehl : this.hoverListeners)
			sdehl.unhoverEvent(event);
	}

	protected void fireSequenceDiagramHoverRole(AgentInfo r, boolean hover) {
		for (SequenceDiagramAgentHoverListener sdahl : this.agentHoverListeners)
			sdahl.hoverAgent(r, hover);
	}

	/**
	 * Linear scan calling equals on each stored identifier, so every stored agent needs a non-null
	 * identifier; each miss writes an info log line.
	 */
	private boolean knowsAgent(EndPointID aid) {
		for (AgentInfo ai : agents) {
			if (ai.getAgentIdentifier().equals(aid))
				return true;
		}
		
		Logger.getLogger(getClass().getName()).info("Agent " + aid + " not found in " + agents);
		return false;
	}

	/**
	 * A duplicate identifier only renames the existing agent and keeps its column position; unlike
	 * the other add methods, this repaints only while the panel is visible.
	 */
	public synchronized void addAgent(EndPointID epid, String name) {
		Logger.getLogger(getClass().getName()).info("Adding agent to seq-diagram: " + name + ": " + epid);
		
		if (knowsAgent(epid) == false) {
			AgentInfo ai = new AgentInfo();
			ai.setAgentIdentifier(epid);
			ai.setAgentName(name);
			agents.add(ai);
		} else {
			// If the agent is known, update its name
			AgentInfo ai = getAgentInfo(epid);
			
			if (ai != null) {
				ai.setAgentName(name);
			}
		}
		
		fireSequenceDiagramChanged();
		
		if (isVisible())
			repaint();
	}

	/**
	 * Same scan as knowsAgent, returning null instead of logging when the identifier is absent.
	 */
	protected AgentInfo getAgentInfo(EndPointID aid) {
		for (AgentInfo a : agents)
			if (a.getAgentIdentifier().equals(aid))
				return a;
		
		return null;
	}

	public void addMessage(Message m) {
		EndPointID aid = m.getSender();
		EndPointID aid2 = m.getReceiver();
		
		// Sender and receiver are taken from the message itself.
		addMessage(aid, aid2, m);
	}
	
	/**
	 * Unknown endpoints get a column first, named by their toString, so paint finds a lifeline for
	 * both; the nested synchronized addAgent call is allowed because Java monitors are reentrant.
	 */
	public synchronized void addMessage(EndPointID aid, EndPointID aid2, Message m) {
		Logger.getLogger(getClass().getName()).info("Adding event to seq-diagram: " + aid + " <-> " + aid2);
		
		if (knowsAgent(aid) == false) {
			addAgent(aid, aid.toString());
		}
		
		if (knowsAgent(aid2) == false) {
			addAgent(aid2, aid2.toString());
		}

		MessageAgentEvent e = new MessageAgentEvent();
		e.setMessage(m);
		e.setSender(aid);
		e.setReceiver(aid2);
		// The timestamp is when the event is added here, and getPlace uses it in time mode.
		e.setTimestamp(new DateTime());
		
		events.add(e);
		
		fireSequenceDiagramChanged();

		repaint();
	}

	public synchronized void addProcess(EndPointID aid, String name, Object process) {
		
		// The agent's column must exist before the event, since paint looks up its lifeline x.
		if (knowsAgent(aid) == false) {
			addAgent(aid, aid.toString());
		}

		ProcessAgentEvent e = new ProcessAgentEvent();
		
		e.setTimestamp(new DateTime());
		e.setProcessName(name);
		e.setProcess(process);
		e.setAgentID(aid);

		events.add(e);
		
		fireSequenceDiagramChanged();

		repaint();
	}

	/**
	 * Completes only the first still-open event in list order with the same agent and an equal
	 * process, so a process started twice is closed oldest first; with no match nothing changes
	 * and no listener is told.
	 */
	public synchronized void processComplete(EndPointID aid, Object process, Object value) {
		for (AgentEvent ae : events) {
			if (ae instanceof ProcessAgentEvent == false)
				continue;
			
			ProcessAgentEvent pe = (ProcessAgentEvent) ae;
			
			if (process.equals(pe.getProcess()) && aid.equals(pe.getAgentID())) {
				if (pe.isComplete() == false) {
					pe.setProcessFinished(new DateTime());
					pe.setProcessValue(value);
					fireSequenceDiagramChanged();
					repaint();
					break;
				}
			}
		}
	}

	public synchronized void addStatusChange(EndPointID aid, Object statusObject, String statusString) {
		
		// As in addProcess, the column is created before the event is stored.
		if (knowsAgent(aid) == false) {
			addAgent(aid, aid.toString());
		}

		StatusChangeAgentEvent e = new StatusChangeAgentEvent();
		e.setTimestamp(new DateTime());
		e.setAgentID(aid);
		e.setStatusObject(statusObject);
		e.setStatusString(statusString);
		
		events.add(e);
		
		fireSequenceDiagramChanged();

		repaint();
	}

	/**
	 * No agent check is needed because a section break is tied to no column.
	 */
	public synchronized void addSectionBreak(String sectionString) {
		SectionBreakAgentEvent e = new SectionBreakAgentEvent(sectionString);
		
		e.setTimestamp(new DateTime());
		events.add(e);

		fireSequenceDiagramChanged();
		
		repaint();
	}
	
	/**
	 * Takes effect at the next paint; no repaint is requested here.
	 */
	public void setAgentColour(EndPointID aid, Color c) {
		agentColours.put(aid, c);
	}
	
	/**
	 * Overrides paint rather than paintComponent and fills the whole area itself. Example: width
	 * 400 with 4 agents gives colWidth 100, boxWidth 75, boxXOffset 12, so agent i's box spans x
	 * 100i+12 to 100i+87 and its lifeline sits at x 100i+50.
	 */
	@Override
	public void paint(Graphics gx) {
		Graphics2D g = (Graphics2D) gx;

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		Dimension d = this.getSize();

		// Set to white
		g.setColor(Color.white);
		g.fillRect(0, 0, d.width, d.height);

		// If no agents, do this
		if (agents.size() == 0) {
			String s = "Nothing to show";
			Font f = this.getFont();
			FontMetrics metrics = this.getFontMetrics(f);
			int width = metrics.stringWidth(s);

			g.setColor(Color.black);
			g.drawString(s, d.width / 2 - width / 2, d.height / 2);
			return;
		}

		// Integer division; leftover pixels stay blank at the right, e.g. width 483 with 4 agents
		// gives 120 per column and 3 spare.
		int colWidth = d.width / agents.size();

		// Box width and offset as percentages of the column width
		int boxWidth = colWidth * 75 / 100;

		// Half of the remaining 25%, which centres the box in its column: colWidth 100 gives 2500
		// / 200 = 12.
		int boxXOffset = (colWidth * 25 / 200);

		// Maps each agent identifier to the x of its lifeline, used to place every event.
		HashMap<EndPointID, Integer> agentCentreLines = new HashMap<EndPointID, Integer>();

		// Counted before the agents are drawn: the add methods add an event's agents before the
		// event, so every event counted here has its lifeline.
		int eventCount = events.size();

		// Draw agent boxes
		for (int i = 0; i < agents.size(); i++) {
			Color c = agentColours.get(this.agents.get(i).getAgentIdentifier());
			
			if (c == null) {
				g.setColor(Color.yellow);
			} else {
				g.setColor(c);
			}
			
			// Bounds are refreshed on each paint, so agent hover follows the current column layout
			// after a resize.
			agents.get(i).setBounds(new Rectangle(i * colWidth + boxXOffset, boxYOffset, boxWidth, this.boxHeight));
			
			g.fillRect(i * colWidth + boxXOffset, boxYOffset, boxWidth, this.boxHeight);
			
			if (agents.get(i).isHighlight())
				g.setColor(Color.red);
			else
				g.setColor(Color.black);
			
			g.drawRect(i * colWidth + boxXOffset, boxYOffset, boxWidth, this.boxHeight);

			Font font = new Font("Arial", Font.PLAIN, 12);
			FontMetrics metrics = getFontMetrics(font);

			int width = metrics.stringWidth(agents.get(i).getAgentName());

			// Shrinks the font one point at a time until the name fits inside the box.
			while (width > boxWidth) {
				font = font.deriveFont(font.getSize() - 1.0f);
				metrics = getFontMetrics(font);
				width = metrics.stringWidth(agents.get(i).getAgentName());
			}
			
			g.setFont(font);

			int fHeight = metrics.getHeight();
			// Centres the name in its column, with the baseline placed so the text sits about
			// halfway down the box.
			g.drawString(agents.get(i).getAgentName(), i * colWidth + colWidth / 2 - width / 2, boxYOffset + boxHeight / 2 + fHeight / 2 - 2);

			agentCentreLines.put(agents.get(i).getAgentIdentifier(), new Integer(i * colWidth + colWidth / 2));
			
			g.setColor(Color.lightGray);
			// The lifeline runs from the bottom of the agent box to the bottom of the panel.
			g.drawLine(i * colWidth + colWidth / 2, boxHeight + boxYOffset, i * colWidth + colWidth / 2, d.height);
		}
		
		int y = boxHeight + boxYOffset;
		
		// We know agents and their positions
		// Draw arrows
		g.setClip(0, y, this.getWidth(), this.getHeight());
		
		// With defaults the first row lies at y 30 + 35 = 65 when its place is 0.
		y += timeStep;

		for (int step = 0; step < eventCount; step++) {
			AgentEvent e = events.get(step);
			
			// Example in step mode: step 2 gives place 70; with an offset of 20 it becomes 50 and
			// the row is drawn at y 115.
			int place = getPlace(e, step);
			place -= drawingOffset;
			
			if (e instanceof MessageAgentEvent) {
				MessageAgentEvent event = (MessageAgentEvent) e;

				EndPointID fromAgent = event.getSender();
				EndPointID toAgent = event.getReceiver();

				// Every sender, receiver and agent ID of an event must have a column. The add
				// methods ensure this by calling addAgent first, and only events counted before the
				// agents were drawn are drawn.
				int fromX = agentCentreLines.get(fromAgent).intValue();
				int toX = agentCentreLines.get(toAgent).intValue();

				drawArrow(g, fromX, toX, place + y);

				Font	f = new Font("Arial", Font.PLAIN, 11);
				g.setFont(f);
				FontMetrics	fm = getFontMetrics(f);
				
				String	ms = event.getMessage().toString();
				// lastIndexOf returns -1 when there is no '#', so the whole text is shown.
				String	ks = ms.substring(ms.lastIndexOf("#") + 1);
				
				int		msw = fm.stringWidth(ks);

				// The label is centred between the two lifelines, 3 px above the arrow.
				g.drawString(ks, fromX + (toX - fromX) / 2 - msw / 2, place + y - 3);

				// Set the mouseover bounds
				Rectangle bounds = null;
				
				// The hover area spans the arrow horizontally and one text line above it,
				// whichever direction the arrow points.
				if (toX > fromX)
					bounds = new Rectangle(fromX, place + y - fm.getHeight(), toX - fromX, fm.getHeight());
				else
					bounds = new Rectangle(toX, place + y - fm.getHeight(), fromX - toX, fm.getHeight());
				
				e.setBounds(bounds);
			
				if (e.isHighlight()) {
					g.setColor(Color.red);
					g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
				}
			} else if (e instanceof ProcessAgentEvent) {
				ProcessAgentEvent event = (ProcessAgentEvent) e;
				
				// Process boxes are drawn to the left of the agent's lifeline.
				int fromX = agentCentreLines.get(event.getAgentID()).intValue();
				
				Font	f = new Font("Arial", Font.PLAIN, 10);
				g.setFont(f);
				FontMetrics	fm = getFontMetrics(f);

				String processString = event.getProcess().toString();
				int processStringWidth = fm.stringWidth(processString);

				int processNameWidth = fm.stringWidth(event.getProcessName());
				
				int arrowDist = 30;
				int boxPadX = 5;
				int boxPadY = 3;

				if (event.isHighlight())
					g.setColor(new Color(245, 245, 245));
				else
					g.setColor(new Color(230, 230, 230));
				
				// The box's right edge lands at fromX - arrowDist, where the call arrow ends.
				// Example: fromX 150 and text width 40 give x 70, width 50, right edge 120.
				g.fillRect(fromX - arrowDist - processStringWidth - boxPadX * 2, place + y - boxPadY, processStringWidth + boxPadX * 2, fm.getHeight() + boxPadY * 2);
				
				if (event.isHighlight())
					g.setColor(Color.red);
				else
					g.setColor(Color.black);
				
				g.drawRect(fromX - arrowDist - processStringWidth - boxPadX * 2, place + y - boxPadY, processStringWidth + boxPadX * 2, fm.getHeight() + boxPadY * 2);
				
				g.drawString(processString, fromX - arrowDist - processStringWidth - boxPadX, place + y + fm.getHeight() - 2);

				if (event.isHighlight())
					g.setColor(new Color(140, 140, 140));
				else
					g.setColor(new Color(80, 80, 80));
				
				// A dark tab one text line high sits on top of the box and holds the process name
				// in white.
				g.fillRect(fromX - arrowDist - processStringWidth - boxPadX * 2, place + y - boxPadY - fm.getHeight(), processNameWidth + boxPadX * 2, fm.getHeight());

				if (event.isHighlight())
					g.setColor(Color.red);
				else
					g.setColor(Color.black);
				
				g.drawRect(fromX - arrowDist - processStringWidth - boxPadX * 2, place + y - boxPadY - fm.getHeight(), processNameWidth + boxPadX * 2, fm.getHeight());
				
				g.setColor(Color.white);
				g.drawString(event.getProcessName(), fromX - arrowDist - processStringWidth - boxPadX, place + y - boxPadY - 2);

				// Set the mouseover bounds
				event.setBounds(new Rectangle(fromX - arrowDist - processStringWidth - boxPadX * 2, place + y - boxPadY, processStringWidth + boxPadX * 2, fm.getHeight() + boxPadY * 2));

				// Draw the arrow for the process call
				drawArrow(g, fromX, fromX - arrowDist, place + y);

				// Draw the arrow for the process result if it has one
				if (event.getProcessFinished() != null) {
					// The result arrow runs back from the box to the lifeline, one text line below
					// the call arrow.
					drawArrow(g, fromX - arrowDist, fromX, place + y + fm.getHeight());

					int boxHeight = fm.getHeight();
					f = new Font("Arial", Font.PLAIN, 10);
					g.setFont(f);
					fm = getFontMetrics(f);
					// String.valueOf renders a null result as "null", so a process completed with
					// a null value still gets a label.
					String ms = String.valueOf(event.getProcessValue());
					int msw = fm.stringWidth(ms);
					
					g.drawString(ms, fromX - arrowDist / 2 - msw / 2, place + y + boxHeight + fm.getHeight());
				}
			} else if (e instanceof StatusChangeAgentEvent) {
				StatusChangeAgentEvent event = (StatusChangeAgentEvent) e;
				
				int fromX = agentCentreLines.get(event.getAgentID()).intValue();

				int dia = 8;
				
				g.setColor(Color.red);
				// The dot is centred on the lifeline at the row's place.
				g.fillOval(fromX - dia / 2, place + y - dia / 2, dia, dia);
				
				Font f = new Font("Arial", Font.BOLD, 10);
				g.setFont(f);
				FontMetrics	fm = getFontMetrics(f);

				// String concatenation turns a null status string or status object into the text
				// "null".
				String ms = event.getStatusString() + event.getStatusObject();
				int msw = fm.stringWidth(ms);

				g.drawString(ms, fromX - msw - 4, place + y + fm.getHeight() / 2);

				// The hover area covers the text and the left half of the dot.
				event.setBounds(new Rectangle(fromX - msw - 4, place + y - fm.getHeight() / 2, msw + 4 + dia / 2, fm.getHeight()));

				if (event.isHighlight())
					g.drawRect(fromX - msw - 4, place + y - fm.getHeight() / 2, msw + 4 + dia / 2, fm.getHeight());
			} else if (e instanceof SectionBreakAgentEvent) {
				SectionBreakAgentEvent event = (SectionBreakAgentEvent) e;
				
				int breakSize = 4;
				
				g.setColor(Color.black);
				// A 4 px bar spans the full width, and only this bar serves as its hover area.
				g.fillRect(0, place + y, this.getWidth(), breakSize);
				
				Font f = new Font("Arial", Font.BOLD, 10);
				g.setFont(f);
				FontMetrics	fm = getFontMetrics(f);
				String ms = event.getSectionText();
				int msw = fm.stringWidth(ms);
				// The text is right-aligned 10 px from the panel edge, just above the bar.
				g.drawString(ms, this.getWidth() - msw - 10, place + y - 2);

				event.setBounds(new Rectangle(0, place + y, this.getWidth(), breakSize));
			}
		} 
		
	}

	/**
	 * Draws a black line from fromX to toX, then a notched arrowhead whose tip is at toX; s makes
	 * the head trail back toward fromX. Example: 50 to 150 gives s = -1 and points (150,p),
	 * (135,p-5), (140,p), (135,p+5). It leaves the colour black for the caller.
	 */
	private void drawArrow(Graphics g, int fromX, int toX, int place) {
		// 's' is the side the arrowhead extends to - left to right (-1) or 
		// right to left (+1)
		int s = 1; 
		
		if (fromX < toX)
			s = -1;
		
		g.setColor(Color.black);
		g.drawLine(fromX, place, 
				toX, place);
		
		Polygon arrowHead = new Polygon();
		
		arrowHead.addPoint(toX, place);
		arrowHead.addPoint(toX + (15 * s), place - 5);
		arrowHead.addPoint(toX + (10 * s), place);
		arrowHead.addPoint(toX + (15 * s), place + 5);

		g.fillPolygon(arrowHead);
	}

	private int getPlace(AgentEvent event, int step) {
		int		place = 0;
		
		// Time mode measures from initialTime, which is set only through setInitialTime.
		if (arrangeByTime) {
			Duration timeDiff = new Duration(initialTime, event.getTimestamp());

			// Convert lapsed time into place
			place = (int) (timeDiff.getMillis() / 1000.0 * scale);
		} else {
			// Step mode ignores timestamps: step 3 gives 35 * 1.0 * 3 = 105 with defaults.
			place = (int) ((timeStep * scale / 100.0) * step);
		}
		
		return place;
	}

	/**
	 * Uses events.size() as the step, one past the last index, then adds the header and one
	 * timeStep; drawingOffset is not subtracted. Example in step mode with 4 events: 140 + 10 + 20
	 * + 35 = 205.
	 */
	public int getDiagramHeight() {
		int place = 0;
		
		if (events.size() > 0)
			place = getPlace(events.get(events.size() - 1), events.size());
		
		int	height = place + boxYOffset + boxHeight + timeStep;
		
		return height;
	}

	public final boolean isArrangeByTime() {
		return arrangeByTime;
	}

	/**
	 * No repaint here; the new layout shows at the next paint.
	 */
	public final void setArrangeByTime(boolean arrangeByTime) {
		this.arrangeByTime = arrangeByTime;
	}

	public final DateTime getInitialTime() {
		return initialTime;
	}

	public final void setInitialTime(DateTime initialTime) {
		this.initialTime = initialTime;
	}

	public final double getZoom() {
		return zoom;
	}

	public final void setZoom(double zoom) {
		this.zoom = zoom;
	}

	/**
	 * Repaints at once, since the offset shifts every event row.
	 */
	public void setOffset(int value) {
		this.drawingOffset = value;

		repaint();
	}

}
