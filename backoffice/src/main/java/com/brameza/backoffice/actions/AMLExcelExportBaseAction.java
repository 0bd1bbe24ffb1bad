/*
 * Builds an .xlsx export from a classpath template and sends it to the browser. createExcelHeader
 * loads the template, takes its first sheet and writes each header-map value as a bold, centred
 * title in row 0. createExcelContent then fills one row per record by looking up each header key
 * in that record's data map. Columns line up because both methods walk the same header map's keys
 * in the same order. download serializes the finished workbook in memory and hands the bytes to
 * ZK's Filedownload.
 */
package com.brameza.backoffice.actions;

import com.hybris.backoffice.excel.template.workbook.ExcelWorkbookService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.zhtml.Filedownload;

public class AMLExcelExportBaseAction
{
	@Resource
	private ExcelWorkbookService excelWorkbookService;

	private static final Logger LOG = LoggerFactory.getLogger(AMLExcelExportBaseAction.class);

	/**
	 * The leading slash makes getResourceAsStream resolve the path from the classpath root rather
	 * than from this class's package.
	 */
	private static final String EXCEL_TEMPLATE = "/excel/list.xlsx";
	public static final String CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
	protected static final String SALUTATION = "Salutation";

	public static void download(final Workbook workbook, final String filename)
	{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		try
		{
			workbook.write(out);
		}
		catch (IOException e)
		{
			LOG.error("service=[{}],action[{}],filename[{}],error[{}]", "AMLExcelExportBaseAction", "file download", filename,
					e.getMessage(), e);

			// If writing fails, the bytes already buffered before the exception are still offered
			// for download under the requested name.
			Filedownload.save(new ByteArrayInputStream(out.toByteArray()), CONTENT_TYPE, filename);
			return;
		}

		final ByteArrayInputStream swapStream = new ByteArrayInputStream(out.toByteArray());
		Filedownload.save(swapStream, CONTENT_TYPE, filename);
	}

	protected Workbook createExcelHeader(final Map<String, String> header)
	{
		final Workbook workbook = excelWorkbookService.createWorkbook(getClass().getResourceAsStream(EXCEL_TEMPLATE));

		final Sheet sheet = workbook.getSheetAt(0);
		// Columns that have no explicit width get a width of 20 characters.
		sheet.setDefaultColumnWidth(20);

		// One style and one font are created for each workbook and shared by every title cell.
		final CellStyle cellStyle = setCellStyle(workbook);

		final Row title = sheet.createRow(0);
		int i = 0;

		for (final Iterator<String> iterator = header.keySet().iterator(); iterator.hasNext();)
		{
			final String key = iterator.next();

			final Cell cell = title.createCell(i);
			cell.setCellValue(header.get(key));
			cell.setCellStyle(cellStyle);

			i++;
		}

		return workbook;
	}

	/**
	 * The caller picks rowNumber; row 0 holds the titles, so data rows start at 1.
	 */
	protected void createExcelContent(final Workbook workbookWithHeader, final Map<String, String> header,
			final Map<String, String> dataMap, final int rowNumber)
	{
		final Sheet sheet = workbookWithHeader.getSheetAt(0);
		int i = 0;
		final Row row = sheet.createRow(rowNumber);

		for (final Iterator<String> iterator = header.keySet().iterator(); iterator.hasNext();)
		{
			final String key = iterator.next();

			// Key order in the header map sets the column order, so the third header key fills
			// column index 2.
			row.createCell(i);
			row.getCell(i).setCellValue(dataMap.get(key));

			i++;
		}
	}

	private CellStyle setCellStyle(final Workbook workbook)
	{
		// The style is centred both ways and uses a bold 16-point font.
		final CellStyle cellStyle = workbook.createCellStyle();
		cellStyle.setAlignment(HorizontalAlignment.CENTER);
		cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);

		final Font fontStyle = workbook.createFont();
		fontStyle.setBold(true);
		fontStyle.setFontHeightInPoints((short) 16);

		cellStyle.setFont(fontStyle);
		return cellStyle;
	}
}
