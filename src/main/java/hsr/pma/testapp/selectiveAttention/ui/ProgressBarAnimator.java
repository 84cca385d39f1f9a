package hsr.pma.testapp.selectiveAttention.ui;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Increases the value of a progress bar for a given maximum
 * 
 */
class ProgressBarAnimator extends Thread {
	/**
	 * The time between increases of the progress bar
	 */
	final static int SLEEP = 20;

	final int maxValue;

	final JProgressBar progressBar;

	public ProgressBarAnimator(JProgressBar progressBar, int maxValue) {
		this.progressBar = progressBar;
		this.maxValue = maxValue;
	}

	@Override
	public void run() {
		// Counts from 0 up to maxValue inclusive, one step every 20 ms, so 50 takes about one
		// second. An interrupt ends the count early.
		for (int i = 0; i <= maxValue; i++) {
			// The bar is changed on the event thread, which also paints it.
			final int value = i;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressBar.setValue(value);
				}
			});
			try {
				Thread.sleep(SLEEP);
			} catch (InterruptedException e) {
				break;
			}
		}
	}
}
