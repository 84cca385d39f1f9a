/*
 * A single timed combination whose panel waits for a press. When StepHandler moves on, finished
 * turns the collected reaction time into a TestStepResult stamped with the start time StepHandler
 * set. The reaction time is reset to -1 when the step is shown and set by click.
 */
package hsr.pma.testapp.selectiveAttention.pd;

import hsr.pma.testapp.selectiveAttention.app.StepHandler;
import hsr.pma.testapp.selectiveAttention.ui.TestPanel;
import hsr.pma.util.Time;

import javax.swing.JPanel;

/**
 * Holds one test combination and records its result.
 */
public class TestStep extends Step {

    private static final long serialVersionUID = 1L;
    
    /** Is this user input expected? */
    private boolean isCritial;

    private TestStepResult result;

    private Time started;
    

	public TestStep(String combination, int duration, boolean isCritial) {
		super(combination, duration);
		this.isCritial = isCritial;
	}

	@Override
	public JPanel createPanel(StepHandler handler) {
		return new TestPanel(handler);
	}

	@Override
	public void finished() {
	    // Runs each time the step is left, so running the step again replaces its earlier result.
	    result = new TestStepResult(combination, isCritial, reactionTime, started);
	}
	
	public TestStepResult getResult() {
	    return result;
	}
	
	/**
	 * Valid only after finished; before that, result is null.
	 */
	public boolean isCorrect() {
	    return result.isCorrect();
	}
   
	@Override
	public String getCombination() {
	    return combination;
	}
	
    /**
     * Returns if Step is a critical combination.
     * 
     * @return
     */
	public boolean isCritical() {
		return isCritial;
	}
	
    public void setStarted(Time started) {
        this.started = started;
    }
}
