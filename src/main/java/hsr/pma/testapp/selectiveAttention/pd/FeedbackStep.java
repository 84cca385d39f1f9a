/*
 * Shows the outcome of a finished TestStep: TestPanel is told whether its result was correct and
 * whether a press was recorded, meaning a reaction time of 0 or more.
 */
package hsr.pma.testapp.selectiveAttention.pd;

import hsr.pma.testapp.selectiveAttention.app.StepHandler;
import hsr.pma.testapp.selectiveAttention.ui.TestPanel;

import javax.swing.JPanel;

/**
 * Displays feedback after a user input. 
 */
public class FeedbackStep extends Step {

    private static final long serialVersionUID = 1L;
    private TestStep testStep;
    
    public FeedbackStep(TestStep testStep, int duration) {
       super(duration);
       this.testStep = testStep;
    }
    
    @Override
    public JPanel createPanel(StepHandler handler) {
        // The TestStep must have run finished() before this panel is built, because isCorrect
        // reads the result that finished() sets.
        return new TestPanel(handler, testStep.isCorrect(), testStep.getReactionTime() >= 0);
    }
}
