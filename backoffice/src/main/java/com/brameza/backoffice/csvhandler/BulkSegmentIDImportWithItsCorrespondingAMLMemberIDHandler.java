/*
 * Imports customer-to-user-group assignments from an uploaded XLSX file in a backoffice wizard
 * step. perform takes the file bytes from the widget model's "excelForm" and builds a workbook
 * with createWorkbook. validation checks every data row of the first sheet, where column 0 is a
 * user group uid and column 1 is a customer uid. Only when no row fails does perform walk the rows
 * again: for each row it looks up the customer or creates one, adds the group to that customer's
 * groups and saves it. Otherwise the validation results go back into the widget model and the
 * wizard moves to its next step.
 */
package com.brameza.backoffice.csvhandler;

import com.brameza.backoffice.excel.ExcelImportWizardForm;
import com.hybris.backoffice.excel.validators.data.ExcelValidationResult;
import com.hybris.backoffice.excel.validators.data.ValidationMessage;
import com.hybris.cockpitng.config.jaxb.wizard.CustomType;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandlerAdapter;

import de.hybris.platform.core.model.security.PrincipalGroupModel;
import de.hybris.platform.core.model.user.CustomerModel;
import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.servicelayer.exceptions.UnknownIdentifierException;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.user.UserService;
import de.hybris.platform.util.localization.Localization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BulkSegmentIDImportWithItsCorrespondingAMLMemberIDHandler extends BaseImportHandler
{

    /**
     * Injected through the public setters below; perform and the lookup helpers use both services,
     * so both must be set before perform runs.
     */
    private ModelService modelService;
    private UserService userService;

    private static final Logger LOG = LoggerFactory.getLogger(BulkSegmentIDImportWithItsCorrespondingAMLMemberIDHandler.class);
    /**
     * SLF4J patterns whose placeholders are filled in order: class name, action label, description
     * and, for errors, the exception message.
     */
    private static final String INFO_MESSAGE = "service=[{}],action=[{}],description=[{}]";
    private static final String ERROR_MESSAGE = "service=[{}],action=[{}],description=[{}],errorMessage=[{}]";
    private static final String ACTION_PERFORM = "perform";

    private BulkSegmentIDImportWithItsCorrespondingAMLMemberIDHandler()
    {
        // bean instance
    }


    @Override
    public void perform(final CustomType customType, final FlowActionHandlerAdapter adapter, final Map<String, String> params)
    {

        LOG.info(INFO_MESSAGE, BulkSegmentIDImportWithItsCorrespondingAMLMemberIDHandler.class.getName(), ACTION_PERFORM,
                "BulkSegmentIDImportWithItsCorrespondingAMLMemberIDHandler->perform");
        final ExcelImportWizardForm form = adapter.getWidgetInstanceManager().getModel()
                .getValue("excelForm", ExcelImportWizardForm.class);

        Workbook book = createWorkbook(form.getExcelFile().getData());
        final List<ExcelValidationResult> validationResult = validation(book);
        // An empty result means every data row passed; any failure skips the whole import, so no
        // row is written unless all rows are valid.
        if (validationResult.isEmpty() && !CollectionUtils.isNotEmpty(validationResult))
        {
            LOG.info(INFO_MESSAGE, BulkSegmentIDImportWithItsCorrespondingAMLMemberIDHandler.class.getName(),
                    ACTION_PERFORM, "BulkSegmentIDImportWithItsCorrespondingAMLMemberIDHandler: try insert");
            // Starts at index 1 to skip the header row. The bound is the sheet's physical row
            // count, and the loop ends early at the first missing row, as validation does.
            for (int i = 1; i < book.getSheetAt(0).getPhysicalNumberOfRows(); i++)
            {
                Row row = book.getSheetAt(0).getRow(i);
                if (row == null)
                {
                    break;
                }
                // Every row gets a fresh unsaved customer, but only the branch for an unknown
                // member ID saves it.
                CustomerModel customer = modelService.create(CustomerModel.class);
                if (row.getCell(0) != null)
                {
                    // Forcing both cells to string type makes toString return the text form of a
                    // numeric ID rather than a numeric rendering such as a trailing ".0".
                    row.getCell(0).setCellType(CellType.STRING);
                }
                if (row.getCell(1) != null)
                {
                    row.getCell(1).setCellType(CellType.STRING);
                }
                Cell cellSegmentID = row.getCell(0, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
                Cell amlMemberID = row.getCell(1, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
                // The uid and the name both take the member ID text, so the new customer's uid is
                // the value the existence check compares against.
                customer.setUid(amlMemberID.toString());
                customer.setName(amlMemberID.toString());
                if (checkIfCustomerExisted(amlMemberID.toString()))
                {
                    //customer already exists
                    CustomerModel customerFinderResult = (CustomerModel) userService.getUserForUID(amlMemberID.toString());
                    if (customerFinderResult != null)
                    {
                        // The group is added to the stored customer's groups, so the groups that
                        // customer already had are kept.
                        handleExistedSegment(customerFinderResult, cellSegmentID);
                        modelService.save(customerFinderResult);
                        // Refresh reloads the model from persistence after the save.
                        modelService.refresh(customerFinderResult);
                    }
                }
                else
                {
                    //create new customer
                    LOG.info(INFO_MESSAGE, BulkSegmentIDImportWithItsCorrespondingAMLMemberIDHandler.class.getName(),
                            "Create new customer",
                            "BulkSegmentIDImportWithItsCorrespondingAMLMemberIDHandler->create");
                    handleExistedSegment(customer, cellSegmentID);
                    modelService.save(customer);
                    modelService.refresh(customer);
                }
            }
            // Ends the flow once every row has been imported.
            adapter.done();
        }
        else
        {
            // The results and the error flag are stored in the widget model for the next wizard
            // step, which adapter.next() then opens.
            adapter.getWidgetInstanceManager().getModel().setValue("excelImportValidationResult", validationResult);
            adapter.getWidgetInstanceManager().getModel().setValue("excelHasValidationErrors", true);
            LOG.info(INFO_MESSAGE, BulkSegmentIDImportWithItsCorrespondingAMLMemberIDHandler.class.getName(),
                    ACTION_PERFORM, "BulkSegmentIDImportWithItsCorrespondingAMLMemberIDHandler->next");
            adapter.next();
        }

    }

    /**
     * Builds a new set holding the customer's current groups plus the group whose uid is the cell
     * text, then replaces the customer's groups with it. Adding a group the customer already has
     * changes nothing, because the set drops duplicates. Validation has already confirmed that the
     * group exists, which the lookup needs; otherwise the user service would throw
     * UnknownIdentifierException.
     */
    private void handleExistedSegment(CustomerModel customer, Cell cellSegmentID)
    {
        Set<PrincipalGroupModel> groups = new HashSet<>();
        Set<PrincipalGroupModel> oldGroups = customer.getGroups();
        if (CollectionUtils.isNotEmpty(oldGroups))
        {
            for (final PrincipalGroupModel oldGroup : oldGroups)
            {
                groups.add(oldGroup);
            }
        }
        UserGroupModel existedGroup = userService.getUserGroupForUID(cellSegmentID.toString());
        groups.add(existedGroup);
        customer.setGroups(groups);
    }


    /**
     * Unreadable content is logged and falls back to an empty workbook instead of throwing, which
     * validation reports to the user.
     */
    protected Workbook createWorkbook(byte[] fileContent)
    {
        try
        {
            return new XSSFWorkbook(new ByteArrayInputStream(fileContent));
        }
        catch (final IOException e)
        {
            LOG.error(ERROR_MESSAGE, BulkSegmentIDImportWithItsCorrespondingAMLMemberIDHandler.class.getName(),
                    "create Workbook", "Cannot create workbook", e.getMessage(), e);
        }
        return new XSSFWorkbook();
    }

    /**
     * Yields one result per data row that has errors. That row's messages are joined with CRLF
     * after a localized prefix carrying the row number. An empty list means the whole sheet
     * passed. A file that could not be read gives a single result saying so.
     */
    private List<ExcelValidationResult> validation(final Workbook book)
    {
        LOG.info(INFO_MESSAGE, BulkSegmentIDImportWithItsCorrespondingAMLMemberIDHandler.class.getName(), "validation",
                "BulkSegmentIDImportWithItsCorrespondingAMLMemberIDHandler->validation");
        final List<ExcelValidationResult> result = new ArrayList<>();
        // A workbook without sheets comes from a file that could not be read.
        if (book.getNumberOfSheets() == 0)
        {
            return unreadableWorkbookResult();
        }
        book.getSheetAt(0);
        // Row index 1 is the first data row; index 0 is the header.
        int count = 1;

        while (true)
        {
            final List<String> errorMessageList = new ArrayList<>();
            Row row;
            row = book.getSheetAt(0).getRow(count);
            // The row is fetched before the bound check. Scanning stops at the physical row count
            // or at the first gap, so rows after an empty row are never validated.
            if (count >= book.getSheetAt(0).getPhysicalNumberOfRows() || row == null)
            {
                break;
            }


            // validateContent receives the zero-based index. Because count is incremented before
            // the prefix is built, the prefix gets index plus one, the row number as the
            // spreadsheet shows it: for index 1, the blank-cell messages carry 1 and the prefix
            // carries 2.
            validateContent(errorMessageList, row, count);
            count = count + 1;

            if (!errorMessageList.isEmpty() && !CollectionUtils.isEmpty(errorMessageList))
            {
                final String errorMessage = StringUtils.join(errorMessageList, "\r\n");
                final ValidationMessage messageBuffer = new ValidationMessage(
                        Localization.getLocalizedString("csvHandler.validation.failed.message",
                                new String[]
                                        { Integer.toString(count) }) + errorMessage);
                final ExcelValidationResult buffer = new ExcelValidationResult(messageBuffer);
                // The same message serves as both the header and the body of the result.
                buffer.setHeader(messageBuffer);
                result.add(buffer);
            }
        }

        return result;
    }

    /**
     * Appends localized messages for a blank group cell, a blank member cell, and a group uid with
     * no matching user group. Like perform, it forces both cells to string type first. That
     * changes the workbook, so perform's second pass reads the same text values.
     */
    private void validateContent(final List<String> errorMessageList, final Row row, int line)
    {

        if (row.getCell(0) != null)
        {
            row.getCell(0).setCellType(CellType.STRING);
        }
        if (row.getCell(1) != null)
        {
            row.getCell(1).setCellType(CellType.STRING);
        }
        // CREATE_NULL_AS_BLANK returns a blank cell for a missing one. Its text is empty, so a
        // missing cell is reported the same way as a blank one.
        Cell cellSegmentID = row.getCell(0, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
        if (cellSegmentID == null || StringUtils.isEmpty(cellSegmentID.toString()))
        {
            errorMessageList.add(Localization.getLocalizedString(
                    "excelHandler.segment.and.member.id.validation.segment.blank.message",
                    new String[]
                            { Integer.toString(line) }));
        }
        Cell cellAMLMemberID = row.getCell(1, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
        if (cellAMLMemberID == null || StringUtils.isEmpty(cellAMLMemberID.toString()))
        {
            errorMessageList.add(Localization.getLocalizedString(
                    "excelHandler.segment.and.member.id.validation.member.blank.message",
                    new String[]
                            { Integer.toString(line) }));
        }

        // Unlike the blank checks, this message carries the group text rather than the row number.
        // It runs even when the blank check above has already fired.
        if (!checkIfSegmentExisted(cellSegmentID.toString()))
        {
            errorMessageList.add(Localization.getLocalizedString(
                    "excelHandler.segment.and.member.id.validation.group.not.existed.message", new String[]
                    { cellSegmentID.toString() }));
        }
    }

    /**
     * Returns true only when a user is found and its uid equals the given ID exactly. A lookup
     * that throws UnknownIdentifierException is logged at info level and yields false rather than
     * an error.
     */
    private boolean checkIfCustomerExisted(String memberID)
    {
        try
        {
            CustomerModel customer = (CustomerModel) userService.getUserForUID(memberID);
            if (customer.getUid().equals(memberID))
            {
                return true;
            }
        }
        catch (UnknownIdentifierException e)
        {
            LOG.info(INFO_MESSAGE, BulkSegmentIDImportWithItsCorrespondingAMLMemberIDHandler.class.getName(),
                    "checking if the customer existed", new StringBuilder().append("Cannot find the customer through the ID:")
                            .append(memberID).append("for:").append(e.getMessage()).toString());
            return false;
        }
        return false;
    }

    /**
     * Existence is decided only by whether the group lookup throws UnknownIdentifierException; the
     * returned group is not used.
     */
    private boolean checkIfSegmentExisted(String segmentID)
    {
        try
        {
            userService.getUserGroupForUID(segmentID);
            return true;
        }
        catch (UnknownIdentifierException e)
        {
            return false;
        }
    }

    public ModelService getModelService()
    {
        return modelService;
    }

    public void setModelService(ModelService modelService)
    {
        this.modelService = modelService;
    }


    public UserService getUserService()
    {
        return userService;
    }

    public void setUserService(UserService userService)
    {
        this.userService = userService;
    }

}
