/*
 * Imports e-vouchers from an uploaded xlsx sheet and attaches them to the product held in the
 * wizard context. perform builds a workbook, and nothing is created unless validation returns no
 * results. Validation and the import loop read the same in-memory sheet and stop at the same
 * place: the first missing row, the first missing cell 0 or the first empty cell 0, starting at
 * row index 1. Validation also converts cells to string type and creates missing type and status
 * cells, and the import then reads these cells. Valid rows become new vouchers, which are saved in
 * bulk and appended to the product. Otherwise the results are placed in the wizard model for the
 * next step.
 */
package com.brameza.backoffice.csvhandler;

import com.brameza.backoffice.excel.ExcelImportWizardForm;
import com.brameza.core.enums.EVoucherStatus;
import com.brameza.core.enums.EvoucherType;
import com.brameza.core.model.EVoucherModel;
import com.brameza.core.service.EVoucherService;
import com.hybris.backoffice.excel.validators.data.ExcelValidationResult;
import com.hybris.backoffice.excel.validators.data.ValidationMessage;
import com.hybris.cockpitng.config.jaxb.wizard.CustomType;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandlerAdapter;

import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.enumeration.EnumerationService;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.util.localization.Localization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

public class EvoucherImportHandler extends BaseImportHandler{

    private static final Logger LOG = LoggerFactory.getLogger(EvoucherImportHandler.class);

    /**
     * Injected through the setter below; used to create and save the vouchers and the product.
     */
    private ModelService modelService;

    /**
     * Used only by validation, to reject codes that already exist.
     */
    private EVoucherService eVoucherService;

    /**
     * Used only by validation, to check the type and status names.
     */
    private EnumerationService enumerationService;


    @Override
    public void perform(final CustomType customType,
                        final FlowActionHandlerAdapter adapter, final Map<String, String> parameters)
    {

        final ExcelImportWizardForm form = adapter.getWidgetInstanceManager().getModel().getValue("excelForm", ExcelImportWizardForm.class);
        final Workbook book = createWorkbook(form.getExcelFile().getData());


        // A failed read gives an empty workbook, which validation turns into one result, so that
        // case also reaches the error step.
        final List<ExcelValidationResult> validationResult = validation(book);
        if (validationResult.isEmpty() && !CollectionUtils.isNotEmpty(validationResult))
        {

            // The product is taken from the "target" entry of the wizard context map.
            ProductModel product = (ProductModel) adapter.getWidgetInstanceManager().getModel().getValue("ctx",HashMap.class).get("target");

            List<EVoucherModel> evoucherModelList = new ArrayList<>();
            // If rows 1 to 5 are filled and row 6 is absent, five vouchers are built.
            for (
                 int i=1; book.getSheetAt(0).getRow(i)!=null&&book.getSheetAt(0).getRow(i).getCell(0)!=null;i++){
                Row row = book.getSheetAt(0).getRow(i);
                Cell cell = row.getCell(0);
                // Converting to string type makes a numeric code cell readable as text with
                // getStringCellValue.
                cell.setCellType(CellType.STRING);

                if (book.getSheetAt(0).getRow(i).getCell(0).getStringCellValue().equalsIgnoreCase("")) {
                    break;
                }

                // The models are only created here and are stored later in one saveAll call.
                EVoucherModel buffer = modelService.create(EVoucherModel.class);
                buffer.setCode(book.getSheetAt(0).getRow(i).getCell(0).getStringCellValue());
                buffer.setProductCode(product.getCode());
                // Validation has already turned cells 1 and 2 of this same workbook into string
                // cells, creating blank ones if missing, so toString gives their text.
                buffer.setType(EvoucherType.valueOf(book.getSheetAt(0).getRow(i).getCell(1).toString()));
                buffer.setStatus(EVoucherStatus.valueOf(book.getSheetAt(0).getRow(i).getCell(2).toString()));

                row.getCell(3).setCellType(CellType.STRING);
                buffer.setValue(row.getCell(3).getStringCellValue());

                evoucherModelList.add(buffer);
            }

            // The vouchers are saved before the product is given references to them.
            modelService.saveAll(evoucherModelList);

            // New vouchers go after the existing ones, and the existing collection is copied
            // rather than changed in place. A product with 3 vouchers that imports 2 ends with 5.
            if(product.getEvoucher() != null && !product.getEvoucher().isEmpty()){
                ArrayList<EVoucherModel> listBuffer = new ArrayList<>(product.getEvoucher());
                listBuffer.addAll(evoucherModelList);
                product.setEvoucher(listBuffer);
            }else{
                product.setEvoucher(evoucherModelList);
            }

            modelService.save(product);
            adapter.done();
            return;

        }
        // The next wizard step reads these two keys, and next() is called instead of done(), so
        // the wizard stays open.
        adapter.getWidgetInstanceManager().getModel().setValue("excelImportValidationResult", validationResult);
        adapter.getWidgetInstanceManager().getModel().setValue("excelHasValidationErrors", true);
        adapter.next();
    }


    /**
     * An unreadable file is logged and yields an empty workbook instead of an exception, which
     * validation reports to the user.
     */
    protected Workbook createWorkbook(final byte[] fileContent)
    {
        try
        {
            return new XSSFWorkbook(new ByteArrayInputStream(fileContent));
        }
        catch (final IOException e)
        {
            // SLF4J logs the final exception argument, which has no placeholder, with its stack
            // trace.
            LOG.error("service=[{}],action=[{}],description=[{}],error message =[{}]", EvoucherImportHandler.class.getName(), "create Workbook", "Cannot create workbook", e.getMessage(), e);
            return new XSSFWorkbook();
        }
    }

    public ModelService getModelService() {
        return modelService;
    }

    @Required
    public void setModelService(ModelService modelService) {
        this.modelService = modelService;
    }

    public EVoucherService geteVoucherService() {
        return eVoucherService;
    }

    @Required
    public void seteVoucherService(EVoucherService eVoucherService) {
        this.eVoucherService = eVoucherService;
    }

    public EnumerationService getEnumerationService() {
        return enumerationService;
    }

    @Required
    public void setEnumerationService(EnumerationService enumerationService) {
        this.enumerationService = enumerationService;
    }

    /**
     * Checks rows from index 1 under the same stop rule as the import loop. A row is flagged for
     * an existing code, an unknown type, an unknown status or an empty value. Each flagged row
     * gives one result, with its messages joined by ";\r\n". A missing type or status cell is
     * read as blank, an unknown code. A file that could not be read gives a single result saying so.
     */
    private List<ExcelValidationResult> validation(final Workbook book){
        List<ExcelValidationResult> result = new ArrayList<>();

        // A workbook without sheets comes from a file that could not be read.
        if (book.getNumberOfSheets() == 0) {
            return unreadableWorkbookResult();
        }

        book.getSheetAt(0);
        int i = 1;

        // The loop ends only through one of the returns.
        while (true){
            List<String> errorMessageList = new ArrayList<>();
            Row row = book.getSheetAt(0).getRow(i);
            // This test runs before setCellType because a missing row or cell has nothing to
            // convert.
            if (row==null||row.getCell(0)==null) {
                return result;
            }
            Cell cell = row.getCell(0);
            cell.setCellType(CellType.STRING);
            if (row==null || row.getCell(0) == null || row.getCell(0).getStringCellValue().equalsIgnoreCase("")) {
                return result;
            }

            row.getCell(0).setCellType(CellType.STRING);
            EVoucherModel evoucher = eVoucherService.findEVouvherByCode(row.getCell(0).getStringCellValue());
            if(evoucher != null) {
                errorMessageList.add("There is already one EVoucher with code:" + row.getCell(0).getStringCellValue());
            }

            // The blank cell created here stays in the workbook, so the import loop later finds a
            // cell at index 1 and not null.
            row.getCell(1, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);

            try
            {
                enumerationService.getEnumerationValue(EvoucherType.class, row.getCell(1).getStringCellValue());
            }
            catch (Exception e){
                LOG.error("service=[{}],action=[{}],description=[{}],error message =[{}]", EvoucherImportHandler.class.getName(), "validation", "There is no EVoucher Type with the code", e.getMessage());
                errorMessageList.add("There is no EVoucher Type with code:" + row.getCell(1).getStringCellValue());
            }


            row.getCell(2, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);
            try
            {
                enumerationService.getEnumerationValue(EVoucherStatus.class, row.getCell(2).getStringCellValue());
            }
            catch (Exception e){
                LOG.error("service=[{}],action=[{}],description=[{}],error message =[{}]", "EvoucherImportHandler", "validation", "There is no EVoucher Status with the code", e.getMessage());
                errorMessageList.add("There is no EVoucher Status with code:" +  row.getCell(2).getStringCellValue());
            }

            // The value cell is read through toString with no type conversion. A missing or blank
            // cell adds the localized blank message.
            if (row.getCell(3) == null || StringUtils.isBlank(row.getCell(3).toString())) {
                errorMessageList.add(Localization.getLocalizedString("csvHandler.validation.blank.message"));
            }



            // The index moves on whether or not the row had errors, so every row is checked once.
            i++;
            if(!errorMessageList.isEmpty() && !CollectionUtils.isEmpty(errorMessageList)){
                // Two messages give one text, for example "There is already one EVoucher with
                // code:A1;\r\nThere is no EVoucher Type with code:X".
                String errorMessage = StringUtils.join(errorMessageList, ";\r\n");
                ValidationMessage messageBuffer = new ValidationMessage(errorMessage);
                ExcelValidationResult buffer = new ExcelValidationResult(messageBuffer);
                // The same message object serves as both the result message and its header.
                buffer.setHeader(messageBuffer);

                result.add(buffer);
            }
        }
    }
}
