/*
 * Stand-in of the backoffice framework's Excel export result: the exported workbook.
 */
package com.hybris.backoffice.excel.data;

import org.apache.poi.ss.usermodel.Workbook;

public class ExcelExportResult
{
	private final Workbook workbook;

	public ExcelExportResult(final Workbook workbook)
	{
		this.workbook = workbook;
	}

	public Workbook getWorkbook()
	{
		return workbook;
	}
}
