package com.brameza.backoffice.utils;

import org.apache.commons.lang.StringUtils;

/**
 * Writes a free-text value as one CSV field by the rule of AMLExportBaseAction's data lines.
 */
public final class CSVSecurityUtil
{
	private CSVSecurityUtil()
	{
	}

	/**
	 * A null or blank value gives an empty field; a leading '=', '+', '-', '@', tab or carriage return is wrapped in
	 * single quotes; a value holding the separator or a double quote is put in double quotes with its double quotes
	 * doubled; '\n' becomes a space.
	 */
	public static String escapeForCSV(final String value, final char separator)
	{
		String ret = StringUtils.defaultIfBlank(value, "");
		if (!ret.isEmpty() && "=+-@\t\r".indexOf(ret.charAt(0)) >= 0)
		{
			ret = String.format("\'%s\'", ret);
		}
		if (ret.contains(String.valueOf(separator)) || ret.contains("\""))
		{
			ret = new StringBuilder("\"").append(ret.replace("\"", "\"\"")).append("\"").toString();
		}
		return ret.replace('\n', ' ');
	}
}
