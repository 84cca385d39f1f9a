/*
 * Stand-in for the host program's layout figures, which cannot be had.
 */
package hsr.pma.app.view.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Sizes, fonts and images scaled to a panel's current size, so a layout fits any window.
 */
public class GraphicsContext {

	private final JPanel panel;

	public GraphicsContext(JPanel panel) {
		this.panel = panel;
	}

	/** The panel's current size. */
	public Dimension getSize() {
		return panel.getSize();
	}

	/** The shorter side of the panel, from which every figure is taken. */
	private int getUnit() {
		Dimension d = getSize();
		return Math.min(d.width, d.height);
	}

	public Insets getBorder() {
		int b = getUnit() / 20;
		return new Insets(b, b, b, b);
	}

	public int getButtonSize() {
		return getUnit() / 6;
	}

	public Font getFont(int percent) {
		return new Font(Font.SANS_SERIF, Font.PLAIN, fontSize(percent));
	}

	public Font getFontBold(int percent) {
		return new Font(Font.SANS_SERIF, Font.BOLD, fontSize(percent));
	}

	private int fontSize(int percent) {
		return Math.max(1, getButtonSize() / 4 * percent / 100);
	}

	public int getAnswerButtonLabelYGap() {
		return getButtonSize() / 10;
	}

	public int getFeedbackImageSize() {
		return getButtonSize() * 3 / 5;
	}

	/** A plain green square. */
	public BufferedImage getFeedbackOkImage() {
		return square(Color.GREEN.darker());
	}

	/** A plain red square. */
	public BufferedImage getFeedbackFailImage() {
		return square(Color.RED);
	}

	private BufferedImage square(Color color) {
		int size = Math.max(1, getFeedbackImageSize());
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, size, size);
		g.dispose();
		return img;
	}
}
