/*
 * Drives the instruction through Driver, which does the host's part. Each test builds an
 * Instruction section, starts it and waits for each panel with next. It then checks the texts and
 * drawn feedback, the sound written to Driver.RAW and the memos told. Button 4 moves on from a
 * text screen. Button 3 is a press during a triplet, and on the volume screen button 3 raises the
 * volume while button 0 lowers it. The After method disposes the app after each test.
 */
package hsr.pma.testapp.selectiveAttention.app;

import static hsr.pma.testapp.selectiveAttention.app.Driver.RAW;
import static hsr.pma.testapp.selectiveAttention.app.Driver.feedback;
import static hsr.pma.testapp.selectiveAttention.app.Driver.peak;
import static hsr.pma.testapp.selectiveAttention.app.Driver.playedSince;
import static hsr.pma.testapp.selectiveAttention.app.Driver.texts;
import static hsr.pma.testapp.selectiveAttention.app.Driver.wav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import hsr.pma.app.ITestApplication.State;
import hsr.pma.app.Memo;
import hsr.pma.testapp.selectiveAttention.ui.TestPanel;
import hsr.pma.testapp.selectiveAttention.ui.TitelTextButtonPanel;
import hsr.pma.testapp.selectiveAttention.ui.VolumePanel;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Test;

public class InstructionTest {

	private Driver driver;

	@After
	public void dispose() {
		driver.app.dispose();
	}

	@Test
	public void showsTextsAndFeedbackThenPauses() throws Exception {
		driver = new Driver("<Instruction><InstructionStep><Title><de>Willkommen</de></Title>"
				+ "<Text><de>Hören Sie zu</de></Text></InstructionStep>"
				+ "<ExerciseStep><de>Drücken bei</de><Critical>ABC</Critical><Combination>ABC, XYZ</Combination>"
				+ "</ExerciseStep><TitleStep><de>Ende</de></TitleStep></Instruction>");
		driver.app.startInstruction();
		assertEquals(State.INSTRUCTING, driver.app.getState());
		assertEquals("Willkommen\nHören Sie zu\n", texts(driver.next(TitelTextButtonPanel.class)));
		// Button 4 leaves the InstructionStep. The ExerciseStep then shows its own text with its
		// Critical triplet as the rule screen.
		driver.app.handleButtonPressed(4);
		assertEquals("Drücken bei\nABC\n", texts(driver.next(TitelTextButtonPanel.class)));

		// next only returns a panel other than the last one, so a triplet and its feedback each
		// arrive as a new TestPanel. Pressing during the critical ABC must draw green, and
		// pressing during XYZ must draw red.
		driver.next(TestPanel.class);
		driver.app.handleButtonPressed(3);
		assertEquals("ok", feedback(driver.next(TestPanel.class)));
		driver.next(TestPanel.class);
		driver.app.handleButtonPressed(3);
		assertEquals("fail", feedback(driver.next(TestPanel.class)));

		// A TitleStep without a Text shows an empty second text line.
		assertEquals("Ende\n\n", texts(driver.next(TitelTextButtonPanel.class)));
		driver.awaitState(State.PAUSE);
		// The instruction tells no Result at all.
		assertEquals(0, driver.results().size());
	}

	@Test
	public void aSummaryShowsTheExercisesRate() throws Exception {
		driver = new Driver("<Instruction><RandomizedExerciseStep><de>Regel</de><Alphabet>ABCD</Alphabet>"
				+ "<Critical>1</Critical><Frequency>1</Frequency><TestStepQuantity>2</TestStepQuantity>"
				+ "</RandomizedExerciseStep><Summary><de>Richtig</de></Summary></Instruction>");
		driver.app.startInstruction();
		driver.next(TitelTextButtonPanel.class);
		// TestStepQuantity 2 gives two triplets, each followed by a feedback panel, so four
		// TestPanels arrive in all.
		for (int i = 0; i < 4; i++) {
			driver.next(TestPanel.class); // a triplet, then its feedback
		}
		// Nothing is pressed, and Frequency 1 makes one of the two triplets critical. That one is
		// missed and the other is rejected, so 1 of 2 is correct, giving 50%.
		assertEquals("Richtig 50%\n\n", texts(driver.next(TitelTextButtonPanel.class)));
		driver.app.handleButtonPressed(4);
		driver.awaitState(State.PAUSE);
	}

	@Test
	public void stopInstructionPauses() throws Exception {
		driver = new Driver("<Instruction><TitleStep><de>Eins</de></TitleStep>"
				+ "<TitleStep><de>Zwei</de></TitleStep></Instruction>");
		driver.app.startInstruction();
		driver.next(TitelTextButtonPanel.class);
		driver.app.stopInstruction();
		assertEquals(State.PAUSE, driver.app.getState());
		// stopInstruction acts at once: the state is PAUSE and the panel is empty as soon as the
		// call returns, with no waiting.
		assertNull(driver.shown());
	}

	@Test
	public void volumeStepMovesWithinBoundsAndIsKeptAsMemo() throws Exception {
		driver = new Driver("<Instruction><VolumeStep><de>Lautstärke</de></VolumeStep>"
				+ "<TitleStep><de>Ende</de></TitleStep></Instruction>");
		driver.app.startInstruction();
		final VolumePanel volume = driver.next(VolumePanel.class);
		assertEquals("Lautstärke\nF8\nF5\n", texts(volume));
		final JButton next = Driver.find(volume, JButton.class, "next");
		// The test treats the minus button becoming enabled as the sign that a sample has finished
		// playing.
		final JButton softer = Driver.find(volume, JButton.class, "-"); // enabled last
		Callable<Boolean> played = new Callable<Boolean>() {
			public Boolean call() {
				return softer.isEnabled();
			}
		};
		// Starting from 0.75, six raises of 0.05 reach 1.0. The next button must be disabled right
		// after each press, and each press waits for its sample so that presses never overlap.
		for (int i = 0; i < 6; i++) { // 75 + 6 * 5, up to 100
			driver.app.handleButtonPressed(3);
			assertFalse(next.isEnabled());
			Driver.await("the sample", played);
		}
		// Eleven lowerings of 0.05 from 1.0 bring the volume down to 0.50.
		for (int i = 0; i < 11; i++) { // 100 - 11 * 5, down to 50
			driver.app.handleButtonPressed(0);
			Driver.await("the sample", played);
		}
		// The file's length before the press marks where the new sample begins in it.
		long before = RAW.length();
		driver.app.handleButtonPressed(3); // 55
		Driver.await("the sample", played);
		// 0.55 of the way from -40 dB to +3 dB
		assertEquals(peak(wav("a")) * Math.pow(10, -16.35 / 20), peak(playedSince(before)), 60);

		// Leaving the VolumeStep must tell exactly one MemoVolume, holding the last volume set:
		// 0.50 + 0.05 = 0.55.
		driver.app.handleButtonPressed(4);
		assertEquals("Ende\n\n", texts(driver.next(TitelTextButtonPanel.class)));
		assertEquals(1, driver.memos().size());
		assertEquals(0.55f, ((MemoVolume) driver.memos().get(0)).getVolume(), 0.0001f);
	}

	@Test
	public void setMemosSetsTheVolume() throws Exception {
		driver = new Driver("<Instruction><ExerciseStep><de>Drücken bei</de><Critical>A</Critical>"
				+ "<Combination>A</Combination></ExerciseStep></Instruction>");
		// A memo handed over before the instruction starts must set the level the first sound
		// plays at.
		MemoVolume memo = new MemoVolume();
		memo.setVolume(0.5f);
		ArrayList<Memo> memos = new ArrayList<Memo>();
		memos.add(memo);
		driver.app.setMemos(memos);

		// At 0.5 of the way from -40 dB to +3 dB the level is -40 + 21.5 = -18.5 dB. That is a
		// peak factor of 10^(-18.5/20), about 0.119, with a tolerance of 60 sample units.
		long before = RAW.length();
		driver.app.startInstruction();
		driver.next(TitelTextButtonPanel.class);
		driver.next(TestPanel.class);
		// the rule's "A" at 0.5: -18.5 dB
		assertEquals(peak(wav("a")) * Math.pow(10, -18.5 / 20), peak(playedSince(before)), 60);
	}
}
