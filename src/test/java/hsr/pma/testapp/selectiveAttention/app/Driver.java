package hsr.pma.testapp.selectiveAttention.app;

import static org.junit.Assert.fail;

import hsr.pma.Language;
import hsr.pma.app.ITestApplication.State;
import hsr.pma.app.Memo;
import hsr.pma.app.view.ObserverArg;
import hsr.pma.testapp.selectiveAttention.pd.Result;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.text.JTextComponent;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Joins the plug-in as the host does (fromXML, observer, language, panel, init) and watches what it
 * shows, tells and plays.
 */
public class Driver implements Observer {

	static final String INIT = "<Init><ReactionGap>300</ReactionGap><FeedbackGap>100</FeedbackGap>"
			+ "<RuleGap>100</RuleGap><VolumeCombination>A</VolumeCombination></Init>";

	/** Where the sound-card stand-in (stubs/asound.conf) appends what is played. */
	public static final File RAW = new File("target/sound.raw");

	final List<ObserverArg> told = new CopyOnWriteArrayList<ObserverArg>();

	final JPanel panel = new JPanel();

	final Application app;

	private Component last;

	/**
	 * A plug-in whose Configuration holds the short gaps of {@link #INIT} and the given sections,
	 * after a one-step Instruction where they have none (setLanguage needs one).
	 */
	Driver(String sections) throws Exception {
		this(INIT, sections);
	}

	Driver(String init, String sections) throws Exception {
		if (!sections.contains("<Instruction>")) {
			sections = "<Instruction><TitleStep><de>I</de></TitleStep></Instruction>" + sections;
		}
		app = Application.fromXML(parse("<TestApplication><Configuration>" + init + sections
				+ "</Configuration></TestApplication>"));
		app.addObserver(this);
		app.setLanguage(Language.GERMAN);
		panel.setSize(800, 600);
		app.setPanel(panel);
		app.init();
	}

	static Element parse(String xml) throws Exception {
		return new SAXBuilder().build(new StringReader(xml)).detachRootElement();
	}

	static String text(Element e) {
		return new XMLOutputter().outputString(e);
	}

	public void update(Observable o, Object arg) {
		told.add((ObserverArg) arg);
	}

	<T> List<T> told(int type, Class<T> c) {
		List<T> list = new ArrayList<T>();
		for (ObserverArg a : told) {
			if (a.getType() == type) {
				list.add(c.cast(a.getArg()));
			}
		}
		return list;
	}

	List<Result> results() {
		return told(ObserverArg.RESULT, Result.class);
	}

	List<Memo> memos() {
		return told(ObserverArg.MEMO, Memo.class);
	}

	/** Waits at most 20 s for the condition. */
	public static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(5);
		}
	}

	void awaitState(final State state) throws Exception {
		await(state.name(), new Callable<Boolean>() {
			public Boolean call() {
				return app.getState() == state;
			}
		});
	}

	Component shown() {
		synchronized (panel.getTreeLock()) {
			return panel.getComponentCount() == 0 ? null : panel.getComponent(0);
		}
	}

	/** Waits for the next panel shown, which must be of the given type. */
	<T extends JPanel> T next(final Class<T> type) throws Exception {
		await("a new " + type.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				Component c = shown();
				return c != null && c != last;
			}
		});
		last = shown();
		// lays it out, as the host's window would
		synchronized (panel.getTreeLock()) {
			panel.doLayout();
		}
		return type.cast(last);
	}

	/** The texts of the labels and text areas shown, each on a line. */
	static String texts(Container panel) {
		StringBuilder s = new StringBuilder();
		for (Component c : panel.getComponents()) {
			if (c instanceof JLabel) {
				s.append(((JLabel) c).getText()).append('\n');
			} else if (c instanceof JTextComponent) {
				s.append(((JTextComponent) c).getText()).append('\n');
			}
		}
		return s.toString();
	}

	static <T extends Component> T find(Container panel, Class<T> type, String text) {
		for (Component c : panel.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
		}
		return null;
	}

	/** The value the result screen's progress bar comes to rest at. */
	static int rate(Container resultPanel) throws Exception {
		final JProgressBar bar = find(resultPanel, JProgressBar.class, null);
		int value;
		do {
			value = bar.getValue();
			Thread.sleep(100);
		} while (value != bar.getValue());
		return value;
	}

	/** The feedback drawn on a panel: "ok" (green), "fail" (red) or "" (none). */
	static String feedback(JPanel panel) {
		BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		panel.paint(img.getGraphics());
		String seen = "";
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				int rgb = img.getRGB(x, y) & 0xffffff;
				if (rgb == (Color.GREEN.darker().getRGB() & 0xffffff)) {
					seen = "ok";
				} else if (rgb == 0xff0000) {
					seen = "fail";
				}
			}
		}
		return seen;
	}

	/** The PCM of a letter's sound. */
	public static byte[] wav(String letter) throws Exception {
		AudioInputStream in = AudioSystem.getAudioInputStream(ClassLoader
				.getSystemResource("kevin/" + letter + ".wav"));
		byte[] pcm = new byte[(int) in.getFrameLength() * 2];
		new DataInputStream(in).readFully(pcm);
		return pcm;
	}

	/** What the sound-card stand-in has been given since it was as long as before. */
	public static byte[] playedSince(long before) throws Exception {
		RandomAccessFile f = new RandomAccessFile(RAW, "r");
		byte[] out = new byte[(int) (f.length() - before)];
		f.seek(before);
		f.readFully(out);
		f.close();
		return out;
	}

	/** The highest amplitude of 16-bit little-endian PCM. */
	public static int peak(byte[] pcm) {
		int peak = 0;
		for (int i = 0; i + 1 < pcm.length; i += 2) {
			peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
		}
		return peak;
	}
}
