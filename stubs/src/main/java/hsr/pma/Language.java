/*
 * Stand-in for the host program's hsr.pma.Language, which cannot be had: only what the plug-in
 * calls.
 */
package hsr.pma;

/**
 * A language the host can run an application in.
 */
public enum Language {
	GERMAN("de");

	/** Name of the child element that holds this language's text in a configuration. */
	public final String abbreviation;

	Language(String abbreviation) {
		this.abbreviation = abbreviation;
	}
}
