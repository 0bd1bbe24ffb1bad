/*
 * Exports earn-miles offers from the current backoffice search into a downloadable Excel file
 * built on a classpath template. perform opens a fresh workbook from the template and reads every
 * result of the pageable found in the action context under "pageable". It writes one row per offer
 * that has a currency, filling the shared columns itself and passing the type-specific columns to
 * setSpecificCell. The finished workbook is buffered in memory and pushed to the browser through
 * ZK's Filedownload, named after the template's first sheet. An exception inside the try block is
 * logged and turns into an ERROR result; otherwise the action returns SUCCESS.
 */
package com.brameza.backoffice.actions.basemiles;

import com.brameza.backoffice.actions.AMLExcelExportBaseAction;
import com.brameza.backoffice.constants.AsiamilesbackofficeConstants;
import com.brameza.core.model.BaseMilesModel;
import com.brameza.core.model.BonusBaseMilesModel;
import com.brameza.core.model.BonusCategoryBaseMilesModel;
import com.brameza.core.model.BonusProductBaseMilesModel;
import com.brameza.core.model.BonusStoreBaseMilesModel;
import com.brameza.core.model.CategoryBaseMilesModel;
import com.brameza.core.model.ProductBaseMilesModel;
import com.brameza.core.model.StoreBaseMilesModel;
import com.brameza.core.model.basemiles.AbstractBaseMilesModel;
import com.brameza.thirdparty.util.DateFormatUtil;
import com.hybris.backoffice.excel.template.workbook.ExcelWorkbookService;
import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.actions.CockpitAction;
import com.hybris.cockpitng.search.data.pageable.Pageable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.zul.Filedownload;

public class AMLBaseMilesExportAction extends AMLExcelExportBaseAction implements CockpitAction<Map, Object> {

    private static final Logger LOG = LoggerFactory.getLogger(AMLBaseMilesExportAction.class);

    @Resource
    private ExcelWorkbookService excelWorkbookService;

    @Override
    public ActionResult<Object> perform(ActionContext<Map> ctx) {

        // Only the "pageable" entry of the context map is read.
        Pageable pageable = (Pageable) ctx.getData().get("pageable");
        try {
            // The template is reopened from the classpath on every call, so rows written here
            // never change the template itself; try-with-resources closes the workbook after the
            // download has been handed off.
            try (final Workbook workbook = this.excelWorkbookService.createWorkbook(getClass().getResourceAsStream("/excel/EARN_MILES_OFFER.xlsx"))) {
                final Sheet sheet = workbook.getSheetAt(0);
                // A null pageable fails here inside the try, so it is logged and the action
                // returns error.
                List<AbstractBaseMilesModel> list = pageable.getAllResults();
                // data rows are written below the template's header rows
                int rowNum = 3;
                // getAllResults returns every matching offer, not just the page on screen, and the
                // whole list is held in memory at once.
                for (AbstractBaseMilesModel model : list) {
                    // Offers without a currency are left out entirely, and rowNum only advances
                    // when a row is created, so skipped offers leave no blank rows: three offers
                    // with the middle one lacking a currency fill rows 3 and 4.
                    if (model.getCurrency() == null) {
                        continue;
                    }
                    final Row row = sheet.createRow(rowNum++);
                    // Columns 0–4 are common to every offer type; the PK string identifies the
                    // item, and the rate goes in as a double, which POI stores as a numeric value.
                    row.createCell(0, CellType.STRING).setCellValue(model.getPk().toString());
                    row.createCell(1, CellType.STRING).setCellValue(model.getCurrency().getIsocode());
                    row.createCell(2, CellType.STRING).setCellValue(model.getRate().doubleValue());
                    row.createCell(3, CellType.STRING).setCellValue(model.getPartnerCode());
                    row.createCell(4, CellType.STRING).setCellValue(model.getPartnerEstablishmentCode());

                    // Columns 5–9 and 25–27 depend on the concrete model type and are filled by
                    // setSpecificCell.
                    setSpecificCell(model, row);

                    // Each localized attribute takes five adjacent columns in the same locale
                    // order, English, Traditional Chinese, Chinese, Japanese, Korean; titles use
                    // 10–14, descriptions 15–19 and terms 20–24.
                    row.createCell(10, CellType.STRING).setCellValue(model.getTitle(Locale.ENGLISH));
                    row.createCell(11, CellType.STRING).setCellValue(model.getTitle(Locale.TRADITIONAL_CHINESE));
                    row.createCell(12, CellType.STRING).setCellValue(model.getTitle(Locale.CHINESE));
                    row.createCell(13, CellType.STRING).setCellValue(model.getTitle(Locale.JAPANESE));
                    row.createCell(14, CellType.STRING).setCellValue(model.getTitle(Locale.KOREAN));

                    row.createCell(15, CellType.STRING).setCellValue(model.getDescription(Locale.ENGLISH));
                    row.createCell(16, CellType.STRING).setCellValue(model.getDescription(Locale.TRADITIONAL_CHINESE));
                    row.createCell(17, CellType.STRING).setCellValue(model.getDescription(Locale.CHINESE));
                    row.createCell(18, CellType.STRING).setCellValue(model.getDescription(Locale.JAPANESE));
                    row.createCell(19, CellType.STRING).setCellValue(model.getDescription(Locale.KOREAN));

                    row.createCell(20, CellType.STRING).setCellValue(model.getTermsAndCondition(Locale.ENGLISH));
                    row.createCell(21, CellType.STRING).setCellValue(model.getTermsAndCondition(Locale.TRADITIONAL_CHINESE));
                    row.createCell(22, CellType.STRING).setCellValue(model.getTermsAndCondition(Locale.CHINESE));
                    row.createCell(23, CellType.STRING).setCellValue(model.getTermsAndCondition(Locale.JAPANESE));
                    row.createCell(24, CellType.STRING).setCellValue(model.getTermsAndCondition(Locale.KOREAN));

                    // Summaries start at 28 rather than 25 because 25–27 hold the bonus-only
                    // segment and date columns.
                    row.createCell(28, CellType.STRING).setCellValue(model.getSummary(Locale.ENGLISH));
                    row.createCell(29, CellType.STRING).setCellValue(model.getSummary(Locale.TRADITIONAL_CHINESE));
                    row.createCell(30, CellType.STRING).setCellValue(model.getSummary(Locale.CHINESE));
                    row.createCell(31, CellType.STRING).setCellValue(model.getSummary(Locale.JAPANESE));
                    row.createCell(32, CellType.STRING).setCellValue(model.getSummary(Locale.KOREAN));

                }

                // The workbook is written to memory first because Filedownload.save takes an input
                // stream; the file name comes from the template's first sheet, so renaming that
                // sheet renames the download.
                final ByteArrayOutputStream excel = new ByteArrayOutputStream();
                workbook.write(excel);
                Filedownload.save(new ByteArrayInputStream(excel.toByteArray()), CONTENT_TYPE, sheet.getSheetName() + ".xlsx");
            }
        } catch (Exception e) {
            // Any failure is logged in this key=value format, and perform returns "error"
            // afterwards.
            String errorMessage = String.format("service=[%s],action=[%s],description=[%s],errorMessage=[%s]",
                    "AMLBaseMilesExportAction", "perform", "Export_Base_Miles_File_Error", e.getMessage());

            // The exception itself is passed so its stack trace is logged along with the message.
            LOG.error(errorMessage, e);
            return new ActionResult(ActionResult.ERROR);
        }

        return new ActionResult(ActionResult.SUCCESS);
    }

    /**
     * Column 5 gets a type label, then the offer's target goes to 6 (the site, always "brameza"),
     * 7 (category code) or 8 (product code); the chain stops at the first matching check, so a
     * model matching several gets only the first label, and a model matching none leaves 5–8
     * empty.
     */
    private void setSpecificCell(AbstractBaseMilesModel model, Row row) {
        if (model instanceof BonusCategoryBaseMilesModel) {
            row.createCell(5, CellType.STRING).setCellValue(AsiamilesbackofficeConstants.BONUS_CATEGORY);
            row.createCell(7, CellType.STRING).setCellValue(((BonusCategoryBaseMilesModel) model).getCategoryBonusMiles().getCode());
        } else if (model instanceof CategoryBaseMilesModel) {
            row.createCell(5, CellType.STRING).setCellValue(AsiamilesbackofficeConstants.BASE_CATEGORY);
            row.createCell(7, CellType.STRING).setCellValue(((CategoryBaseMilesModel) model).getCategoryBaseMiles().getCode());
        } else if (model instanceof BonusProductBaseMilesModel) {
            row.createCell(5, CellType.STRING).setCellValue(AsiamilesbackofficeConstants.BONUS_SKU);
            row.createCell(8, CellType.STRING).setCellValue(((BonusProductBaseMilesModel) model).getProductBonusMiles().getCode());
        } else if (model instanceof ProductBaseMilesModel) {
            row.createCell(5, CellType.STRING).setCellValue(AsiamilesbackofficeConstants.BASE_SKU);
            row.createCell(8, CellType.STRING).setCellValue(((ProductBaseMilesModel) model).getProductBaseMiles().getCode());
        } else if (model instanceof BonusStoreBaseMilesModel) {
            row.createCell(5, CellType.STRING).setCellValue(AsiamilesbackofficeConstants.BONUS_SITE);
            row.createCell(6, CellType.STRING).setCellValue("brameza");
        } else if (model instanceof StoreBaseMilesModel) {
            row.createCell(5, CellType.STRING).setCellValue(AsiamilesbackofficeConstants.BASE_SITE);
            row.createCell(6, CellType.STRING).setCellValue("brameza");
        }

        // A second, separate check adds either the active flag in column 9 or the bonus segment
        // and validity window in 25–27; models of neither type get none of these.
        if (model instanceof BaseMilesModel) {
            // Only an explicit FALSE prints "FALSE"; both TRUE and null print "TRUE".
            row.createCell(9, CellType.STRING).setCellValue(Boolean.FALSE.equals(((BaseMilesModel) model).getIsEarnMilesRateActive()) ? "FALSE" : "TRUE");
        } else if (model instanceof BonusBaseMilesModel) {
            row.createCell(25, CellType.STRING).setCellValue(((BonusBaseMilesModel) model).getSegment().getUid());
            // Start and end dates are formatted with the same pattern through DateFormatUtil.
            row.createCell(26, CellType.STRING).setCellValue(DateFormatUtil.format(((BonusBaseMilesModel) model).getStartDate(), "dd/MM/yyy HH:mm:ss"));
            row.createCell(27, CellType.STRING).setCellValue(DateFormatUtil.format(((BonusBaseMilesModel) model).getEndDate(), "dd/MM/yyy HH:mm:ss"));
        }
    }

    public void setExcelWorkbookService(ExcelWorkbookService excelWorkbookService) {
        this.excelWorkbookService = excelWorkbookService;
    }
}
