/*
 * Stand-in of the backoffice framework's Excel export service.
 */
package com.hybris.backoffice.excel.exporting;

import de.hybris.platform.core.model.ItemModel;

import java.util.List;

import org.apache.poi.ss.usermodel.Workbook;

public interface ExcelExportService
{
	/** The selected items written into a workbook. */
	Workbook exportData(List<ItemModel> selectedItems);
}
