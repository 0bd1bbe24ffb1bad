/*
 * Stand-in of the backoffice framework's Excel workbook service: makes a POI xlsx workbook from a
 * template stream.
 */
package com.hybris.backoffice.excel.template.workbook;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelWorkbookService
{
	/** The workbook read from the xlsx stream (closed afterwards), or an empty one for no stream. */
	public Workbook createWorkbook(final InputStream template)
	{
		if (template == null)
		{
			return new XSSFWorkbook();
		}
		try (InputStream in = template)
		{
			return new XSSFWorkbook(in);
		}
		catch (final IOException e)
		{
			throw new UncheckedIOException("Cannot read the Excel template", e);
		}
	}
}
