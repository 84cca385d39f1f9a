/*
 * Stand-in for the host program's application interface, which cannot be had: the calls the
 * host makes on a loaded application.
 */
package hsr.pma.app;

import hsr.pma.Language;

import java.util.ArrayList;

import javax.swing.JPanel;

import org.jdom.Element;

/**
 * A test application that the host loads and drives.
 */
public interface ITestApplication {

	/**
	 * Where an application stands: READY once created, INSTRUCTING or TESTING while running, PAUSE
	 * after the instruction, ENDED after the test.
	 */
	enum State {
		READY, INSTRUCTING, TESTING, PAUSE, ENDED
	}

	String getApplicationName();

	String getClassName();

	String getClassNameResultStep();

	void setConfiguration(Element configuration);

	Element getConfiguration();

	Element toXML();

	void setLanguage(Language language);

	Language getLanguage();

	void setPanel(JPanel panel);

	void init();

	void startInstruction();

	void stopInstruction();

	void startTest();

	int getTestCount();

	void startTest(int testcaseNumber);

	void stopTest();

	void setResultSteps(ArrayList<IResultStep> resultSteps);

	void startFailover();

	void setMemos(ArrayList<Memo> memos);

	void handleButtonPressed(int button);

	void abort();

	void dispose();

	State getState();
}
