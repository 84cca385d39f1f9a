package hsr.pma.testapp.selectiveAttention.pd;

import hsr.pma.testapp.selectiveAttention.app.StepHandler;
import hsr.pma.testapp.selectiveAttention.ui.ResultPanel;

import javax.swing.JPanel;

/**
 * Displays the current verbal test result, like "100% correct".
 */
public class ResultStep extends Step {

    private static final long serialVersionUID = 1L;
    
    /** Displayed titel */
    private String titel;

    private StepHandler handler_;
    
	public ResultStep(String text) {
		titel = text;
	}
	
	/**
	 * Must be set before createPanel(); StepHandler.nextStep() does so for every ResultStep.
	 */
	public void setStepHandler(StepHandler handler) {
	    this.handler_ = handler;
	}
	
	/**
	 * Rounded percentage over the TestSteps in the handler's list that ran, those with a result;
	 * after a failover the skipped ones have none. For example, 2 of 3 correct gives 67, and no
	 * TestSteps gives 0.
	 */
	private int getSuccessRate() {
	    double count = 0;
	    double right = 0;
	    
	    for (Step step: handler_.getSteps()) {
	        if (step instanceof TestStep && ((TestStep) step).getResult() != null) {
	            TestStep testStep = (TestStep) step;
	            if (testStep.isCorrect()) {
	                right++;
	            }
                count++;
	        }
	    }

	    if (count == 0) {
	        return 0;
	    } else {
	        return (int) Math.round(right / count * 100);
	    }
	}

	@Override
	public JPanel createPanel(StepHandler handler) {
		return new ResultPanel(handler, titel, getSuccessRate(), true);
	}
	
}
