package hsr.pma.testapp.selectiveAttention.ui;

import hsr.pma.app.joystick.ButtonListener;
import hsr.pma.app.view.components.AButton;
import hsr.pma.app.view.graphics.ApplicationLayouter;
import hsr.pma.testapp.selectiveAttention.app.StepHandler;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * The panel shown for the answer button ( _ _ _ _ ).
 * 
 */
public class TestPanel extends JPanel implements ButtonListener {
	private static final long serialVersionUID = 1L;

	private static final String BUTTON_TEXT = "F8";

	/**
	 * The action key to be used when the F8 key was pressed (F8 should do the
	 * same as clicking the answer button).
	 */
	private static final String ACTION_KEY = "F8_PRESSED";

	/**
	 * For arranging components on the screen.
	 */
	private SelectiveAttentionLayouter layouter;

	/**
	 * The answer button.
	 */
	private JButton f8 = new AButton(BUTTON_TEXT);

	/**
	 * For handling actions.
	 */
	private StepHandler stepHandler;

	/**
	 * <code>true</code> if the tests was correct.
	 */
	private boolean correct;

	/**
	 * <code>true</code> if this is used as feedback of the result (i.e. correct
	 * / incorrect is shown).
	 */
	private boolean isFeedback;

	/**
	 * Creates the panel (used by TestStep - input).
	 * 
	 * @param sh
	 *            The component for handling actions.
	 */
	public TestPanel(StepHandler sh) {
		// With no layout manager, child positions come only from the layouter calls made in
		// setBounds.
		setLayout(null);
		setOpaque(true);
		setBackground(ApplicationLayouter.COLOR_BACKGROUND);

		stepHandler = sh;
		layouter = new SelectiveAttentionLayouter(this);

		initializeButton();

		// Registers this panel so joystick presses reach handleButtonPressed. The feedback
		// constructor does not register it.
		stepHandler.setButtonListener(this);
		setFocusable(true);
	}

	/**
	 * Creates the panel (used by FeedbackStep).
	 * 
	 * @param sh
	 *            The component for handling actions.
	 * @param correct
	 *            <code>true</code> if the test has the correct result.
	 * @param wasClicked
	 *            Whether the answer button was clicked.
	 */
	public TestPanel(StepHandler sh, boolean correct, boolean wasClicked) {
		setLayout(null);
		setOpaque(true);
		setBackground(ApplicationLayouter.COLOR_BACKGROUND);

		this.correct = correct;
		this.isFeedback = true;

		layouter = new SelectiveAttentionLayouter(this);

		// The feedback panel's button is always disabled, so neither a click nor
		// handleButtonPressed can answer again.
		initializeButton(wasClicked);
	}

	/**
	 * Creates the button
	 */
	private void initializeButton() {
		f8.setMargin(new Insets(0, 0, 0, 0));
		// Both the click path and the F8 path report the answer once. Each path disables the
		// button and removes its own handler after the first use.
		f8.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				stepHandler.click();
				// The listener removes itself from inside the loop in dispatchActionEventPaint.
				// That loop iterates over the array returned by getActionListeners, so the removal
				// does not disturb it.
				f8.removeActionListener(this);
				f8.setEnabled(false);
			}
		});
		// WHEN_IN_FOCUSED_WINDOW lets F8 fire while any component in the window has focus, not
		// only the button.
		f8.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), ACTION_KEY);
		f8.getActionMap().put(ACTION_KEY, new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(final ActionEvent evt) {
				stepHandler.click();
				// Without this entry the F8 binding finds no action, so a second F8 press does
				// nothing.
				f8.getActionMap().remove(ACTION_KEY);
				f8.setEnabled(false);
			}
		});

		add(f8);
	}

	/**
	 * Creates the (disabled) button.
	 * 
	 * @param wasClicked
	 *            Whether the answer button was clicked.
	 */
	private void initializeButton(final boolean wasClicked) {
		f8.setMargin(new Insets(0, 0, 0, 0));

		f8.setEnabled(false);

		add(f8);
	}

	/**
	 * Lays out the components.
	 * 
	 * @see java.awt.Component#setBounds(int, int, int, int)
	 */
	@Override
	public void setBounds(final int x, final int y, final int width,
			final int height) {
		super.setBounds(x, y, width, height);

		// Layout is skipped while either side is under 10 pixels, for example the zero-size bounds
		// given before the panel is shown.
		if (width < 10) {
			return;
		}
		if (height < 10) {
			return;
		}

		myLayout();
	}

	/**
	 * Layouts the components of this component.
	 */
	private void myLayout() {
		layouter.layoutAnswerButton(f8);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paintComponent(final Graphics g) {
		super.paintComponent(g);
		final Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		// The speaker is drawn on every repaint. The correct or incorrect result is drawn only in
		// feedback mode.
		layouter.layoutSpeaker(g2);

		if (isFeedback) {
			layouter.layoutFeedback(correct, g2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void handleButtonPressed(final int buttonId) {
		// Joystick button 3 acts as the answer button. The enabled check keeps it to a single
		// answer.
		if (buttonId == 3 && f8.isEnabled()) {
			dispatchActionEventPaint(f8);
		}
	}

	/**
	 * Performs the actions for a button press :<br>
	 * <ul>
	 * <li>First press the button (paint it as pressed)</li>
	 * <li>Then let the listeners handle the event</li>
	 * <li>Then release the button</li>
	 * </ul>
	 * 
	 * @param but
	 *            The button that was pressed.
	 */
	private void dispatchActionEventPaint(final JButton but) {
		// Simulate the action.
		but.getModel().setArmed(true);
		but.getModel().setPressed(true);
		// Update the the really shown button state (do a really fast paint off
		// the whole button
		final Dimension d = but.getSize();
		but.paintImmediately(0, 0, d.width, d.height);

		// dispatch action perfomed event
		final ActionEvent evt = new ActionEvent(but,
				ActionEvent.ACTION_PERFORMED, but.getActionCommand());
		for (final ActionListener listener : but.getActionListeners()) {
			listener.actionPerformed(evt);
		}
		// Release the buttons model.
		but.getModel().setArmed(false);
		// Armed is cleared before pressed. Clearing pressed while the model is still armed would
		// make a default button model fire a second action event.
		but.getModel().setPressed(false);
	}
}
