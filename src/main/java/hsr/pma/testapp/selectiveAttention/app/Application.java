package hsr.pma.testapp.selectiveAttention.app;

import hsr.pma.Language;
import hsr.pma.app.DefaultTestApplication;
import hsr.pma.app.IResultStep;
import hsr.pma.app.ITestApplication;
import hsr.pma.app.Memo;
import hsr.pma.app.ResultStep;
import hsr.pma.app.view.ObserverArg;
import hsr.pma.testapp.selectiveAttention.pd.Result;
import hsr.pma.testapp.selectiveAttention.sound.SoundLoader;
import hsr.pma.testapp.selectiveAttention.sound.Synthesizer;
import hsr.pma.testapp.selectiveAttention.sound.VoicePlayer;

import java.util.ArrayList;

import javax.swing.JPanel;

import org.jdom.Element;

/**
 * Selective-attention exercise. It forwards lifecycle calls to a StepHandler and reports failures
 * through fireException rather than throwing them.
 */
public class Application extends DefaultTestApplication
{

	private static final long		serialVersionUID			= 1L;
	public static boolean			DEBUG						= false;

	/**
	 * The name of the exercise.
	 */
	public static final String		APPLICATION_NAME			= "Selective-Attention";
	/**
	 * The classname.
	 */
	public static final String		CLASS_NAME					= "hsr.pma.testapp.selectiveAttention.app.Application";

	/**
	 * Classname to generate a resultStep for this application.
	 */
	public static final String		CLASS_NAME_RESULTSTEP		= "hsr.pma.testapp.selectiveAttention.pd.Result";

	private StepHandler				stepHandler;

	/** The test application name */
	protected String				name						= "";
	/** The test application abbrevation */
	protected String				abbrevation					= "";
	/** The description */
	protected String				description					= "";

	private Element					config;

	/**
	 * Runs once, at class load. Setting Application.DEBUG later does not change the flags copied
	 * into the sound and result classes.
	 */
	static
	{
		VoicePlayer.DEBUG = DEBUG;
		Synthesizer.DEBUG = DEBUG;
		SoundLoader.DEBUG = DEBUG;
		Result.DEBUG = DEBUG;
	}

	private int						resultStepCount				= 0;

	/**
	 * Creates a new SelectiveAttention application.
	 */
	public Application()
	{

		setState(ITestApplication.State.READY);
		stepHandler = new StepHandler(this);

	}

	/**
	 * Creates a new application with the given configuration.
	 * <p>
	 * 
	 * @param element
	 *            XML element containing all information to perform the exercise
	 */
	public Application(Element element)
	{

		// Sets state READY and creates the step handler. Every other constructor step depends on
		// that handler.
		this();
		// Keeps a copy, so later changes to the caller's document do not reach this configuration.
		// A missing Configuration child throws here, outside the try.
		config = (Element) element.getChild("Configuration").clone();
		config.detach();
		try
		{

			// Factory errors are reported, not thrown, so construction still finishes.
			// setAttributesFromXML is skipped if the factory fails.
			stepHandler.setFactory(new StepFactory(this, config));
			setAttributesFromXML(element);

		}
		catch (Exception e)
		{

			fireException(e);

		}
	}

	/**
	 * Returns the name of the exercise.
	 * <p>
	 * 
	 * @return Name
	 */
	@Override
	public String getApplicationName()
	{
		return APPLICATION_NAME;
	}

	/**
	 * Returns the ClassName.
	 * <p>
	 * 
	 * @return The ClassName
	 */
	@Override
	public String getClassName()
	{
		return CLASS_NAME;
	}

	/**
	 * Returns the ClassName of the implemented ResultStep.
	 * <p>
	 * 
	 * @return The ClassName
	 */
	@Override
	public String getClassNameResultStep()
	{
		return CLASS_NAME_RESULTSTEP;
	}

	/**
	 * Set the number of resultSteps
	 * <p>
	 * 
	 * @param resultSteps
	 *            list of resultSteps
	 */
	@Override
	public void setResultSteps(ArrayList<IResultStep> resultSteps)
	{
		// Only the count is kept. startFailover passes it to the step handler so that a resumed
		// run can continue after the steps already recorded.
		resultStepCount = resultSteps.size();
	}

	@Override
	public void startFailover()
	{

		if (DEBUG)
		{
			System.out.println("SelAtt App: startTest(int)");
		}

		setState(ITestApplication.State.TESTING);
		stepHandler.startFailover(resultStepCount);
	}

	/**
	 * Set the configuration of the Application and parse it.
	 * <p>
	 * The configuration is initially retrieved through fromXML()
	 * 
	 * @param element
	 *            XML element containing the configuration for the exercise
	 */
	@Override
	public void setConfiguration(Element element)
	{

		if (DEBUG)
		{
			System.out.println("SelAtt App: setConfiguration(Element) called");
		}
		// Stores the given element itself, not a copy like the XML constructor.
		config = element;
		try
		{
			stepHandler.setFactory(new StepFactory(this, config));

		}
		catch (Exception e)
		{

			fireException(e);

		}
	}

	/**
	 * Sets the JPanel where all the exercise specific stuff is set.
	 * <p>
	 * 
	 * @param panel
	 *            The JPanel to set
	 */
	@Override
	public void setPanel(JPanel panel)
	{
		if (DEBUG)
		{
			System.out.println("SelAtt App: setPanel(JPanel) called");
		}
		stepHandler.setPanel(panel);
	}

	/**
	 * Starts the instruction for the exercise.
	 */
	@Override
	public void startInstruction()
	{

		if (DEBUG)
		{
			System.out.println("SelAtt App: startInstruction() called");
		}
		setState(ITestApplication.State.INSTRUCTING);

		try
		{

			stepHandler.startInstruction();

		}
		catch (Exception e)
		{

			fireException(e);

		}
	}

	/**
	 * Starts the test for the exercise.
	 */
	@Override
	public void startTest()
	{

		if (DEBUG)
		{
			System.out.println("SelAtt App: startTest() called");
		}
		setState(ITestApplication.State.TESTING);

		try
		{
			stepHandler.startTest();

		}
		catch (Exception e)
		{

			fireException(e);
		}
	}

	@Override
	public int getTestCount()
	{
		return stepHandler.getTestCount();
	}

	@Override
	public void startTest(int testcaseNumber)
	{

		setState(ITestApplication.State.TESTING);

		try
		{

			stepHandler.startTest(testcaseNumber);

		}
		catch (Exception e)
		{

			fireException(e);
		}
	}

	/**
	 * Pauses the instruction for the exercise and stops the step handler.
	 */
	@Override
	public void stopInstruction()
	{
		if (DEBUG)
		{
			System.out.println("SelAtt App: stopInstruction() called");
		}
		setState(ITestApplication.State.PAUSE);
		try
		{
			stepHandler.stop();
		}
		catch (Exception e)
		{
			fireException(e);
		}
	}

	/**
	 * Stops the test for the exercise after saving the unfinished test
	 * sequence.
	 */
	@Override
	public void stopTest()
	{
		if (DEBUG)
		{
			System.out.println("SelAtt App: stopTest() called");
		}

		// Saves the unfinished sequence before the state changes and the handler stops. This call
		// is outside the try, so an exception here reaches the caller and the state stays
		// unchanged.
		stepHandler.saveFracturedTestSequence();
		setState(ITestApplication.State.ENDED);

		try
		{
			stepHandler.stop();
		}
		catch (Exception e)
		{
			fireException(e);
		}
	}

	/**
	 * Creates an XML node from the Exercise.
	 * <p>
	 * 
	 * @return XML node representing Exercise
	 */
	@Override
	public Element toXML()
	{

		Element element = new Element("TestApplication");
		writeAttributesToXML(element);
		// getConfiguration returns a clone, so the stored configuration never gets this element as
		// its parent.
		element.addContent(getConfiguration());
		return element;
	}

	/**
	 * Create an exercise based on the XML definition.
	 * <p>
	 * 
	 * @param element
	 *            XML Element containing the needed XML definition
	 * @return Exercise desribed by the given XML
	 */
	public static Application fromXML(Element element)
	{

		if (DEBUG)
		{
			System.out.println("SelAtt App: fromXML() called");
		}
		return new Application(element);
	}

	/**
	 * Returns the configuration for the Application in a XML element.
	 * <p>
	 * 
	 * @return configuration
	 */
	@Override
	public Element getConfiguration()
	{

		return (Element) config.clone();
	}

	/**
	 * Produces an ObserverArg of type RESULT on the Observers.
	 */
	public void fireResult(ResultStep resultsequence)
	{

		if (DEBUG)
		{
			System.out.println("SelAtt App: fireResult() called");
		}
		ObserverArg arg = new ObserverArg(2, resultsequence);

		// The changed flag must be set first, or notifyObservers does not reach the observers.
		this.setChanged();
		this.notifyObservers(arg);
	}

	/**
	 * Sets the language for the Application.
	 * <p>
	 * 
	 * @param language
	 *            set the language
	 */
	@Override
	public void setLanguage(Language language)
	{

		if (DEBUG)
		{
			System.out.println("SelAtt App: setLanguage() called");
		}
		// Kept here for getLanguage and also passed on, because the step handler builds
		// language-specific steps.
		this.language = language;

		stepHandler.setLanguage(language);
	}

	/**
	 * Gets the language for the Application.
	 * <p>
	 * 
	 * @return the act. language
	 */
	@Override
	public Language getLanguage()
	{

		if (DEBUG)
		{
			System.out.println("SelAtt App: getLanguage() called");
		}
		return language;
	}

	@Override
	public void handleButtonPressed(int irButton)
	{
		if (DEBUG)
		{
			System.out.println("SelAtt App: handleButtonPressed() called");
		}

		stepHandler.handleButtonPressed(irButton);

	}

	/**
	 * abort the application.
	 * <p>
	 */
	@Override
	public void abort()
	{
		// The voice can still be null if nothing has been played yet.
		if (stepHandler.getVoice() != null)
		{
			stepHandler.getVoice().stop();
		}
	}

	@Override
	public void init()
	{

		stepHandler.initialize();

	}

	@Override
	public void dispose()
	{
		if (stepHandler.getVoice() != null)
		{
			stepHandler.getVoice().dispose();
		}
	}

	@Override
	public void setMemos(ArrayList<Memo> memos)
	{

		// An empty list leaves the current volume unchanged.
		if (memos.size() == 0)
		{
			return;
		}

		// Only the newest memo counts. If it is not a MemoVolume, the volume is left as it is.
		Memo m = memos.get(memos.size() - 1);

		if (m instanceof MemoVolume)
		{
			stepHandler.setVolume(((MemoVolume) m).getVolume());

		}

	}

	/**
	 * Prints the stack trace of the exception and passes it on to the
	 * superclass.
	 * <p>
	 * 
	 * @param e
	 *            exception to be fired
	 */
	@Override
	public void fireException(Exception e)

	{
		e.printStackTrace();
		super.fireException(e);

	}

}
