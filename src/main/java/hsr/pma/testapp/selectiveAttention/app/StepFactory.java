/*
 * Turns the exercise's XML configuration into ordered lists of steps for the instruction and test
 * phases. The constructor reads the Init timings that every created step uses. setLanguage must
 * run before getInstructionSteps returns anything, because the instruction list is only parsed
 * there and starts empty. getTestSteps takes the Test child chosen by setTest, can swap its
 * TestStep children for a shuffled draw from the same element, and parses the result in the
 * language last given to setLanguage. Randomized exercise elements are handed to
 * RandomizedStepGenerator, which receives the same timings.
 */
package hsr.pma.testapp.selectiveAttention.app;

import hsr.pma.Language;
import hsr.pma.testapp.selectiveAttention.pd.FeedbackStep;
import hsr.pma.testapp.selectiveAttention.pd.ResultStep;
import hsr.pma.testapp.selectiveAttention.pd.RuleStep;
import hsr.pma.testapp.selectiveAttention.pd.Step;
import hsr.pma.testapp.selectiveAttention.pd.SummaryStep;
import hsr.pma.testapp.selectiveAttention.pd.TestStep;
import hsr.pma.testapp.selectiveAttention.pd.TestsequenceStep;
import hsr.pma.testapp.selectiveAttention.pd.TitelStep;
import hsr.pma.testapp.selectiveAttention.pd.TitelTextStep;
import hsr.pma.testapp.selectiveAttention.pd.VolumeStep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.jdom.Element;

/**
 * Creates Testsequences for the exercise {@link Application}.
 * <p>
 */
public class StepFactory implements Serializable{

	private static final long			serialVersionUID	= 1L;
	
	/**
	 * The three gaps come from Init and are handed unchanged to every TestStep, FeedbackStep and
	 * RuleStep built here, including the generated ones.
	 */
	private int							reactionGap;
	private int							feedbackGap;
	private int							ruleGap;
	private String						volumeCombination;
	private Application					app;
	private Element						configuration;
	private RandomizedStepGenerator		generator;
	/**
	 * Stays empty until setLanguage parses the Instruction element.
	 */
	private ArrayList<Step>				instructionSteps	= new ArrayList<Step>();

	/**
	 * Both keep these defaults unless Init has a RandomizedPool child, which must then also carry
	 * a numeric exerciseCount attribute.
	 */
	private boolean						randomizedPool		= false;
	private int							randomizedPoolExerciseCount = 10;
	private Random						rand				= new Random(
																System
																		.currentTimeMillis());

	/**
	 * Selects a child among the Test elements. It is only checked against their count when
	 * getPreparedTestElement calls get, which throws for an index out of range.
	 */
	private int							multiTestIndex 		= 0;
	private Language					lang				= Language.GERMAN;

	/**
	 * Creates a new StepFactory.
	 * <p>
	 */
	public StepFactory() {

	}

	/**
	 * Creates a new StepFactory.
	 * <p>
	 */
	public StepFactory(Application app, Element configuration)
			throws RuntimeException {

		this.app = app;
		this.configuration = configuration;
		generator = new RandomizedStepGenerator(this.app);
		// An absent Init child or a non-numeric gap makes parseInit throw out of this constructor.
		parseInit(configuration.getChild("Init"));

	}

	public Element getPreparedTestElement() {
		
		@SuppressWarnings("unchecked")
		List<Element> etests = (List<Element>) configuration.getChildren("Test");

		Element etest = etests.get(multiTestIndex);
		
		
		if (randomizedPool) {
			ArrayList<Element> tsteps = new ArrayList<Element>();
	
			//collect all teststeps
			for (Object o : etest.getChildren()) {
				Element estep = (Element) o;
	
				if (estep.getName().equals("TestStep")) {
					// Pool entries are clones, so they can be added to the new result without
					// first being detached from the configuration.
					tsteps.add((Element)estep.clone());
				}	
			}
	
			//shuffle steps
			Collections.shuffle(tsteps, rand);
	
			//fetch needed amount of steps 
			//to form a new setup(set of stimuli)
			//from the shuffled existing stimuli
			Element result = new Element("Test");
			int tcount = 0;
			int index = 0;
	
	// Non-test steps are copied in place and TestSteps are replaced by pool draws. Once
	// exerciseCount draws are made or the children run out, every remaining non-test step is
	// copied once, in order, and the outer loop ends.
			while (index < etest.getChildren().size()){
	
				//element could be ResultStep, TitleTextStep, Volumestep...
				Element step = (Element) etest.getChildren().get(index);
	
				//collect or skip steps
				if (step.getName().equals("TestStep")) {
	
					//collect teststeps from the pool
					result.addContent(tsteps.remove(tsteps.size() -1));
					// Each TestStep position takes the last element of the shuffled pool. The pool
					// holds exactly one clone per TestStep child, so it can't run out before the
					// positions do.
					tcount++;
	
					index++;
	
					//when we have enough steps for the new sequence,
					//append the remaining non-test steps
					if (tcount == randomizedPoolExerciseCount || index == etest.getChildren().size() ) {
	
						// Example: with 12 TestSteps and exerciseCount 10, ten draws are made.
						// Then the last two TestSteps are skipped and any trailing ResultStep or
						// Summary is copied once.
						while(index < etest.getChildren().size()){
	
							//skip teststeps
							Element firstStep = (Element)etest.getChildren().get(index);
							// Index advances before the skip test, so the continue can't revisit
							// the same child.
							index++;
							if (firstStep.getName().equals("TestStep")) {
								continue;
							}
	
							result.addContent((Element)firstStep.clone());
						}
	
						// Ends the outer loop, because every remaining child has already been
						// handled by the inner loop.
						break;
					}
				} else {
	
					//copy non-test steps unchanged
					result.addContent((Element)step.clone());
					index++;
					continue;
	
				}
				
			}
			
			// A fresh detached Test element, so each call makes a new draw and leaves the
			// configuration untouched.
			return result;

		} else {
			// Without a pool, the configuration's own child is returned, not a copy.
			return etest;
		}
	}
		
	public void setLanguage(Language lang) {
		Element eInstruction = this.configuration.getChild("Instruction");
		// Parsing happens before the field is updated, so a parse failure keeps the previous
		// language for getTestSteps.
		this.instructionSteps = this.parseInstruction(eInstruction, lang);
		this.lang = lang;
	}
	
	/**
	 * Indices passed to setTest must be below this count.
	 */
	public int getTestCount(){
		return configuration.getChildren("Test").size();
	}
	
	public void setTest(int index) {
		multiTestIndex = index;
	}
	
	private ArrayList<Step> parseInstruction(Element etest, Language lang) {
		ArrayList<Step> steps = new ArrayList<Step>();

		for (Object obj : etest.getChildren()) {
			Element estep = (Element) obj;

			if (estep.getName().equals("InstructionStep")) {
				steps.add(createTitelTextStep(estep, lang));

			} else if (estep.getName().equals("TitleStep")) {
				steps.add(createTitelStep(estep, lang));

			} else if (estep.getName().equals("VolumeStep")) {
				steps.add(createVolumeStep(estep, lang));

			} else if (estep.getName().equals("ExerciseStep")) {
				// In instruction form each combination is followed by its own FeedbackStep, and no
				// TestsequenceStep groups them.
				String criticals[] = split(estep.getChildText("Critical"));
				
				steps.add(createRuleStep(estep, criticals, lang));

				String combinations[] = split(estep
						.getChildText("Combination"));
				for (int i = 0; i < combinations.length; i++) {
					TestStep ts = new TestStep(combinations[i], reactionGap,
							isCritical(criticals, combinations[i]));
					steps.add(ts);
					steps.add(new FeedbackStep(ts, feedbackGap));
				}

			} else if (estep.getName().equals("RandomizedExerciseStep")) {
				appendRandomisedExerciseSteps(estep, lang, steps, true);

			} else if (estep.getName().equals(XML.SUMMARY)) {
				// The step created here casts the step just before it to TestsequenceStep. A
				// Summary must therefore follow an element whose steps end with one.
				steps.add(createSummaryStep(estep, lang, steps));

			} else {
				System.err.println("undefined step: " + estep.getName());
			}
		}

		// An element with no recognised children leaves the list empty, and this get then throws.
		Step lastStep = steps.get(steps.size() - 1);

		// A trailing TitelStep is marked as having no next step.
		if (lastStep instanceof TitelStep) {
			((TitelStep) lastStep).setHasNext(false);
		}

		return steps;
	}

	private ArrayList<Step> parseTest(Element etest, Language lang) {

		ArrayList<Step> steps = new ArrayList<Step>();

		for (Object obj : etest.getChildren()) {
			Element estep = (Element) obj;

			if (estep.getName().equals("InstructionStep")) {
				steps.add(createTitelTextStep(estep, lang));

			} else if (estep.getName().equals("TitleStep")) {
				steps.add(createTitelStep(estep, lang));

			} else if (estep.getName().equals("VolumeStep")) {
				steps.add(createVolumeStep(estep, lang));

			} else if (estep.getName().equals("TestStep")) {
				String criticals[] = split(estep.getChildText("Critical"));
				
				// Test form: one RuleStep, then a TestStep per combination, then one
				// TestsequenceStep that groups exactly those TestSteps. A following Summary can
				// refer to that group.
				steps.add(createRuleStep(estep, criticals, lang));

				String combinations[] = split(estep
						.getChildText("Combination"));
				List<TestStep> teststeps = new ArrayList<TestStep>();
				for (int i = 0; i < combinations.length; i++) {

					TestStep ts = new TestStep(combinations[i], reactionGap,
							isCritical(criticals, combinations[i]));
					steps.add(ts);
					teststeps.add(ts);

				}
				steps.add(new TestsequenceStep(teststeps
						.toArray(new TestStep[teststeps.size()]), app));

			} else if (estep.getName().equals("RandomizedExerciseStep")) {
				appendRandomisedExerciseSteps(estep, lang, steps, false);

			} else if (estep.getName().equals("ResultStep")) {
				steps.add(createResultStep(estep, lang));

			} else if (estep.getName().equals(XML.SUMMARY)) {
				steps.add(createSummaryStep(estep, lang, steps));

			} else {
				System.err.println("undefined step: " + estep.getName());
			}
		}

		Step lastStep = steps.get(steps.size() - 1);

		if (lastStep instanceof TitelStep) {
			((TitelStep) lastStep).setHasNext(false);
		}

		return steps;
	}

	/**
	 * Returns list of instruction steps, as parsed by
	 * {@link #setLanguage(Language)}
	 * <p>
	 * 
	 * @return all exercise steps
	 */
	public List<Step> getInstructionSteps() {
		return this.instructionSteps;
	}

	/**
	 * Returns list of test steps, based on the configuration set by
	 * {@link #StepFactory(Application, Element)}
	 * <p>
	 * 
	 * @return all test steps
	 */
	public List<Step> getTestSteps() {

		Element etest = getPreparedTestElement();
		return this.parseTest(etest, lang);
	}

	private TitelTextStep createTitelTextStep(Element e, Language lang) {
		// A missing Title or Text child throws here. Only a missing translation for the language
		// falls back to UNDEFINED.
		String title = e.getChild("Title").getChildText(lang.abbreviation);
		if (title == null)
			title = "UNDEFINED";
		String text = e.getChild("Text").getChildText(lang.abbreviation);
		if (text == null)
			text = "UNDEFINED";
		return new TitelTextStep(title, text);
	}

	private TitelStep createTitelStep(Element e, Language lang) {
		String title = e.getChildText(lang.abbreviation);
		if (title == null) {
			title = "UNDEFINED";
		}

		return new TitelStep(title);
	}

	private VolumeStep createVolumeStep(Element e, Language lang) {
		String text = e.getChildText(lang.abbreviation);
		if (text == null) {
			text = "UNDEFINED";
		}
		return new VolumeStep(text, volumeCombination);
	}

	private ResultStep createResultStep(Element e, Language lang) {
		String text = e.getChildText(lang.abbreviation);
		if (text == null) {
			text = "UNDEFINED";
		}

		return new ResultStep(text);
	}

	/**
	 * The summary is of the TestsequenceStep just before it in the list.
	 */
	private SummaryStep createSummaryStep(Element e, Language lang, List<Step> steps) {
		String text = e.getChildText(lang.abbreviation);
		if (text == null) {
			text = "UNDEFINED";
		}

		return new SummaryStep((TestsequenceStep) steps.get(steps.size() - 1), text);
	}

	private RuleStep createRuleStep(Element e, String[] criticals, Language lang) {
		String text = e.getChildText(lang.abbreviation);
		if (text == null) {
			text = "UNDEFINED";
		}

		return new RuleStep(text, criticals, ruleGap);
	}

	private void appendRandomisedExerciseSteps(Element node, Language lang,
			List<Step> steps, boolean instruction) {
		Element alphabetElem = node.getChild("Alphabet");
		Element criticalElem = node.getChild("Critical");
		Element frequencyElem = node.getChild("Frequency");
		Element testStepQuantityElem = node.getChild("TestStepQuantity");

		int critical = Integer.parseInt(criticalElem.getText());
		int frequency = Integer.parseInt(frequencyElem.getText());
		int testStepQuantity = Integer
				.parseInt(testStepQuantityElem.getText());
		
		// The rule text is the child named after the language abbreviation. If that child is
		// absent, this call throws rather than falling back.
		String ruleStepText = node.getChild(lang.abbreviation).getText();
		if (ruleStepText == null)
			ruleStepText = "UNDEFINED";
		
		// Instruction parsing passes true, so the generator adds a FeedbackStep after each
		// TestStep. Test parsing passes false.
		steps.addAll(generator.buildExercisesequence(alphabetElem.getText(),
				reactionGap, feedbackGap, critical, frequency,
				testStepQuantity, ruleStepText, ruleGap, instruction));
	}

	private String[] split(String sequences) {
		// Example: "ABC, DEF ,GHI" gives ABC, DEF and GHI. Trimming lets isCritical compare them
		// with the Critical entries exactly.
		String[] combinations = sequences.split(",");
		
		for (int i = 0; i < combinations.length; i++){
			combinations[i] = combinations[i].trim();
		}
		
		return combinations;
	}

	private void parseInit(Element init) {
		reactionGap = Integer.parseInt(init.getChild("ReactionGap").getText());
		feedbackGap = Integer.parseInt(init.getChild("FeedbackGap").getText());
		ruleGap = Integer.parseInt(init.getChild("RuleGap").getText());
		volumeCombination = init.getChild("VolumeCombination").getText();

		// RandomizedPool is optional. Its text must read true for pool drawing to be switched on.
		if (init.getChild("RandomizedPool") != null) {
			Element erp = init.getChild("RandomizedPool");

			this.randomizedPool = Boolean.parseBoolean(erp.getText());
			this.randomizedPoolExerciseCount = Integer.parseInt(erp
					.getAttributeValue("exerciseCount"));
		}
	}

	private boolean isCritical(String[] critical, String combination) {
		for (String s : critical) {
			// Matching is exact and case-sensitive, so "ABC" is critical only if "ABC" appears in
			// the Critical list.
			if (s.equals(combination)) {
				return true;
			}
		}

		return false;
	}
}
