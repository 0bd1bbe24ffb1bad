/*
 * Applies a backoffice bulk approve-or-reject upload of billing invoices, read from the first
 * sheet of an uploaded xlsx workbook. perform walks the rows from the second row on. It reads the
 * id, status and remark cells through parseMap and put, then passes each row to validateRow, which
 * calls checkAccessRight to compare the invoice total with the store limits. Rows that pass get
 * their invoice's approval fields and status set, and each cost of that invoice gets a matching
 * cost status. The outcome is stored in the wizard model as one validation message. When any row
 * failed, the processed rows are removed and the rest of the workbook is offered for download
 * before the flow moves on.
 */
package com.brameza.backoffice.csvhandler;

import com.brameza.backoffice.excel.ExcelImportWizardForm;
import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.enums.BillingInvoiceStatus;
import com.brameza.core.model.BillingInvoiceModel;
import com.brameza.core.service.BrameZaBaseStoreService;
import com.brameza.core.service.UtilService;
import com.hybris.backoffice.excel.validators.data.ExcelValidationResult;
import com.hybris.backoffice.excel.validators.data.ValidationMessage;
import com.hybris.cockpitng.config.jaxb.wizard.CustomType;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandlerAdapter;

import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.servicelayer.exceptions.ModelNotFoundException;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;
import de.hybris.platform.servicelayer.user.UserService;
import de.hybris.platform.store.BaseStoreModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.zul.Filedownload;

public class AMLBillingInvoiceBulkApproveOrRejectedHandler extends BaseImportHandler {

    /**
     * Collaborators set through the setters at the end of the class; perform uses them without
     * null checks.
     */
    private FlexibleSearchService flexibleSearchService;
    private ModelService modelService;
    private UserService userService;
    private BrameZaBaseStoreService brameZaBaseStoreService;
    private UtilService utilService;

    private static final Logger LOG = LoggerFactory.getLogger(AMLBillingInvoiceBulkApproveOrRejectedHandler.class);
    private static final String INFO_MESSAGE = "service=[{}],action=[{}],description=[{}]";
    private static final String ERROR_MESSAGE = "service=[{}],action=[{}],description=[{}],errorMessage=[{}]";
    private static final String ACTION_PERFORM = "perform";
    /**
     * Both constants are used for the case-insensitive match on the status column and as the code
     * passed to BillingInvoiceStatus.valueOf.
     */
    private static final String STATUS_APPROVED = "Approved";
    private static final String STATUS_REJECTED = "Rejected";

    @Override
    public void perform(CustomType cfg, FlowActionHandlerAdapter adapter, Map<String, String> map) {
        // The workbook is built from the uploaded bytes held under "excelForm" in the wizard
        // model. The try block closes it after the result file has been written.
        try (Workbook book = new XSSFWorkbook(new ByteArrayInputStream(
                adapter.getWidgetInstanceManager().getModel().getValue("excelForm", ExcelImportWizardForm.class)
                        .getExcelFile()
                        .getData()))) {
            StringBuffer alertMessage = new StringBuffer();
            Sheet sheet = book.getSheetAt(0);
            // Rows left out of the result file: rows applied here and rows with neither status nor
            // remark.
            List<Row> successRow = new ArrayList<>();
            boolean errorFlag = false;
            // The id of each failing invoice is appended to this prefix, followed by a comma; the
            // last comma is cut off after the loop.
            alertMessage.append("There are some unexpected error in below invoice no. : no. ");
            // Row 0 is the header, so data starts at index 1.
            int i = 1;
            // Read once, so every invoice decided in this upload gets the same approver.
            UserModel approvedUser = userService.getCurrentUser();
            // Ends at the first row that is missing or whose id, status and remark are all blank,
            // even if later rows hold data.
            while (true) {
                Row row = sheet.getRow(i);
                Map<String, String> rowMap = parseMap(row);
                if (rowMap.isEmpty()){
                    break;
                }
                String errorMessage = validateRow(rowMap);
                // A null result means the row has neither status nor remark. Nothing is changed,
                // but the row still counts as processed and is dropped from the result file.
                if (errorMessage == null) {
                    successRow.add(row);
                }else if(StringUtils.isNotBlank(errorMessage)){
                    errorFlag = true;
                    // Index 11 is the column right after the remark; the header gets "Failure
                    // Reasons" in the same column below.
                    Cell reasonCell = row.createCell(11, CellType.STRING);
                    reasonCell.setCellValue(errorMessage);
                    alertMessage.append(rowMap.get("id")).append(",");
                }else {
                    // An empty message means the row passed validation, so looking the code up
                    // again finds the invoice validateRow already found.
                    BillingInvoiceModel invoice = new BillingInvoiceModel();
                    invoice.setCode(rowMap.get("id"));
                    invoice = this.flexibleSearchService.getModelByExample(invoice);
                    invoice.setApprovalDate(new Date());
                    invoice.setApprover(approvedUser);
                    // Validation allows only the two words, in any case, so "approved" gives
                    // APPROVED and "REJECTED" gives REJECTED.
                    invoice.setStatus(BillingInvoiceStatus.valueOf(STATUS_APPROVED.equalsIgnoreCase(rowMap.get("status")) ? STATUS_APPROVED : STATUS_REJECTED));
                    // Costs of an approved invoice become INVOICE_APPROVED; on rejection they go
                    // back to BILLABLE. Each cost is saved on its own before the invoice is saved.
                    if(BillingInvoiceStatus.APPROVED.equals(invoice.getStatus())) {
                        invoice.getCosts().stream().forEach(x->{
                            x.setCostStatus(BillingCostStatus.INVOICE_APPROVED);
                            this.modelService.save(x);
                        });
                    }else{
                        invoice.getCosts().stream().forEach(x->{
                            x.setCostStatus(BillingCostStatus.BILLABLE);
                            this.modelService.save(x);
                        });
                    }

                    invoice.setApprovalRemark(rowMap.get("remark"));
                    this.modelService.save(invoice);
                    this.modelService.refresh(invoice);
                    successRow.add(row);
                }
                i++;
            }
            if(errorFlag){
                // Example: failures on ids A1 and A3 give "...no. A1,A3 for details please refer
                // to the result file".
                alertMessage.deleteCharAt(alertMessage.length()-1).append(" for details please refer to the result file");
            }else{
                // With no failure the whole prefix is replaced.
                alertMessage = new StringBuffer("no error ");
            }
            List<ExcelValidationResult> result = new ArrayList<>();
            ValidationMessage validationMessage = new ValidationMessage(alertMessage.toString());
            ExcelValidationResult excelResult = new ExcelValidationResult(validationMessage);
            excelResult.setHeader(validationMessage);
            result.add(excelResult);
            // The message is stored as a one-entry validation result, and excelHasValidationErrors
            // is set to true whether or not any row failed.
            adapter.getWidgetInstanceManager().getModel().setValue("excelImportValidationResult",result);
            adapter.getWidgetInstanceManager().getModel().setValue("excelHasValidationErrors",true);
            if(errorFlag) {
                // The result file is only built when at least one row failed; it keeps the header
                // and the failed rows with their reasons.
                sheet.getRow(0).createCell(11, CellType.STRING).setCellValue("Failure Reasons");
                // drop the processed rows so the result file only lists the failed ones
                successRow.stream().forEach(row -> {
                    // Rows are removed in the order they were collected, top to bottom, and each
                    // row number is read at removal time, after earlier shifts have moved the row
                    // up. A middle row is covered by shifting the rows below it up by one; the
                    // last row has nothing below it and is removed directly.
                    int lastRowNum = sheet.getLastRowNum();
                    int removeIndex = row.getRowNum();
                    if (removeIndex >= 0 && removeIndex < lastRowNum) {
                        sheet.shiftRows(row.getRowNum() + 1, lastRowNum, -1);
                    }
                    if (removeIndex == lastRowNum) {
                        Row removingRow = sheet.getRow(removeIndex);
                        if (removingRow != null) {
                            sheet.removeRow(removingRow);
                        }
                    }
                });
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                book.write(out);
                ByteArrayInputStream swapStream = new ByteArrayInputStream(out.toByteArray());
                Date current = new Date();
                // The file name is "Upload_Result_" plus Date.toString(), with no extension; the
                // content type marks it as xlsx.
                Filedownload.save(swapStream, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", String.format("Upload_Result_%s", current.toString()));
            }
            LOG.info(INFO_MESSAGE, AMLBillingInvoiceBulkApproveOrRejectedHandler.class.getName(), ACTION_PERFORM, "AMLBillingInvoiceBulkApproveOrRejectedHandler->next");
            // Only reached when reading, applying and writing all succeed; on an IOException the
            // error is logged and next is not called.
            adapter.next();
        } catch (IOException e) {
            LOG.error(ERROR_MESSAGE, AMLBillingInvoiceBulkApproveOrRejectedHandler.class.getName(), "create Workbook", "Cannot create workbook", e);
        }
    }

    /**
     * Returns null when the row has neither status nor remark, an empty string when the row is valid,
     * and the collected error messages otherwise.
     */
    private String validateRow(Map<String, String> rowMap) {
        StringBuffer errorMessageStringBuffer = new StringBuffer();
        String invoiceNumber = rowMap.get("id");
        String status = rowMap.get("status");
        String remark = rowMap.get("remark");
        // With both status and remark empty the row is skipped, whatever its id holds.
        if(!StringUtils.isNotEmpty(status) && !StringUtils.isNotEmpty(remark)){
            return null;
        }
        BillingInvoiceModel invoice = new BillingInvoiceModel();
        // A blank id and an unknown code add the same message and leave invoice null, which skips
        // the permission and state checks.
        if(StringUtils.isNotBlank(invoiceNumber)){
            invoice.setCode(invoiceNumber);
            try {
                invoice = this.flexibleSearchService.getModelByExample(invoice);
            }catch (ModelNotFoundException e){
                errorMessageStringBuffer.append("The invoice ID is incorrect. Please double check.; ");
                invoice = null;
            }
        }else{
            errorMessageStringBuffer.append("The invoice ID is incorrect. Please double check.; ");
            invoice = null;
        }
        if(invoice != null && !checkAccessRight(invoice)){
            errorMessageStringBuffer.append("You do not have sufficient permission.; ");
        }
        // Only invoices still in CREATED may be decided; an invoice already in another state
        // reports that state's code.
        if(invoice != null && !BillingInvoiceStatus.CREATED.equals(invoice.getStatus())){
            errorMessageStringBuffer.append("The invoice has been ").append(invoice.getStatus().getCode()).append(" before. Please double check.; ");
        }
        // Messages accumulate, so one row can report several problems: status "Yes" with no remark
        // yields two messages.
        if(StringUtils.isEmpty(status)){
            errorMessageStringBuffer.append("The status cannot be empty.; ");
        }else if(!STATUS_APPROVED.equalsIgnoreCase(status) && !STATUS_REJECTED.equalsIgnoreCase(status)){
            errorMessageStringBuffer.append("You should input either Approved or Rejected.; ");
        }
        if(StringUtils.isEmpty(remark)){
            errorMessageStringBuffer.append("You should input the approval remarks.; ");
        }else if(remark.length()>500){
            errorMessageStringBuffer.append("You can only input max. 500 characters in remarks fields. ");
        }
        // An empty string here means the row is valid, which perform tells apart from null.
        return errorMessageStringBuffer.toString();
    }

    /**
     * Permission depends on the invoice's converted total, compared with the "brameza" store's
     * threshold and boundary. With threshold 10000 and boundary 5000, a total of 3000 needs group
     * 1 or 2, 8000 needs group 2, and 12000 is refused. If either limit is unset, the check is
     * refused.
     */
    private boolean checkAccessRight(BillingInvoiceModel invoice) {
        // Looked up on every call, so once for each validated row whose invoice was found.
        BaseStoreModel store = this.brameZaBaseStoreService.getBaseStoreById("brameza");
        if(store.getInvoiceApproveThreshold() == null || invoice.getConvertedTotalAmount() <= store.getInvoiceApproveThreshold()) {
            if (store.getApproveBoundary() != null && store.getInvoiceApproveThreshold() != null) {
                if (invoice.getConvertedTotalAmount() <= store.getApproveBoundary()) {
                    return this.utilService.hasPermission("iRedeem-amlfinanceapprovergroup1", "iRedeem-amlfinanceapprovergroup2");
                } else {
                    return this.utilService.hasPermission("iRedeem-amlfinanceapprovergroup2");
                }
            }
            return false;
        }else {
            return false;
        }
    }

    // columns: 0 = invoice id, 9 = status, 10 = remark
    private Map<String,String> parseMap(Row row){
        final Map<String,String> rowMap = new HashMap<>();
        if(row != null){
            this.put(row, "id", 0, rowMap);
            this.put(row, "status", 9, rowMap);
            this.put(row, "remark", 10, rowMap);
        }
        return rowMap;

    }

    private void put(Row row, String key, int index, Map<String, String> rowMap) {
        if(row.getCell(index) != null){
            // Converts the cell to text in place so that numeric ids read as strings; the change
            // stays in the workbook that may be downloaded later.
            row.getCell(index).setCellType(CellType.STRING);
            // Blank values are not stored, so rowMap.get returns null for them, and a row whose
            // three cells are all blank yields an empty map.
            if(StringUtils.isNotBlank(row.getCell(index).getStringCellValue())){
                rowMap.put(key, row.getCell(index).getStringCellValue());
            }
        }
    }


    public void setFlexibleSearchService(FlexibleSearchService flexibleSearchService) {
        this.flexibleSearchService = flexibleSearchService;
    }

    public void setModelService(ModelService modelService) {
        this.modelService = modelService;
    }

    public void setUserService(UserService userService){
        this.userService = userService;
    }

    public void setBrameZaBaseStoreService(BrameZaBaseStoreService brameZaBaseStoreService){
        this.brameZaBaseStoreService = brameZaBaseStoreService;
    }

    public void setUtilService(UtilService utilService){
        this.utilService = utilService;
    }


}
