/*
 * Backoffice list-view action that writes the currently shown list columns for every loaded result
 * into an Excel workbook and offers it as list.xlsx. The workbook is built from the
 * /excel/list.xlsx classpath template. perform keeps the ListView columns that have no custom
 * renderer bean or class, writes their header labels into row 0, adds two extra header cells for
 * BillingInvoice lists, and fills one row per result from row 1 on. Cell text comes from getLabel,
 * which applies permission, label-service, locale and toString rules in turn. A configurable
 * confirmation threshold decides when the user is asked before the export runs.
 */
package com.brameza.backoffice.actions.export;

import com.hybris.backoffice.excel.template.workbook.ExcelWorkbookService;
import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.actions.CockpitAction;
import com.hybris.cockpitng.core.config.impl.jaxb.listview.ListColumn;
import com.hybris.cockpitng.core.config.impl.jaxb.listview.ListView;
import com.hybris.cockpitng.core.util.CockpitProperties;
import com.hybris.cockpitng.dataaccess.facades.permissions.PermissionFacade;
import com.hybris.cockpitng.dataaccess.facades.type.DataAttribute;
import com.hybris.cockpitng.dataaccess.facades.type.DataType;
import com.hybris.cockpitng.dataaccess.facades.type.TypeFacade;
import com.hybris.cockpitng.dataaccess.facades.type.exceptions.TypeNotFoundException;
import com.hybris.cockpitng.dataaccess.services.PropertyValueService;
import com.hybris.cockpitng.i18n.CockpitLocaleService;
import com.hybris.cockpitng.labels.LabelService;
import com.hybris.cockpitng.search.data.pageable.Pageable;
import com.hybris.cockpitng.widgets.util.UILabelUtil;

import de.hybris.platform.util.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.zul.Filedownload;

public class AMLListViewExportExcelAction implements CockpitAction<Map, Object> {

  private static final Logger LOG = LoggerFactory.getLogger(AMLListViewExportExcelAction.class);

  private static final String MODEL_PAGEABLE = "pageable";
  private static final String MODEL_COLUMNS_CONFIG = "columnConfig";
  private static final String CONFIRMATION_THRESHOLD = "confirmation.threshold";
  private static final String EXPORT_CSV_CONFIRMATION = "export.csv.confirmation";
  private static final String EXCEL_TEMPLATE = "/excel/list.xlsx";

  @Resource
  private LabelService labelService;
  @Resource
  private PermissionFacade permissionFacade;
  @Resource
  private TypeFacade typeFacade;
  @Resource
  private PropertyValueService propertyValueService;
  @Resource
  private CockpitLocaleService cockpitLocaleService;
  @Resource
  private CockpitProperties cockpitProperties;

  @Resource
  private ExcelWorkbookService excelWorkbookService;

  /**
   * Both entries are required because perform reads the Pageable for the rows and the ListView for
   * the columns.
   */
  @Override
  public boolean canPerform(ActionContext<Map> ctx) {
    final Map data = ctx.getData();
    if (data == null) {
      return false;
    } else {
      final Object pageable = data.get(MODEL_PAGEABLE);
      final Object listView = data.get(MODEL_COLUMNS_CONFIG);
      return pageable instanceof Pageable && listView instanceof ListView;
    }
  }

  /**
   * Asks only when the threshold is positive and the total count exceeds it; with a threshold of
   * 100, 101 results ask and 100 do not.
   */
  @Override
  public boolean needsConfirmation(ActionContext<Map> ctx) {
    final Map data = ctx.getData();
    if (data == null) {
      return false;
    } else {
      final Pageable pageable = (Pageable) data.get(MODEL_PAGEABLE);
      final int confirmationThreshold = getConfirmationThreshold(ctx);
      return confirmationThreshold > 0 && pageable.getTotalCount() > confirmationThreshold;
    }
  }

  @Override
  public String getConfirmationMessage(ActionContext<Map> ctx) {
    final Map data = ctx.getData();
    final Pageable pageable = (Pageable) data.get(MODEL_PAGEABLE);
    // The label arguments are the total count and the threshold, in that order.
    return ctx.getLabel(EXPORT_CSV_CONFIRMATION,
        new Object[] {pageable.getTotalCount(), getConfirmationThreshold(ctx)});
  }

  /**
   * An Integer is used as given and a numeric String is parsed. A non-numeric String logs a
   * warning, and it or a missing parameter gives -1, which disables confirmation.
   */
  private int getConfirmationThreshold(ActionContext<Map> ctx) {
    final Object parameter = ctx.getParameter(CONFIRMATION_THRESHOLD);
    if (parameter instanceof Integer) {
      return (Integer) parameter;
    } else {
      if (parameter instanceof String) {
        try {
          return Integer.parseInt((String) parameter);
        } catch (NumberFormatException nfe) {
          LOG.warn(String.format("Invalid integer [%s]", parameter), nfe);
        }
      }
      return -1;
    }
  }

  @Override
  public ActionResult<Object> perform(ActionContext<Map> ctx) {
    final Pageable pageable = (Pageable) ctx.getData().get(MODEL_PAGEABLE);
    final ListView listView = (ListView) ctx.getData().get(MODEL_COLUMNS_CONFIG);

    // try-with-resources closes the workbook whether writing succeeds or fails; only an
    // IOException is turned into an ERROR result.
    try (final Workbook workbook = excelWorkbookService.createWorkbook(
        getClass().getResourceAsStream(EXCEL_TEMPLATE))) {
      final Sheet sheet = workbook.getSheetAt(0);
      final List<ListColumn> columnsToRender = findColumnsPrintableInExcel(listView.getColumn());

      final Row header = sheet.createRow(0);
      createHeader(columnsToRender, header, pageable);
      // With 3 columns the cell count is 3, so the two createCell calls add indexes 3 and 4, and
      // the labels go to count-2 = 3 and count-1 = 4. createContent fills only the column cells,
      // so these two stay empty in the data rows.
      if (pageable.getTypeCode().equals("BillingInvoice")) {
        header.createCell(header.getPhysicalNumberOfCells());
        header.createCell(header.getPhysicalNumberOfCells());
        header.getCell(header.getPhysicalNumberOfCells() - 2).setCellValue("invoice status2");
        header.getCell(header.getPhysicalNumberOfCells() - 1).setCellValue("remark");
      }
      createContent(pageable, columnsToRender, sheet);

      final ByteArrayOutputStream excel = new ByteArrayOutputStream();
      workbook.write(excel);
      // The content type is read from the platform property for the xlsx file extension.
      final String excelXmlContentType = Config.getParameter("mediatype.by.fileextension.xlsx");
      Filedownload.save(excel.toByteArray(), excelXmlContentType, "list.xlsx");

    } catch (IOException e) {
      final String errorMessage = String
          .format("service=[%s],action=[%s],description=[%s],errorMessage=[%s]",
              "AMLListViewExportExcelAction", "perform", "export list view to excel",
              e.getMessage());
      LOG.error(errorMessage, e);
      return new ActionResult<>(ActionResult.ERROR);
    }

    return new ActionResult<>(ActionResult.SUCCESS);
  }

  /**
   * Cell i gets the header of column i, and that index matches cell j in createContent, so each
   * header sits over its values.
   */
  private void createHeader(List<ListColumn> columns, Row row, Pageable pageable) {

    for (int i = 0; i < columns.size(); i++) {
      String columnHeaderLabel = UILabelUtil
          .getColumnHeaderLabel(columns.get(i), pageable.getTypeCode(), labelService);

      row.createCell(i, CellType.STRING).setCellValue(columnHeaderLabel);
    }
  }

  private void createContent(Pageable pageable, List<ListColumn> columns, Sheet sheet) {
    // Row 0 holds the header, so data starts at row 1. The index grows before the type lookup, so
    // a result whose type cannot be loaded still takes a row, which stays empty.
    int index = 0;
    for (Object object : pageable.getAllResults()) {
      try {
        index++;
        final Row contentRow = sheet.createRow(index);
        final String dataTypeCode = typeFacade.getType(object);
        final DataType dataType =
            StringUtils.isBlank(dataTypeCode) ? null : typeFacade.load(dataTypeCode);
        for (int j = 0; j < columns.size(); j++) {
          final String stringValue = getLabel(object, dataType, columns.get(j));
          // A label reading exactly Null is written as an empty cell.
          contentRow.createCell(j, CellType.STRING)
              .setCellValue(("Null".equals(stringValue)) ? "" : stringValue);
        }
      } catch (TypeNotFoundException tnf) {
        LOG.warn("Could not find type", tnf);
      }
    }
  }

  /**
   * Keeps only columns that declare neither springBean nor clazz; the other columns are dropped
   * from both the header and the rows.
   */
  private List<ListColumn> findColumnsPrintableInExcel(List<ListColumn> columns) {
    return columns.stream()
        .filter(
            listColumn -> StringUtils.isBlank(listColumn.getSpringBean())
                && StringUtils.isBlank(listColumn.getClazz()))
        .collect(Collectors.toList());

  }

  /**
   * Reads the value by the column's qualifier. Unreadable fields give the access-denied label.
   * Unknown, untyped or non-atomic attributes use the label service. A HashMap value yields its
   * entry for the current locale, or empty text. Anything still blank falls back to toString, or
   * to empty text for null.
   */
  private String getLabel(final Object object, final DataType dataType, ListColumn listColumn) {
    String stringValue = "";
    final String qualifier = listColumn.getQualifier();
    if (!canReadProperty(object, qualifier)) {
      return labelService.getAccessDeniedLabel(object);
    }
    final Object value = propertyValueService.readValue(object, qualifier);

    final DataAttribute attribute = dataType != null ? dataType.getAttribute(qualifier) : null;
    if (attribute == null || attribute.getValueType() == null
        || !attribute.getValueType().isAtomic()) {
      stringValue = getLabel(qualifier, value);
    }

    if (value instanceof HashMap) {
      Locale currentLocale = cockpitLocaleService.getCurrentLocale();
      String localizedValue = (String) ((HashMap) value).get(currentLocale);
      stringValue = StringUtils.defaultIfBlank(localizedValue, "");
    } else if (StringUtils.isBlank(stringValue)) {
      stringValue = value == null ? "" : value.toString();
    }
    return stringValue;
  }

  /**
   * Returns empty text when the label service throws, so the caller falls back to toString.
   */
  private String getLabel(String qualifier, Object value) {
    String stringValue = "";
    try {
      stringValue = labelService.getObjectLabel(value);
    } catch (Exception e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(new StringBuilder("Could not get value for field '")
            .append(qualifier).append("'. Using string representation instead.").toString(), e);
      }
    }
    return stringValue;
  }


  /**
   * Any exception from the permission check counts as no permission, so the cell shows the
   * access-denied label and the export goes on.
   */
  private boolean canReadProperty(Object type, String qualifier) {
    try {
      return permissionFacade.canReadInstanceProperty(type, qualifier);
    } catch (Exception exc) {
      LOG.warn("Could not check assigned permissions", exc);
      return false;
    }
  }
}
