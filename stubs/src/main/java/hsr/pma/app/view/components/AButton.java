/*
 * Stand-in for the host program's button, which cannot be had.
 */
package hsr.pma.app.view.components;

import javax.swing.JButton;

/**
 * A button in the host's look.
 */
public class AButton extends JButton {

	private static final long serialVersionUID = 1L;

	public AButton(String text) {
		super(text);
	}
}
