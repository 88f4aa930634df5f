package org.welrorio.demo.diningphilosophers.okc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.welrorio.core.OKC.impl.OKCFacadeImpl;

public class PeerPhilosopherOKC extends OKCFacadeImpl {
	/**
	 * Indexed by id-1, so ids run from 1 to 5; any other id fails with an array index error when
	 * the frame is built.
	 */
	private static final String[] NAMES = new String[] {"Plato","Konfuzius","Socrates","Voltaire","Descartes"};

	// possible philosopher moods/states
	private static final String STATE_THINKING = "THINKING";
	private static final String STATE_EATING = "EATING";
	private static final String STATE_WAITING_LEFT = "WAITING_LEFT";
	private static final String STATE_WAITING_RIGHT = "WAITING_RIGHT";

	private static final int WIDTH = 90;		// width of frames
	private static final int HEIGHT = 170;		// height of frames
	private static final int RADIUS = 320;		// the radius (in pixels) between the center and the philosophers

	private JFrame		frame = null;			// frame
	JLabel	 lPicture = new JLabel();			// picture

	JLabel	 lState = new JLabel();				// state
	/**
	 * States are compared with ==, so this field must only ever hold one of the constants above,
	 * never an equal string built elsewhere.
	 */
	private String	 state = STATE_THINKING;	// the initial state is thinking
	private int		 id = -1;					// the id of the philosopher


	/**
	 * Initialize the philosopher: create and position the frame.
	 * The ID defines the position of the philosopher in the dinner.
	 */
	public boolean initialise(
			org.welrorio.core.module.interpreter.Argument ID) {
		// Repeated calls return true without re-reading the ID or rebuilding the frame.
		if(frame == null)
		{
			// get the ID of the philosopher
			id = ((Integer)ID.getValue()).intValue();

			// find the center of the screen
			int centreX = (int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2);
			int centreY = (int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() / 2);

			// calculate the position of the philosopher with respect to the centre
			double angle = ((id-1) * 2.0 * Math.PI / 5.0) - (Math.PI / 2.0);
			// Ids sit 72 degrees apart, starting at the top; screen y grows downward, so id 1 gets
			// offset (0, -320) and higher ids go clockwise.
			int offsetX = (int) (Math.cos(angle) * (double) RADIUS);
			int offsetY = (int) (Math.sin(angle) * (double) RADIUS);

			// calculate the position of the frame
			int x = centreX + offsetX - WIDTH/2;
			int y = centreY + offsetY - HEIGHT/2;

			// create the GUI
			lPicture.setHorizontalAlignment(SwingConstants.CENTER);
			lPicture.setIcon(new ImageIcon("res/philosopher"+id+".png"));

			lState.setHorizontalAlignment(SwingConstants.CENTER);
			lState.setOpaque(true);
			lState.setBorder(BorderFactory.createLoweredBevelBorder());

			JPanel contentPane = new JPanel(new BorderLayout());
			contentPane.add(lPicture, BorderLayout.CENTER);
			contentPane.add(lState, BorderLayout.SOUTH);

			frame = new JFrame(NAMES[id-1]);
			frame.setResizable(false);
			frame.setBounds(x, y, WIDTH, HEIGHT);
			frame.setContentPane(contentPane);
			frame.setVisible(true);

			updateGUI();
		}

		return true;
	}

	// *************************************************************
	// *                       LEFT FORK                           *
	// *************************************************************

	/**
	 * Invoked when someone wants the left fork.
	 * The philosopher decides whether to take the fork.
	 */
	public boolean wantsLeft(
			org.welrorio.core.module.interpreter.Argument Request) {
		// Only a thinking philosopher is asked; one already waiting for the left fork keeps
		// requesting it without a dialog.
		if(state == STATE_WAITING_LEFT) return true;
		if(state == STATE_WAITING_RIGHT) return false;
		if(state == STATE_EATING) return false;

		// The dialog blocks the calling thread until the user answers; closing it counts as no.
		int input = JOptionPane.showConfirmDialog(frame,"Do you want to start eating?",frame.getTitle(),JOptionPane.YES_NO_OPTION);
		boolean answer = (input==JOptionPane.YES_OPTION);

		if(answer) state = STATE_WAITING_LEFT;

		updateGUI();
		return answer;
	}

	/**
	 * Invoked when a fork is actually acquired.
	 */
	public boolean gotLeft(org.welrorio.core.module.interpreter.Argument Temp) {
		state = STATE_WAITING_RIGHT;

		updateGUI();
		return true;
	}

	/**
	 * Invoked when the philosopher starts waiting for the left fork.
	 */
	public boolean gotWaitLeft(org.welrorio.core.module.interpreter.Argument Temp) {
		state = STATE_WAITING_LEFT;

		updateGUI();
		return true;
	}


	// *************************************************************
	// *                      RIGHT FORK                           *
	// *************************************************************

	/**
	 * Invoked when someone wants the right fork.
	 * The philosopher decides whether to take the fork.
	 */
	public boolean wantsRight(org.welrorio.core.module.interpreter.Argument Request) {
		// The right fork is only wanted once the left one is held.
		if(state == STATE_WAITING_RIGHT) return true;

		return false;
	}

	/**
	 * Invoked when a fork is actually acquired.
	 */
	public boolean gotRight(org.welrorio.core.module.interpreter.Argument Temp) {
		state = STATE_EATING;

		updateGUI();
		return true;
	}

	/**
	 * Invoked when the philosopher starts waiting for the right fork.
	 */
	public boolean gotWaitRight(org.welrorio.core.module.interpreter.Argument Temp) {
		state = STATE_WAITING_RIGHT;

		updateGUI();
		return true;
	}


	// *************************************************************
	// *                      THINKING                             *
	// *************************************************************

	/**
	 * Invoked when someone wants the philosopher to think.
	 * The philosopher decides whether to start thinking.
	 */
	public boolean wantsThink(org.welrorio.core.module.interpreter.Argument Request) {
		if(state == STATE_WAITING_LEFT) return false;
		if(state == STATE_WAITING_RIGHT) return false;
		if(state == STATE_THINKING) return false;

		// Only an eating philosopher reaches this dialog; a yes returns it to thinking.
		int input = JOptionPane.showConfirmDialog(frame,"Do you want to start thinking?",frame.getTitle(),JOptionPane.YES_NO_OPTION);
		boolean answer = (input==JOptionPane.YES_OPTION);

		if(answer) state = STATE_THINKING;

		updateGUI();
		return answer;
	}


	// *************************************************************
	// *              UPDATE THE GUI OF THE PHILOSOPHER            *
	// *************************************************************

	/**
	 * Updates the GUI of the philosopher,
	 * because the state changed.
	 */
	private void updateGUI() {
		// A state outside the four constants leaves the label unchanged.
		if(state == STATE_WAITING_LEFT) {
			lState.setText("Needs left fork");
			lState.setBackground(Color.ORANGE);
		}
		else if(state == STATE_WAITING_RIGHT) {
			lState.setText("Needs right fork");
			lState.setBackground(Color.ORANGE);
		}
		else if(state == STATE_THINKING) {
			lState.setText("Is thinking...");
			lState.setBackground(Color.GREEN);
		}
		else if(state == STATE_EATING) {
			lState.setText("Is eating...");
			lState.setBackground(Color.RED);
		}
	}

}
