/*
 * Stand-in for the host program's layouter, which cannot be had.
 */
package hsr.pma.app.view.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

/**
 * Places the common parts of an application's panel: the title along the top, the next button
 * in the bottom right corner, and what lies between them.
 */
public class ApplicationLayouter {

	public static final Color COLOR_BACKGROUND = Color.WHITE;

	public static final Color COLOR_TITLE = new Color(0, 51, 102);

	private static final int FONT_SIZE_TITLE = 150;

	protected GraphicsContext gc;

	public ApplicationLayouter(JPanel panel) {
		gc = new GraphicsContext(panel);
	}

	public void layoutTitle(JLabel title) {
		layoutTitle(title, FONT_SIZE_TITLE);
	}

	/**
	 * One button size tall, across the whole width inside the border.
	 */
	public void layoutTitle(JLabel title, int percent) {
		Insets b = gc.getBorder();
		title.setFont(gc.getFontBold(percent));
		title.setForeground(COLOR_TITLE);
		title.setBounds(b.left, b.top, innerWidth(), gc.getButtonSize());
	}

	/**
	 * Two button sizes wide and half a button size tall, in the bottom right corner.
	 */
	public void layoutNextButton(JButton next) {
		Dimension size = gc.getSize();
		Insets b = gc.getBorder();
		int buttonSize = gc.getButtonSize();
		next.setFont(gc.getFontBold(100));
		next.setBounds(size.width - b.right - 2 * buttonSize, size.height - b.bottom - buttonSize / 2,
				2 * buttonSize, buttonSize / 2);
	}

	/**
	 * Half a button size tall, one button size below the title, indented by a button size.
	 */
	public void layoutProgressBar(JProgressBar bar) {
		Insets b = gc.getBorder();
		int buttonSize = gc.getButtonSize();
		bar.setFont(gc.getFontBold(100));
		bar.setBounds(b.left + buttonSize, b.top + 2 * buttonSize, innerWidth() - 2 * buttonSize,
				buttonSize / 2);
	}

	/**
	 * The text fills the room between the title and the next button.
	 */
	public void layoutTitleTextNextButton(JLabel title, JTextArea text, JButton next) {
		layoutTitle(title);
		layoutNextButton(next);
		Insets b = gc.getBorder();
		int buttonSize = gc.getButtonSize();
		int gap = buttonSize / 4;
		text.setFont(gc.getFont(100));
		text.setForeground(COLOR_TITLE);
		text.setBounds(b.left, b.top + buttonSize + gap, innerWidth(),
				gc.getSize().height - b.top - b.bottom - buttonSize - buttonSize / 2 - 2 * gap);
	}

	private int innerWidth() {
		Insets b = gc.getBorder();
		return gc.getSize().width - b.left - b.right;
	}
}
