package hsr.pma.testapp.selectiveAttention.pd;

import hsr.pma.testapp.selectiveAttention.app.StepHandler;

import java.io.Serializable;

import javax.swing.JPanel;

/**
 * Root class of Step Hierarchy.
 * 
 * Holds all the additional or instructing data of a step and
 * is able to create the corresponding {@link JPanel} within the 
 * whole GUI for its presentation.
 */
public abstract class Step implements Serializable {
    
    private static final long serialVersionUID = 1L;

    /** The duration in milliseconds to remain this {@link Step} */
    protected int duration = -1;
    
    /**
     * Null means no sound, and StepHandler starts the duration handling directly.
     */
    protected String combination = null;
    
    /**
     * -1 means no press. StepHandler resets this to -1 whenever the step is shown.
     */
    protected long reactionTime = -1;
    
    /**
     * Constructs a {@link Step}, without a combination stored.
     */
    public Step() {
    }
    
    /**
     * Constructs a {@link Step}.
     * 
     * @param combination
     * @param duration
     */
    public Step(String combination, int duration) {
        this.combination = combination;
        this.duration = duration;
    }

    /**
     * Constructs a {@link Step}.
     * 
     * @param duration
     */
    public Step(int duration) {
        this(null, duration);
    }

    /**
     * Fabricates a {@link JPanel} that will end up distributed within current application.
     * 
     * @param handler
     * @return panel
     */
    public JPanel createPanel(StepHandler handler) {
        // A null panel leaves the main panel empty for this step.
        return null;
    }
    
    /**
     * Called when the step is finished.
     */
    public void finished() {
    }
    
    /**
     * Returns duration off step, if that is specified.
     * @return duration in milliseconds
     */
    public int getDuration() {
		return duration;
	}
    
    /**
     * Sets duration off step.
     * @param duration in milliseconds
     */
    public void setDuration(int duration) {
		this.duration = duration;
	}

    /**
     * Returns combination of step, if that is specified.
     * 
     * @return combination
     */
    public String getCombination() {
        return combination;
    }

    /**
     * Specifies combination.
     * 
     * @param combination
     */
    public void setCombination(String combination) {
        this.combination = combination;
    }

    /**
     * Returns measured reaction time.
     * 
     * @return reactionTime
     */
    public long getReactionTime() {
        return reactionTime;
    }

    /**
     * Sets measured reaction time.
     * 
     * @param reactionTime
     */
    public void setReactionTime(long reactionTime) {
        this.reactionTime = reactionTime;
    }
}
