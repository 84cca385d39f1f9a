package hsr.pma.testapp.selectiveAttention.pd;

import hsr.pma.testapp.selectiveAttention.app.StepHandler;
import hsr.pma.testapp.selectiveAttention.ui.TitelTextButtonPanel;

import javax.swing.JPanel;

/**
 * Displays the combination of currently critical sounds.
 */
public class RuleStep extends Step {

    private static final long serialVersionUID = 1L;
    
    /** Offset for combination elements */
    private static String COMBINATION_OFFSET = "        ";
    
    /** Combinations to be displayed */
    private String[] criticalCombination;
    
    /** Titel of the currently observered combination */
    private String title;
    
	public RuleStep(String title, String[] criticalCombination, int duration) {
		this.title = title;
		this.criticalCombination = criticalCombination;
		this.duration = duration;
	}

	@Override
	public JPanel createPanel(StepHandler handler) {
	    String combString = getCombinationString();
		return new TitelTextButtonPanel(handler, title, combString, false);
	}
	
	/**
	 * The display string is also what StepHandler passes to the voice, so it includes the
	 * separators.
	 */
	@Override
	public String getCombination() {
	    return getCombinationString();
	}
	
	private String getCombinationString() {
	    StringBuilder combinations = new StringBuilder();
	    for (int i = 0; i < criticalCombination.length; i++) {
            combinations.append(criticalCombination[i]);

	        // Only the last entry gets no separator.
	        if (i < criticalCombination.length - 1) {
	            combinations.append(COMBINATION_OFFSET);
	        }
        }

	    return combinations.toString();
	}
}
