/*
 * Builds CSV exports and sends them to the browser. createCsvHeader writes the header map's values
 * as the first line. createCsvContent then writes one line per record by looking up each header
 * key in a data map. Each value gets formula wrapping and then CSV quoting. download prepends a
 * UTF-8 byte order mark and hands the bytes to ZK's Filedownload. getMessage fills the export
 * confirmation label with the result count and the configured threshold.
 */
package com.brameza.backoffice.actions;

import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.search.data.pageable.Pageable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.zhtml.Filedownload;

public class AMLExportBaseAction
{
	private static final Logger LOG = LoggerFactory.getLogger(AMLExportBaseAction.class);

	private static final String CONTENT_TYPE = "text/comma-separated-values;charset=UTF-8";
	private static final String FILE_NAME = "list.csv";
	protected static final String MODEL_PAGEABLE = "pageable";

	private static final String CONFIRMATION_THRESHOLD = "confirmation.threshold";
	private static final String EXPORT_CSV_CONFIRMATION = "export.items.confirmation";
	protected static final String SALUTATION = "Salutation";

	public static void download(final String content, final String filename)
	{
		try {
			final ByteArrayOutputStream output = new ByteArrayOutputStream();
			// BOM of UTF-8
			output.write(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF });
			output.write(content.getBytes("UTF-8"));
			final InputStream input = new ByteArrayInputStream(output.toByteArray());

			// A null or blank filename falls back to list.csv.
			Filedownload.save(input, CONTENT_TYPE, StringUtils.isNotBlank(filename) ? filename : FILE_NAME);
		}
		catch(IOException e) {
			LOG.error("service=[{}],action[{}],filename[{}],error[{}]", "AMLExportBaseAction", "file download", filename, e.getMessage(), e);

			// The fallback saves the raw string under list.csv, without the byte order mark,
			// whatever filename was requested.
			Filedownload.save(content, CONTENT_TYPE, FILE_NAME);
		}
	}

	protected String getMessage(final ActionContext<Map<String, Object>> ctx)
	{
		// The context data must hold a Pageable under "pageable", because getTotalCount is called
		// on it directly.
		final Pageable<?> pageable = (Pageable<?>) ctx.getData().get(MODEL_PAGEABLE);

		// For example, 250 results with a threshold of 100 fill the label's arguments with 250 and
		// 100.
		return ctx.getLabel(EXPORT_CSV_CONFIRMATION,
				new Object[] { pageable.getTotalCount(), getConfirmationThreshold(ctx) });
	}

	private int getConfirmationThreshold(final ActionContext<Map<String, Object>> ctx)
	{
		final Object parameter = ctx.getParameter(CONFIRMATION_THRESHOLD);
		if (parameter instanceof Integer)
		{
			return ((Integer) parameter).intValue();
		}

		// An absent parameter, or one that is not an Integer such as the string "100", yields -1.
		return -1;
	}

	protected void createCsvHeader(final Map<String, String> header, final StringBuilder builder)
	{
		createCsvHeader(header,builder,',');
	}

	protected void createCsvHeader(final Map<String, String> header, final StringBuilder builder,char separator)
	{
		for (final Iterator<String> iter = header.keySet().iterator(); iter.hasNext(); )
		{
			final String key = iter.next();
			// A separator goes only between fields, so labels A, B and C produce "A,B,C\n".
			if (iter.hasNext())
			{
				builder.append(header.get(key)).append(separator);
			}
			else
			{
				builder.append(header.get(key));
			}
		}
		// Header labels are written as given, with no quoting or formula wrapping.
		builder.append('\n');
	}

	protected void createCsvContent( final Map<String, String> header, final StringBuilder builder,final Map<String, String> dataMap)
	{
		createCsvContent(header,builder,dataMap,',');
	}

	/**
	 * Missing or blank values become empty fields. Each value gets the formula wrapping first, then
	 * CSV quoting.
	 */
	protected void createCsvContent( final Map<String, String> header, final StringBuilder builder,final Map<String, String> dataMap,char separator)
	{
		for (final Iterator<String> iter = header.keySet().iterator(); iter.hasNext(); )
		{
			final String key = iter.next();
			if (iter.hasNext())
			{

				// For example, "=A1" becomes "'=A1'"; it holds no separator or quote, so it is not
				// quoted further.
				builder.append(escapeForCSV(securityEscape(StringUtils.defaultIfBlank(dataMap.get(key), "")),separator))
						.append(separator);
			}
			else
			{
				builder.append(escapeForCSV(securityEscape(StringUtils.defaultIfBlank(dataMap.get(key), "")),separator));

			}
		}

		builder.append('\n');
	}

	protected String escapeForCSV(final String value,char separator)
	{
		String ret = value;
		// A value with a separator or quote is quoted and its inner quotes are doubled, so a"b
		// becomes "a""b".
		if (value.contains(String.valueOf(separator)) || value.contains("\"")) {
			ret = new StringBuilder("\"")
					.append(value.replace("\"", "\"\""))
					.append("\"").toString();
		}

		// Newlines become spaces after quoting, so "x\ny" is written as "x y"; carriage returns
		// are kept.
		return ret.replace('\n', ' ');
	}



	/**
	 * A leading '=', '+', '-', '@', tab or carriage return is wrapped in single quotes, so "=1+1" is
	 * written as '=1+1' rather than read as a formula.
	 */
	private String securityEscape(final String value) {
		String ret = value;
		// Blank strings are skipped before charAt(0) is reached. Only the first character is
		// tested, so " =1" with a leading space is left as it is.
		if (StringUtils.isNotBlank(ret) && "=+-@\t\r".indexOf(ret.charAt(0)) >= 0) {
			ret = String.format("\'%s\'",ret);
		}

		return ret;
	}
}
