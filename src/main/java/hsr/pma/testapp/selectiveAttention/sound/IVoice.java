package hsr.pma.testapp.selectiveAttention.sound;

import java.util.Observer;

public interface IVoice {

	/**
	 * A relative value on the 0 to 1 scale used by setVolume and getVolume.
	 */
	public final static float DEFAULT_VOLUME = 0.75f;

	/**
	 * Has to be called before object is used
	 */
	void prepare();

	/**
	 * Plays a string
	 * 
	 * @param string
	 */
	void play(final String string);

	/**
	 * Stops the voice
	 */
	void stop();

	/**
	 * Disposes the voice - prepare has to be called again for further use
	 */
	void dispose();

	/**
	 * Sets the volume as a relative value (between 0 and 1)
	 * 
	 * @param volume
	 */
	void setVolume(float volume);

	/**
	 * Returns current volume as a relative value (between 0 and 1)
	 * 
	 * @return
	 */
	float getVolume();

	void addObserver(Observer obs);

	void deleteObserver(Observer obs);
}
