/*
 * Stand-in for the host program's memo base class, which cannot be had.
 */
package hsr.pma.app;

import java.io.Serializable;

import org.jdom.Element;

/**
 * A note an application hands the host to keep, and gets back through setMemos.
 */
public abstract class Memo implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract String getClassName();

	public abstract String getElementName();

	public abstract Element toXML();
}
