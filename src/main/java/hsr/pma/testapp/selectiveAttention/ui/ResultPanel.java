package hsr.pma.testapp.selectiveAttention.ui;

import hsr.pma.app.joystick.ButtonListener;
import hsr.pma.app.view.components.ALabel;
import hsr.pma.app.view.components.NextButton;
import hsr.pma.app.view.graphics.ApplicationLayouter;
import hsr.pma.testapp.selectiveAttention.app.StepHandler;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * 
 * Panel used as Wrapper for the Result Screen
 * 
 */
public class ResultPanel extends JPanel {

	/**
	 * serial version uid
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Next Button
	 */
	private JButton button = new NextButton();

	private boolean hasNext;

	/**
	 * StepHandler
	 */
	protected StepHandler stepHandler;

	/**
	 * Progress bar showing the result
	 */
	private JProgressBar progressBar;

	private JLabel titleLabel = new ALabel();

	/**
	 * Layouter for the panel
	 */
	private ApplicationLayouter layouter;

	/**
	 * Creates a new ResultPanel
	 * 
	 * @param handler
	 * @param title
	 *            Title to be displayed in the result panel
	 * @param value
	 *            Value the progress bar is animated to
	 * @param hasNext
	 *            Whether the next button is shown
	 */
	public ResultPanel(StepHandler handler, String title, int value,
			boolean hasNext) {
		// With no layout manager, every child is positioned by explicit bounds, so myLayout must
		// run whenever the size changes.
		setLayout(null);
		setOpaque(true);
		setBackground(ApplicationLayouter.COLOR_BACKGROUND);

		this.hasNext = hasNext;
		this.stepHandler = handler;
		this.layouter = new ApplicationLayouter(this);

		this.titleLabel.setText(title);
		add(titleLabel);

		initializeComponents();
		initializeButton();

		// run progress bar animation
		ProgressBarAnimator pba = new ProgressBarAnimator(progressBar, value);
		// Runs on its own thread and first sets the value to 0, replacing the initial 30, then
		// counts up to value.
		pba.start();

		// layout components
		myLayout();
	}

	/**
	 * Initializes the components
	 */
	private void initializeComponents() {
		progressBar = new JProgressBar(0, 100);
		// Visible only until the animator's first step.
		progressBar.setValue(30);
		progressBar.setStringPainted(true);
		progressBar.setForeground(ApplicationLayouter.COLOR_TITLE);
		progressBar.setBackground(ApplicationLayouter.COLOR_BACKGROUND);
		progressBar.setBorder(BorderFactory
				.createLineBorder(ApplicationLayouter.COLOR_TITLE));
		add(progressBar);
	}

	/**
	 * Initializes the next button
	 */
	private void initializeButton() {
		// add button listener
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				stepHandler.nextStep();
			}
		});

		// add joystick listener
		stepHandler.setButtonListener(new ButtonListener() {
			public void handleButtonPressed(int b) {
				if (hasNext && b == 4 && button.isEnabled()) {
					dispatchActionEventPaint(button);
				}
			}
		});

		button.setVisible(hasNext);
		add(button);
	}

	/**
	 * Layout the components whenever the bounds of this component change (i.e.
	 * it gets resized)
	 */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Skips layout for sizes under 10 pixels, such as zero bounds before the panel is shown.
		if (width < 10) {
			return;
		}
		if (height < 10) {
			return;
		}

		myLayout();
	}

	/**
	 * Layout the components
	 */
	private void myLayout() {
		layouter.layoutTitle(titleLabel);
		layouter.layoutNextButton(button);
		layouter.layoutProgressBar(progressBar);
	}

	/**
	 * Paints the panel with antialiasing enabled
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g); // Clears the background
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
	}

	/**
	 * Imitates a click: the button is shown pressed and painted at once, because the listeners run
	 * on this same thread before any queued repaint.
	 */
	private void dispatchActionEventPaint(JButton but) {
		but.getModel().setArmed(true);
		but.getModel().setPressed(true);

		// Obtain width/height so we can repaint
		Dimension d = but.getSize();

		// Repaint the button to put it in the depressed state
		but.paintImmediately(0, 0, d.width, d.height);

		// Create a new ActionEvent which will be used to call the listener(s)
		ActionEvent evt = new ActionEvent(but, ActionEvent.ACTION_PERFORMED,
				but.getActionCommand());
		// Now step through the list of ActionListeners and call them
		for (ActionListener listener : but.getActionListeners()) {
			// nextStep runs here, while the button still looks pressed.
			listener.actionPerformed(evt);
		}

		// Put the button back to the way it was
		but.getModel().setArmed(false);
		but.getModel().setPressed(false);
	}
}
