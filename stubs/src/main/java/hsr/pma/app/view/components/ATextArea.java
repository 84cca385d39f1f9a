/*
 * Stand-in for the host program's text area, which cannot be had.
 */
package hsr.pma.app.view.components;

import javax.swing.JTextArea;

/**
 * A read-only text area that wraps words.
 */
public class ATextArea extends JTextArea {

	private static final long serialVersionUID = 1L;

	public ATextArea() {
		setEditable(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setOpaque(false);
		setFocusable(false);
	}
}
