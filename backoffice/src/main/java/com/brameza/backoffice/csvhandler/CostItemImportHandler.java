/*
 * Applies a backoffice CSV upload of actual costs to billing cost items. perform decodes the
 * upload as UTF-8, skips the header row and hands each data row to processLine, which runs
 * validationCostItem and copies any failed row with its messages into a shared buffer.
 * validationCostItem checks the cost item's owner, status and variance approval. It saves the
 * actual cost as BILLABLE when it equals the original cost, or as PENDING_BILLABLE when it differs
 * and a partner remark is given. When rows fail, perform prefixes the buffer with the header plus
 * an Error column, reports the count and offers the buffer as a download.
 */
package com.brameza.backoffice.csvhandler;

import com.brameza.backoffice.actions.AMLExportBaseAction;
import com.brameza.backoffice.excel.CsvImportWizardForm;
import com.brameza.backoffice.utils.AMLCSVReader;
import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.model.BillingCostModel;
import com.brameza.core.service.BrameZaBillingService;
import com.hybris.cockpitng.config.jaxb.wizard.CustomType;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandlerAdapter;

import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.config.ConfigurationService;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.user.UserService;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.zul.Messagebox;

public class CostItemImportHandler extends BaseImportHandler {

    private static final Logger LOG = LoggerFactory.getLogger(CostItemImportHandler.class);

    @Resource(name = "modelService")
    private ModelService modelService;

    @Resource(name = "userService")
    private UserService userService;

    @Resource(name = "brameZaBillingService")
    private BrameZaBillingService brameZaBillingService;

    @Resource(name = "configurationService")
    private ConfigurationService configurationService;

    @SuppressWarnings("resource")
    @Override
    public void perform(final CustomType customType, final FlowActionHandlerAdapter adapter,
                        final Map<String, String> parameters) {

        final byte[] data = adapter.getWidgetInstanceManager().getModel()
                .getValue("csvForm", CsvImportWizardForm.class).getExcelFile().getData();
        // For a vendor user, rows may change only that vendor's cost items. Any other user leaves
        // vendorModel null, which skips the owner check below.
        final UserModel user = userService.getCurrentUser();
        VendorModel vendorModel = null;
        if (user instanceof VendorUserModel) {
            vendorModel = ((VendorUserModel) user).getVendor();
        }
        try {
            final StringBuilder writeBuffer = new StringBuilder();

            final InputStreamReader inputReader = new InputStreamReader(new ByteArrayInputStream(data), "utf-8");

            final AMLCSVReader reader = new AMLCSVReader(inputReader);
            final List<String[]> lines = reader.readAll();
            // The header row is excluded from total. An empty file gives -1, but then no row can
            // fail, so nothing is shown.
            final int total = lines.size() - 1;
            int failedRow = 0;
            for (int i = 1; i < lines.size(); i++) {
                if (!processLine(lines.get(i), writeBuffer, vendorModel)) {
                    failedRow++;
                }
            }
            if (failedRow != 0) {
                final String header = arrToString(lines.get(0)) + "Error," + '\n';
                writeBuffer.insert(0, header);
                Messagebox.show(failedRow + " out of " + total + " cost records failed to update.");
                AMLExportBaseAction.download(writeBuffer.toString(), "Failed Actual Cost Upload.csv");
            }


        } catch (final Exception e) {
            // Any exception ends the whole import, and rows already handled keep their saved
            // changes. The stack trace is logged together with the message.
            final String errorMessage = String.format("service=[%s],action=[%s],result=[%s],description=[%s],errorMessage=[%s]",
                    "CostItemImportHandler", "import product cost", "failed", "Error when handle csv file", e.getMessage());
            LOG.error(errorMessage, e);
            Messagebox.show("Error when handle csv file");
        }
        adapter.done();

    }

    private boolean processLine(final String[] line, final StringBuilder writeBuffer, final VendorModel vendorModel) {
        final String srcLine = arrToString(line);
        final StringBuilder tempBuffer = new StringBuilder(200);
        boolean flag = true;
        // A null srcLine skips validation, so that row counts as a success and is not written out.
        if (srcLine != null) {
            flag = validationCostItem(vendorModel, line, tempBuffer);
        }
        if (!flag) {
            writeBuffer.append(srcLine).append(tempBuffer.toString()).append('\n');
        }

        return flag;
    }

    private boolean validationCostItem(final VendorModel vendorModel, final String[] line, final StringBuilder tempBuffer) {
        boolean result = true;

        // Rows need at least 19 columns, yet only [10] cost ID, [15] actual cost and [16] partner
        // remark are read.
        if (line.length < 19) {
            tempBuffer.append("Csv format is not right.");
            return false;
        }

        final String costId = line[10];
        final String actualCost = line[15];
        final BillingCostModel billingCostModel = brameZaBillingService.getCostByBillingCostCode(costId);
        // The owner check compares vendor codes, so a vendor user gets the same message for
        // another vendor's cost as for an unknown ID.
        if (billingCostModel == null || (vendorModel != null && !billingCostModel.getVendor().getCode().equals(vendorModel.getCode()))) {
            tempBuffer.append("Cost ID is not exist or is invalid.");
            result = false;
        } else {
            final BillingCostStatus costStatus = billingCostModel.getCostStatus();
            if (!costStatus.equals(BillingCostStatus.BILLABLE) && !costStatus.equals(BillingCostStatus.PENDING_BILLABLE)) {
                tempBuffer.append("Cost item status is invalid.");
                result = false;
            }
            final Date varianceApprovalDate = billingCostModel.getVarianceApprovalDate();
            if (varianceApprovalDate != null) {
                tempBuffer.append("Actual cost cannot be updated as cost variance has been approved.");
                result = false;
            }
            if (StringUtils.isEmpty(costId) || StringUtils.isEmpty(actualCost)) {
                tempBuffer.append("Blanked field(s).");
                result = false;
            }
            final Double originalCost = billingCostModel.getOriginalCost();
            final String partnerRemark = line[16];
            // The cost is saved only when all the earlier checks passed. A blank actual cost has
            // already failed the blank check above.
            if (StringUtils.isNotBlank(actualCost) && result) {
                try {
                    final BigDecimal actualcostBigDecimal = new BigDecimal(actualCost);
                    // compareTo ignores scale, so for example "100.00" against an original cost of
                    // 100.0 counts as equal. The value stored is the parsed double.
                    if (actualcostBigDecimal.compareTo(BigDecimal.valueOf(originalCost)) == 0) {
                        // A matching cost becomes billable at once, and the partner remark is
                        // stored even when it is empty.
                        billingCostModel.setActualCost(Double.parseDouble(actualCost));
                        billingCostModel.setCostStatus(BillingCostStatus.BILLABLE);
                        billingCostModel.setPartnerRemark(partnerRemark);
                        modelService.save(billingCostModel);
                    } else {
                        // a differing actual cost needs a partner remark and awaits approval
                        if (!StringUtils.isEmpty(partnerRemark)) {
                            billingCostModel.setCostStatus(BillingCostStatus.PENDING_BILLABLE);
                            billingCostModel.setActualCost(Double.parseDouble(actualCost));
                            billingCostModel.setPartnerRemark(partnerRemark);
                            modelService.save(billingCostModel);
                        } else {
                            tempBuffer.append("Partner remark required.");
                            // Returning here, or at the parse error below, leaves the cost item
                            // unchanged.
                            return false;
                        }
                    }

                } catch (final NumberFormatException e) {
                    // A non-numeric actual cost such as "12,50" fails only this row rather than
                    // the whole import.
                    tempBuffer.append("ActualCost format error");
                    return false;
                }

            }
        }

        return result;
    }

}
