package hsr.pma.testapp.selectiveAttention.app;

import static hsr.pma.testapp.selectiveAttention.pd.TestStepResult.Resulttype.CorrectRejection;
import static hsr.pma.testapp.selectiveAttention.pd.TestStepResult.Resulttype.FalseAlarm;
import static hsr.pma.testapp.selectiveAttention.pd.TestStepResult.Resulttype.Hit;
import static hsr.pma.testapp.selectiveAttention.pd.TestStepResult.Resulttype.Miss;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hsr.pma.testapp.selectiveAttention.pd.RuleStep;
import hsr.pma.testapp.selectiveAttention.pd.Step;
import hsr.pma.testapp.selectiveAttention.pd.TestStep;
import hsr.pma.testapp.selectiveAttention.pd.TestStepResult;
import hsr.pma.testapp.selectiveAttention.pd.TestsequenceStep;
import hsr.pma.util.Time;

import java.util.List;

import javax.swing.JPanel;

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
		assertEquals(6, steps.size()); // rule, four triplets, sequence
		assertEquals("ABC        DEF", steps.get(0).getCombination());
		String[] combinations = { "DEF", "abc", "ABC", "XYZ" };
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
		TestStep[] tests = { new TestStep("ABC", 0, true), new TestStep("XYZ", 0, false),
				new TestStep("ABC", 0, true) };
		tests[0].setReactionTime(1);
		for (TestStep t : tests) {
			t.finished();
		}
		assertEquals(66, new TestsequenceStep(tests, new Application()).getSuccessRate());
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
