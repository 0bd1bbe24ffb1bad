/*
 * Extends the backoffice Excel export contract with a method that builds a POI Workbook from a
 * list of selected items.
 */
package com.brameza.backoffice.services;

import com.hybris.backoffice.excel.exporting.ExcelExportService;

import de.hybris.platform.core.model.ItemModel;

import java.util.List;

import org.apache.poi.ss.usermodel.Workbook;

public interface AMLExcelExportService extends ExcelExportService {
    Workbook exportData(List<ItemModel> selectedItems);
}
