package hsr.pma.testapp.selectiveAttention.sound;

import static hsr.pma.testapp.selectiveAttention.app.Driver.RAW;
import static hsr.pma.testapp.selectiveAttention.app.Driver.peak;
import static hsr.pma.testapp.selectiveAttention.app.Driver.playedSince;
import static hsr.pma.testapp.selectiveAttention.app.Driver.wav;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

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
		assertArrayEquals(ab.toByteArray(), playedSince(before));

		synthesizer.setVolume(-20f);
		before = RAW.length();
		synthesizer.play("A");
		assertEquals(peak(wav("a")) / 10.0, peak(playedSince(before)), peak(wav("a")) / 50.0);
	}
}
