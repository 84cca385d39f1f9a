/*
 * Stand-in for the host program's application base class, which cannot be had.
 */
package hsr.pma.app;

import hsr.pma.Language;
import hsr.pma.app.view.ObserverArg;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Observable;

import org.jdom.Element;

/**
 * Keeps an application's state and tells its observers, the host, of every state, memo and
 * exception through an {@link ObserverArg}.
 */
public abstract class DefaultTestApplication extends Observable implements ITestApplication,
		Serializable {

	private static final long serialVersionUID = 1L;

	/** The TestApplication element's attributes, each held by the application's field of that name. */
	private static final String[] ATTRIBUTES = { "name", "abbrevation", "description" };

	protected Language language;

	private State state;

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
		fire(ObserverArg.STATE, state);
	}

	public void fireMemo(Memo memo) {
		fire(ObserverArg.MEMO, memo);
	}

	public void fireException(Exception e) {
		fire(ObserverArg.EXCEPTION, e);
	}

	private void fire(int type, Object arg) {
		setChanged();
		notifyObservers(new ObserverArg(type, arg));
	}

	/**
	 * Reads the TestApplication element's attributes into the application's fields.
	 */
	public void setAttributesFromXML(Element element) {
		for (String name : ATTRIBUTES) {
			String value = element.getAttributeValue(name);
			if (value != null) {
				try {
					field(name).set(this, value);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/**
	 * Writes the attributes setAttributesFromXML reads, and the application's class.
	 */
	public void writeAttributesToXML(Element element) {
		for (String name : ATTRIBUTES) {
			try {
				Object value = field(name).get(this);
				if (value != null) {
					element.setAttribute(name, value.toString());
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		element.setAttribute("class", getClassName());
	}

	private Field field(String name) {
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// declared higher up
			}
		}
		throw new IllegalStateException(getClass().getName() + " has no field " + name);
	}
}
