/*
 * Imports discount rows from an uploaded Excel workbook in a backoffice wizard step. perform reads
 * the file bytes from the wizard's "excelForm" model value, builds a workbook and runs validation
 * over the first sheet, which checks each data row and collects one result per failing row. Only
 * when no row fails does perform walk the same rows again, creating for each a new discount with a
 * generated code and a discount row filled from fixed columns. Validation converts several cells
 * to text in place, and perform reads that same workbook afterwards, so the import depends on
 * those conversions. On failure the results and an error flag go onto the wizard model and the
 * flow moves to its next step.
 */
package com.brameza.backoffice.csvhandler;

import com.brameza.backoffice.excel.ExcelImportWizardForm;
import com.brameza.core.enums.MemberGroupType;
import com.brameza.core.service.BrameZaCurrencyService;
import com.brameza.core.service.BrameZaProductService;
import com.brameza.core.service.BrameZaUserGroupService;
import com.hybris.backoffice.excel.jobs.ExcelCronJobService;
import com.hybris.backoffice.excel.validators.data.ExcelValidationResult;
import com.hybris.backoffice.excel.validators.data.ValidationMessage;
import com.hybris.cockpitng.config.jaxb.wizard.CustomType;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandlerAdapter;

import de.hybris.platform.core.model.c2l.CurrencyModel;
import de.hybris.platform.core.model.order.price.DiscountModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.enumeration.EnumerationService;
import de.hybris.platform.europe1.model.DiscountRowModel;
import de.hybris.platform.order.DiscountService;
import de.hybris.platform.product.ProductService;
import de.hybris.platform.servicelayer.keygenerator.KeyGenerator;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.util.localization.Localization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Row 0 of the first sheet is a header; data starts at row index 1. The columns are 0 start, 1
 * end, 2 currency, 3 value, 4 priority, 5 comma-separated user group uids, 6 to 10 description, 11
 * to 15 descriptionAML, 16 member group type, 17 to 21 terms and conditions, and 22 product code.
 * Each localized run of five is in the order English, Traditional Chinese, Simplified Chinese,
 * Japan, Korea.
 */
public class DiscountRowImportHandler extends BaseImportHandler {

    private static final Logger LOG = LoggerFactory.getLogger(DiscountRowImportHandler.class);

    private static final String ACTION_PERFORM = "perform";

    /**
     * The four placeholders take class name, action, description and error text. When one more
     * argument, an exception, follows them, SLF4J logs it as the throwable with its stack trace.
     */
    private static final String ERROR_MESSAGE = "service=[{}],action=[{}],description=[{}],errorMessage=[{}]";

    private static final String INFO_MESSAGE = "service=[{}],action=[{}],description=[{}]";

    /**
     * Creates, saves and refreshes the discount and discount row models during the import loop.
     */
    private ModelService modelService;

    private DiscountService discountService;

    /**
     * Finds products by code within a named catalog version; both validation and import use it for
     * column 22.
     */
    private BrameZaProductService brameZaProductService;

    /**
     * Looks up user groups by uid, used to check and to fill column 5.
     */
    private BrameZaUserGroupService brameZaUserGroupService;

    /**
     * Looks up currencies by code for column 2.
     */
    private BrameZaCurrencyService brameZaCurrencyService;

    private ProductService productService;

    /**
     * Resolves member group type codes from column 16; validation treats any exception from that
     * lookup as an unknown code.
     */
    private EnumerationService enumerationService;

    private ExcelCronJobService excelCronJobService;

    /**
     * Injected by bean name rather than through a setter; each generated key becomes the suffix of
     * a new discount's code.
     */
    @Resource(name = "discountCodeGenerator")
    private KeyGenerator discountCodeGenerator;

    /**
     * No other class can create an instance with new; the services are set through the setters
     * below.
     */
    private DiscountRowImportHandler() {
        //intentionally empty
    }

    /**
     * Either imports every row or none: the whole sheet is validated first and models are created
     * only when validation returned no results. It ends with done() on success or with next()
     * after storing the validation results, never both.
     */
    @Override
    public void perform(final CustomType customType,
            final FlowActionHandlerAdapter adapter,
            final Map<String, String> parameters) {
        LOG.info(INFO_MESSAGE, DiscountRowImportHandler.class.getName(), ACTION_PERFORM,
                "DiscountRowImportHandler->perform");

        // The uploaded file is taken from the wizard model under "excelForm"; an unreadable file
        // reaches this method as an empty workbook rather than as an exception.
        final ExcelImportWizardForm excelForm = adapter.getWidgetInstanceManager().getModel()
                .getValue("excelForm", ExcelImportWizardForm.class);
        final byte[] fileData = excelForm.getExcelFile().getData();
        final Workbook book = createWorkbook(fileData);

        // Validation must run before the import loop because it also converts columns 2, 5, 16 and
        // 22 to text in this same workbook, and the loop reads columns 5 and 16 as strings without
        // converting them itself.
        final List<ExcelValidationResult> validationResult = validation(book);

        // Only an empty result list means every row passed; any result sends the user on with the
        // messages instead of importing.
        if (validationResult.isEmpty() && !CollectionUtils.isNotEmpty(validationResult)) {
            LOG.info(INFO_MESSAGE, DiscountRowImportHandler.class.getName(), ACTION_PERFORM,
                    "DiscountRowImportHandler: try insert");

            // Walks data rows from index 1, skipping the header, and stops at the first missing
            // row or when the index reaches the physical row count. These are the same bounds
            // validation used, so exactly the validated rows are imported. Example: a header and
            // three data rows give a physical count of 4 and import indices 1, 2 and 3.
            for (int rowCount = 1; rowCount < book.getSheetAt(0).getPhysicalNumberOfRows(); rowCount++) {
                final Row row = book.getSheetAt(0).getRow(rowCount);
                if (null == row) {
                    break;
                }

                row.getFirstCellNum();

                // Each row gets its own new discount whose code is a fixed prefix plus a generated
                // key. It is saved and refreshed before the discount row points at it, so the row
                // refers to a stored discount.
                final DiscountModel discount = modelService.create(DiscountModel.class);
                discount.setCode("AMLDISCOUNT" + discountCodeGenerator.generate().toString());
                modelService.save(discount);
                modelService.refresh(discount);


                final DiscountRowModel buffer = modelService.create(DiscountRowModel.class);

                buffer.setDiscount(discount);
                // Validation has checked that both cells are present and readable as dates before
                // this read.
                buffer.setStartTime(row.getCell(0, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getDateCellValue());
                buffer.setEndTime(row.getCell(1, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getDateCellValue());

                // Currency is optional: validation checks it only when the cell has a value.
                populateCurrency(row, buffer);

                // The cell is forced to numeric before reading. Validation has checked that this
                // cell is neither blank nor text.
                row.getCell(3, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.NUMERIC);
                buffer.setValue(row.getCell(3, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getNumericCellValue());

                row.getCell(4, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.NUMERIC);
                // The cast drops the fraction, so a priority cell holding 2.7 is stored as 2.
                buffer.setPriority((int) row.getCell(4, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)
                        .getNumericCellValue());

                // Validation requires at least the user groups, the English title in column 6 and
                // the English descriptionAML in column 11; the other localized texts may be blank.
                populateUserGroup(row, buffer);
                populateDescriptionTitle(row, buffer);
                populateDiscountDescription(row, buffer);

                // Column 16 was already turned into text by validation, and a row with an unknown
                // code there was rejected, so this lookup receives a code that resolved before.
                final MemberGroupType type = enumerationService.getEnumerationValue(MemberGroupType.class,
                        row.getCell(16, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
                buffer.setDiscountType(type);

                populateTermsAndConditions(row, buffer);

                // Forced to text exactly as validation did before its own lookup, so the same code
                // is searched for in the "Staged" catalog version. Validation has rejected rows
                // whose product it could not find, which the getCode() call below relies on.
                row.getCell(22, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);
                final ProductModel product = brameZaProductService
                        .getProductsForCodeAndVersionAlias(row.getCell(22, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)
                                .getStringCellValue(), "Staged");
                buffer.setProductId(product.getCode());


                // Each discount row is saved as soon as it is built, right after its discount's
                // own save, so saves happen row by row.
                modelService.save(buffer);
            }

            LOG.info(INFO_MESSAGE, DiscountRowImportHandler.class.getName(), ACTION_PERFORM,
                    "DiscountRowImportHandler: insert finish");
            // Tells the flow that this step finished after all rows were saved.
            adapter.done();
        } else {
            // The results and the error flag are stored on the wizard model before next() is
            // called, so they are already there when the flow moves to its next step.
            adapter.getWidgetInstanceManager().getModel().setValue("excelImportValidationResult", validationResult);
            adapter.getWidgetInstanceManager().getModel().setValue("excelHasValidationErrors", true);

            LOG.info(INFO_MESSAGE, DiscountRowImportHandler.class.getName(), ACTION_PERFORM,
                    "DiscountRowImportHandler->next");
            adapter.next();
        }


    }

    /**
     * Converts column 2 to text and looks the currency up by that code; the converted cell stays
     * text in the workbook.
     */
    private void populateCurrency(final Row row, final DiscountRowModel buffer) {
        if (null != row.getCell(2, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)) {

            row.getCell(2, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);


            final CurrencyModel currency = brameZaCurrencyService.getCurrencyForCode(
                    row.getCell(2, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
            buffer.setCurrency(currency);
        }
    }

    /**
     * Column 5 is read as text without converting it, relying on validation's earlier conversion.
     * The value is split on commas with no trimming, so "A,B" looks up "A" and "B", while "A, B"
     * looks up " B" with its leading space. Validation splits the same way, so every part must
     * have resolved there. Duplicate uids collapse into one group in the set.
     */
    private void populateUserGroup(final Row row, final DiscountRowModel buffer) {
        final String userGroupSetString = row.getCell(5, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)
                .getStringCellValue();

        final List<String> userGroupList = Arrays.asList(userGroupSetString.split(","));

        final Set<UserGroupModel> userGroupSet = new HashSet<>();
        userGroupList.stream().forEach(x -> {

            final UserGroupModel userGroup = brameZaUserGroupService.getUserGroupModelByUid(x);
            userGroupSet.add(userGroup);
        });
        buffer.setUserGroups(userGroupSet);
    }

    /**
     * Fills the localized terms and conditions from columns 17 to 21, one locale per column.
     * Validation does not check any of these columns.
     */
    private void populateTermsAndConditions(final Row row, final DiscountRowModel buffer) {
        if (null != row.getCell(17, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)) {

            row.getCell(17, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);

            // The getCell call with CREATE_NULL_AS_BLANK in the condition adds a blank cell to the
            // row when none exists, so this plain getCell(17) then finds a cell instead of null.
            buffer.setTermsAndCondition(row.getCell(17).getStringCellValue(), Locale.ENGLISH);
        }

        if (null != row.getCell(18, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)) {
            row.getCell(18, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);

            buffer.setTermsAndCondition(
                    row.getCell(18, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue(),
                    Locale.TRADITIONAL_CHINESE);
        }

        if (null != row.getCell(19, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)) {
            row.getCell(19, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);

            buffer.setTermsAndCondition(row.getCell(19).getStringCellValue(), Locale.SIMPLIFIED_CHINESE);
        }

        if (null != row.getCell(20, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)) {
            row.getCell(20, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);

            buffer.setTermsAndCondition(
                    row.getCell(20, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue(),
                    Locale.JAPAN);
        }

        if (null != row.getCell(21, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)) {
            row.getCell(21, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);

            buffer.setTermsAndCondition(
                    row.getCell(21, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue(),
                    Locale.KOREA);
        }
    }

    /**
     * Fills the descriptionAML texts from columns 11 to 15 in the same locale order; validation
     * requires only the English one in column 11.
     */
    private void populateDiscountDescription(final Row row, final DiscountRowModel buffer) {
        if (null != row.getCell(11, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)) {
            row.getCell(11, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);
            // The cell exists by now because the calls above created it when missing, so the plain
            // getCell finds it.
            buffer.setDescriptionAML(row.getCell(11).getStringCellValue(), Locale.ENGLISH);
        }
        if (null != row.getCell(12, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)) {
            row.getCell(12, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);
            buffer.setDescriptionAML(row.getCell(12).getStringCellValue(), Locale.TRADITIONAL_CHINESE);
        }
        if (null != row.getCell(13, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)) {
            row.getCell(13, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);
            buffer.setDescriptionAML(row.getCell(13).getStringCellValue(), Locale.SIMPLIFIED_CHINESE);
        }

        if (null != row.getCell(14, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)) {
            row.getCell(14, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);
            buffer.setDescriptionAML(row.getCell(14).getStringCellValue(), Locale.JAPAN);
        }
        if (null != row.getCell(15, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)) {
            row.getCell(15, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);
            buffer.setDescriptionAML(row.getCell(15, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue(),
                    Locale.KOREA);
        }
    }

    /**
     * Fills the description from columns 6 to 10 in the same locale order; validation requires
     * only the English title in column 6.
     */
    private void populateDescriptionTitle(final Row row, final DiscountRowModel buffer) {
        if (null != row.getCell(6, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)) {
            row.getCell(6, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);
            buffer.setDescription(row.getCell(6).getStringCellValue(), Locale.ENGLISH);
        }
        if (null != row.getCell(7, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)) {
            row.getCell(7, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);
            buffer.setDescription(row.getCell(7).getStringCellValue(), Locale.TRADITIONAL_CHINESE);
        }
        if (null != row.getCell(8, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)) {
            row.getCell(8, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);
            buffer.setDescription(row.getCell(8).getStringCellValue(), Locale.SIMPLIFIED_CHINESE);
        }

        if (null != row.getCell(9, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)) {
            row.getCell(9, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);
            buffer.setDescription(row.getCell(9).getStringCellValue(), Locale.JAPAN);
        }
        if (null != row.getCell(10, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)) {
            row.getCell(10, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);
            buffer.setDescription(row.getCell(10, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue(),
                    Locale.KOREA);
        }
    }

    /**
     * An unreadable file is logged and yields an empty workbook instead of an exception, which
     * validation reports to the user.
     */
    protected Workbook createWorkbook(final byte[] fileContent) {
        try {
            // Parses the bytes as an OOXML (.xlsx) workbook.
            return new XSSFWorkbook(new ByteArrayInputStream(fileContent));
        } catch (final IOException e) {
            LOG.error(ERROR_MESSAGE, DiscountRowImportHandler.class.getName(), "create Workbook",
                    "Cannot create workbook", e.getMessage(), e);
        }
        // This workbook has no sheets, which validation recognizes by its sheet count.
        return new XSSFWorkbook();
    }

    /**
     * Builds one result per failing row, holding all of that row's messages joined by CRLF. Rows
     * that pass add nothing, so an empty list means the whole sheet can be imported. A file that
     * could not be read gives a single result saying so.
     */
    private List<ExcelValidationResult> validation(final Workbook book) {
        LOG.info(INFO_MESSAGE, DiscountRowImportHandler.class.getName(), "validation",
                "DiscountRowImportHandler->validation");
        final List<ExcelValidationResult> result = new ArrayList<>();

        // A workbook without sheets comes from a file that could not be read.
        if (book.getNumberOfSheets() == 0) {
            return unreadableWorkbookResult();
        }

        book.getSheetAt(0);

        // Starts at index 1 because row 0 is the header.
        int count = 1;

        while (true) {


            final List<String> errorMessageList = new ArrayList<>();
            final Row row = book.getSheetAt(0).getRow(count);
            // The row is fetched before the bounds check, and getRow returns null for an index
            // with no row, so the fetch itself does not fail past the end.
            if (count >= book.getSheetAt(0).getPhysicalNumberOfRows() || null == row) {
                break;
            }

            // The checks run roughly in column order and each appends its own message, so one row
            // can collect several messages.
            validateStartDate(errorMessageList, row);
            validateEndDate(errorMessageList, row);
            validateCurrencyRow(errorMessageList, row);

            // A blank cell's toString() is "", so this catches a missing value. A value or priority
            // that is present must not be text, because perform forces it to a number.
            if (null == row.getCell(3, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK) || StringUtils
                    .isEmpty(row.getCell(3, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).toString())) {
                errorMessageList.add(
                        Localization.getLocalizedString("csvHandler.discount.validation.value.null.message"));
            } else if (CellType.STRING == row.getCell(3).getCellType()) {
                errorMessageList.add(Localization.getLocalizedString(
                        "csvHandler.discount.validation.valuePriority.format.message"));
            }

            if (null == row.getCell(4, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK) || StringUtils
                    .isEmpty(row.getCell(4, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).toString())) {
                errorMessageList.add(
                        Localization.getLocalizedString(
                                "csvHandler.discount.validation.priority.null.message"));
            } else if (CellType.STRING == row.getCell(4).getCellType()) {
                errorMessageList.add(Localization.getLocalizedString(
                        "csvHandler.discount.validation.valuePriority.format.message"));
            }

            validateUserGroupRow(errorMessageList, row);

            if (null == row.getCell(6, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK) || StringUtils
                    .isEmpty(row.getCell(6, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).toString())) {
                errorMessageList.add(
                        Localization.getLocalizedString(
                                "csvHandler.discount.validation.descriptionTitil.null.message"));
            }

            if (null == row.getCell(11, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK) || StringUtils
                    .isEmpty(row.getCell(11, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).toString())) {
                errorMessageList.add(
                        Localization.getLocalizedString(
                                "csvHandler.discount.validation.discountDiscription.null.message"));
            }

            validateDiscountType(errorMessageList, row);

            validateProductRow(errorMessageList, row);

            // after the increment, count is the 1-based row number shown in the message
            count = count + 1;

            // Rows that passed every check leave the list empty and add no result.
            if (!errorMessageList.isEmpty() && !CollectionUtils.isEmpty(errorMessageList)) {
                final String errorMessage = StringUtils.join(errorMessageList, "\r\n");
                // Example: the data row at index 4 missing its priority and naming an unknown
                // group "X" arrives here with count 5. It gives the failed-row text for row 5,
                // followed by the priority message, CRLF and the group message.
                final ValidationMessage messageBuffer = new ValidationMessage(
                        Localization.getLocalizedString("csvHandler.validation.failed.message",
                                new String[]{Integer.toString(count)}) + errorMessage);
                final ExcelValidationResult buffer = new ExcelValidationResult(messageBuffer);
                // The same message serves as the result's content and its header.
                buffer.setHeader(messageBuffer);
                result.add(buffer);
            }
        }

        // Empty only when every row passed.
        return result;
    }

    /**
     * Column 22 must name a product in the "Staged" catalog version. The cell is converted to text
     * first, as perform does, so a product code typed as a number is looked up as text. The message
     * carries the code that was not found.
     */
    private void validateProductRow(final List<String> errorMessageList, final Row row) {
        if (null == row.getCell(22, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK) || StringUtils
                .isEmpty(row.getCell(22, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).toString())) {
            errorMessageList.add(
                    Localization.getLocalizedString("csvHandler.discount.validation.product.null.message"));
        }

        row.getCell(22, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);
        final ProductModel product = brameZaProductService
                .getProductsForCodeAndVersionAlias(row.getCell(22, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)
                        .getStringCellValue(), "Staged");
        // The argument reads the cell back as text; the plain getCell(22) finds the cell that the
        // calls above created or converted.
        if (null == product) {
            errorMessageList.add(
                    Localization.getLocalizedString("csvHandler.discount.validation.product.exist.message",
                            new String[]{row.getCell(22).getStringCellValue(),}));
        }
    }

    /**
     * Column 16 must hold a member group type code. A blank cell gives the missing message. A
     * value is converted to text in place and looked up, and any exception from the lookup is
     * logged and reported as an unknown type.
     */
    private void validateDiscountType(final List<String> errorMessageList, final Row row) {
        if (null != row.getCell(16, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK) && !StringUtils
                .isEmpty(row.getCell(16, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).toString())) {
            row.getCell(16, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);
            try {
                enumerationService.getEnumerationValue(MemberGroupType.class, row
                        .getCell(16, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
            } catch (final Exception e) {
                // Preformatted in the same layout as ERROR_MESSAGE, with the exception passed
                // separately so its stack trace is logged.
                final String exceptionMessage = String.format(
                        "service=[%s],action=[%s],description=[%s],errorMessage=[%s]",
                        DiscountRowImportHandler.class.getName(), "validation", "validation discount type exist",
                        e.getMessage());
                LOG.error(exceptionMessage, e);
                errorMessageList.add(
                        Localization.getLocalizedString("csvHandler.discount.validation.discountType.exist.message"));
            }
        } else {
            errorMessageList.add(
                    Localization.getLocalizedString("csvHandler.discount.validation.discountType.null.message"));
        }
    }

    /**
     * Column 5 must list one or more user group uids separated by commas. A blank cell gives the
     * missing message. Otherwise each uid that is not found adds its own message naming it, so
     * "A,X,Y" with only A existing adds two messages.
     */
    private void validateUserGroupRow(final List<String> errorMessageList, final Row row) {
        if (null != row.getCell(5, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK) && !StringUtils
                .isEmpty(row.getCell(5, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).toString())) {
            // This conversion is kept in the workbook, and populateUserGroup later reads the cell
            // as text without converting it.
            row.getCell(5, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).setCellType(CellType.STRING);
            final String userGroupSetString = row.getCell(5, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)
                    .getStringCellValue();

            final List<String> userGroupList = Arrays.asList(userGroupSetString.split(","));
            userGroupList.stream().forEach(x -> {

                final UserGroupModel userGroup = brameZaUserGroupService.getUserGroupModelByUid(x);
                if (null == userGroup) {
                    errorMessageList.add(
                            Localization.getLocalizedString(
                                    "csvHandler.discount.validation.userGroups.exist.message",
                                    new String[]{x}));
                }
            });
        } else {
            errorMessageList.add(
                    Localization.getLocalizedString("csvHandler.discount.validation.userGroups.null.message"));
        }
    }

    /**
     * Column 0 must hold a date. A blank cell gives the missing message. Otherwise
     * getDateCellValue is tried: a text cell makes it throw, which is logged and reported as a
     * format error, and a null result gets the same message.
     */
    private void validateStartDate(final List<String> errorMessageList, final Row row) {
        if (StringUtils.isEmpty(row.getCell(0, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).toString())) {
            errorMessageList.add(Localization.getLocalizedString("csvHandler.discount.validation.startTime.null.message"));
        } else {
            Date date;
            try {
                date = row.getCell(0, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getDateCellValue();
                if (null == date) {
                    errorMessageList.add(
                            Localization.getLocalizedString(
                                    "csvHandler.discount.validation.startTime.format.message"));
                }
            } catch (final Exception e) {
                LOG.error(ERROR_MESSAGE, DiscountRowImportHandler.class.getName(), "validation",
                        "validation start time format", e.getMessage(), e);
                errorMessageList.add(
                        Localization.getLocalizedString("csvHandler.discount.validation.startTime.format.message"));
            }
        }
    }

    /**
     * Currency is optional: a blank column 2 adds nothing. A value is converted to text in place
     * and must match a known currency code; otherwise the message names that code.
     */
    private void validateCurrencyRow(final List<String> errorMessageList, final Row row) {
        if (null != row.getCell(2, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK) && !StringUtils
                .isEmpty(row.getCell(2, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).toString())) {

            // A plain getCell is enough here, since the condition above already found a non-blank
            // value in column 2.
            row.getCell(2).setCellType(CellType.STRING);

            final CurrencyModel currency = brameZaCurrencyService.getCurrencyForCode(
                    row.getCell(2, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
            if (null == currency) {
                errorMessageList.add(
                        Localization.getLocalizedString(
                                "csvHandler.discount.validation.currency.exist.message",
                                new String[]{row.getCell(2, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK)
                                        .getStringCellValue()}));
            }
        }
    }

    /**
     * The same checks as the start date, applied to column 1. A blank cell gives the end time's own
     * missing-value message; the format message names both start and end time.
     */
    private void validateEndDate(final List<String> errorMessageList, final Row row) {
        if (StringUtils.isEmpty(row.getCell(1, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).toString())) {
            errorMessageList.add(Localization.getLocalizedString("csvHandler.discount.validation.endTime.null.message"));
        } else {
            Date date;
            try {
                date = row.getCell(1, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getDateCellValue();
                if (null == date) {
                    errorMessageList.add(
                            Localization.getLocalizedString("csvHandler.discount.validation.startTime.format.message"));
                }
            } catch (final Exception e) {
                LOG.error(ERROR_MESSAGE, DiscountRowImportHandler.class.getName(), "validation",
                        "validation start time format", e);
                errorMessageList.add(
                        Localization.getLocalizedString("csvHandler.discount.validation.startTime.format.message"));
            }
        }
    }

    public EnumerationService getEnumerationService() {
        return enumerationService;
    }

    @Required
    public void setEnumerationService(final EnumerationService enumerationService) {
        this.enumerationService = enumerationService;
    }

    public ModelService getModelService() {
        return modelService;
    }

    @Required
    public void setModelService(final ModelService modelService) {
        this.modelService = modelService;
    }

    public DiscountService getDiscountService() {
        return discountService;
    }

    @Required
    public void setDiscountService(final DiscountService discountService) {
        this.discountService = discountService;
    }

    public BrameZaProductService getBrameZaProductService() {
        return brameZaProductService;
    }

    @Required
    public void setBrameZaProductService(final BrameZaProductService brameZaProductService) {
        this.brameZaProductService = brameZaProductService;
    }

    public BrameZaUserGroupService getBrameZaUserGroupService() {
        return brameZaUserGroupService;
    }

    @Required
    public void setBrameZaUserGroupService(final BrameZaUserGroupService brameZaUserGroupService) {
        this.brameZaUserGroupService = brameZaUserGroupService;
    }

    public BrameZaCurrencyService getBrameZaCurrencyService() {
        return brameZaCurrencyService;
    }

    @Required
    public void setBrameZaCurrencyService(final BrameZaCurrencyService brameZaCurrencyService) {
        this.brameZaCurrencyService = brameZaCurrencyService;
    }

    public ProductService getProductService() {
        return productService;
    }

    public void setProductService(final ProductService productService) {
        this.productService = productService;
    }

    public ExcelCronJobService getExcelCronJobService() {
        return excelCronJobService;
    }

    public void setExcelCronJobService(final ExcelCronJobService excelCronJobService) {
        this.excelCronJobService = excelCronJobService;
    }

}
