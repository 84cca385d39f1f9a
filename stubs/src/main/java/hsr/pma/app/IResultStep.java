/*
 * Stand-in for the host program's result interface, which cannot be had.
 */
package hsr.pma.app;

import org.jdom.Element;

/**
 * A result an application reports to the host, which keeps it as XML.
 */
public interface IResultStep {

	Element toXML();

	String getClassName();
}
