/*
 * Speaks a string one character at a time by playing the WAV bytes that prepare loads through
 * SoundLoader, so prepare must run before play. Each character gets its own SourceDataLine, which
 * is opened, set to the stored gain, fed the whole clip, drained and closed before the next
 * character starts. A stop request is an atomic flag checked between characters. audioLine is
 * non-null while a clip plays, which lets a new play call wait for an earlier one to end.
 */
package hsr.pma.testapp.selectiveAttention.sound;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

public class Synthesizer implements Serializable {
	public static boolean DEBUG = false;

	/**
	 * The serial version uid
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Size of the buffer
	 */
	private static final int BUFFER_SIZE = 4096;

	/**
	 * Sounds - Key character, value byte array
	 */
	private transient Hashtable<String, byte[]> sounds;

	/**
	 * Flag indicating if a stop is requested.
	 */
	private AtomicBoolean stopRequested = new AtomicBoolean();

	/**
	 * The current data line (only one at a time)
	 */
	private SourceDataLine audioLine = null;

	/**
	 * Master gain in decibels, passed unchanged to the line's MASTER_GAIN control; 0 leaves the
	 * clip at its recorded level.
	 */
	private float volume = 0f;

	/**
	 * Has to be called before playing
	 */
	public void prepare() {
		this.sounds = new SoundLoader().load();
	}

	/**
	 * Plays a sequence
	 * 
	 * @param sequence
	 */
	public void play(String sequence) {
		if (DEBUG) {
			System.out.println("[Synthesizer] play sequence " + sequence);
		}

		// A clip is playing on another thread, so this call asks it to stop and polls every 10 ms
		// until that thread's playCharacter clears audioLine, which happens only after its current
		// character finishes.
		if (audioLine != null) {
			System.out
					.println("[Synthesizer] Audioline still busy, wait until ready");

			stopRequested.set(true);
			while (audioLine != null) {
				try {
					Thread.sleep(10);
				} catch (Exception e) {
				}
			}
		}

		// Cleared after any wait, so this sequence plays even if stop was called before play.
		stopRequested.set(false);

		// A character with no entry, such as a lowercase letter or a digit, makes playCharacter
		// fail and print a stack trace; the loop then goes on to the next character.
		for (char c : sequence.toCharArray()) {
			// Checked only between characters, so a stop takes effect after the clip now playing
			// ends.
			if (stopRequested.get()) {
				return;
			}

			playCharacter(c);
		}
	}

	protected void setVolume(float volume) {
		this.volume = volume;
	}

	protected float getVolume() {
		return volume;
	}

	private void playCharacter(char c) {
		if (DEBUG) {
			System.out.println("[Synthesizer] play character " + c);
		}
		AudioInputStream audioStream = null;

		try {
			InputStream in = new ByteArrayInputStream(sounds.get(c + ""));

			audioStream = AudioSystem.getAudioInputStream(in);
			AudioFormat format = audioStream.getFormat();

			DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);

			audioLine = (SourceDataLine) AudioSystem.getLine(info);
			audioLine.open(format);

			FloatControl gainControl = (FloatControl) this.audioLine
					.getControl(FloatControl.Type.MASTER_GAIN);
			// A value outside the control's range makes setValue throw, so this character is
			// skipped.
			gainControl.setValue(volume);

			audioLine.start();

			byte[] bytesBuffer = new byte[BUFFER_SIZE];
			int bytesRead = -1;
			while ((bytesRead = audioStream.read(bytesBuffer)) != -1) {
				audioLine.write(bytesBuffer, 0, bytesRead);
			}

			// drain blocks until the line has played everything written, so each clip is heard in
			// full and clips never overlap.
			audioLine.drain();
			audioLine.close();
			audioLine = null;

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				if (audioStream != null) {
					audioStream.close();
				}
				// Also cleared here so that a character which failed still releases a play call
				// waiting in its poll loop.
				audioLine = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void stop() {
		// Also set between characters, when no line is open. The next play call clears the flag.
		stopRequested.set(true);
	}

	public static void main(String[] args) {
		Synthesizer s = new Synthesizer();
		s.prepare();
		s.play("AQS");
	}
}
