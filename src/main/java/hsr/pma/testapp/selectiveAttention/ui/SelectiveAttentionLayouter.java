package hsr.pma.testapp.selectiveAttention.ui;

import hsr.pma.app.view.graphics.ApplicationLayouter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SelectiveAttentionLayouter extends ApplicationLayouter {

	public final static int FONT_SIZE_TITLE_VOLUME = 105;

	/**
	 * Creates a new Layouter
	 * 
	 * @param panel
	 */
	public SelectiveAttentionLayouter(JPanel panel) {
		super(panel);
	}

	/**
	 * Layouts the volume buttons and labels
	 * 
	 * @param decVolume
	 * @param incVolume
	 * @param labelDec
	 * @param labelInc
	 */
	public void layoutVolumeButtonLabels(JButton decVolume, JButton incVolume,
			JLabel labelDec, JLabel labelInc) {

		// set fonts
		decVolume.setFont(gc.getFontBold(100));
		incVolume.setFont(gc.getFontBold(100));
		labelDec.setFont(gc.getFont(100));
		labelDec.setForeground(COLOR_TITLE);
		labelInc.setFont(gc.getFont(100));
		labelInc.setForeground(COLOR_TITLE);

		// size and location of the button
		int buttonSize = gc.getButtonSize();
		Insets b = gc.getBorder();
		// The buttons span from 2.5 to 1.5 button sizes above the bottom border. With a height of
		// 800, a bottom border of 20 and a button size of 100, y is 530.
		int yOffset = gc.getSize().height - b.bottom - (int) (2.5 * buttonSize);
		decVolume.setBounds(b.left, yOffset, buttonSize, buttonSize);
		// The right button is mirrored using the left inset, not the right one.
		incVolume.setBounds(gc.getSize().width - b.left - buttonSize, yOffset,
				buttonSize, buttonSize);

		// size and location of the labels above the buttons
		Dimension labelSize = labelDec.getPreferredSize();
		// Centres the label over its button. The offset becomes negative when the label is wider
		// than the button.
		int xOffsetLabel = (buttonSize - labelSize.width) / 2;
		int yOffsetLabel = yOffset - gc.getAnswerButtonLabelYGap()
				- labelSize.height;
		labelDec.setBounds(b.left + xOffsetLabel, yOffsetLabel, labelSize.width, labelSize.height);

		labelSize = labelInc.getPreferredSize();
		xOffsetLabel = (buttonSize - labelSize.width) / 2;
		labelInc.setBounds(gc.getSize().width - b.left - buttonSize
				+ xOffsetLabel, yOffsetLabel, labelSize.width,
				labelSize.height);
	}

	/**
	 * Layout the volume slider
	 * 
	 * @param actualVolume
	 * @param g
	 */
	public void layoutVolumeSlider(int actualVolume, Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		int buttonSize = gc.getButtonSize();
		Insets b = gc.getBorder();

		int xGap = buttonSize / 4;
		int xSlider = b.left + buttonSize + xGap;
		// The slider lies between the buttons, 0.375 button sizes below their top edge and a
		// quarter button tall. With a width of 1000, insets of 20 and a button size of 100, it
		// starts at x=145 and is 710 wide.
		int ySlider = gc.getSize().height - b.bottom - (int) (2.125 * buttonSize);
		int width = gc.getSize().width - b.left - b.right - (int) (2.5 * buttonSize);
		int height = xGap;

		g2.drawRect(xSlider, ySlider, width, height);

		// Volume 50 to 100 maps to an empty to full bar, so 75 fills half. Values under 50 give a
		// negative width.
		float widthBar = (actualVolume - 50) / 50f;
		int volumeBarWidth = (int) (width * widthBar);

		g2.fillRect(xSlider, ySlider, volumeBarWidth, height);
	}

	/**
	 * Layout the given button as answer button
	 * 
	 * @param but
	 */
	public void layoutAnswerButton(JButton but) {
		but.setFont(gc.getFontBold(100));

		// size and location of the button
		int buttonSize = gc.getButtonSize();
		// Centred horizontally, with the bottom edge on the bottom border.
		int xOffset = (gc.getSize().width - buttonSize) / 2;
		int yOffset = gc.getSize().height - gc.getBorder().bottom
				- buttonSize;
		but.setBounds(xOffset, yOffset, buttonSize, buttonSize);
	}

	/**
	 * Layout a speaker like picture
	 * 
	 * @param g2
	 */
	public void layoutSpeaker(Graphics2D g2) {
		// location and size
		Insets b = gc.getBorder();
		// The circle's diameter is the height left after reserving three button sizes. Its top
		// sits one button size below the top border.
		int size = gc.getSize().height - b.top - b.bottom - 3
				* gc.getButtonSize();
		int xOffset = (gc.getSize().width - size) / 2;
		int yOffset = b.top + gc.getButtonSize();

		float lineWidth = (float) (gc.getButtonSize() * 0.04);
		g2.setColor(Color.black);
		g2.setStroke(new BasicStroke(lineWidth));

		// main circle
		g2.drawOval(xOffset, yOffset, size, size);

		// small ones at the left and right
		g2.drawOval(xOffset - size / 4, yOffset + size / 4, size / 4, size / 2);
		g2.drawOval(xOffset + size, yOffset + size / 4, size / 4, size / 2);

		// draw sound
		g2.setStroke(new BasicStroke(lineWidth * 3));

		// The circle enlarged by 1/8 on each side. The arc spans 25 to 155 degrees, symmetric
		// about the vertical, over the top of the circle.
		g2.drawArc(xOffset - size / 8, yOffset - size / 8, 5 * size / 4, 5 * size / 4,
				25, 130);
	}

	/**
	 * Draws the feedback image - ok or fail feedback
	 * @param ok
	 * @param g2
	 */
	public void layoutFeedback(boolean ok, Graphics2D g2) {
		// get the image
		BufferedImage img = ok ? gc.getFeedbackOkImage() : gc
				.getFeedbackFailImage();
		int imgSize = gc.getFeedbackImageSize();

		// calculate parameters of the image
		int buttonSize = gc.getButtonSize();
		int gap = (buttonSize - imgSize) / 2;
		// Centres the image in a button-sized cell right of the answer button. A button size of
		// 100 with a 60 pixel image gives a gap of 20.
		int xOffset = (gc.getSize().width - buttonSize) / 2 + buttonSize + gap;
		int yOffset = gc.getSize().height - gc.getBorder().bottom
				- buttonSize + gap;

		g2.drawImage(img, xOffset, yOffset, null);
	}
}
