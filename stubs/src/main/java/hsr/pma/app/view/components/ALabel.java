/*
 * Stand-in for the host program's label, which cannot be had.
 */
package hsr.pma.app.view.components;

import javax.swing.JLabel;

/**
 * A label in the host's look.
 */
public class ALabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public ALabel() {
	}

	public ALabel(String text) {
		super(text);
	}
}
