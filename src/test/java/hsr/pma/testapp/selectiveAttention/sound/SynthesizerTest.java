package hsr.pma.testapp.selectiveAttention.sound;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

/**
 * Plays into the sound-card stand-in (stubs/asound.conf), which appends the PCM to target/sound.raw.
 */
public class SynthesizerTest {

	static final File RAW = new File("target/sound.raw");

	static short[] samples(byte[] pcm) {
		short[] s = new short[pcm.length / 2];
		for (int i = 0; i < s.length; i++) {
			s[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
		}
		return s;
	}

	static int peak(short[] samples) {
		int peak = 0;
		for (short s : samples) {
			peak = Math.max(peak, Math.abs(s));
		}
		return peak;
	}

	static byte[] wav(String letter) throws Exception {
		AudioInputStream in = AudioSystem.getAudioInputStream(ClassLoader
				.getSystemResource("kevin/" + letter + ".wav"));
		byte[] pcm = new byte[(int) in.getFrameLength() * 2];
		new DataInputStream(in).readFully(pcm);
		return pcm;
	}

	/** What is played into the stand-in while the task runs. */
	static byte[] played(Runnable task) throws Exception {
		long before = RAW.length();
		task.run();
		RandomAccessFile f = new RandomAccessFile(RAW, "r");
		byte[] out = new byte[(int) (f.length() - before)];
		f.seek(before);
		f.readFully(out);
		f.close();
		return out;
	}

	@Test
	public void playsASequenceAtItsGain() throws Exception {
		final Synthesizer synthesizer = new Synthesizer();
		synthesizer.prepare();
		byte[] out = played(new Runnable() {
			public void run() {
				synthesizer.play("AB");
			}
		});
		assertEquals(wav("a").length + wav("b").length, out.length);
		assertEquals(peak(samples(wav("a"))), peak(samples(Arrays.copyOf(out, wav("a").length))));

		synthesizer.setVolume(-20f);
		out = played(new Runnable() {
			public void run() {
				synthesizer.play("A");
			}
		});
		assertEquals(peak(samples(wav("a"))) / 10.0, peak(samples(out)), peak(samples(wav("a"))) / 50.0);
	}
}
