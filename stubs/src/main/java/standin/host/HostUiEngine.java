/*
 * Stand-in of the backoffice host: ZK's own UI engine, which also keeps every file download a job
 * starts (name and bytes), since no browser is there to receive it.
 */
package standin.host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.zkoss.util.media.Media;
import org.zkoss.zk.au.AuResponse;
import org.zkoss.zk.au.DeferredValue;
import org.zkoss.zk.au.out.AuDownload;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.impl.UiEngineImpl;
import org.zkoss.zk.ui.sys.DesktopCtrl;

public class HostUiEngine extends UiEngineImpl
{
	private static final Map<String, byte[]> DOWNLOADS = new LinkedHashMap<>();

	/** The files downloaded so far, by file name. */
	public static Map<String, byte[]> getDownloads()
	{
		return DOWNLOADS;
	}

	@Override
	public void addResponse(final AuResponse response)
	{
		if (response instanceof AuDownload)
		{
			final String uri = String.valueOf(((DeferredValue) response.getRawData()[0]).getValue());
			final String[] parts = uri.split("/");
			for (int i = 0; i < parts.length; i++)
			{
				if (parts[i].startsWith("dwnmed-"))
				{
					final Media media = ((DesktopCtrl) Executions.getCurrent().getDesktop()).getDownloadMedia(parts[i], false);
					final String name = URLDecoder.decode(parts[parts.length - 1], StandardCharsets.UTF_8);
					DOWNLOADS.put(name, bytes(media));
				}
			}
			return;
		}
		super.addResponse(response);
	}

	private static byte[] bytes(final Media media)
	{
		try
		{
			if (media.isBinary())
			{
				return media.inMemory() ? media.getByteData() : IOUtils.toByteArray(media.getStreamData());
			}
			return (media.inMemory() ? media.getStringData() : IOUtils.toString(media.getReaderData()))
					.getBytes(StandardCharsets.UTF_8);
		}
		catch (final IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
