/*
 * Stands in for the host program, which cannot be had: a short example that does the host's part
 * for the plug-in and no more.
 */
package hsr.pma;

import hsr.pma.app.IResultStep;
import hsr.pma.app.ITestApplication.State;
import hsr.pma.app.Memo;
import hsr.pma.app.view.ObserverArg;
import hsr.pma.testapp.selectiveAttention.app.Application;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Loads the plug-in, shows it in a window and runs it in one of three modes:
 * <ul>
 * <li>{@code instruction [CONFIG]}: the instruction, then the test;</li>
 * <li>{@code test N [CONFIG]}: the N-th test;</li>
 * <li>{@code resume FILE [CONFIG]}: the test, after the results kept in FILE.</li>
 * </ul>
 * The digit keys stand in for the joystick's buttons, Escape stops what is running. Results and
 * memos are kept in {@link #KEPT}.
 */
public class HostExample implements Observer {

	private static final File KEPT = new File("target/host-results.xml");

	private static final XMLOutputter XML = new XMLOutputter(Format.getPrettyFormat());

	private final Application app;

	private final String mode;

	private final ArrayList<IResultStep> results = new ArrayList<IResultStep>();

	private final ArrayList<Memo> memos = new ArrayList<Memo>();

	private HostExample(Application app, String mode) {
		this.app = app;
		this.mode = mode;
	}

	public static void main(String[] args) throws Exception {
		String mode = args.length > 0 ? args[0] : "instruction";
		int configArg = mode.equals("instruction") ? 1 : 2;
		Element element;
		if (args.length > configArg) {
			element = read(new File(args[configArg]));
		} else {
			InputStream in = HostExample.class.getResourceAsStream("/configuration.xml");
			element = new SAXBuilder().build(in).getRootElement();
		}
		final HostExample host = new HostExample(Application.fromXML(element), mode);
		final String arg = args.length > 1 ? args[1] : null;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					host.start(arg);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	private static Element read(File file) throws Exception {
		return new SAXBuilder().build(file).getRootElement();
	}

	private void start(String arg) throws Exception {
		app.addObserver(this);
		app.setLanguage(Language.GERMAN);
		JFrame frame = new JFrame(app.getApplicationName());
		JPanel panel = new JPanel();
		frame.setContentPane(panel);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(800, 600);
		app.setPanel(panel);
		app.init();
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(
				new KeyEventDispatcher() {
					public boolean dispatchKeyEvent(KeyEvent e) {
						return e.getID() == KeyEvent.KEY_PRESSED && keyPressed(e);
					}
				});
		frame.setVisible(true);

		if (mode.equals("instruction")) {
			app.startInstruction();
		} else if (mode.equals("test")) {
			System.out.println("tests: " + app.getTestCount());
			app.startTest(Integer.parseInt(arg));
		} else if (mode.equals("resume")) {
			Class<?> resultClass = Class.forName(app.getClassNameResultStep());
			for (Object o : read(new File(arg)).getChild("Results").getChildren()) {
				results.add((IResultStep) resultClass.getMethod("fromXML", Element.class).invoke(null,
						((Element) o).clone()));
			}
			app.setResultSteps(new ArrayList<IResultStep>(results));
			app.startFailover();
		} else {
			throw new IllegalArgumentException("modes: instruction | test N | resume FILE");
		}
	}

	private boolean keyPressed(KeyEvent e) {
		if (e.getKeyCode() >= KeyEvent.VK_0 && e.getKeyCode() <= KeyEvent.VK_9) {
			app.handleButtonPressed(e.getKeyCode() - KeyEvent.VK_0);
			return true;
		}
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			if (app.getState() == State.INSTRUCTING) {
				app.stopInstruction();
			} else if (app.getState() == State.TESTING) {
				app.stopTest();
			}
			return true;
		}
		return false;
	}

	public synchronized void update(Observable o, Object arg) {
		ObserverArg oa = (ObserverArg) arg;
		switch (oa.getType()) {
		case ObserverArg.RESULT:
			results.add((IResultStep) oa.getArg());
			System.out.println("result:\n" + XML.outputString(((IResultStep) oa.getArg()).toXML()));
			keep();
			break;
		case ObserverArg.MEMO:
			memos.add((Memo) oa.getArg());
			System.out.println("memo:\n" + XML.outputString(((Memo) oa.getArg()).toXML()));
			keep();
			break;
		case ObserverArg.EXCEPTION:
			System.out.println("exception: " + oa.getArg());
			break;
		case ObserverArg.STATE:
			System.out.println("state: " + oa.getArg());
			// after the call that changed the state has returned
			if (oa.getArg() == State.PAUSE && mode.equals("instruction")) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						app.init();
						app.setMemos(memos);
						app.startTest();
					}
				});
			} else if (oa.getArg() == State.ENDED) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						app.dispose();
						System.exit(0);
					}
				});
			}
		}
	}

	/**
	 * Writes the results and memos received so far.
	 */
	private void keep() {
		Element root = new Element("Kept");
		Element r = new Element("Results");
		for (IResultStep result : results) {
			r.addContent(result.toXML());
		}
		Element m = new Element("Memos");
		for (Memo memo : memos) {
			m.addContent(memo.toXML());
		}
		root.addContent(r);
		root.addContent(m);
		KEPT.getParentFile().mkdirs();
		try {
			Writer w = new FileWriter(KEPT);
			XML.output(new Document(root), w);
			w.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
