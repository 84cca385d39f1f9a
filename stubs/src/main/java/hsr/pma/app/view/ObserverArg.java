/*
 * Stand-in for the host program's observer argument, which cannot be had.
 */
package hsr.pma.app.view;

/**
 * What an application tells its observers: a type and the object it concerns.
 */
public class ObserverArg {

	/** The argument is the application's new ITestApplication.State. */
	public static final int STATE = 1;
	/** The argument is a result step. */
	public static final int RESULT = 2;
	/** The argument is a memo. */
	public static final int MEMO = 3;
	/** The argument is an exception. */
	public static final int EXCEPTION = 4;

	private final int type;

	private final Object arg;

	public ObserverArg(int type, Object arg) {
		this.type = type;
		this.arg = arg;
	}

	public int getType() {
		return type;
	}

	public Object getArg() {
		return arg;
	}
}
