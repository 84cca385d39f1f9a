package hsr.pma.testapp.selectiveAttention.ui;

import hsr.pma.app.joystick.ButtonListener;
import hsr.pma.app.view.components.AButton;
import hsr.pma.app.view.components.ALabel;
import hsr.pma.app.view.components.NextButton;
import hsr.pma.app.view.graphics.ApplicationLayouter;
import hsr.pma.testapp.selectiveAttention.app.MemoVolume;
import hsr.pma.testapp.selectiveAttention.app.StepHandler;
import hsr.pma.testapp.selectiveAttention.sound.IVoice;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * The panel for adjusting the volume.
 * 
 */
public class VolumePanel extends JPanel implements Observer, ButtonListener {
	private static final long serialVersionUID = 1L;

	private static final String BUTTON_INC_TEXT = "+";

	private static final String BUTTON_DEC_TEXT = "-";

	/**
	 * Converts the integer volume to the float passed to the step handler. For example, 75 /
	 * 100.0f = 0.75. Float division is needed because integer division would give 0.
	 */
	private static final float VOLUME_SCALE_FACTOR = 100.0f;

	/**
	 * The maximum volume.
	 */
	protected static final int MAX_VOLUME = 100;

	/**
	 * The minimum volume.
	 */
	protected static final int MIN_VOLUME = 50;

	/**
	 * The initial volume.
	 */
	private static final int ACT_VOLUME = 75;

	/**
	 * By how much the act volume should be increased / decreased (by pressing
	 * the buttons).
	 */
	private static final int VOLUME_OFFSET = 5;

	/**
	 * The act volume.
	 */
	private int actualVolume = ACT_VOLUME;

	/**
	 * The combination of letters and numbers to be played with the given voice.
	 */
	private String volumeCombination = "";

	/**
	 * The voice thread for playing voices.
	 */
	private IVoice voiceThread;

	/**
	 * For handling actions.
	 */
	private StepHandler stepHandler;

	/**
	 * The title.
	 */
	private JLabel labelTitle = new ALabel();

	/**
	 * The button for increase the volume.
	 */
	private JButton incVolume = new AButton(BUTTON_INC_TEXT);

	/**
	 * The button for decrease the volume.
	 */
	private JButton decVolume = new AButton(BUTTON_DEC_TEXT);

	/**
	 * The button for going to the next step.
	 */
	private JButton next = new NextButton();

	/**
	 * The label containing F5 (below the "-" button)
	 */
	private JLabel labelDec = new ALabel("F5");

	/**
	 * The label containing F8 (below the "+" button)
	 */
	private JLabel labelInc = new ALabel("F8");

	/**
	 * For arranging components on the screen.
	 */
	private SelectiveAttentionLayouter layouter;

	/**
	 * Creates the panel.
	 * 
	 * @param stepHandler
	 *            For handling actions.
	 * @param title
	 *            The title to be shown on the screen.
	 * @param volumeCombination
	 *            The combination of letters and numbers to be played with the
	 *            given voice.
	 */
	public VolumePanel(final StepHandler stepHandler, final String title,
			final String volumeCombination) {
		setLayout(null);
		setOpaque(true);
		setBackground(ApplicationLayouter.COLOR_BACKGROUND);

		this.volumeCombination = volumeCombination;
		this.stepHandler = stepHandler;
		layouter = new SelectiveAttentionLayouter(this);

		labelTitle.setText(title);
		add(labelTitle);
		add(labelInc);
		add(labelDec);
		// The voice comes from the step handler. This panel observes it so it learns when playback
		// ends.
		voiceThread = stepHandler.getVoice();
		initializeButtons();
		// Buttons are created before observing so that update always has buttons to re-enable.
		voiceThread.addObserver(this);
		stepHandler.setButtonListener(this);
	}

	/**
	 * Creates the buttons and adds actions to them.
	 */
	private void initializeButtons() {
		// "next" button
		final ActionListener al = new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Only proceeds while playback is not running, because the next button is disabled
				// during playback.
				if (next.isEnabled()) {
					handleNextPressed();
				}
			}
		};
		next.addActionListener(al);
		add(next);

		// "-" (decrease) button
		decVolume.setMargin(new Insets(0, 0, 0, 0));
		decVolume.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				handleVolumeDown();
			}
		});
		add(decVolume);

		// "+" (increase) button
		incVolume.setMargin(new Insets(0, 0, 0, 0));
		incVolume.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				handleVolumeUp();
			}
		});
		add(incVolume);

		// key bindings for the decrease / increase buttons :
		incVolume.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), "F8_PRESSED");
		// F8 and F5 are bound to the button actions with WHEN_IN_FOCUSED_WINDOW, so they work
		// without focus on the buttons.
		incVolume.getActionMap().put("F8_PRESSED", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(final ActionEvent evt) {
				handleVolumeUp();
			}
		});

		decVolume.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5_PRESSED");
		decVolume.getActionMap().put("F5_PRESSED", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(final ActionEvent evt) {
				handleVolumeDown();
			}
		});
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

		if (width < 10) {
			return;
		}
		if (height < 10) {
			return;
		}

		myLayout();
	}

	/**
	 * Layouts the components.
	 */
	private void myLayout() {
		layouter.layoutTitle(labelTitle,
				SelectiveAttentionLayouter.FONT_SIZE_TITLE_VOLUME);
		layouter.layoutVolumeButtonLabels(decVolume, incVolume, labelDec,
				labelInc);
		layouter.layoutNextButton(next);
	}

	/**
	 * When the user pressed the F5 button (volume should be decreased).
	 */
	private void handleVolumeDown() {
		actualVolume -= VOLUME_OFFSET;
		// Clamps at the lower bound. For example, 50 - 5 = 45 becomes 50, and the sample is played
		// again at the same volume.
		actualVolume = actualVolume < MIN_VOLUME ? MIN_VOLUME : actualVolume;

		stepHandler.setVolume(actualVolume / VOLUME_SCALE_FACTOR);

		// All buttons stay disabled until the voice reports the end of playback through update.
		// This stops presses from starting overlapping playbacks.
		next.setEnabled(false);
		incVolume.setEnabled(false);
		decVolume.setEnabled(false);
		repaint();

		voiceThread.play(volumeCombination);
	}

	/**
	 * When the user pressed the F8 button (volume should be increased).
	 */
	private void handleVolumeUp() {
		actualVolume += VOLUME_OFFSET;
		// Clamps at the upper bound. For example, 100 + 5 = 105 becomes 100.
		actualVolume = actualVolume > MAX_VOLUME ? MAX_VOLUME : actualVolume;

		stepHandler.setVolume(actualVolume / VOLUME_SCALE_FACTOR);

		next.setEnabled(false);
		incVolume.setEnabled(false);
		decVolume.setEnabled(false);
		repaint();

		// Playback starts after the new volume is set, so the sample is heard at the changed
		// level.
		voiceThread.play(volumeCombination);
	}

	/**
	 * When the user clicked the "next" button.
	 */
	private void handleNextPressed() {
		// The chosen volume is applied and stored in a memo before nextStep, so it is recorded
		// while this step is still current.
		stepHandler.setVolume(actualVolume / VOLUME_SCALE_FACTOR);
		final MemoVolume memo = new MemoVolume();
		memo.setVolume(actualVolume / VOLUME_SCALE_FACTOR);
		stepHandler.getApp().fireMemo(memo);
		stepHandler.nextStep();
	}

	/**
	 * Paints the volume slider.
	 * 
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	public void paintComponent(final Graphics g) {
		super.paintComponent(g);
		// The slider shows the integer volume, from 50 to 100, not the scaled value.
		layouter.layoutVolumeSlider(actualVolume, g);
		requestFocusInWindow();
	}

	/**
	 * After the volume was played until its end (the "next", "volume up" and
	 * "volume down" buttons should be enabled again).
	 * 
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(final Observable observable, final Object data) {
		// Called by the observed voice when playback ends. It is the only place that re-enables
		// the three buttons.
		next.setEnabled(true);
		incVolume.setEnabled(true);
		decVolume.setEnabled(true);
	}

	/**
	 * {@inheritDoc}
	 */
	public void handleButtonPressed(final int buttonId) {
		switch (buttonId) {
		// Joystick mapping: 4 is next, 3 is increase, and 0 is decrease. Any other id is ignored.
		case 4:
			if (next.isEnabled()) {
				dispatchActionEventPaint(next);
			}
			break;
		case 3:
			if (incVolume.isEnabled()) {
				dispatchActionEventPaint(incVolume);
			}
			break;
		case 0:
			if (decVolume.isEnabled()) {
				dispatchActionEventPaint(decVolume);
			}
			break;
		default:
			break;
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
		// The button is painted immediately so the pressed look appears before the listeners run.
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
