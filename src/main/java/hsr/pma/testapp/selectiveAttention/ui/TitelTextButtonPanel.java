package hsr.pma.testapp.selectiveAttention.ui;

import hsr.pma.app.joystick.ButtonListener;
import hsr.pma.app.view.components.ALabel;
import hsr.pma.app.view.components.ATextArea;
import hsr.pma.app.view.components.NextButton;
import hsr.pma.app.view.graphics.ApplicationLayouter;
import hsr.pma.testapp.selectiveAttention.app.StepHandler;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A panel in the selective attention application that shows a title, a text and
 * a button for going to the next step.
 * 
 */
public class TitelTextButtonPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * The label containing the title.
	 */
	private JLabel titleLabel = new ALabel();

	/**
	 * The text area containing the text.
	 */
	private JTextArea area = new ATextArea();

	/**
	 * The button for going to the next step.
	 */
	private JButton button = new NextButton();

	/**
	 * For arranging components on the screen.
	 */
	private ApplicationLayouter layouter;

	/**
	 * <code>true</code> if the button for going to the next step should be
	 * shown.
	 */
	private boolean hasNext;

	/**
	 * The component for handling actions.
	 */
	protected StepHandler stepHandler;

	/**
	 * Creates the panel.
	 * 
	 * @param handler
	 *            The component for handling actions.
	 * @param title
	 *            The title to be shown.
	 * @param text
	 *            The text to be shown.
	 * @param hasNext
	 *            <code>true</code> if the button for going to the next step
	 *            should be shown.
	 */
	public TitelTextButtonPanel(final StepHandler handler, final String title,
			final String text, final boolean hasNext) {
		setLayout(null);
		setOpaque(true);
		setBackground(ApplicationLayouter.COLOR_BACKGROUND);

		// This panel uses the general ApplicationLayouter, not the selective attention layouter.
		layouter = new ApplicationLayouter(this);
		this.hasNext = hasNext;
		stepHandler = handler;

		titleLabel.setText(title);
		add(titleLabel);

		area.setText(text);
		add(area);

		initializeButton();
	}

	/**
	 * Creates the button (and adds actions to it).
	 */
	private void initializeButton() {
		// the button as panel child control
		button.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent ae) {
				stepHandler.nextStep();
			}
		});
		// the button as joystick button select dialog listener
		stepHandler.setButtonListener(new ButtonListener() {
			public void handleButtonPressed(final int buttonId) {
				// Joystick button 4 means next. hasNext is checked because a hidden button stays
				// enabled and would otherwise still be triggered.
				if (hasNext && buttonId == 4
						&& button.isEnabled()) {
					dispatchActionEventPaint(button);
				}
			}
		});
		add(button);
		// The button is always added so the layouter can position it. When there is no next step
		// it is only hidden.
		button.setVisible(hasNext);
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

		layouter.layoutTitleTextNextButton(titleLabel, area, button);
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
		// The button is painted immediately so the pressed look appears before the listeners run,
		// since they may switch to the next step.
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
		but.getModel().setPressed(false);
	}
}
