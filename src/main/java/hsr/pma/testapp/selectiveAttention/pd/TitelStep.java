package hsr.pma.testapp.selectiveAttention.pd;

import hsr.pma.testapp.selectiveAttention.app.StepHandler;
import hsr.pma.testapp.selectiveAttention.ui.TitelTextButtonPanel;

import javax.swing.JPanel;

/**
 * Displays Title plus next {@link JButton}.
 */
public class TitelStep extends Step {

    private static final long serialVersionUID = 1L;

    /** Displayed titel */
    private String title;
    
    /** Does JButton exists */
    private boolean hasNext;
    

	/**
	 * Creates an instance, where the next button will exists.
	 * 
	 * @param title
	 */
	public TitelStep(String title) {
		// With a next button, the step keeps the default duration of -1 and waits for the button.
		this(title, true);
	}

	/**
	 * Creates an instance.
	 * 
	 * @param title
	 * @param hasNext whether there will be a next button
	 */
	public TitelStep(String title, boolean hasNext) {
		this.title = title;
		this.hasNext = hasNext;
		
		if (!hasNext) {
			// Without a button the step advances on its own after 3000 ms.
			duration = 3000;
		}
	}

	/** 
	 * Specify if a next button exists.
	 * 
	 * @param bool
	 */
	public void setHasNext(boolean bool) {
	    this.hasNext = bool;
	    // Duration must follow the button: -1 waits for it, 3000 advances automatically.
	    if (hasNext) {
            duration = -1;
        } else {
            duration = 3000;
        }
	}

	@Override
	public JPanel createPanel(StepHandler handler) {
		return new TitelTextButtonPanel(handler, title, "", hasNext);
	}
	
	
}
