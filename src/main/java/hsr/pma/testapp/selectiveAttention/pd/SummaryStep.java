/*
 * Shows a title followed by the success rate of its test sequence, with a next button and no body
 * text.
 */
package hsr.pma.testapp.selectiveAttention.pd;

import hsr.pma.testapp.selectiveAttention.app.StepHandler;
import hsr.pma.testapp.selectiveAttention.ui.TitelTextButtonPanel;

import javax.swing.JPanel;

/**
 * Displays a summary for a @link{TestsequenceStep} respectively for one rule. 
 */
public class SummaryStep extends Step {

    private static final long serialVersionUID = 1L;
    
    /** Displayed titel */
    private String titel;

    private TestsequenceStep sequence;
    
	public SummaryStep(TestsequenceStep sequence, String text) {
		titel = text;
		this.sequence = sequence;
	}
	
	@Override
	public JPanel createPanel(StepHandler handler) {
		// Example: title "Rule 1" and 3 of 4 tests correct gives "Rule 1 75%". The rate is read
		// when the panel is built, so the sequence's tests need results by then.
		return new TitelTextButtonPanel(handler, titel + " " + sequence.getSuccessRate() + "%", "", true);
	}
}
