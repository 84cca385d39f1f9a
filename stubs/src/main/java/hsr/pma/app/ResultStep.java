/*
 * Stand-in for the host program's result base class, which cannot be had.
 */
package hsr.pma.app;

import hsr.pma.util.Time;

import java.io.Serializable;

import org.jdom.Element;

/**
 * Base of an application's results: the time it started and its XML form.
 */
public abstract class ResultStep implements IResultStep, Serializable {

	private static final long serialVersionUID = 1L;

	protected Time started;

	public void setStarted(Time started) {
		this.started = started;
	}

	public abstract Element toXML();

	public abstract String getClassName();
}
