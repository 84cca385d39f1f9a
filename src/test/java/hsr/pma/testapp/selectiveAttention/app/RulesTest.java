/*
 * Checks the domain rules without a window or host. It covers how a press and criticality give
 * result types and how StepFactory splits and matches combinations. It also covers how StepFactory
 * builds randomized exercises and pools, how rules and sequences present their text and rate, and
 * whether the volume reads back as set. testSteps builds the step list of a single Test, using the
 * short gaps of Driver.INIT.
 */
package hsr.pma.testapp.selectiveAttention.app;

import static hsr.pma.testapp.selectiveAttention.pd.TestStepResult.Resulttype.CorrectRejection;
import static hsr.pma.testapp.selectiveAttention.pd.TestStepResult.Resulttype.FalseAlarm;
import static hsr.pma.testapp.selectiveAttention.pd.TestStepResult.Resulttype.Hit;
import static hsr.pma.testapp.selectiveAttention.pd.TestStepResult.Resulttype.Miss;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hsr.pma.Language;
import hsr.pma.testapp.selectiveAttention.pd.FeedbackStep;
import hsr.pma.testapp.selectiveAttention.pd.RuleStep;
import hsr.pma.testapp.selectiveAttention.pd.Step;
import hsr.pma.testapp.selectiveAttention.pd.TestStep;
import hsr.pma.testapp.selectiveAttention.pd.TestStepResult;
import hsr.pma.testapp.selectiveAttention.pd.TestsequenceStep;
import hsr.pma.util.Time;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JPanel;

import org.jdom.Element;
import org.junit.Test;

/**
 * The rules the jobs rest on.
 */
public class RulesTest {

	static List<Step> testSteps(String test) throws Exception {
		return new StepFactory(new Application(), Driver.parse("<Configuration>" + Driver.INIT
				+ "<Test>" + test + "</Test></Configuration>")).getTestSteps();
	}

	@Test
	public void thePressAndTheCriticalGiveTheFourResultTypes() {
		Time t = new Time();
		// The third argument is the reaction time, with -1 meaning no press. A critical triplet
		// with a press is a Hit and without one a Miss; for a non-critical triplet it is the
		// reverse.
		TestStepResult hit = new TestStepResult("ABC", true, 0, t);
		TestStepResult miss = new TestStepResult("ABC", true, -1, t);
		TestStepResult falseAlarm = new TestStepResult("XYZ", false, 5, t);
		TestStepResult rejection = new TestStepResult("XYZ", false, -1, t);
		assertEquals(Hit, hit.getType());
		assertEquals(Miss, miss.getType());
		assertEquals(FalseAlarm, falseAlarm.getType());
		assertEquals(CorrectRejection, rejection.getType());
		assertTrue(hit.isCorrect() && rejection.isCorrect());
		assertFalse(miss.isCorrect() || falseAlarm.isCorrect());
	}

	@Test
	public void combinationsAreSplitTrimmedAndMatchedExactly() throws Exception {
		List<Step> steps = testSteps("<TestStep><de>Regel</de><Critical>ABC , DEF,</Critical>"
				+ "<Combination> DEF,abc, ABC ,XYZ</Combination></TestStep>");
		// A TestStep expands into one RuleStep, one TestStep per combination and a closing
		// TestsequenceStep, so four combinations make six steps.
		assertEquals(6, steps.size()); // rule, four triplets, sequence
		// The Critical entries are trimmed and the empty entry after the trailing comma is
		// dropped. The rule then shows the two that remain, set apart by a run of spaces.
		assertEquals("ABC        DEF", steps.get(0).getCombination());
		String[] combinations = { "DEF", "abc", "ABC", "XYZ" };
		// Matching happens after trimming and is case-sensitive, so abc is not critical although
		// ABC is.
		boolean[] critical = { true, false, true, false };
		for (int i = 0; i < 4; i++) {
			TestStep step = (TestStep) steps.get(i + 1);
			assertEquals(combinations[i], step.getCombination());
			assertEquals(critical[i], step.isCritical());
		}
		assertTrue(steps.get(5) instanceof TestsequenceStep);
	}

	@Test
	public void aMissingLanguageTextIsUndefined() throws Exception {
		List<Step> steps = testSteps("<TitleStep><en>Title</en></TitleStep><ResultStep/>");
		// Only an en text is given and no language is set on this factory. The title therefore
		// shows UNDEFINED, followed by an empty text line.
		JPanel panel = steps.get(0).createPanel(new StepHandler(new Application()));
		assertEquals("UNDEFINED\n\n", Driver.texts(panel));
	}

	@Test
	public void theRuleShowsItsCriticalsApart() {
		assertEquals("ABC", new RuleStep("", new String[] { "ABC" }, 0).getCombination());
		assertEquals("ABC        DEF        GHI",
				new RuleStep("", new String[] { "ABC", "DEF", "GHI" }, 0).getCombination());
	}

	@Test
	public void aSequenceTruncatesItsSuccessRate() {
		// Only the first step gets a reaction time, so the steps are a Hit, a CorrectRejection and
		// a Miss. That is 2 of 3, or 66.67%, which the sequence truncates to 66.
		TestStep[] tests = { new TestStep("ABC", 0, true), new TestStep("XYZ", 0, false),
				new TestStep("ABC", 0, true) };
		tests[0].setReactionTime(1);
		for (TestStep t : tests) {
			t.finished();
		}
		assertEquals(66, new TestsequenceStep(tests, new Application()).getSuccessRate());
	}

	@Test
	public void randomizedExercisesDrawFromTheWholeAlphabet() throws Exception {
		String randomized = "<RandomizedExerciseStep><de>Regel</de><Alphabet>ABCD</Alphabet>"
				+ "<Critical>1</Critical><Frequency>2</Frequency><TestStepQuantity>4</TestStepQuantity>"
				+ "</RandomizedExerciseStep>";
		Set<Character> letters = new TreeSet<Character>();
		// Letters are gathered over five separate draws, so the check covers the alphabet across
		// runs rather than within a single one.
		for (int i = 0; i < 5; i++) {
			StepFactory factory = new StepFactory(new Application(), Driver.parse("<Configuration>"
					+ Driver.INIT + "<Instruction>" + randomized + "</Instruction></Configuration>"));
			factory.setLanguage(Language.GERMAN);
			List<Step> steps = factory.getInstructionSteps();
			assertEquals(10, steps.size()); // rule, four triplets each with its feedback, sequence
			int critical = 0;
			// Odd indices 1, 3, 5 and 7 hold the triplets, and each is directly followed by its
			// FeedbackStep.
			for (int j = 1; j < 9; j += 2) {
				TestStep step = (TestStep) steps.get(j);
				assertTrue(steps.get(j + 1) instanceof FeedbackStep);
				assertEquals(3, step.getCombination().length());
				if (step.isCritical()) {
					critical++;
					// Frequency 2 makes two of the four triplets critical, and each critical one
					// must equal the rule's single triplet.
					assertEquals(steps.get(0).getCombination(), step.getCombination());
				}
				for (char c : step.getCombination().toCharArray()) {
					letters.add(c);
				}
			}
			assertEquals(2, critical);
		}
		// Across all draws, each of A to D must appear, and no other letter may.
		assertEquals("[A, B, C, D]", letters.toString());
	}

	@Test
	public void aRandomizedPoolKeepsEveryOtherStepOnceInOrder() throws Exception {
		Element config = Driver.parse("<Configuration>"
				+ Driver.INIT.replace("</Init>", "<RandomizedPool exerciseCount=\"1\">true</RandomizedPool>"
						+ "</Init>") + "<Test><TitleStep>A</TitleStep><TestStep>1</TestStep><TestStep>2</TestStep>"
				+ "<ResultStep>B</ResultStep><TestStep>3</TestStep><TitleStep>C</TitleStep><TitleStep>D</TitleStep>"
				+ "</Test></Configuration>");
		// exerciseCount 1 keeps one of the three TestSteps. Replacing the digits with ? lets
		// whichever one is drawn compare as a single string, while the other steps stay once each
		// and in order. The Test inside config must stay whole.
		Element prepared = new StepFactory(new Application(), config).getPreparedTestElement();
		assertEquals("A?BCD", prepared.getValue().replaceAll("[123]", "?"));
		assertEquals("A12B3CD", config.getChild("Test").getValue());
	}

	@Test
	public void theVolumeReadsBackAsSet() {
		StepHandler handler = new StepHandler(new Application());
		handler.initialize();
		handler.setVolume(0.75f);
		assertEquals(0.75f, handler.getVolume(), 0.0001f);
		handler.getVoice().dispose();
	}
}
