/*
 * Stand-in for the host program's next button, which cannot be had.
 */
package hsr.pma.app.view.components;

import javax.swing.JButton;

/**
 * The button that goes on to the next step.
 */
public class NextButton extends JButton {

	private static final long serialVersionUID = 1L;

	public NextButton() {
		super("next");
	}
}
