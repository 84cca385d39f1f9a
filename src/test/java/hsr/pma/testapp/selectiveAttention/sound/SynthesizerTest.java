/*
 * Checks sound by comparing what is written to Driver.RAW with the letters' WAV PCM. Synthesizer
 * must play a sequence as its letters' PCM back to back and scale it by a volume given in dB.
 * VoicePlayer must still play a sequence queued just after its worker has found the queue empty.
 */
package hsr.pma.testapp.selectiveAttention.sound;

import static hsr.pma.testapp.selectiveAttention.app.Driver.RAW;
import static hsr.pma.testapp.selectiveAttention.app.Driver.await;
import static hsr.pma.testapp.selectiveAttention.app.Driver.peak;
import static hsr.pma.testapp.selectiveAttention.app.Driver.playedSince;
import static hsr.pma.testapp.selectiveAttention.app.Driver.wav;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * Plays into the sound-card stand-in (stubs/asound.conf), which appends the PCM to target/sound.raw.
 */
public class SynthesizerTest {

	@Test
	public void playsASequenceAtItsGain() throws Exception {
		Synthesizer synthesizer = new Synthesizer();
		synthesizer.prepare();
		long before = RAW.length();
		synthesizer.play("AB");
		ByteArrayOutputStream ab = new ByteArrayOutputStream();
		ab.write(wav("a"));
		ab.write(wav("b"));
		// At the starting volume the output must equal the two WAVs' PCM byte for byte.
		assertArrayEquals(ab.toByteArray(), playedSince(before));

		synthesizer.setVolume(-20f);
		before = RAW.length();
		synthesizer.play("A");
		// -20 dB is an amplitude factor of 10^(-20/20) = 0.1. The peak must therefore fall to a
		// tenth, within 2% of the original peak.
		assertEquals(peak(wav("a")) / 10.0, peak(playedSince(before)), peak(wav("a")) / 50.0);
	}

	@Test
	public void playsASequenceQueuedAfterTheWorkerFoundTheQueueEmpty() throws Exception {
		VoicePlayer voice = new VoicePlayer();
		final AtomicInteger played = new AtomicInteger();
		voice.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				played.incrementAndGet();
			}
		});
		voice.prepare();
		// Reflection reaches the private worker thread, and the lock below, which the ordering in
		// this test depends on.
		final Thread worker = (Thread) field(voice, "worker");
		voice.play("A");
		// Synthesizer.play appearing on the worker's stack shows that A is sounding.
		await("A playing", new Callable<Boolean>() {
			public Boolean call() {
				return Arrays.toString(worker.getStackTrace()).contains("Synthesizer.play");
			}
		});
		// held while A plays, so that the worker, having found the queue empty, stops before it
		synchronized (field(voice, "lock")) {
			await("the worker at the lock", new Callable<Boolean>() {
				public Boolean call() {
					return played.get() == 1 && worker.getState() == Thread.State.BLOCKED;
				}
			});
			voice.play("B");
		}
		await("B played", new Callable<Boolean>() {
			public Boolean call() {
				return played.get() == 2;
			}
		});
		// Disposing ends this VoicePlayer's worker so it does not outlive the test.
		voice.dispose();
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
