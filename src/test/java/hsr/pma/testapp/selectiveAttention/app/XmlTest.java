/*
 * Checks the XML forms of what the host keeps. It covers a Result written and read back, and a
 * Result in the older layout that carries the milliseconds of StartTime in an attribute. It also
 * covers MemoVolume, including its fallback volume.
 */
package hsr.pma.testapp.selectiveAttention.app;

import static org.junit.Assert.assertEquals;

import hsr.pma.testapp.selectiveAttention.pd.Result;
import hsr.pma.testapp.selectiveAttention.pd.TestStepResult;
import hsr.pma.util.Time;

import org.jdom.Element;
import org.junit.Test;

/**
 * Results and memos as the host keeps them.
 */
public class XmlTest {

	@Test
	public void aResultReadsBackWhatItWrites() throws Exception {
		Time started = new Time();
		Time step = new Time("2026-12-17 10:00:01.042");
		Result result = new Result(new TestStepResult[] { new TestStepResult("ABC", true, 1999999, step),
				new TestStepResult("XYZ", false, -1, step) }, started);

		Element xml = result.toXML();
		// The reaction time of 1999999 ns is written as 1 ms, dropping the fraction rather than
		// rounding it. Reading it back therefore gives 1000000 ns, while -1 (no press) stays -1.
		assertEquals("1", xml.getChild("Step").getChildText("Reactiontime"));
		Result back = Result.fromXML(xml);
		assertEquals(TestRunTest.types(result), TestRunTest.types(back));
		assertEquals(1000000, back.getResult()[0].getReactiontimeInNanos());
		assertEquals(-1, back.getResult()[1].getReactiontimeInNanos());
		assertEquals("2026-12-17 10:00:01.042", back.getResult()[1].getStarted().toString());
		assertEquals(Driver.text(xml), Driver.text(back.toXML()));
	}

	@Test
	public void aResultReadsTheOlderStartTime() throws Exception {
		Result result = Result.fromXML(Driver.parse("<ResultStep><Step><StartTime millis=\"250\">"
				+ "2026-12-17 10:00:00</StartTime><Combination>ABC</Combination><Type>FalseAlarm</Type>"
				+ "<Reactiontime>5</Reactiontime></Step></ResultStep>"));
		TestStepResult step = result.getResult()[0];
		// In the older layout, the millis attribute 250 becomes the fraction of the start time.
		assertEquals("2026-12-17 10:00:00.250", step.getStarted().toString());
		assertEquals(TestStepResult.Resulttype.FalseAlarm, step.getType());
		assertEquals(5, step.getReactionTime());
	}

	@Test
	public void aMemoKeepsTheVolumeAndFallsBackOnABadOne() throws Exception {
		MemoVolume memo = new MemoVolume();
		memo.setVolume(0.6f);
		assertEquals(0.6f, MemoVolume.fromXML(memo.toXML()).getVolume(), 0.0001f);
		// A volume that is not a number, and a missing volume, both fall back to 0.8.
		assertEquals(0.8f, MemoVolume.fromXML(Driver.parse("<MemoVolume volume=\"laut\"/>")).getVolume(), 0.0001f);
		assertEquals(0.8f, MemoVolume.fromXML(new Element("MemoVolume")).getVolume(), 0.0001f);
	}
}
