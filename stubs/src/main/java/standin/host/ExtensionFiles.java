/*
 * Stand-in part of the backoffice host: reads what the platform and the backoffice read from every
 * extension on the class path (its backoffice configuration, widget connections, extensioninfo.xml).
 */
package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class ExtensionFiles
{
	private ExtensionFiles()
	{
	}

	/** The elements of this local name (any namespace) in every class path file that the pattern matches. */
	public static List<Element> elements(final String pattern, final String localName)
	{
		final List<Element> found = new ArrayList<>();
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try
		{
			for (final Resource resource : new PathMatchingResourcePatternResolver().getResources("classpath*:" + pattern))
			{
				try (InputStream in = resource.getInputStream())
				{
					final NodeList nodes = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", localName);
					for (int i = 0; i < nodes.getLength(); i++)
					{
						found.add((Element) nodes.item(i));
					}
				}
			}
		}
		catch (final IOException | ParserConfigurationException | SAXException e)
		{
			throw new IllegalStateException("cannot read " + pattern, e);
		}
		return found;
	}
}
