/*
 * Builds a table of raw WAV bytes keyed by the letters A to Z and a space. Each file is read from
 * the classpath through the system class loader, and if it is not found there, from a path
 * relative to the working directory. load returns all 27 entries or throws at the first file that
 * cannot be read, since loadData turns every failure into a RuntimeException.
 */
package hsr.pma.testapp.selectiveAttention.sound;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class SoundLoader {
	public static boolean DEBUG = true;

	private static final String DIR = "kevin/";

	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private static final String gap = "gap";

	/**
	 * Loads the sounds from the jar or from file
	 * 
	 * @return
	 */
	public Hashtable<String, byte[]> load() {
		Hashtable<String, byte[]> result = new Hashtable<String, byte[]>();

		for (char c : CHARS.toCharArray()) {
			String filename = DIR + c + ".wav";
			// Keys stay uppercase while the file name is lowercased, so 'Q' is stored under "Q"
			// with the bytes of kevin/q.wav.
			result.put(c + "", loadData(filename.toLowerCase()));
		}

		// The space character maps to the gap sound.
		result.put(" ", loadData(DIR + gap + ".wav"));

		return result;
	}

	/**
	 * Creates a byte array from the specified filename
	 * 
	 * @param filename
	 * @return
	 */
	private byte[] loadData(String filename) {
		InputStream in = null;
		ByteArrayOutputStream ous = null;

		try {
			in = ClassLoader.getSystemClassLoader().getResourceAsStream(
					filename);

			// When the resource is not on the classpath, the same relative name is opened as a
			// file, and a missing file throws FileNotFoundException, which is handled below.
			if (in == null) {
				if (DEBUG) {
					System.out.println("[SoundLoader] sound not found in jar: "
							+ filename);
				}
				in = new FileInputStream(new File(filename));
			} else {
				if (DEBUG) {
					System.out
							.println("[SoundLoader] sound loaded from jar: "
									+ filename);
				}
			}

			byte[] buffer = new byte[4096];
			ous = new ByteArrayOutputStream();

			int read = 0;
			while ((read = in.read(buffer)) != -1) {
				ous.write(buffer, 0, read);
			}

			return ous.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			// The cause is only printed; callers see an unchecked exception that carries the file
			// name.
			throw new RuntimeException("[SoundLoader] could not load: "
					+ filename);
		} finally {

			try {
				if (in != null) {
					in.close();
				}
				if (ous != null) {
					ous.close();
				}
			} catch (IOException e) {
				// ignored
			}
		}
	}
}
