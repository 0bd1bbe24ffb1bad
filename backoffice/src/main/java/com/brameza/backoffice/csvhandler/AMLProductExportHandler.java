/*
 * Backoffice Excel export action that either downloads an empty import template or exports the
 * items found by the current search through AMLExcelExportService. perform asks getSize which path
 * to take. The template path writes the workbook through saveFile. The data path first applies the
 * inherited row limit, then passes the data to the "itemsToExport" output and writes the workbook
 * through triggerDownloading.
 */
package com.brameza.backoffice.csvhandler;

import com.brameza.backoffice.services.AMLExcelExportService;
import com.hybris.backoffice.excel.data.ExcelExportResult;
import com.hybris.backoffice.widgets.actions.excel.ExcelExportAction;
import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.search.data.IdentifiableSearchQuery;
import com.hybris.cockpitng.search.data.pageable.Pageable;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.util.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.util.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.zhtml.Filedownload;

public class AMLProductExportHandler extends ExcelExportAction {

    private static final Logger LOG = LoggerFactory.getLogger(AMLProductExportHandler.class);

    @Resource(name = "amlExcelExportService")
    private AMLExcelExportService amlExcelExportService;

    @Override
    public ActionResult<Pageable<? extends ItemModel>> perform(final ActionContext<String> ctx) {
        final ActionResult<Pageable<? extends ItemModel>> result = new ActionResult<>(ActionResult.ERROR);
        String typeCode = ctx.getData();
        // product searches export the empty import template instead of the data
        if (getSize(ctx) == 0) {
            try (Workbook template = this.amlExcelExportService.exportData(null);
                 final ByteArrayOutputStream excel = new ByteArrayOutputStream()) {
                new ExcelExportResult(template);
                // The template is written to memory before it is downloaded; the try block closes
                // the workbook afterwards.
                template.write(excel);
                saveFile(excel, typeCode);
            } catch (IOException e) {
                LOG.error("service=[{}],action[{}],error[{}]", "AMLProductExportHandler", "Product excel template export", e.getMessage(), e);
                return new ActionResult<>(ActionResult.ERROR);
            }
            return new ActionResult<>(ActionResult.SUCCESS);
        }
        getData(ctx).ifPresent(excelExportData -> {
            final int totalCount = excelExportData.getTotalCount();
            // Over the limit only the message is shown; result keeps ERROR and has no data, so it
            // is returned just below.
            if (isMaxRowsExceeded(ctx, totalCount)) {
                showMaxRowsExceeded(ctx, totalCount);
            } else {
                sendOutput("itemsToExport", excelExportData);
                result.setResultCode(ActionResult.SUCCESS);
                result.setData(excelExportData);
            }
        });
        if (result.getData() == null) {
            return result;
        }
        Workbook template = null;
        try {
            // Every item from getAllResults is handed to the export service.
            final List<ItemModel> itemsToExport = (List<ItemModel>) result.getData().getAllResults();
            template = amlExcelExportService.exportData(itemsToExport);
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HHmm");
            // The file name is the type code followed by the current time in yyyy-MM-dd_HHmm form
            // and .xlsx.
            triggerDownloading(template, String.format("%s_%s.xlsx", typeCode, dateFormat.format(new Date())));
        } finally {
            // The workbook is closed even if writing it fails; triggerDownloading itself only logs
            // an IOException.
            IOUtils.closeQuietly(template);
        }
        return new ActionResult<>(ActionResult.SUCCESS);
    }

    public int getSize(final ActionContext<String> ctx) {
        // Without search data the query id is "", which falls through to the count, which then
        // also defaults to 0.
        String queryid = getData(ctx).map(IdentifiableSearchQuery::getQueryId).orElse("");
        if (queryid.contains("Product")){
            return 0;
        }
        return getData(ctx).map(Pageable::getTotalCount).orElse(0);
    }

    protected void saveFile(final ByteArrayOutputStream stream, final String typeCode) {
        // The content type comes from the "mediatype.by.fileextension.xlsx" setting; the name is
        // the type code followed by ImportTemplate.xlsx.
        Filedownload.save(stream.toByteArray(), Config.getParameter("mediatype.by.fileextension.xlsx"), typeCode + "ImportTemplate.xlsx");
    }

    protected void triggerDownloading(Workbook template, String filename) {
        try {
            final ByteArrayOutputStream convertedExcel = new ByteArrayOutputStream();
            template.write(convertedExcel);
            Filedownload.save(convertedExcel.toByteArray(), Config.getParameter("mediatype.by.fileextension.xlsx"), filename);
        } catch (IOException e) {
            LOG.error("Could not export excel file", e);
        }
    }
}
