/*
 * Sorts one test step into one of four outcomes from whether its combination was critical and
 * whether a press was recorded; Hit and CorrectRejection count as correct. Reaction time is held
 * in nanoseconds, with -1 meaning no press, and is reported in milliseconds by getReactionTime and
 * toString.
 */
package hsr.pma.testapp.selectiveAttention.pd;

import hsr.pma.util.Time;

import java.io.Serializable;

/**
 * Holds the result of one test step.
 */
public class TestStepResult implements Serializable {

    private static final long serialVersionUID = 1L;
    
    // 1ms = 1000000 nanoseconds
	private static final int FACTOR_MILLION = 1000000;

    /**
     * Describes the result type of one test combination.  
     */
    public enum Resulttype {
        Hit,
        Miss,
        FalseAlarm,
        CorrectRejection
    }
    
    /** Combination of this result */
    private String combination;
    
    /** Type of this result */
    private Resulttype type;
    
    /** Time needed to reach button */
    private long reactionTime;
	private Time started;
	
    public TestStepResult(String combination, boolean isCritial, long reactionTime, Time started) {
        // Any reactionTime of 0 or more counts as a press. Critical with a press is Hit, without
        // one Miss; non-critical with a press is FalseAlarm, without one CorrectRejection. For
        // example, critical and -1 gives Miss.
        if (isCritial) { 
            if (reactionTime >= 0) {
                this.type = Resulttype.Hit;
            } else {
                this.type = Resulttype.Miss;
            }            
        } else {
            if (reactionTime >= 0) {
                this.type = Resulttype.FalseAlarm;
            } else {
                this.type = Resulttype.CorrectRejection;
            }
        }
        this.combination = combination;
        this.reactionTime = reactionTime;
        this.started = started;
    }

	/**
	 * Takes the type as given, without checking it against reactionTime; Result.fromXML builds
	 * results this way.
	 */
	public TestStepResult(String combination, Resulttype type, long reactiontime, Time started) {
		this.combination = combination;
		this.type = type;
        this.reactionTime = reactiontime;
        this.started = started;
	}

	public String getCombination() {
		return combination;
	}

	public Resulttype getType() {
		return type;
	}

	public long getReactiontimeInNanos() {
		return reactionTime;
	}

    public long getReactionTime() {
        // Integer division: 749999999 ns gives 749 ms, and -1 gives 0.
        return reactionTime / FACTOR_MILLION;
    }

	@Override
	public String toString() {
        // Only exactly -1 prints nothing after the type; other values print whole milliseconds.
        return combination + " " + type.name() + " " + (reactionTime == -1 ? "" : reactionTime / FACTOR_MILLION);
	}
	
	/**
	 * Test if the Result was a correct one.
	 * 
	 * @return correct or not
	 */
	public boolean isCorrect() {
	    if (type == Resulttype.Hit || type == Resulttype.CorrectRejection) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
  public Time getStarted() {
    return started;
  }

}
