/*
 * Keeps one volume level as a memo that converts to and from a single XML element carrying a
 * volume attribute. Reading falls back to 0.8 when the value can't be parsed.
 */
package hsr.pma.testapp.selectiveAttention.app;

import hsr.pma.app.Memo;

import org.jdom.Element;

public class MemoVolume extends Memo
{

	private static final long	serialVersionUID	= 1L;
	private static final String	XML_NAME			= "MemoVolume";
	private static final float	DEFAULT_VOLUME		= 0.8f;

	private float				volume				= DEFAULT_VOLUME;

	@Override
	public String getClassName()
	{
		return "hsr.pma.testapp.selectiveAttention.app.MemoVolume";
	}

	@Override
	public String getElementName()
	{
		return XML_NAME;
	}

	@Override
	public Element toXML()
	{
		Element el = new Element(XML_NAME);
		el.setAttribute("volume", volume + "");

		return el;
	}

	public static MemoVolume fromXML(Element el)
	{
		MemoVolume vp = new MemoVolume();
		try
		{
			// A missing attribute passes null to parseFloat, which throws, so absent and malformed
			// values both end in the catch.
			vp.volume = Float.parseFloat(el.getAttributeValue("volume"));
		}
		catch (Exception e)
		{
			vp.volume = DEFAULT_VOLUME;
		}

		return vp;
	}

	public float getVolume()
	{
		return volume;
	}

	public void setVolume(float volume)
	{
		this.volume = volume;
	}
}
