/*
 * Imports earn-miles rate items from an uploaded XLSX workbook in a backoffice wizard step.
 * perform reads the first sheet from row index 3 down to the first blank row. It turns each row
 * into a new or existing miles item through getItemModel, which resolves the linked category,
 * product, customer list and currency with getNestedItem and reads text and dates through the cell
 * helpers. Each item that passes the miles service's validation is saved, then savedValues writes
 * an audit record from the old values captured before the row overwrote them. Row errors are keyed
 * by spreadsheet row number and shown as a validation log; when any exist, the workbook is offered
 * back for download with the saved rows removed.
 */
package com.brameza.backoffice.csvhandler;

import com.brameza.backoffice.constants.AsiamilesbackofficeConstants;
import com.brameza.backoffice.excel.ExcelImportWizardForm;
import com.brameza.core.model.BaseMilesModel;
import com.brameza.core.model.BonusBaseMilesModel;
import com.brameza.core.model.BonusCategoryBaseMilesModel;
import com.brameza.core.model.BonusProductBaseMilesModel;
import com.brameza.core.model.BonusStoreBaseMilesModel;
import com.brameza.core.model.CategoryBaseMilesModel;
import com.brameza.core.model.ProductBaseMilesModel;
import com.brameza.core.model.StoreBaseMilesModel;
import com.brameza.core.model.basemiles.AbstractBaseMilesModel;
import com.brameza.core.service.BrameZaCurrencyService;
import com.brameza.core.service.basemiles.AMLBaseMilesService;
import com.brameza.thirdparty.util.CXLogger;
import com.hybris.backoffice.excel.validators.data.ExcelValidationResult;
import com.hybris.backoffice.excel.validators.data.ValidationMessage;
import com.hybris.cockpitng.config.jaxb.wizard.CustomType;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandler;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandlerAdapter;

import de.hybris.platform.catalog.CatalogVersionService;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.category.CategoryService;
import de.hybris.platform.category.model.CategoryModel;
import de.hybris.platform.commerceservices.model.CustomerListModel;
import de.hybris.platform.core.PK;
import de.hybris.platform.core.enums.SavedValueEntryType;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.CurrencyModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.type.AttributeDescriptorModel;
import de.hybris.platform.core.model.type.ComposedTypeModel;
import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.hmc.model.SavedValueEntryModel;
import de.hybris.platform.hmc.model.SavedValuesModel;
import de.hybris.platform.product.ProductService;
import de.hybris.platform.servicelayer.exceptions.AmbiguousIdentifierException;
import de.hybris.platform.servicelayer.exceptions.UnknownIdentifierException;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.type.TypeService;
import de.hybris.platform.servicelayer.user.UserService;
import de.hybris.platform.store.BaseStoreModel;
import de.hybris.platform.store.services.BaseStoreService;
import de.hybris.platform.util.localization.Localization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.zul.Filedownload;
import org.zkoss.zul.Messagebox;

/**
 * @Description EarnMilesImportHandler
 */
public class AMLBaseMilesImportHandler implements FlowActionHandler {

    private static final Logger LOG = LoggerFactory.getLogger(AMLBaseMilesImportHandler.class);
    private static final CXLogger CXLOG = new CXLogger(AMLBaseMilesImportHandler.class);

    /**
     * These four keys are shared by the per-row oldValues map and the attribute descriptor map, so
     * savedValues can pair each old value with its descriptor by key.
     */
    private static final String PARTNER_CODE = "partnerCode";
    private static final String PARTNER_ESTABLISHCODE_CODE = "establishCode";
    private static final String CURRENCY = "currency";
    private static final String RATE = "rate";

    /**
     * All nine services are set through the setters below and used by perform and its helpers, so
     * each must be set before the handler runs.
     */
    private ModelService modelService;
    private BaseStoreService baseStoreService;
    private CategoryService categoryService;
    private ProductService productService;
    private CatalogVersionService catalogVersionService;
    private UserService userService;
    private BrameZaCurrencyService brameZaCurrencyService;
    private AMLBaseMilesService baseMilesService;
    private TypeService typeService;

    /**
     * Runs the whole import in one call: reads the sheet, creates or updates and saves each valid
     * row, publishes the validation log into the wizard model, then moves the wizard to its next
     * step.
     */
    @Override
    public void perform(final CustomType customType, final FlowActionHandlerAdapter adapter,
                    final Map<String, String> parameters) {
        // Start time used to report the import duration in the closing event log.
        long starttime = System.currentTimeMillis();
        UserModel user = userService.getCurrentUser();
        CXLOG.logSFEvent("earnMilesImport", user.getUid(), "EarnMilesImportHandler", 0, "Start Import Earn Miles by Excel.");
        // Keys are row index + 1, the row number shown in the spreadsheet (index 3 is reported as
        // row 4), and only failed rows get an entry.
        Map<Integer, List<String>> errorMap = new HashMap<>();
        // The workbook is read from the uploaded bytes held in the wizard model under "excelForm";
        // try-with-resources keeps it open until the loop and any download are done.
        try (Workbook book = new XSSFWorkbook(new ByteArrayInputStream(adapter
                        .getWidgetInstanceManager().getModel().getValue("excelForm", ExcelImportWizardForm.class)
                                        .getExcelFile().getData()))) {
            Sheet sheet = book.getSheetAt(0);
            // A sheet with anything in row index 1003 (a 1,001st record) is rejected before any row is read, so
            // nothing is saved for it.
            if (!isLastRow(sheet.getRow(1003))) {
                Messagebox.show("Only max 1,000 records can be uploaded at once.");
                return;
            }
            // The store, catalog version and audit metadata are looked up once here and reused for
            // every row.
            BaseStoreModel baseStore = baseStoreService.getBaseStoreForUid("brameza");
            CatalogVersionModel onlineCatalog = catalogVersionService.getCatalogVersion("bramezaProductCatalog",
                            "Online");
            // The composed type and attribute descriptors are needed only by savedValues, to label
            // each audit record and each changed attribute.
            ComposedTypeModel composedType = typeService.getComposedTypeForCode("AbstractBaseMiles");
            Map<String, AttributeDescriptorModel> map = new HashMap<>();
            map.put(PARTNER_CODE, typeService.getAttributeDescriptor("AbstractBaseMiles", "partnerCode"));
            map.put(PARTNER_ESTABLISHCODE_CODE,
                            typeService.getAttributeDescriptor("AbstractBaseMiles", "partnerEstablishmentCode"));
            map.put(CURRENCY, typeService.getAttributeDescriptor("AbstractBaseMiles", "currency"));
            map.put(RATE, typeService.getAttributeDescriptor("AbstractBaseMiles", "rate"));
            
            // Rows that were saved, kept so that downLoad can strip them from the error workbook.
            List<Row> successRows = new ArrayList<>();
            // The loop has no bound of its own and ends only through isLastRow. Rows below index 3
            // are never read, and so are rows after the first blank one: if index 10 is blank,
            // index 11 onward is ignored.
            for (int i = 3; ; i++) {
                Row row = sheet.getRow(i);
                List<String> errors = new ArrayList<>();
                // Filled by getItemModel only for an existing item; an empty map tells savedValues
                // the item was created.
                Map<String, Object> oldValues = new HashMap<>();
                if (isLastRow(row)) {
                    // The error workbook is produced only when some row failed, and here, before
                    // the loop exits, while the workbook is still open.
                    if (!errorMap.isEmpty()) {
                        downLoad(book, sheet, successRows);
                    }
                    break;
                }
                // Column 5 holds the type indicator; a blank cell reads as null.
                String type = getCellStringValue(row, 5);
                if (type == null) {
                    errors.add("Missing Indicator , please double check.");
                    errorMap.put(i + 1, errors);
                    continue;
                }
                // errors is checked rather than a null item, because an unparsable rate adds an
                // error yet still returns an item, which must not be saved.
                AbstractBaseMilesModel item = getItemModel(row, type, baseStore, onlineCatalog, user, errors, oldValues);
                if (!errors.isEmpty()) {
                    errorMap.put(i + 1, errors);
                    continue;
                }
                // Messages from the miles service become the row's errors, and that item is
                // neither saved nor audited.
                List<String> msg = baseMilesService.baseMilesValidation(item);
                if (msg.isEmpty()) {
                    successRows.add(row);
                    // The item is saved before savedValues, which reads the item's PK; for a new
                    // item that PK exists only after this save.
                    modelService.save(item);
                    savedValues(composedType, user, item, oldValues, map);
                    continue;
                }
                errorMap.put(i + 1, msg);
            }
        } catch (IOException e) {
            // A workbook that cannot be read is reported to the user, and no result is published.
            LOG.error("[EarnMilesImportHandler] read uploaded workbook failed.", e);
            CXLOG.logSFError("earnMilesImport", user.getUid(), "EarnMilesImportHandler", 0,
                            "error when create/update earn miles.");
            Messagebox.show(Localization.getLocalizedString("excelHandler.validation.workbook.unreadable.message"));
            return;
        }
        // The validation result is published for every sheet that was read, including "No error."
        // when every row was saved.
        adapter.getWidgetInstanceManager().getModel().setValue("excelImportValidationResult",
                        handlerErrorMsg(errorMap));
        adapter.getWidgetInstanceManager().getModel().setValue("excelHasValidationErrors", true);
        CXLOG.logSFEvent("earnMilesImport", user.getUid(), "EarnMilesImportHandler",
                        System.currentTimeMillis() - starttime, "End Import Earn Miles by Excel.");
        // Moves the wizard on only after the result has been written to the model, so the next
        // step can read it.
        adapter.next();
    }

    /**
     * Writes one audit header per saved item: CREATED when oldValues is empty, otherwise CHANGED.
     * For a changed item it adds one entry for each of the four tracked attributes whose value
     * differs. For example, old rate 1.0 and new rate 1.5 give an entry with old value 1.0 and new
     * value 1.5, while an unchanged partner code gives none.
     */
    private void savedValues(ComposedTypeModel composedType, UserModel user, AbstractBaseMilesModel item,
                    Map<String, Object> oldValues, Map<String, AttributeDescriptorModel> map) {
        SavedValuesModel savedValue = modelService.create(SavedValuesModel.class);
        savedValue.setModifiedItem(item);
        savedValue.setModificationType(oldValues.isEmpty() ? SavedValueEntryType.CREATED : SavedValueEntryType.CHANGED);
        savedValue.setModifiedItemDisplayString(item.getPk().toString());
        savedValue.setTimestamp(new Date());
        savedValue.setModifiedItemType(composedType);
        savedValue.setUser(user);
        // The header is saved first because each entry below points to it as its parent.
        modelService.save(savedValue);
        if (!oldValues.isEmpty()) {
            oldValues.entrySet().stream().forEach(entry -> {
                SavedValueEntryModel saved = new SavedValueEntryModel();
                boolean noChange = false;
                switch (entry.getKey()) {
                case PARTNER_CODE:
                    saved.setNewValue(item.getPartnerCode());
                    saved.setModifiedAttribute("partnerCode");
                    saved.setOldValueAttributeDescriptor(map.get(PARTNER_CODE));
                    noChange = item.getPartnerCode().equals(entry.getValue());
                    break;
                case PARTNER_ESTABLISHCODE_CODE:
                    saved.setNewValue(item.getPartnerEstablishmentCode());
                    saved.setModifiedAttribute("partnerEstablishmentCode");
                    saved.setOldValueAttributeDescriptor(map.get(PARTNER_ESTABLISHCODE_CODE));
                    noChange = item.getPartnerEstablishmentCode().equals(entry.getValue());
                    break;
                case CURRENCY:
                    saved.setNewValue(item.getCurrency());
                    saved.setModifiedAttribute("currency");
                    saved.setOldValueAttributeDescriptor(map.get(CURRENCY));
                    // Currencies are compared by ISO code, so two model instances of the same
                    // currency count as unchanged.
                    noChange = item.getCurrency().getIsocode().equals(((CurrencyModel) entry.getValue()).getIsocode());
                    break;
                case RATE:
                    saved.setNewValue(item.getRate());
                    saved.setModifiedAttribute("rate");
                    saved.setOldValueAttributeDescriptor(map.get(RATE));
                    // Compared as primitive doubles, so two distinct Double objects both holding
                    // 1.5 count as unchanged.
                    noChange = item.getRate().doubleValue() == ((Double) entry.getValue()).doubleValue();
                    break;
                default:
                    break;
                }
                // Unchanged attributes get no entry; the CHANGED header is still saved even when
                // none of the four differ.
                if (!noChange) {
                    saved.setOldValue(entry.getValue());
                    saved.setParent(savedValue);
                    modelService.save(saved);
                }
            });
        }
    }

    /**
     * A row counts as the end of the data when it is missing or columns 1 through 5 are all blank.
     * Column 0, the ID, is not checked, so a row holding only an ID ends the import. Each check
     * also converts the cells to text through getCellStringValue.
     */
    private boolean isLastRow(Row row) {
        if (null == row) {
            return true;
        }
        if (StringUtils.isBlank(getCellStringValue(row, 1)) && StringUtils.isBlank(getCellStringValue(row, 2))
                        && StringUtils.isBlank(getCellStringValue(row, 3)) && StringUtils.isBlank(getCellStringValue(row, 4))
                        && StringUtils.isBlank(getCellStringValue(row, 5))) {
            return true;
        }
        return false;
    }

    /**
     * Wraps all messages in a single validation result under a fixed header. Rows are listed in
     * ascending order, and a row's messages are joined with no separator. For example, {7: [a], 5:
     * [b, c]} gives "row[5]: bc" then "row[7]: a"; an empty map gives the single line "No error.".
     */
    private List<ExcelValidationResult> handlerErrorMsg(final Map<Integer, List<String>> errorMap) {
        List<ValidationMessage> listValidationMessage = new ArrayList<>();
        if (errorMap.isEmpty()) {
            listValidationMessage.add(new ValidationMessage("No error."));
        } else {
            // Sorting is needed because a HashMap's key order is not the row order.
            List<Integer> rowIndexs = errorMap.keySet().stream().sorted().collect(Collectors.toList());
            rowIndexs.stream().forEach(index -> {
                listValidationMessage.add(new ValidationMessage(
                                String.format("row[%s]: %s", index, errorMap.get(index).stream().collect(Collectors.joining()))));
            });
        }
        List<ExcelValidationResult> result = new ArrayList<>();
        ExcelValidationResult excelValidationResult = new ExcelValidationResult(listValidationMessage);
        excelValidationResult
                        .setHeader(new ValidationMessage("***************************** validate log *****************************"));
        result.add(excelValidationResult);
        return result;
    }

    /**
     * Removes each saved row from the sheet in memory, leaving failed rows and the rows above
     * index 3, then sends the workbook to the browser named after the sheet plus "_errors.xlsx".
     */
    private void downLoad(Workbook book, Sheet sheet, List<Row> successRows) {
        if (!successRows.isEmpty()) {
            successRows.stream().forEach(row -> {
                int lastRowNum = sheet.getLastRowNum();
                int removeIndex = row.getRowNum();
                // A saved row above the last row is overwritten by moving every row below it up
                // one place. For example, with the saved row at index 4 and the last at 10, rows 5
                // to 10 move to 4 to 9.
                if (removeIndex >= 0 && removeIndex < lastRowNum) {
                    sheet.shiftRows(row.getRowNum() + 1, lastRowNum, -1);
                }
                // The last row cannot be covered by shifting, so it is removed directly.
                if (removeIndex == lastRowNum) {
                    Row removingRow = sheet.getRow(removeIndex);
                    if (removingRow != null) {
                        sheet.removeRow(removingRow);
                    }
                }
            });
        }
        // The workbook is written to memory first because the download needs an input stream; a
        // write failure is only logged, and the user gets no file.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            book.write(out);
            Filedownload.save(new ByteArrayInputStream(out.toByteArray()),
                            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                            new StringBuilder(sheet.getSheetName()).append("_errors.xlsx").toString());
        } catch (IOException e) {
            LOG.error("[EarnMilesImportHandler] download error rows to file failed.", e);
        }
    }

    /**
     * Creates or updates the earn miles item described by the row. Errors are added to errors; for an existing
     * item its previous values are put into map.
     */
    private AbstractBaseMilesModel getItemModel(Row row, String type, BaseStoreModel store,
                    CatalogVersionModel onlineCatalog, UserModel user, List<String> errors, Map<String, Object> map) {
        AbstractBaseMilesModel item = null;
        // Column 0 holds the item's PK as text; a blank ID means a new item is created.
        String id = getCellStringValue(row, 0);
        if (id != null) {
            try {
                // Any failure to parse or load the PK becomes one row error, and no further
                // columns are read.
                item = modelService.get(PK.parse(id));
            } catch (Exception e) {
                errors.add("Invalid ID, please double check. ");
                return null;
            }
        }
        // isMatch ends false for an unknown indicator or when an existing item's type differs from
        // the indicator, for example an ID of a store item given with the base-category indicator.
        boolean isMatch = true;
        // The indicator is trimmed, so surrounding spaces in column 5 do not cause a mismatch.
        switch (type.trim()) {
        case AsiamilesbackofficeConstants.BONUS_CATEGORY:
            if (item == null) {
                item = new BonusCategoryBaseMilesModel();
            }
            if (item instanceof BonusCategoryBaseMilesModel) {
                ((BonusCategoryBaseMilesModel) item)
                                .setCategoryBonusMiles((CategoryModel) getNestedItem(row, "Category", onlineCatalog, user));
            } else {
                isMatch = false;
            }
            break;
        case AsiamilesbackofficeConstants.BONUS_SKU:
            if (item == null) {
                item = new BonusProductBaseMilesModel();
            }
            if (item instanceof BonusProductBaseMilesModel) {
                ((BonusProductBaseMilesModel) item)
                                .setProductBonusMiles((ProductModel) getNestedItem(row, "Product", onlineCatalog, user));
            } else {
                isMatch = false;
            }
            break;
        case AsiamilesbackofficeConstants.BONUS_SITE:
            if (item == null) {
                item = new BonusStoreBaseMilesModel();
            }
            if (item instanceof BonusStoreBaseMilesModel) {
                // Column 6 must equal the configured store's uid; any other value sets no store
                // and leaves the outcome to the service validation.
                String site = getCellStringValue(row, 6);
                ((BonusStoreBaseMilesModel) item).setStoreBonusMiles(store.getUid().equals(site) ? store : null);
            } else {
                isMatch = false;
            }
            break;
        case AsiamilesbackofficeConstants.BASE_CATEGORY:
            if (item == null) {
                item = new CategoryBaseMilesModel();
            }
            if (item instanceof CategoryBaseMilesModel) {
                ((CategoryBaseMilesModel) item)
                                .setCategoryBaseMiles((CategoryModel) getNestedItem(row, "Category", onlineCatalog, user));
            } else {
                isMatch = false;
            }
            break;
        case AsiamilesbackofficeConstants.BASE_SKU:
            if (item == null) {
                item = new ProductBaseMilesModel();
            }
            if (item instanceof ProductBaseMilesModel) {
                ((ProductBaseMilesModel) item).setProductBaseMiles((ProductModel) getNestedItem(row, "Product", onlineCatalog, user));
            } else {
                isMatch = false;
            }
            break;
        case AsiamilesbackofficeConstants.BASE_SITE:
            if (item == null) {
                item = new StoreBaseMilesModel();
            }
            if (item instanceof StoreBaseMilesModel) {
                String site = getCellStringValue(row, 6);
                ((StoreBaseMilesModel) item).setStoreBaseMiles(store.getUid().equals(site) ? store : null);
            } else {
                isMatch = false;
            }
            break;
        default:
            isMatch = false;
            break;
        }
        if (!isMatch) {
            errors.add("Invalid Indicator, please double check.");
            return null;
        }
        // Bonus items take a customer-list segment (column 25) and start and end dates (columns 26
        // and 27). Base items take an active flag from column 9, where only "FALSE" in any case
        // gives false and blank or other text gives true.
        if (item instanceof BonusBaseMilesModel) {
            ((BonusBaseMilesModel) item).setSegment((CustomerListModel) getNestedItem(row, "CustomerList", null, user));
            ((BonusBaseMilesModel) item).setStartDate(getCellDateValue(row, 26));
            ((BonusBaseMilesModel) item).setEndDate(getCellDateValue(row, 27));
        } else if (item instanceof BaseMilesModel) {
            ((BaseMilesModel) item)
                            .setIsEarnMilesRateActive("FALSE".equalsIgnoreCase(getCellStringValue(row, 9)) ? Boolean.FALSE : Boolean.TRUE);
        }
        // Old values are captured only for a persisted item (PK set) and before the setters below
        // overwrite them; a new item leaves the map empty.
        if (item.getPk() != null) {
            map.put(PARTNER_CODE, item.getPartnerCode());
            map.put(PARTNER_ESTABLISHCODE_CODE, item.getPartnerEstablishmentCode());
            map.put(CURRENCY, item.getCurrency());
            map.put(RATE, item.getRate());
        }
        // Partner code comes from column 3, establishment code from column 4, and the currency
        // code from column 1.
        item.setPartnerCode(getCellStringValue(row, 3));
        item.setPartnerEstablishmentCode(getCellStringValue(row, 4));
        item.setCurrency((CurrencyModel) getNestedItem(row, "Currency", null, user));
        String rate = getCellStringValue(row, 2);
        // The rate is read as text and parsed. For example, "1.5" becomes 1.5, a blank cell
        // gives null, and text that is not a number is a row error.
        try {
            item.setRate(rate == null ? null : Double.valueOf(rate));
        } catch (NumberFormatException e) {
            errors.add("Invalid Rate, please double check. ");
        }
        // Titles use columns 10–14, descriptions 15–19, terms 20–24 and summaries 28–32, each
        // block in the order English, Traditional Chinese, Chinese, Japanese, Korean. A blank cell
        // sets null for that locale.
        item.setTitle(getCellStringValue(row, 10), Locale.ENGLISH);
        item.setTitle(getCellStringValue(row, 11), Locale.TRADITIONAL_CHINESE);
        item.setTitle(getCellStringValue(row, 12), Locale.CHINESE);
        item.setTitle(getCellStringValue(row, 13), Locale.JAPANESE);
        item.setTitle(getCellStringValue(row, 14), Locale.KOREAN);

        item.setDescription(getCellStringValue(row, 15), Locale.ENGLISH);
        item.setDescription(getCellStringValue(row, 16), Locale.TRADITIONAL_CHINESE);
        item.setDescription(getCellStringValue(row, 17), Locale.CHINESE);
        item.setDescription(getCellStringValue(row, 18), Locale.JAPANESE);
        item.setDescription(getCellStringValue(row, 19), Locale.KOREAN);

        item.setTermsAndCondition(getCellStringValue(row, 20), Locale.ENGLISH);
        item.setTermsAndCondition(getCellStringValue(row, 21), Locale.TRADITIONAL_CHINESE);
        item.setTermsAndCondition(getCellStringValue(row, 22), Locale.CHINESE);
        item.setTermsAndCondition(getCellStringValue(row, 23), Locale.JAPANESE);
        item.setTermsAndCondition(getCellStringValue(row, 24), Locale.KOREAN);

        item.setSummary(getCellStringValue(row, 28), Locale.ENGLISH);
        item.setSummary(getCellStringValue(row, 29), Locale.TRADITIONAL_CHINESE);
        item.setSummary(getCellStringValue(row, 30), Locale.CHINESE);
        item.setSummary(getCellStringValue(row, 31), Locale.JAPANESE);
        item.setSummary(getCellStringValue(row, 32), Locale.KOREAN);

        // The item is returned even when the rate failed to parse; the caller rejects it through
        // the non-empty errors list.
        return item;
    }

    /**
     * Get the relation of Model.
     * 
     * @return ItemModel
     */
    private ItemModel getNestedItem(Row row, String instance, CatalogVersionModel catalogVersion, UserModel user) {
        // code holds the identifier being resolved, so the failure log can name the exact value
        // that was not found.
        String code = StringUtils.EMPTY;
        try {
            // Each kind reads its own column: category 7, product 8, customer list 25, currency 1.
            // Category and product are looked up in the given catalog version; the other two
            // ignore it and receive null.
            switch (instance) {
            case "Category":
                code = getCellStringValue(row, 7);
                return categoryService.getCategoryForCode(catalogVersion, code);
            case "Product":
                code = getCellStringValue(row, 8);
                return productService.getProductForCode(catalogVersion, code);
            case "CustomerList":
                code = getCellStringValue(row, 25);
                UserGroupModel customer = userService.getUserGroupForUID(code);
                // A user group that exists but is not a customer list yields null rather than an
                // error.
                if (customer instanceof CustomerListModel) {
                    return customer;
                }
                break;
            case "Currency":
                code = getCellStringValue(row, 1);
                return brameZaCurrencyService.getCurrencyForCode(code);
            default:
                break;
            }
        } catch (UnknownIdentifierException | AmbiguousIdentifierException | IllegalArgumentException e) {
            LOG.error(String.format("cannot found %s by id %s", instance, code), e);
            CXLOG.logSFError("getNestedItem", user.getUid(), "EarnMilesImportHandler", 0,
                            String.format("cannot found %s by id %s", instance, code));
            return null;
        }
        return null;
    }

    /**
     * Forces the cell to the string type so that numeric cells are read as text. This changes the
     * cell in the workbook itself, so the error download shows the converted cells. A blank or
     * whitespace-only cell gives null, while non-blank text is returned untrimmed.
     */
    private String getCellStringValue(Row row, int index) {
        if (row.getCell(index) != null) {
            row.getCell(index).setCellType(CellType.STRING);
            return StringUtils.isNotBlank(row.getCell(index).getStringCellValue())
                            ? row.getCell(index).getStringCellValue()
                            : null;
        }
        return null;
    }

    /**
     * Parses text in the form dd/MM/yyyy HH:mm:ss. Non-lenient parsing rejects a value without the
     * time part or a day past the month's end. Any parse failure is only logged and gives null, so
     * it adds no row error.
     */
    private Date getCellDateValue(Row row, int index) {
        if (this.getCellStringValue(row, index) != null) {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            try {
                format.setLenient(false);
                return format.parse(this.getCellStringValue(row, index));
            } catch (Exception e) {
                LOG.error("date format error.", e);
                return null;
            }
        }
        return null;
    }

    /**
     * Setter used to inject the model service; the setters below do the same for the other eight
     * services.
     */
    public void setModelService(ModelService modelService) {
        this.modelService = modelService;
    }

    public void setBaseStoreService(BaseStoreService baseStoreService) {
        this.baseStoreService = baseStoreService;
    }

    public void setCategoryService(CategoryService categoryService) {
        this.categoryService = categoryService;
    }

    public void setProductService(ProductService productService) {
        this.productService = productService;
    }

    public void setCatalogVersionService(CatalogVersionService catalogVersionService) {
        this.catalogVersionService = catalogVersionService;
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    public void setBrameZaCurrencyService(BrameZaCurrencyService brameZaCurrencyService) {
        this.brameZaCurrencyService = brameZaCurrencyService;
    }

    public void setBaseMilesService(AMLBaseMilesService baseMilesService) {
        this.baseMilesService = baseMilesService;
    }

    public void setTypeService(TypeService typeService) {
        this.typeService = typeService;
    }
}
