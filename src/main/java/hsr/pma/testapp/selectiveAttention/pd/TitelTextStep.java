/*
 * Shows a title and body text. By default it has a next button and the inherited duration of -1,
 * so StepHandler waits for outside input before advancing.
 */
package hsr.pma.testapp.selectiveAttention.pd;

import hsr.pma.testapp.selectiveAttention.app.StepHandler;
import hsr.pma.testapp.selectiveAttention.ui.TitelTextButtonPanel;

import javax.swing.JPanel;

/**
 * Displays a Title and some text plus next {@link JButton}.
 */
public class TitelTextStep extends Step {

    private static final long serialVersionUID = 1L;

    /** Displayed titel */
    private String title;
    
    /** Displayed text */
    private String text;
    
    /** Does JButton exists */
    private boolean hasNext = true;

	public TitelTextStep(String title, String text) {
		this.title = title;
		this.text = text;
	}

	/**
	 * Without the button the duration becomes 3000 ms, so StepHandler's timer advances the step.
	 * Turning the button back on restores -1, the value for waiting.
	 */
	public void setHasNext(boolean bool) {
	    this.hasNext = bool;
	    if (hasNext) {
            duration = -1;
        } else {
            duration = 3000;
        }
	}

	@Override
	public JPanel createPanel(StepHandler handler) {
		return new TitelTextButtonPanel(handler, title, text, hasNext);
	}
	
	
}
