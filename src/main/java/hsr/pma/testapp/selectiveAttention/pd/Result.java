/*
 * Stores the TestStepResults of one test sequence with its start time and converts them to and
 * from a ResultStep XML element, with one Step child per result. Reaction times are held in
 * nanoseconds in memory but written in whole milliseconds; an empty Reactiontime element means no
 * press. Building a Result with the Application argument also hands it to that application through
 * fireResult, so constructing it is how a sequence gets reported.
 */
package hsr.pma.testapp.selectiveAttention.pd;

import hsr.pma.testapp.selectiveAttention.app.Application;
import hsr.pma.util.Time;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Holds the result of one entire test set.
 */
public class Result extends hsr.pma.app.ResultStep implements Serializable {
	
    private static final long serialVersionUID = 1L;
    
	/**
	 * Mutable flag; when true, the reporting constructor prints the XML form to standard output.
	 */
	public static boolean DEBUG = false;
	
    public static final String CLASS_NAME = "hsr.pma.testapp.selectiveAttention.pd.Result";
    
    // 1ms = 1000000 nanoseconds
	private static final int FACTOR_MILLION = 1000000;

	/** XML */
	private static final String STEP_TAG = "Step";
	private static final String REACTIONTIME_TAG = "Reactiontime";
    private static final String TYPE_TAG = "Type";
    private static final String COMBINATION_TAG = "Combination";
    private static final String RESULT_STEP_TAG = "ResultStep";

	private TestStepResult[] results;
    
	/**
	 * Does not notify any application. fromXML uses this constructor, so reading results back does
	 * not report them again.
	 */
	public Result(TestStepResult[] results, Time started) {
	    this.results = results;
	    this.started = started;
	}
	 
	public Result(TestStepResult[] results, Application app, Time started) {
	    this.results = results;
	    this.started = started;
	    
        // The application receives the object as it is being constructed, before the DEBUG print.
        app.fireResult(this);

	    if (DEBUG) {
	        System.out.println(this);
	    }
	}

    @Override
    public Element toXML() {
        Element e = new Element(RESULT_STEP_TAG);
        e.setAttribute("time", started.toString());

        for (TestStepResult r : results) {
            Element step = new Element(STEP_TAG);
            step.setAttribute("time", r.getStarted().toString());
            Element combination = new Element(COMBINATION_TAG);
            combination.setText(r.getCombination());
            step.addContent(combination);

            Element type = new Element(TYPE_TAG);
            type.setText(r.getType().name());
            step.addContent(type);

            Element reactiontime = new Element(REACTIONTIME_TAG);
            // A negative value means no press and leaves the element empty. Otherwise integer
            // division truncates, e.g. 1234567 ns is written as 1.
            if (r.getReactiontimeInNanos() >= 0) {
                reactiontime.setText(r.getReactiontimeInNanos() / FACTOR_MILLION + "");
            }
            step.addContent(reactiontime);

            e.addContent(step);
        }

        return e;
    }

    public static Result fromXML(Element element) {
        // Every child is read as a Step element and must have Combination, Type and Reactiontime
        // children; otherwise getChild returns null and the following getText fails.
        List<?> steps = element.getChildren();
        List<TestStepResult> results = new ArrayList<TestStepResult>();
        
        // Without a non-empty time attribute, the start stays a default Time.
        Time started = new Time();
        String timeAttribute = element.getAttributeValue("time");
        if (timeAttribute != null && timeAttribute.length() > 0) {
            started = new Time(timeAttribute);
        }
        
        for (Object o : steps) {
            Element e = (Element) o;
            String combination = e.getChild(COMBINATION_TAG).getText();
            // The Type text must match an enum constant name exactly, such as Hit; otherwise
            // valueOf throws IllegalArgumentException.
            TestStepResult.Resulttype type = TestStepResult.Resulttype.valueOf(e.getChild(TYPE_TAG).getText());
            long reactiontime = -1;
            if (!e.getChild(REACTIONTIME_TAG).getText().equals("")) {
                // Converts milliseconds back to nanoseconds: "1" gives 1000000, so the truncated
                // sub-millisecond part is not restored.
                reactiontime = Long.parseLong(e.getChild(REACTIONTIME_TAG).getText()) * FACTOR_MILLION;
            }
            Time startTime = new Time();
            
            // older format: separate StartTime element
            Element etime = e.getChild("StartTime");
            // The StartTime text and its millis attribute are joined with a dot. A time attribute,
            // checked next, overrides this value when present.
            if (etime != null) {
                String time = etime.getText();
                String millis = etime.getAttributeValue("millis");
                startTime = new Time(time + "." + millis);
            }
            
            timeAttribute = e.getAttributeValue("time");
            if (timeAttribute != null && timeAttribute.length() > 0) {
                startTime = new Time(timeAttribute);
            }

            results.add(new TestStepResult(combination, type, reactiontime, startTime));
        }
        
        TestStepResult[] ret = results.toArray(new TestStepResult[results.size()]);
        Result res = new Result(ret, started);
        res.setStarted(started);
        return res;
    }

    @Override
    public String getClassName() {
        return CLASS_NAME;
    }

	@Override
	public String toString() {
	      // Pretty-printed form of toXML; this is also what DEBUG prints.
	      XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
	      return outputter.outputString(toXML());
	}
	
    /**
     * Returns the result.
     * 
     * @return the result.
     */
    public TestStepResult[] getResult() {
        return results;
    }
}
