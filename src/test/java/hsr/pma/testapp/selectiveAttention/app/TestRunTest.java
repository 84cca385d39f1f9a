/*
 * Runs whole tests through Driver as the host would and checks the Results told. It covers the
 * type of each triplet, the rate on the result screen and the end state. It also covers picking
 * the n-th test, a randomized pool, resuming after recorded results, stopping midway and cutting a
 * sound short. types flattens a Result into "combination type;" pairs so that a whole run compares
 * as one string, and XmlTest uses it too.
 */
package hsr.pma.testapp.selectiveAttention.app;

import static hsr.pma.testapp.selectiveAttention.app.Driver.RAW;
import static hsr.pma.testapp.selectiveAttention.app.Driver.playedSince;
import static hsr.pma.testapp.selectiveAttention.app.Driver.rate;
import static hsr.pma.testapp.selectiveAttention.app.Driver.texts;
import static hsr.pma.testapp.selectiveAttention.app.Driver.wav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hsr.pma.app.IResultStep;
import hsr.pma.app.ITestApplication.State;
import hsr.pma.testapp.selectiveAttention.pd.Result;
import hsr.pma.testapp.selectiveAttention.pd.TestStepResult;
import hsr.pma.testapp.selectiveAttention.ui.ResultPanel;
import hsr.pma.testapp.selectiveAttention.ui.TestPanel;
import hsr.pma.testapp.selectiveAttention.ui.TitelTextButtonPanel;
import hsr.pma.util.Time;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

public class TestRunTest {

	/**
	 * ABC is the critical triplet, so pressing only during the first gives Hit, CorrectRejection,
	 * Miss.
	 */
	static final String TEST = "<Test><TestStep><de>Drücken bei</de><Critical>ABC</Critical>"
			+ "<Combination>ABC, XYZ, ABC</Combination></TestStep>"
			+ "<ResultStep><de>Richtig</de></ResultStep></Test>";

	private Driver driver;

	@After
	public void dispose() {
		driver.app.dispose();
	}

	static String types(Result result) {
		StringBuilder s = new StringBuilder();
		for (TestStepResult r : result.getResult()) {
			s.append(r.getCombination()).append(' ').append(r.getType()).append(';');
		}
		return s.toString();
	}

	@Test
	public void recordsAnswersReportsTheSequenceAndEnds() throws Exception {
		driver = new Driver(TEST);
		driver.app.startTest();
		assertEquals(State.TESTING, driver.app.getState());
		assertEquals("Drücken bei\nABC\n", texts(driver.next(TitelTextButtonPanel.class)));
		driver.next(TestPanel.class);
		// Button 3 during the first triplet is the press. The XYZ and second ABC panels that
		// follow pass with no press, since a test run shows no feedback panels.
		driver.app.handleButtonPressed(3);
		driver.next(TestPanel.class);
		driver.next(TestPanel.class);

		ResultPanel result = driver.next(ResultPanel.class);
		// By the time the result screen shows, exactly one Result has been told, holding all three
		// triplets.
		assertEquals(1, driver.results().size());
		Result r = driver.results().get(0);
		assertEquals("ABC Hit;XYZ CorrectRejection;ABC Miss;", types(r));
		assertTrue(r.getResult()[0].getReactionTime() >= 0);
		assertEquals("Richtig\n", texts(result));
		// 2 correct of 3 is 66.67%. The bar rounds this to 67, whereas TestsequenceStep's own rate
		// truncates it to 66.
		assertEquals(67, rate(result)); // 2 of 3, rounded
		driver.app.handleButtonPressed(4);
		// Button 4 on the result screen, the last step, ends the run.
		driver.awaitState(State.ENDED);
	}

	@Test
	public void startTestRunsTheNthTest() throws Exception {
		driver = new Driver("<Test><TitleStep><de>Erster</de></TitleStep></Test>"
				+ "<Test><TitleStep><de>Zweiter</de></TitleStep><TitleStep><de>Ende</de></TitleStep></Test>");
		// startTest takes a zero-based index, so 1 runs the second Test.
		driver.app.startTest(1);
		assertEquals("Zweiter\n\n", texts(driver.next(TitelTextButtonPanel.class)));
	}

	@Test
	public void aRandomizedPoolRunsExerciseCountOfItsTestSteps() throws Exception {
		StringBuilder test = new StringBuilder("<Test><TitleStep><de>Anfang</de></TitleStep>");
		for (String triplet : new String[] { "ABC", "DEF", "GHI", "KLM" }) {
			test.append("<TestStep><de>Regel</de><Critical>ABC</Critical><Combination>").append(triplet)
					.append("</Combination></TestStep>");
		}
		test.append("<ResultStep><de>Richtig</de></ResultStep><TitleStep><de>Ende</de></TitleStep></Test>");
		// exerciseCount 2 draws two of the four TestSteps. The opening TitleStep, the ResultStep
		// and the closing TitleStep still run once each.
		driver = new Driver(Driver.INIT.replace("</Init>",
				"<RandomizedPool exerciseCount=\"2\">true</RandomizedPool></Init>"), test.toString());
		driver.app.startTest();
		assertEquals("Anfang\n\n", texts(driver.next(TitelTextButtonPanel.class)));
		driver.app.handleButtonPressed(4);
		for (int i = 0; i < 2; i++) {
			// Each drawn TestStep shows its rule screen and one triplet, and tells its own Result.
			assertEquals("Regel\nABC\n", texts(driver.next(TitelTextButtonPanel.class)));
			driver.next(TestPanel.class);
		}
		assertEquals("Richtig\n", texts(driver.next(ResultPanel.class)));
		driver.app.handleButtonPressed(4);
		assertEquals("Ende\n\n", texts(driver.next(TitelTextButtonPanel.class)));
		driver.awaitState(State.ENDED);
		assertEquals(2, driver.results().size());
		String drawn = types(driver.results().get(0)) + types(driver.results().get(1));
		// The negative lookahead on group 1 rejects a second triplet that is the same as the
		// first, so the two drawn must differ.
		assertTrue(drawn, drawn.matches("(ABC|DEF|GHI|KLM) \\w+;(?!\\1)(ABC|DEF|GHI|KLM) \\w+;"));
		// The kept Test still has all seven children (one title, four TestSteps, a ResultStep, a
		// title), so the pool is drawn into a separate element.
		assertEquals(7, driver.app.getConfiguration().getChild("Test").getChildren().size());
	}

	@Test
	public void failoverResumesAfterTheRecordedSequences() throws Exception {
		driver = new Driver("<Test><TestStep><de>Erste</de><Critical>ABC</Critical><Combination>ABC, XYZ"
				+ "</Combination></TestStep><TestStep><de>Zweite</de><Critical>DEF</Critical>"
				+ "<Combination>DEF, GHI</Combination></TestStep><ResultStep><de>Richtig</de></ResultStep>"
				+ "<TitleStep><de>Ende</de></TitleStep></Test>");
		ArrayList<IResultStep> recorded = new ArrayList<IResultStep>();
		// The one recorded Result counts as the first TestStep's sequence, so failover resumes at
		// the second TestStep, Zweite.
		recorded.add(new Result(new TestStepResult[] { new TestStepResult("ABC", true, 1, new Time()) },
				new Time()));
		driver.app.setResultSteps(recorded);
		driver.app.startFailover();
		assertEquals("Zweite\nDEF\n", texts(driver.next(TitelTextButtonPanel.class)));
		driver.next(TestPanel.class);
		driver.next(TestPanel.class);
		// With no press, DEF is a Miss and GHI a CorrectRejection, so 1 of 2 gives 50.
		assertEquals(50, rate(driver.next(ResultPanel.class)));
		assertEquals("DEF Miss;GHI CorrectRejection;", types(driver.results().get(0)));
		driver.app.handleButtonPressed(4);
		driver.awaitState(State.ENDED);
	}

	@Test
	public void stopTestSavesTheFinishedTripletsAndEnds() throws Exception {
		driver = new Driver(TEST);
		driver.app.startTest();
		driver.next(TitelTextButtonPanel.class);
		driver.next(TestPanel.class);
		driver.next(TestPanel.class);
		// Stopping while XYZ shows keeps only the finished ABC, a Miss since nothing was pressed,
		// and ends the run at once.
		driver.app.stopTest();
		assertEquals(State.ENDED, driver.app.getState());
		assertEquals(1, driver.results().size());
		assertEquals("ABC Miss;", types(driver.results().get(0)));
	}

	/**
	 * Voice workers are found by thread name, so the one this Driver starts can be told apart from
	 * any left by other tests.
	 */
	static Set<Thread> voiceWorkers() {
		Set<Thread> workers = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("VoicePlayer-Worker")) {
				workers.add(t);
			}
		}
		return workers;
	}

	@Test
	public void abortCutsTheSoundShortAndDisposeEndsTheVoice() throws Exception {
		Set<Thread> others = voiceWorkers();
		// A sixteen-letter rule sound is long enough that cutting it short is easy to measure.
		driver = new Driver("<Test><TestStep><de>Drücken bei</de><Critical>ABCDEFGHIJKLMNOP</Critical>"
				+ "<Combination>XYZ</Combination></TestStep></Test>");
		Set<Thread> worker = voiceWorkers();
		worker.removeAll(others);
		long before = RAW.length();
		driver.app.startTest();
		driver.next(TitelTextButtonPanel.class);
		// Waits 300 ms so that the rule's sound has begun before abort is called.
		Thread.sleep(300);
		driver.app.abort();
		driver.next(TestPanel.class); // the rule's sound has ended, 16 letters long
		// Less than six letters' worth of PCM was written, against sixteen for the whole rule.
		assertTrue(playedSince(before).length < 6 * wav("a").length);

		driver.app.dispose();
		// The worker is the thread this Driver added. dispose must let it finish within five
		// seconds.
		Thread t = worker.iterator().next();
		t.join(5000);
		assertFalse(t.isAlive());
	}
}
