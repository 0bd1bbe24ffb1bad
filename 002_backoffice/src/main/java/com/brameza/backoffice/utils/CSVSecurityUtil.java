package com.brameza.backoffice.utils;

/**
 * Makes free-text values safe to write as one CSV field.
 */
public final class CSVSecurityUtil
{
	private static final String FORMULA_STARTS = "=+-@\t\r";

	private CSVSecurityUtil()
	{
	}

	/**
	 * Escapes a value for a CSV field: null becomes empty; a value that a spreadsheet would read as a formula (starting
	 * with =, +, -, @, tab or carriage return) gets a leading apostrophe; a value holding the separator, a double quote or
	 * a line break is put in double quotes with its double quotes doubled.
	 *
	 * @param value
	 *           the text
	 * @param separator
	 *           the CSV field separator
	 * @return the field text
	 */
	public static String escapeForCSV(final String value, final char separator)
	{
		if (value == null || value.isEmpty())
		{
			return "";
		}
		String result = FORMULA_STARTS.indexOf(value.charAt(0)) >= 0 ? "'" + value : value;
		if (result.indexOf(separator) >= 0 || result.indexOf('"') >= 0 || result.indexOf('\n') >= 0
				|| result.indexOf('\r') >= 0)
		{
			result = '"' + result.replace("\"", "\"\"") + '"';
		}
		return result;
	}
}
