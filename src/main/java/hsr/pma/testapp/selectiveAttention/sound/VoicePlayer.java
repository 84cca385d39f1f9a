/*
 * Wraps a Synthesizer behind IVoice. play only queues the sequence and wakes a worker thread,
 * started by prepare, which plays queued sequences in order and notifies observers on the Swing
 * event thread after each one. dispose empties the queue and adds a marker that ends the worker,
 * so prepare must be called again before more can play. Volume is stored in the synthesizer as
 * decibels, mapped linearly from a relative value.
 */
package hsr.pma.testapp.selectiveAttention.sound;

import java.util.Observable;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class VoicePlayer extends Observable implements IVoice {
	public static boolean DEBUG = true;

	private static final float MIN_VOLUME = -40F;

	private static final float MAX_VOLUME = 3F;

	private Synthesizer synthesizer;

	private Worker worker;

	private static final String DISPOSE = "**DISPOSE**";

	private final Object lock = new Object();

	private Vector<String> fifo = new Vector<String>();

	public VoicePlayer() {
		synthesizer = new Synthesizer();
	}

	@Override
	public void prepare() {
		synthesizer.prepare();
		worker = new Worker();
		worker.start();
	}

	@Override
	public void setVolume(float volume) {
		// Maps 0..1 linearly onto -40..3 dB: 0.75 gives -40*0.25 + 3*0.75 = -7.75. Values outside
		// 0..1 extrapolate past the ends.
		float db = MIN_VOLUME * (1 - volume) + MAX_VOLUME * volume;
		if (DEBUG) {
			System.out.println("[VoicePlayer] setVolume (db): " + db);
		}
		this.synthesizer.setVolume(db);
	}

	public float getVolume() {
		// Inverse of setVolume: -7.75 dB gives (-40 + 7.75) / -43 = 0.75. Before any setVolume
		// call the synthesizer holds 0 dB, which reads as 40/43, about 0.93.
		float volume = (MIN_VOLUME - synthesizer.getVolume()) / (MIN_VOLUME - MAX_VOLUME);
		if (DEBUG) {
			System.out.println("[VoicePlayer] getVolume (rel): " + volume);
		}
		return volume;
	}

	@Override
	public void play(String sequence) {
		if (DEBUG) {
			System.out.println("[VoicePlayer] putSound: " + sequence);
		}
		// The queue is guarded by this object's monitor and the wait by lock, so the notify must
		// be done on lock to wake the worker.
		push(sequence);
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public void putSound(String sequence) {
		play(sequence);
	}

	private synchronized void push(String s) {
		fifo.add(s);
	}

	/**
	 * Removes and returns the head by shifting the remaining entries down one place; returns null
	 * when the queue is empty.
	 */
	private synchronized String pop() {
		if (fifo.size() == 0) {
			return null;
		}

		String result = fifo.get(0);
		for (int i = 1; i < fifo.size(); i++) {
			fifo.set(i - 1, fifo.get(i));
		}
		fifo.remove(fifo.size() - 1);
		return result;
	}

	/**
	 * Handles the dispose
	 */
	private synchronized void handleDispose() {
		// Pending sequences are dropped so the marker is the next entry the worker pops.
		this.fifo.clear();
		this.fifo.add(DISPOSE);
	}

	@Override
	public void stop() {
		// Ends only the running sequence, after its current character; queued sequences still
		// play.
		synthesizer.stop();
	}

	@Override
	public void dispose() {
		// Stops the running sequence so the worker reaches the marker without waiting for it to
		// finish.
		synthesizer.stop();

		handleDispose();
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * The worker which takes instructions from a fifo
	 * 
	 */
	class Worker extends Thread {

		public Worker() {
			this.setName("VoicePlayer-Worker");
		}

		@Override
		public void run() {
			if (DEBUG) {
				System.out.println("[VoicePlayer:Worker] started");
			}

			while (true) {

				boolean die = false;

				String sequence = pop();
				while (sequence != null) {
					if (sequence.equals(DISPOSE)) {
						if (DEBUG) {
							System.out
									.println("[VoicePlayer:Worker] received dispose");
						}

						die = true;
						break;
					}

					if (DEBUG) {
						System.out
								.println("[VoicePlayer:Worker] play "
										+ sequence);
					}

					synthesizer.play(sequence);

					// Also fired when the sequence was stopped early, because play returns the
					// same way in both cases.
					fireObserver();

					// take next
					sequence = pop();
				}

				// The dispose marker ends run and so the thread; entries pushed after it are never
				// played by this worker.
				if (die) {
					if(DEBUG){
					System.out.println("[VoicePlayer:Worker] terminated");
					}
					break;
				}

				// wait until there is something in the queue
				synchronized (lock) {
					try {
						if (DEBUG) {
							System.out
									.println("[VoicePlayer:Worker] entering wait");
						}
						// Woken by play or dispose. The outer loop then drains the queue again. An
						// entry pushed since the last pop is taken without waiting.
						if (fifo.isEmpty()) {
							lock.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (DEBUG) {
						System.out
								.println("[VoicePlayer:Worker] leaving wait");
					}

				}

			}
		}
	}

	private void fireObserver() {
		if (DEBUG) {
			System.out.println("[VoicePlayer] fire update");
		}

		// setChanged must come before notifyObservers, or Observable sends nothing; both run on
		// the event thread so observers can update Swing components directly.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				setChanged();
				notifyObservers();
			}
		});
	}
}
