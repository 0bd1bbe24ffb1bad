/*
 * Stand-in of the backoffice framework's default Excel export service: it writes the selected
 * items into the template workbook, one sheet per type, a header row of attribute names and one
 * row of values per item.
 */
package com.hybris.backoffice.excel.exporting;

import com.hybris.backoffice.excel.template.workbook.ExcelWorkbookService;

import de.hybris.platform.core.model.ItemModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class DefaultExcelExportService implements ExcelExportService
{
	@Resource(name = "excelWorkbookService")
	private ExcelWorkbookService excelWorkbookService;

	private String excelTemplatePath;

	@Override
	public Workbook exportData(final List<ItemModel> selectedItems)
	{
		final Workbook workbook = getExcelWorkbookService().createWorkbook(loadExcelTemplate());
		if (selectedItems != null)
		{
			selectedItems.forEach(item -> writeRow(workbook, item));
		}
		return workbook;
	}

	private static void writeRow(final Workbook workbook, final ItemModel item)
	{
		Sheet sheet = workbook.getSheet(item.getItemtype());
		if (sheet == null)
		{
			sheet = workbook.createSheet(item.getItemtype());
			final Row header = sheet.createRow(0);
			final List<String> names = new ArrayList<>(item.getAllValues().keySet());
			for (int i = 0; i < names.size(); i++)
			{
				header.createCell(i).setCellValue(names.get(i));
			}
		}
		final Row header = sheet.getRow(0);
		final Row row = sheet.createRow(sheet.getLastRowNum() + 1);
		final Map<String, Object> values = item.getAllValues();
		for (int i = 0; header != null && i < header.getLastCellNum(); i++)
		{
			final Object value = values.get(header.getCell(i).getStringCellValue());
			row.createCell(i).setCellValue(value == null ? "" : String.valueOf(value));
		}
	}

	/** The template workbook from the class path (excelTemplatePath); null when there is none. */
	protected InputStream loadExcelTemplate()
	{
		return getClass().getResourceAsStream(excelTemplatePath);
	}

	public ExcelWorkbookService getExcelWorkbookService()
	{
		return excelWorkbookService;
	}

	public void setExcelWorkbookService(final ExcelWorkbookService excelWorkbookService)
	{
		this.excelWorkbookService = excelWorkbookService;
	}

	public void setExcelTemplatePath(final String excelTemplatePath)
	{
		this.excelTemplatePath = excelTemplatePath;
	}
}
