package hsr.pma.testapp.selectiveAttention.pd;

import hsr.pma.testapp.selectiveAttention.app.Application;
import hsr.pma.util.Time;

/**
 * Collects some {@link TestStep}s and creates a {@link Result}
 */
public class TestsequenceStep extends Step {

    private static final long serialVersionUID = 1L;
    
    /** Percentage factor */
    private static final int FACTOR_PERCENT = 100;

    private TestStep[] tests;
    
    private Application app;

    private Time started = new Time();
    
    public TestsequenceStep(TestStep[] tests, Application app) {
       this.tests = tests; 
       // Duration 0 makes StepHandler advance past this step at once, which triggers finished().
       this.duration = 0;
       this.app = app;
    }
    
    public int getSuccessRate() {
        int correct = 0;
        for (TestStep t : tests) {
            if (t.isCorrect()) {
                correct++;
            }         
        }
        
        // Integer division truncates, so 2 of 3 gives 66. This array and the one in isComplete()
        // must not be empty.
        return correct * FACTOR_PERCENT / tests.length;
    }
    
    @Override
    public void finished() {
        // Only a sequence whose last test finished is reported; partial runs go through
        // saveFractionalResult().
        if (isComplete()) {
            TestStepResult[] results = new TestStepResult[tests.length];

            for (int i = 0; i < results.length; i++) {
                results[i] = tests[i].getResult();
            }
            
            // The Result constructor reports itself to the application.
            new Result(results, app, started);
        } else {
            return;
        }
    }

    /**
     * Returns whether the last test step of the sequence has a result.
     */
    private boolean isComplete() {
        if (tests[tests.length - 1].getResult() != null) {
            return true;
        } else {
            return false;
        }
    }

    public Time getStarted() {
        return started;
    }

    public void setStarted(Time started) {
        this.started = started;
    }

    /**
     * Returns the array of test steps
     * @return
     */
    public TestStep[] getTestSteps() {
        return tests;
    }

    /**
     * Save a fractional test sequence
     * @param ruleStarted date when the specified sequence started
     */
    public void saveFractionalResult(Time ruleStarted) {
        // Counts only the leading run of finished tests, stopping at the first one without a
        // result.
        int count = 0;
        for (TestStep step: tests) {
            if (step.getResult() == null) {
                break;
            }
            count++;
        }

        // if we didn't finish a single test, there is no
        // way to save a fractional result set
        if (count == 0) { return; }

        TestStepResult[] results = new TestStepResult[count];

        for (int i = 0; i < results.length; i++) {
            results[i] = tests[i].getResult();
        }

        new Result(results, app, ruleStarted);
    }
}
