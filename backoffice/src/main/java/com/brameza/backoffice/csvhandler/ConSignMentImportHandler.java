/*
 * Applies a backoffice CSV upload to consignments, choosing one of five row handlers from the
 * wizard context's subType. perform decodes the uploaded bytes as UTF-8, skips the header row and
 * passes every other row to processLine, which dispatches to the handler for that subType. Each
 * handler validates its row, gathers all of the row's error messages into a per-row buffer and
 * saves the consignment only when every check passed. Failed rows are copied with their messages
 * into one shared buffer. perform prefixes that buffer with the header plus an Error column and
 * offers it as a download named after the subType.
 */
package com.brameza.backoffice.csvhandler;

import com.brameza.backoffice.actions.AMLExportBaseAction;
import com.brameza.backoffice.excel.CsvImportWizardForm;
import com.brameza.backoffice.utils.AMLCSVReader;
import com.brameza.core.enums.EVoucherStatus;
import com.brameza.core.enums.ProductType;
import com.brameza.core.enums.SubCollectionMethod;
import com.brameza.core.service.BrameZaConsignmentService;
import com.hybris.cockpitng.config.jaxb.wizard.CustomType;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandlerAdapter;

import de.hybris.platform.basecommerce.enums.ConsignmentStatus;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.config.ConfigurationService;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.user.UserService;
import de.hybris.platform.util.localization.Localization;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.zul.Messagebox;

/**
 * Uses arrToString, checkBlank and checkDateFormat from BaseImportHandler. The handlers treat a
 * non-empty checkBlank result and a null checkDateFormat result as failures.
 */
public class ConSignMentImportHandler extends BaseImportHandler{
    private static final Logger LOG = LoggerFactory.getLogger(ConSignMentImportHandler.class);

    @Resource(name = "modelService")
    private ModelService modelService;

    @Resource(name = "userService")
    private UserService userService;

    @Resource(name="brameZaConsignmentService")
    private BrameZaConsignmentService brameZaConsignmentService;

    @Resource(name="configurationService")
    private ConfigurationService configurationService;

    @SuppressWarnings("resource")
    @Override
    public void perform(final CustomType customType, final FlowActionHandlerAdapter adapter,
            final Map<String, String> parameters) {

        // subType picks both the row handler and the failure file name. A value matching none of
        // the five codes makes every row count as a success, so nothing is written or downloaded.
        final String subType = adapter.getWidgetInstanceManager().getModel().getValue("ctx", Map.class).get("subType").toString();
        final byte[] data = adapter.getWidgetInstanceManager().getModel()
                .getValue("csvForm", CsvImportWizardForm.class).getExcelFile().getData();

        // A vendor user's vendor is passed to every consignment lookup. For any other user
        // vendorModel stays null and is passed on as is.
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
            // Row 0 is the header, so total counts data rows only. An empty file gives -1, but
            // then the loop is skipped and failedRow stays 0, so no message appears.
            final int total = lines.size() - 1;
            int failedRow = 0;
            for (int i = 1; i < lines.size(); i++) {
                if (!processLine(lines.get(i), writeBuffer, vendorModel, subType)) {
                    failedRow++;
                }
            }
            // The header is read only after at least one data row failed, so lines.get(0) surely
            // exists. It is inserted in front because the failed rows were appended while the loop
            // ran.
            if (failedRow != 0) {
                String header = arrToString(lines.get(0)) + "Error," + '\n';
                writeBuffer.insert(0, header);
                // For example, 3 failures in a file of 11 lines shows "3 out of 10".
                Messagebox.show(failedRow + " out of " + total + " consignment records failed to update.");
                if(ProductType.EMAIL_DELIVERY.getCode().equalsIgnoreCase(subType)) {
                    AMLExportBaseAction.download(writeBuffer.toString(), "Failed Email Delivery Upload.csv");
                }else if(ProductType.HOME_DELIVERY.getCode().equalsIgnoreCase(subType)) {
                    AMLExportBaseAction.download(writeBuffer.toString(), "Failed Home Delivery Upload.csv");
                }
                else if("evoucherConfirm".equalsIgnoreCase(subType)) {
                    AMLExportBaseAction.download(writeBuffer.toString(), "Failed eVoucher Upload.csv");
                }
                else if("redemptionLetterConfirm".equalsIgnoreCase(subType)) {
                    AMLExportBaseAction.download(writeBuffer.toString(), "Failed Redemption Letter Upload (Product).csv");
                }
                else if("redemptionLetterDelivery".equalsIgnoreCase(subType)) {
                    AMLExportBaseAction.download(writeBuffer.toString(), "Failed Redemption Letter Upload (Delivery).csv");
                }
            }


        } catch (final Exception e) {
            // Any exception, including a decoding or CSV read error, ends the whole import. Rows
            // handled before it have already been saved by their handlers.
            LOG.error("service=[{}],action[{}],result[{}],errorMessage=[{}],cause=[{}]", "ConSignMentImportHandler", "Import consignment", "failed",e.getMessage() , e.getCause());
            Messagebox.show("Error when handle csv file");
        }
        // Called on both the success path and the exception path, so the wizard flow always
        // finishes.
        adapter.done();

    }
    /**
     * Returns true for a row that passed. On failure, the source row followed by its messages
     * becomes one line of writeBuffer; tempBuffer is per row, so messages never carry into the
     * next row.
     */
    private boolean processLine(final String[] line,final StringBuilder writeBuffer,final VendorModel vendorModel, final String subType) {
        final String srcLine = arrToString(line);
        final StringBuilder tempBuffer = new StringBuilder(200);
        boolean flag = true;
        // Comparisons ignore case, so for example "EVOUCHERCONFIRM" also selects the eVoucher
        // handler.
        if(ProductType.EMAIL_DELIVERY.getCode().equalsIgnoreCase(subType)) {
            flag = handleEmailConsignment(vendorModel, line, tempBuffer);
        }else if(ProductType.HOME_DELIVERY.getCode().equalsIgnoreCase(subType)) {
            flag = handleHomeConsignment(vendorModel, line, tempBuffer);
        }
        else if("evoucherConfirm".equalsIgnoreCase(subType)) {
            flag = handleEVoucherConsignment(vendorModel, line, tempBuffer);
        }
        else if("redemptionLetterDelivery".equalsIgnoreCase(subType)) {
            flag = handleRedemptionletterConsignment(vendorModel, line, tempBuffer);
        }
        else if("redemptionLetterConfirm".equalsIgnoreCase(subType)) {
            flag = handleRedemptionletterConfirm(vendorModel, line, tempBuffer);
        }
        if (!flag) {
            writeBuffer.append(srcLine).append(tempBuffer.toString()).append('\n');
        }

        return flag;
    }

    /**
     * Email row layout is [0] reference and [1] email send date. The consignment must be an
     * EMAIL_DELIVERY one in CREATED status.
     */
    private boolean handleEmailConsignment(final VendorModel vendorModel, final String[] line, final StringBuilder tempBuffer) {
        boolean result = true;

        // Too few columns stops at once, because the checks below index the columns directly.
        if(line.length < 2) {
            tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.csvFormate.message"));
            return false;
        }
        final String referenceNumber = line[0];
        ConsignmentModel consignment = null;

        // Checks go on after a failure, so one row's error cell can hold several messages, for
        // example an unknown reference plus a bad date.
        if(StringUtils.isEmpty(referenceNumber)) {
            tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.referenceNumber.message"));
            result = false;
        }
        else {
            consignment = brameZaConsignmentService.getConsignmentByCodeVendorProductType(referenceNumber, vendorModel,ProductType.EMAIL_DELIVERY);
            if(consignment == null) {
                tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.referenceNumber.message"));
                result = false;
            }else if(!ConsignmentStatus.CREATED.equals(consignment.getStatus())) {
                tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.consignmentStatus.message"));
                result = false;
            }
        }

        final String blankResult = checkBlank(line, 1);
        if(!StringUtils.isEmpty(blankResult)) {
            tempBuffer.append(blankResult);
            result = false;
        }

        final Date sendEmaildate = checkDateFormat(line , 1);
        if(sendEmaildate == null) {
            tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.dateFormate.message"));
            result = false;
        }

        // result can only still be true if the lookup branch found a consignment, so consignment
        // is non-null here.
        if(result) {
            consignment.setEmailSendDate(sendEmaildate);
            modelService.save(consignment);
        }

        return result;
    }

    /**
     * Home delivery row layout is [0] reference, [1] tracking URL, [2] tracking number and [3]
     * actual delivery date. All four are required, and the consignment must be a HOME_DELIVERY one
     * in CREATED status.
     */
    private boolean handleHomeConsignment(final VendorModel vendorModel, final String[] line, final StringBuilder tempBuffer) {
        boolean result = true;

        if(line.length < 4) {
            tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.csvFormate.message"));
            return false;
        }
        final String referenceNumber = line[0];
        ConsignmentModel consignment = null;

        if(StringUtils.isEmpty(referenceNumber)) {
            tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.referenceNumber.message"));
            result = false;
        }
        else {
            consignment = brameZaConsignmentService.getConsignmentByCodeVendorProductType(referenceNumber, vendorModel,ProductType.HOME_DELIVERY);
            if(consignment == null) {
                tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.referenceNumber.message"));
                result = false;
            }else if(!ConsignmentStatus.CREATED.equals(consignment.getStatus())) {
                tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.consignmentStatus.message"));
                result = false;
            }
        }

        final String blankResult = checkBlank(line, 1,2,3);
        if(!StringUtils.isEmpty(blankResult)) {
            tempBuffer.append(blankResult);
            result = false;
        }

        final Date actualDeliveryDate = checkDateFormat(line, 3);
        if(actualDeliveryDate == null) {
            tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.dateFormate.message"));
            result = false;
        }

        // The tracking URL and number are stored as given, with no format check.
        if(result) {
            final String trackingUrl = line[1];
            final String trackingNumber = line[2];
            consignment.setTrackingUrl(trackingUrl);
            consignment.setTrackingNumber(trackingNumber);
            consignment.setDeliveryDate(actualDeliveryDate);
            modelService.save(consignment);
        }

        return result;
    }

    /**
     * eVoucher confirm row layout is [0] reference and [1] consumption date. The lookup passes no
     * product type, so eligibility is decided by the collection method instead.
     */
    private boolean handleEVoucherConsignment(final VendorModel vendorModel, final String[] line, final StringBuilder tempBuffer) {
        boolean result = true;

        if(line.length < 2) {
            tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.csvFormate.message"));
            return false;
        }
        final String referenceNumber = line[0];
        ConsignmentModel consignment = null;

        if(StringUtils.isEmpty(referenceNumber)) {
            tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.referenceNumber.message"));
            result = false;
        }
        else {
            consignment = brameZaConsignmentService.getConsignmentByCodeVendorProductType(referenceNumber, vendorModel,null);
            // The collection method code must start with EVOUCHER. A code that contains it later
            // fails, since its index is then not 0.
            if(consignment == null || consignment.getCollectionMethod() == null || consignment.getCollectionMethod().getCode().indexOf("EVOUCHER")!= 0){
                tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.referenceNumber.message"));
                result = false;
            }else {
                // A MAPPING consignment must be EVOUCHER_SENT and a COMMITMENT one must be
                // DELIVERING. Any other sub collection method, null included, gets no status
                // check.
                if(SubCollectionMethod.MAPPING.equals(consignment.getSubCollectionMethod()) && !ConsignmentStatus.EVOUCHER_SENT.equals(consignment.getStatus())) {
                    tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.consignmentStatus.message"));
                    result = false;
                }
                else if(SubCollectionMethod.COMMITMENT.equals(consignment.getSubCollectionMethod()) && !ConsignmentStatus.DELIVERING.equals(consignment.getStatus())) {
                    tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.consignmentStatus.message"));
                    result = false;
                }
                // A consumption date that is already set means the row was applied before, so a
                // repeated upload is rejected.
                if(consignment.getConsumptionDate() != null) {
                    tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.consumedDate.message"));
                    result = false;
                }
            }
        }

        Date eVoucherConsumptionDate = null;
        final String blankResult = checkBlank(line, 1);
        if(!StringUtils.isEmpty(blankResult)) {
            tempBuffer.append(blankResult);
            result = false;
        }else {
            eVoucherConsumptionDate = checkDateFormat(line, 1);
            if(eVoucherConsumptionDate == null) {
                tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.dateFormate.message"));
                result = false;
            }
        }

        if(result) {
            consignment.setConsumptionDate(eVoucherConsumptionDate);
            // The linked eVoucher, when there is one, is marked USED and saved as its own model.
            if(consignment.getEVoucher() != null) {
                consignment.getEVoucher().setStatus(EVoucherStatus.USED);
                modelService.save(consignment.getEVoucher());
            }
            // Only MAPPING consignments change status here, moving from EVOUCHER_SENT to
            // DELIVERING with mapping confirmed. A COMMITMENT consignment was already DELIVERING
            // and keeps that status.
            if(consignment.getSubCollectionMethod() != null && consignment.getSubCollectionMethod().equals(SubCollectionMethod.MAPPING)) {
                consignment.setMappingConfirmed(Boolean.TRUE);
                consignment.setStatus(ConsignmentStatus.DELIVERING);
            }
            modelService.save(consignment);
        }

        return result;
    }

    /**
     * Redemption letter delivery row layout is [0] reference, [1] tracking URL, [2] tracking
     * number and [3] send date. The lookup adds the type "deliveryPartner" and REDEMPTION_LETTER,
     * and the consignment must be CREATED.
     */
    private boolean handleRedemptionletterConsignment(final VendorModel vendorModel, final String[] line, final StringBuilder tempBuffer) {
        boolean result = true;

        if(line.length < 4) {
            tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.csvFormate.message"));
            return false;
        }

        final String referenceNumber = line[0];
        ConsignmentModel consignment = null;

        if(StringUtils.isEmpty(referenceNumber)) {
            tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.referenceNumber.message"));
            result = false;
        }
        else { /** delivery partner */
            consignment = brameZaConsignmentService.getConsignmentByCodeTypeVendorProductType(referenceNumber,"deliveryPartner", vendorModel,ProductType.REDEMPTION_LETTER);
            if(consignment == null) {
                tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.referenceNumber.message"));
                result = false;
            }else if(!ConsignmentStatus.CREATED.equals(consignment.getStatus())) {
                tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.consignmentStatus.message"));
                result = false;
            }
        }

        final String blankResult = checkBlank(line, 1,2,3);
        if(!StringUtils.isEmpty(blankResult)) {
            tempBuffer.append(blankResult);
            result = false;
        }

        Date redemptionLetterSendDate = null;
        // This guard keeps an empty column 3 from also being reported as a bad date; checking it
        // for blankness is left to checkBlank above.
        if(!StringUtils.isEmpty(line[3])) {
            redemptionLetterSendDate = checkDateFormat(line, 3);
            if(redemptionLetterSendDate == null) {
                tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.dateFormate.message"));
                result = false;
            }
        }


        // This handler stores the tracking data and send date but leaves the consignment status
        // unchanged.
        if(result) {
            final String trackingUrl = line[1];
            final String trackingNumber = line[2];
            consignment.setTrackingUrl(trackingUrl);
            consignment.setTrackingNumber(trackingNumber);
            consignment.setRedemptionLetterSendDate(redemptionLetterSendDate);
            modelService.save(consignment);
        }

        return result;
    }

    /**
     * Redemption letter confirm row layout: [0] reference, [1] collection date. A MAPPING
     * consignment must be SHIPPED and a COMMITMENT consignment must be DELIVERING. Any other sub
     * collection method, including null, gets no status check, as for eVouchers. A consignment
     * that already has a collection date is rejected, so a row applies only once.
     */
    private boolean handleRedemptionletterConfirm(final VendorModel vendorModel, final String[] line, final StringBuilder tempBuffer) {
        boolean result = true;

        if(line.length < 2) {
            tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.csvFormate.message"));
            return false;
        }
        final String referenceNumber = line[0];
        ConsignmentModel consignment = null;

        if(StringUtils.isEmpty(referenceNumber)) {
            tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.referenceNumber.message"));
            result = false;
        }
        else {
            // Unlike the delivery upload, this lookup passes no "deliveryPartner" type.
            consignment = brameZaConsignmentService.getConsignmentByCodeVendorProductType(referenceNumber, vendorModel,ProductType.REDEMPTION_LETTER);
            if(consignment == null) {
                tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.referenceNumber.message"));
                result = false;
            }else {
                if((SubCollectionMethod.MAPPING.equals(consignment.getSubCollectionMethod()) && !ConsignmentStatus.SHIPPED.equals(consignment.getStatus())) ||
                  (SubCollectionMethod.COMMITMENT.equals(consignment.getSubCollectionMethod()) && !ConsignmentStatus.DELIVERING.equals(consignment.getStatus()))) {
                    tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.consignmentStatus.message"));
                    result = false;
                }
                if(consignment.getCollectionDate() != null) {
                    tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.collectedDate.message"));
                    result = false;
                }
            }
        }

        final String blankResult = checkBlank(line, 1);
        Date collectionDate = null;
        if(!StringUtils.isEmpty(blankResult)) {
            tempBuffer.append(blankResult);
            result = false;
        }else {
            collectionDate = checkDateFormat(line, 1);
            if(collectionDate == null) {
                tempBuffer.append(Localization.getLocalizedString("csvHandler.validation.dateFormate.message"));
                result = false;
            }
        }

        // Every accepted row ends in DELIVERING with mapping confirmed, whatever the sub
        // collection method. For example, a SHIPPED MAPPING consignment moves to DELIVERING, while
        // a COMMITMENT one stays there.
        if(result) {
            consignment.setCollectionDate(collectionDate);
            consignment.setStatus(ConsignmentStatus.DELIVERING);
            consignment.setMappingConfirmed(Boolean.TRUE);

            modelService.save(consignment);
        }

        return result;
    }

}
