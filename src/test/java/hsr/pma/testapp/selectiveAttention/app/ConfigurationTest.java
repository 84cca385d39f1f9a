/*
 * Checks the plug-in's XML round trip. fromXML followed by toXML must give back the name,
 * abbrevation and description attributes, the class attribute and the Configuration, and
 * setConfiguration must replace what getTestCount counts.
 */
package hsr.pma.testapp.selectiveAttention.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.jdom.Element;
import org.junit.Test;

public class ConfigurationTest {

	@Test
	public void roundTripsTheConfigurationAndAttributes() throws Exception {
		Element config = Driver.parse("<Configuration>" + Driver.INIT + "<Instruction><TitleStep><de>I</de></TitleStep>"
				+ "</Instruction><Test><TitleStep><de>A</de></TitleStep></Test>"
				+ "<Test><TitleStep><de>B</de></TitleStep></Test></Configuration>");
		Element element = new Element("TestApplication").setAttribute("name", "Selective")
				.setAttribute("abbrevation", "SA").setAttribute("description", "hear triplets");
		element.addContent(config);

		Application app = Application.fromXML(element);
		// Renaming a Test after fromXML must not reach the app. The two Test children still seen
		// in the output show that the app holds its own copy.
		config.getChild("Test").setName("Changed");

		Element out = app.toXML();
		assertEquals("Selective", out.getAttributeValue("name"));
		assertEquals("SA", out.getAttributeValue("abbrevation"));
		assertEquals("hear triplets", out.getAttributeValue("description"));
		assertEquals(Application.CLASS_NAME, out.getAttributeValue("class"));
		assertEquals(2, out.getChild("Configuration").getChildren("Test").size());
		assertEquals(Driver.text(out.getChild("Configuration")), Driver.text(app.getConfiguration()));
		// getConfiguration must hand out a new element on each call.
		assertNotSame(app.getConfiguration(), app.getConfiguration());
		assertEquals(2, app.getTestCount());

		app.setConfiguration(Driver.parse("<Configuration>" + Driver.INIT + "<Test/></Configuration>"));
		assertEquals(1, app.getTestCount());
		assertEquals(1, app.getConfiguration().getChildren("Test").size());
	}
}
