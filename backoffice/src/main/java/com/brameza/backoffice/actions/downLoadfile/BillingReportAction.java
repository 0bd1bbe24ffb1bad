/*
 * Builds an Excel workbook of billing cost entries with status BILLABLE or PENDING_BILLABLE and
 * hands it to the base action's download. perform picks the entries through the billing service: a
 * vendor user gets only the costs of that user's vendor, and any other user gets them all.
 * createExcel writes the shared header row and then one row per entry. Each row comes from a map
 * built by getBillingCostForMap, whose keys match the header keys. The file name carries a
 * timestamp down to the second.
 */
package com.brameza.backoffice.actions.downLoadfile;

import com.brameza.backoffice.actions.AMLExcelExportBaseAction;
import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.model.BillingCostModel;
import com.brameza.core.service.BrameZaBillingService;
import com.hybris.backoffice.excel.template.workbook.ExcelWorkbookService;
import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.actions.CockpitAction;

import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.security.permissions.PermissionCRUDService;
import de.hybris.platform.servicelayer.user.UserService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cockpit action to download the billing report as an Excel file
 */
public class BillingReportAction extends AMLExcelExportBaseAction implements CockpitAction<Object, Object> {

    /**
     * Keys name the columns and values are the header captions. LinkedHashMap keeps insertion
     * order, which fixes the column order in the sheet. The map is static and filled once by the
     * initializer below, so every instance shares it.
     */
    private static Map<String, String> header = new LinkedHashMap<>();

    @Resource
    private ExcelWorkbookService excelWorkbookService;

    private static final String EXCEL_TEMPLATE = "/excel/list.xlsx";

    private static final Logger LOG = LoggerFactory.getLogger(BillingReportAction.class);

    static {
        header.put("ReferenceNumber", "Reference Number");
        header.put("RedemptionDate", "Redemption Date");
        header.put("PartnerCode", "Partner Code");
        header.put("PartnerName", "Partner Name");
        header.put("PackageCode", "Package Code");
        header.put("ProductName", "Product Name");
        header.put("Variant1", "Variant 1");
        header.put("Variant2", "Variant 2");
        header.put("SubCollectionMethod", "Sub Collection Method");
        header.put("FulfillmentDate", "Fulfillment Date");
        header.put("CostItemID", "Cost Item ID");
        header.put("CostItemType", "Cost Item Type");
        header.put("CostItemStatus", "Cost Item Status");
        header.put("Currency", "Currency");
        header.put("OriginalCost", "Original Cost");
        header.put("ActualCost", "Actual Cost");
        header.put("PartnerRemark", "Partner Remark");
        header.put("VarianceApprovalDate", "Variance Approval Date");
        header.put("VarianceApprovalRemark", "Variance Approval Remark");
    }

    @Resource
    private PermissionCRUDService permissionCRUDService;
    @Resource(name = "userService")
    private UserService userService;
    @Resource(name = "brameZaBillingService")
    private BrameZaBillingService brameZaBillingService;

    @Override
    public boolean canPerform(ActionContext<Object> ctx) {
        return permissionCRUDService.canChangeAttribute("ActionRight", "downLoadBillingReport");
    }

    /**
     * The header takes row 0, so data rows start at 1 and follow the order of the list the service
     * returns. An empty or null list yields a workbook holding only the header.
     */
    private Workbook createExcel(List<BillingCostModel> billingCostModels) {
        LOG.info("service=[{}],action[{}]", "BillingReportAction","Create csv");
        if (CollectionUtils.isEmpty(billingCostModels)) {
            return super.createExcelHeader(header);
        } else {
            Workbook workbookWithHeader = super.createExcelHeader(header);
            int rowNumber = 1;
            for (BillingCostModel billingCost : billingCostModels) {
                Map<String, String> conMap = getBillingCostForMap(billingCost);
                super.createExcelContent(workbookWithHeader, header, conMap, rowNumber);
                rowNumber++;
            }
            return workbookWithHeader;
        }
    }

    /**
     * Each value is stored under one of the header keys so that createExcelContent can place it in
     * that column. SubCollectionMethod is added only when the consignment has one, so the map may
     * lack that key. A missing fulfillment or variance approval date becomes an empty string.
     */
    private Map<String, String> getBillingCostForMap(BillingCostModel billingCost) {
        LOG.info("service=[{}],action[{}],billingCost[{}]", "BillingReportAction","Get billing cost",billingCost.getCode());
        Map<String, String> orderMap = new HashMap<>();
        // A fresh SimpleDateFormat per row avoids sharing that non-thread-safe class. It formats
        // dates as year-month-day in the JVM default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        orderMap.put("ReferenceNumber", billingCost.getConsignment().getCode());
        orderMap.put("PartnerName", billingCost.getVendor().getName(Locale.ENGLISH));
        orderMap.put("PartnerCode", billingCost.getVendor().getCode());
        orderMap.put("PackageCode", billingCost.getProduct().getCode());
        orderMap.put("ProductName", billingCost.getProduct().getName(Locale.ENGLISH));
        orderMap.put("Variant1", billingCost.getConsignment().getVariant1());
        orderMap.put("Variant2", billingCost.getConsignment().getVariant2());
        if(billingCost.getConsignment().getSubCollectionMethod() != null) {
            orderMap.put("SubCollectionMethod",billingCost.getConsignment().getSubCollectionMethod().getCode());
        }
        orderMap.put("FulfillmentDate",billingCost.getFulfillmentDate() == null ? "" : sdf.format(billingCost.getFulfillmentDate()));
        orderMap.put("CostItemID",billingCost.getCode());
        orderMap.put("CostItemType",billingCost.getCostType().getCode());
        orderMap.put("CostItemStatus",billingCost.getCostStatus().getCode());
        orderMap.put("Currency",billingCost.getCurrency().getIsocode());
        orderMap.put("OriginalCost",billingCost.getOriginalCost().toString());
        orderMap.put("ActualCost",billingCost.getActualCost().toString());
        orderMap.put("PartnerRemark",billingCost.getPartnerRemark());
        orderMap.put("VarianceApprovalDate",billingCost.getVarianceApprovalDate() == null ? "" : sdf.format(billingCost.getVarianceApprovalDate()));
        orderMap.put("VarianceApprovalRemark",billingCost.getVarianceApprovalRemark());
        // Redemption Date falls back to the consignment's creation time when no redemption date is
        // set, rather than leaving the cell empty.
        orderMap.put("RedemptionDate",
                billingCost.getConsignment().getRedemtionDate() == null ? sdf.format(billingCost.getConsignment().getCreationtime()) : sdf.format(billingCost.getConsignment().getRedemtionDate()));
        return orderMap;
    }

    @Override
    public ActionResult<Object> perform(ActionContext<Object> actionContext) {
        List<BillingCostModel> list;
        LOG.info("service=[{}],action[{}]", "BillingReportAction","Billing report");
        // A current user of type VendorUserModel limits the export to that user's vendor. Both
        // branches request the same pair of statuses.
        if (userService.getCurrentUser() instanceof VendorUserModel) {
            VendorModel vendor = ((VendorUserModel) userService.getCurrentUser()).getVendor();
             list = brameZaBillingService.getBillingCostByVendorAndStatusWithOrder(vendor,new BillingCostStatus[]{BillingCostStatus.BILLABLE, BillingCostStatus.PENDING_BILLABLE});
        } else {
            list = brameZaBillingService.getBillingCostByStatusWithOrder(new BillingCostStatus[]{BillingCostStatus.BILLABLE, BillingCostStatus.PENDING_BILLABLE});

        }
        Workbook content = this.createExcel(list);

        // The yyyyMMddHHmmss timestamp, in the default time zone, is appended directly after
        // "Billing Report" with no separator. This gives a name of the form "Billing Report"
        // followed by 14 digits and ".xlsx".
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        download(content, new StringBuilder("Billing Report").append(sdFormat.format(new Date())).append(".xlsx").toString());


        // SUCCESS is returned once download has been called. The outcome of download is not
        // inspected here.
        return new ActionResult<>(ActionResult.SUCCESS);
    }
}
