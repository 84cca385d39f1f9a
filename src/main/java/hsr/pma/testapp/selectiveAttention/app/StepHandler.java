/*
 * Runs a list of steps from a StepFactory inside the main panel. Each start method fills the list,
 * sets the index to -1 and calls nextStep. nextStep finishes the old step, swaps in the new step's
 * panel, plays its combination through the voice and then waits. The step advances in one of three
 * ways: the voice, which has this handler registered as observer, calls update; a Timer task fires
 * after a positive duration; or outside code calls nextStep when the duration is negative. The
 * application state decides whether the index moves and when the run pauses or ends. click
 * measures the reaction time against the stopwatch set at the end of nextStep.
 */
package hsr.pma.testapp.selectiveAttention.app;

import hsr.pma.Language;
import hsr.pma.app.ITestApplication;
import hsr.pma.app.joystick.ButtonListener;
import hsr.pma.testapp.selectiveAttention.pd.ResultStep;
import hsr.pma.testapp.selectiveAttention.pd.RuleStep;
import hsr.pma.testapp.selectiveAttention.pd.Step;
import hsr.pma.testapp.selectiveAttention.pd.TestStep;
import hsr.pma.testapp.selectiveAttention.pd.TestsequenceStep;
import hsr.pma.testapp.selectiveAttention.sound.IVoice;
import hsr.pma.testapp.selectiveAttention.sound.VoicePlayer;
import hsr.pma.util.Clock;
import hsr.pma.util.Time;

import java.awt.BorderLayout;
import java.io.Serializable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;

/**
 * Handles {@link StepFactory} products taking care of transitions between Panels, generation and handling of
 * Sounds and textual or graphical feedback.
 */
public class StepHandler implements Observer, Serializable {

    private static final long serialVersionUID = 1L;
    /** Index of current step */
    private int index;
	/**
	 * System.nanoTime() taken at the end of nextStep; click subtracts it, so reaction times are
	 * nanoseconds counted from when the step's panel and sound were started.
	 */
	private long stopwatch;

	private JPanel mainPanel;
	private JPanel currentPanel;

	private List<Step> steps;
	
	protected IVoice voiceThread;
	
	/**
	 * Null after stop, so update then schedules nothing; initialize creates a new Timer on the
	 * next start.
	 */
	private Timer timer;
	private StepFactory factory;
	private ButtonListener joystickButtonListener;

	private Application app;
	
	public StepHandler(Application app) {
        this.app = app; 
	}
	
	public List<Step> getSteps() {
		return steps;
	}

    public StepFactory getFactory() {
        return factory;
    }
    
    public Application getApp() {
        return app;
    }
    

    /**
     * Creates the voice and timer only when they are absent, so repeated starts reuse them.
     * Registering as observer lets the voice's notifications reach update.
     */
    public void initialize() {
        if (voiceThread == null) {
            voiceThread = createVoice();
            voiceThread.prepare();
            voiceThread.setVolume(IVoice.DEFAULT_VOLUME);
            voiceThread.addObserver(this);
        }
        if (timer == null) {
            timer = new Timer();
        }
        
    }
    
    private IVoice createVoice() {
        return new VoicePlayer();
    }

    private TimerTask getTask() {
        return new TimerTask() {
            @Override
            public void run() {
                nextStep();
            }
        };
    }

    public void setFactory(StepFactory factory) {
        this.factory = factory;
    }

    public void setLanguage(Language lang) {
        factory.setLanguage(lang);
    }
    
    public void setPanel(JPanel panel) {
		mainPanel = panel;
		mainPanel.setLayout(new BorderLayout());
	}
    
	public void startInstruction() {
	    initialize();

        // -1 means no step is shown yet: nextStep then skips finished() and its increment lands on
        // 0.
        index = -1;
		steps = factory.getInstructionSteps();
		nextStep();
	}

	public void startTest() {
	    initialize();
	    index = -1;
		steps = factory.getTestSteps();
		nextStep();
	}

    public int getTestCount() {
        return factory.getTestCount();
    }

    public void startTest(int index) {
        factory.setTest(index);
        startTest();
    }
    
    /**
     * Resumes a test after the given number of test sequences, starting with the step that follows
     * the number-th TestsequenceStep.
     */
    public void startFailover(int number) {
        initialize();
        
        
        steps = factory.getTestSteps();
        index = -1;

        // skip forward past the given number of test sequences
        while (number > 0) {
            // Example with steps Rule, Test, Test, Sequence, Rule and number 1: the Sequence is
            // found at position 3 and index stops at 3. In the testing state, nextStep then calls
            // that sequence's finished(); its last test has no result, so nothing is reported. The
            // Rule at 4 is shown next. The modulo wraps to the start when the end is passed.
            if (steps.get((index + 1) % steps.size()) instanceof TestsequenceStep) {
                number--;
            }
            index = (index + 1) % steps.size();
        }

        nextStep();         
    }
	
    /**
     * Time the most recent RuleStep was shown. Each TestsequenceStep shown later takes it as its
     * start, and saveFracturedTestSequence stores it with partial results.
     */
    Time ruleStarted = new Time();
	/**
	 * Advances to the next step, whose content is displayed within mainPanel.
	 */
	public synchronized void nextStep() {
        // finished() lets the outgoing step build its result (TestStep records it,
        // TestsequenceStep may report a Result). It runs before the state check, so it also
        // happens when the run is paused.
        if (index >= 0) {
            steps.get(index).finished();
        }
        
	    if (app.getState() == ITestApplication.State.PAUSE) {
	        return;
	    }
	    
	    // At the last step, instruction switches to PAUSE and a test switches to ENDED; the last
	    // panel stays shown. In any other state the index is not moved.
	    if (app.getState() == ITestApplication.State.INSTRUCTING) {
            if (index == steps.size() - 1) {
                app.setState(ITestApplication.State.PAUSE);
                return;
            }	        
            index++;
	    } else if (app.getState() == ITestApplication.State.TESTING) {
            if (index == steps.size() - 1) {
                app.setState(ITestApplication.State.ENDED);
                return;
            }	        
            index++;
	    } 
		
		if (currentPanel != null) {
			mainPanel.remove(currentPanel);
		}
		
		Step ns = steps.get(index);
		if (ns instanceof ResultStep) {
		    ((ResultStep) ns).setStepHandler(this);
		}
		
		// reset any previous reaction time
		ns.setReactionTime(-1);
		
		// A RuleStep stamps ruleStarted and a TestStep gets the current clock time. A
		// TestsequenceStep takes ruleStarted, so its start is when the latest rule was shown, not
		// when the sequence step itself is reached.
		if (ns instanceof RuleStep) {
		    ruleStarted = Clock.getInstance().getTime();
		} else if (ns instanceof TestStep) {
		    ((TestStep) ns).setStarted(Clock.getInstance().getTime());
		} else if (ns instanceof TestsequenceStep) {
		    ((TestsequenceStep) ns).setStarted(ruleStarted);
		}
		
		// A step may return null, as the default Step.createPanel does; the area then stays empty.
		currentPanel = ns.createPanel(this); 
		
		if (currentPanel != null) {
			mainPanel.add(currentPanel);
		}
		System.out.println("step shown: " + ns);
		mainPanel.validate();

        // With a combination, advancing waits for the voice to call update; without one, update
        // runs at once.
        String sound = steps.get(index).getCombination();
		if (sound != null) {
		    voiceThread.play(sound);
		} else {
		    update(null, null);
		}
	    
		// Set after playback is started, so the time spent building the panel and starting the
		// sound is not part of the reaction time.
		stopwatch = System.nanoTime();
	}

    /**
     * Stores the nanoseconds since the current step was shown. Any value >= 0 counts as a press
     * for TestStepResult. A press while the timer thread changes the step waits for the new step.
     */
    public synchronized void click() {
		// Example: a press 450 ms after the step appeared stores 450000000. Pressing again
		// overwrites the earlier value.
		steps.get(index).setReactionTime(System.nanoTime() - stopwatch);
	}
	
	public void stop() {
	    // Cancelling discards any scheduled nextStep. Both fields are nulled, so a later start
	    // rebuilds them through initialize; stop before any start would meet a null timer.
	    timer.cancel();
	    timer = null;
	    
        if (currentPanel != null) {
            mainPanel.remove(currentPanel);
        }
        mainPanel.validate();
	    
	    voiceThread.stop();
        voiceThread = null;
	}

    public void update(Observable o, Object arg) {
        // A positive duration schedules nextStep on the timer thread after that many milliseconds,
        // 0 advances at once, and a negative duration (the Step default -1) waits for an outside
        // nextStep call.
        int duration = steps.get(index).getDuration();
        if (duration > 0 && timer != null) {
            timer.schedule(getTask(), duration);
        } else if (duration == 0) {
            nextStep();
        }
    }
    
    public IVoice getVoice() {
        return voiceThread;
    }
	
	public void setButtonListener(ButtonListener bl) {
	    this.joystickButtonListener = bl;
	}
	
	public void handleButtonPressed(int joystickButton) {
	    // setButtonListener must have been called first.
	    joystickButtonListener.handleButtonPressed(joystickButton);
	}
	
	public void setVolume(float volume) {
	    if (voiceThread != null) {
	        voiceThread.setVolume(volume);
	    } else {
	        System.err.println("[StepHandler:setVolume()] voiceThread is null");
	    }
	}
	
    public float getVolume() {
        if (voiceThread != null) {
            return voiceThread.getVolume();
        } else {
            System.err.println("[StepHandler:getVolume()] voiceThread is null, returning default");
            return IVoice.DEFAULT_VOLUME;
        }
    }
    
    /**
     * Saves a fractured test sequence. You can use this method to save a
     * test sequence after a failover.
     */
    public void saveFracturedTestSequence() {
        
        // first: check whether we're allowed to do this
        if (index == -1) { return; }
        // Works only while a TestStep is shown. The first TestsequenceStep at or after it saves
        // its tests up to the first one without a result, timed from ruleStarted.
        Step activeStep = steps.get(index);
        if (!(activeStep instanceof TestStep)) { return; }
        
        // get test sequence step
        TestsequenceStep testsequenceStep = null;
        for (int indexSearch = index; indexSearch < steps.size(); indexSearch++) { 
            Step step = steps.get(indexSearch);
            if (step instanceof TestsequenceStep) {
                testsequenceStep = (TestsequenceStep) step;
                break;
            }
        }
        if (testsequenceStep == null) { return; }
        
        testsequenceStep.saveFractionalResult(ruleStarted);
    }

}
