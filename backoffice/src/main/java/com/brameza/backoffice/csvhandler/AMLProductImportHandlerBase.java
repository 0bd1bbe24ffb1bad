/*
 * Validates the rows of an uploaded product workbook and provides protected helpers for building
 * import log lines, parsing dates and ending a transaction. The validation method resolves the
 * current user's active authority group. For permitted roles it walks sheet 0 as base products and
 * sheet 1 as variant products, turns each row into a field map and runs validateBaseAndVariant on
 * it. Every failure becomes a ValidationMessage in one shared list, which is wrapped in a single
 * ExcelValidationResult. getCellFilterByAuth writes "no change" into a row map for fields the role
 * may not write, so any later read of that field sees the placeholder. finish commits or rolls
 * back a Transaction that the caller began.
 */
package com.brameza.backoffice.csvhandler;

import com.brameza.backoffice.services.impl.AMLProductImportExportAuthServiceImpl;
import com.brameza.backoffice.utils.ExcelImportMapUtil;
import com.brameza.core.enums.ProductType;
import com.brameza.core.service.BrameZaCountryService;
import com.brameza.core.service.BrameZaCurrencyService;
import com.brameza.core.service.BrameZaProductService;
import com.brameza.core.service.BrameZaProductTagGroupBService;
import com.brameza.core.service.BrameZaUserGroupService;
import com.brameza.core.service.impl.AmlVendorService;
import com.hybris.backoffice.excel.imp.wizard.ExcelWithoutValidationImportHandler;
import com.hybris.backoffice.excel.validators.data.ExcelValidationResult;
import com.hybris.backoffice.excel.validators.data.ValidationMessage;
import com.hybris.cockpitng.core.user.AuthorityGroupService;
import com.hybris.cockpitng.core.user.impl.AuthorityGroup;

import de.hybris.platform.catalog.CatalogVersionService;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.category.CategoryService;
import de.hybris.platform.category.model.CategoryModel;
import de.hybris.platform.commerceservices.category.CommerceCategoryService;
import de.hybris.platform.core.model.c2l.CurrencyModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.enumeration.EnumerationService;
import de.hybris.platform.marketplaceservices.vendor.VendorService;
import de.hybris.platform.order.DiscountService;
import de.hybris.platform.order.ZoneDeliveryModeService;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.product.UnitService;
import de.hybris.platform.product.VariantsService;
import de.hybris.platform.servicelayer.media.MediaService;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.user.UserService;
import de.hybris.platform.stock.StockService;
import de.hybris.platform.tx.Transaction;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import net.sourceforge.pmd.util.StringUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no per-import state of its own: injected services and static constants are its only
 * fields. The row maps and message lists passed into its methods are the only data they change.
 */
public class AMLProductImportHandlerBase extends ExcelWithoutValidationImportHandler
{

	/**
	 * Placeholder that setCellAuth writes into a row map, in place of the cell value, for any
	 * field the current role may not write.
	 */
	private static final String NO_CHANGE = "no change";

	/** The final static string for base product. */
	private static final String BASEPRODUCT = "BaseProduct";

	/** The final static string for variant product. */
	private static final String VARIANTPRODUCT = "VariantProduct";

	/**
	 * Partner authority group code. It is one of the five codes allowed to run validation, and its
	 * cells are filtered against the partner permission maps.
	 */
	private static final String PRODUCT_PARTNER_ROLE_UID = "vendorproductmanagerrole";

	/**
	 * One of three codes, with AML_BU_ROLE_UID and BACKOFFICE_ADMIN_UID, that enable the
	 * user-group, restriction and catalog checks. Cells for these roles are filtered against the
	 * AML permission maps.
	 */
	private static final String PRODUCT_AML_ROLE_UID = "backofficeproductmanagergroup";

	/**
	 * Treated exactly like PRODUCT_PARTNER_ROLE_UID in validation and in cell filtering.
	 */
	private static final String PRODUCT_PARTNER_ADMIN_UID = "vendoradministratorrole";

	/**
	 * Treated exactly like PRODUCT_AML_ROLE_UID in validation and in cell filtering.
	 */
	private static final String AML_BU_ROLE_UID = "amlbusinessadministratorRole";

	/**
	 * Treated exactly like PRODUCT_AML_ROLE_UID in validation and in cell filtering.
	 */
	private static final String BACKOFFICE_ADMIN_UID = "backofficeadministratorrole";


	/** The declare logger. */
	private static final Logger LOG = LoggerFactory.getLogger(AMLProductImportHandler.class);

	/** The declare modelService. */
	@Resource(name = "modelService")
	private ModelService modelService;

	/** The declare userService. */
	@Resource(name = "userService")
	private UserService userService;

	/** The declare commerceCategoryService. */
	@Resource(name = "commerceCategoryService")
	private CommerceCategoryService commerceCategoryService;

	/** The declare brameZaProductService. */
	@Resource(name = "brameZaProductService")
	private BrameZaProductService brameZaProductService;

	/** The declare brameZaCurrencyService. */
	@Resource(name = "brameZaCurrencyService")
	private BrameZaCurrencyService brameZaCurrencyService;

	/** The declare vendorService. */
	@Resource(name = "vendorService")
	private VendorService vendorService;

	/** The declare enumerationService. */
	@Resource(name = "enumerationService")
	private EnumerationService enumerationService;

	/** The declare discountService. */
	@Resource(name = "discountService")
	private DiscountService discountService;

	/** The declare brameZaUserGroupService. */
	@Resource(name = "brameZaUserGroupService")
	private BrameZaUserGroupService brameZaUserGroupService;

	/** The declare brameZaProductTagGroupBService. */
	@Resource(name = "brameZaProductTagGroupBService")
	private BrameZaProductTagGroupBService brameZaProductTagGroupBService;

	/** The declare variantsService. */
	@Resource(name = "variantsService")
	private VariantsService variantsService;


	/** The declare brameZaCountryService. */
	@Resource(name = "brameZaCountryService")
	private BrameZaCountryService brameZaCountryService;

	/** The declare zoneDeliveryModeService. */
	@Resource(name = "zoneDeliveryModeService")
	private ZoneDeliveryModeService zoneDeliveryModeService;

	/** The declare unitService. */
	@Resource(name = "unitService")
	private UnitService unitService;

	/** The declare mediaService. */
	@Resource(name = "mediaService")
	private MediaService mediaService;

	/** The declare authorityGroupService. */
	@Resource(name = "authorityGroupService")
	private AuthorityGroupService authorityGroupService;

	/** The declare catalogVersionService. */
	@Resource(name = "catalogVersionService")
	private CatalogVersionService catalogVersionService;

	/** The declare amlVendorService. */
	@Resource(name = "amlVendorService")
	private AmlVendorService amlVendorService;

	/** The declare stockService. */
	@Resource(name = "stockService")
	private StockService stockService;

	/**
	 * Resolves category and brand codes during validation.
	 */
	@Resource(name = "categoryService")
	private CategoryService categoryService;

	@Resource(name = "amlProductImportPopulator")
	private AMLProductImportPopulator amlProductImportPopulator;

	protected boolean isPartnerCatalog(final CatalogVersionModel productCatalog)
	{
		// Every catalog whose id is anything other than "bramezaProductCatalog" counts as a
		// partner catalog. productCatalog and its catalog must be non-null, otherwise the chained
		// getters throw a NullPointerException.
		return !productCatalog.getCatalog().getId().equals("bramezaProductCatalog");
	}


	/**
	 * Creates a workbook from the uploaded xlsx content, or an empty workbook if it cannot be read.
	 *
	 * @param fileContent
	 *           uploaded xlsx content
	 * @return Workbook
	 */
	protected Workbook createWorkbook(final byte[] fileContent)
	{
		try
		{
			// XSSFWorkbook reads only the xlsx (OOXML) format, so an .xls upload or a damaged file
			// ends up in the catch block below.
			return new XSSFWorkbook(new ByteArrayInputStream(fileContent));
		}
		catch (final IOException | RuntimeException e)
		{
			if (LOG.isDebugEnabled())
			{
				LOG.error("Cannot create workbook", e);
			}
		}
		// An unreadable file yields an empty workbook instead of an exception. Validation of an
		// empty workbook then fails inside checkBaseProduct, which reports the failure as a
		// validation message.
		return new XSSFWorkbook();
	}


	/**
	 * Runs every per-row check and appends each failure to listValidationMessage instead of
	 * stopping at the first, so one row can produce several messages. diffPosition 0 marks a
	 * base-product row and any other value marks a variant row. The message prefix and the
	 * required-field checks depend on that distinction.
	 */
	protected void validateBaseAndVariant(final Map<String, String> row, final int rowNumber,
			final List<ValidationMessage> listValidationMessage, final int diffPosition, final AuthorityGroup authorityGroup)
	{
		// Required fields are demanded only on base-product rows: name, Supercategory1, cost,
		// currency, fulfillment type, and catalog for some roles. Variant rows may leave all of
		// them empty.
		if (diffPosition == 0)
		{
			validateProductInfo(row, rowNumber, listValidationMessage, diffPosition, authorityGroup);
		}
		validateSeasonalBP(row, rowNumber, listValidationMessage, diffPosition);
		validateDatesInProduct(row, rowNumber, listValidationMessage, diffPosition);
		validateSuperCategoryBrand(row, rowNumber, listValidationMessage, diffPosition);
		validatePartners(row, rowNumber, listValidationMessage, diffPosition);
		validateFulfillmentMethod(row, rowNumber, listValidationMessage, diffPosition);
		// Only the three AML/BU/admin roles get the user-group and restriction checks. Partner
		// rows with these cells filled pass without any lookup.
		if (authorityGroup.getCode().equals(PRODUCT_AML_ROLE_UID) || authorityGroup.getCode().equals(AML_BU_ROLE_UID)
				|| authorityGroup.getCode().equals(BACKOFFICE_ADMIN_UID))
		{
			validateAssignedUserGroup(row, rowNumber, listValidationMessage, diffPosition);
			validateRedemptionRestriction(row, rowNumber, listValidationMessage, diffPosition);
		}
		// An empty VariantType is accepted. Only a present value is matched against the allowed
		// names, which also keeps null out of the switch in validateVariantType.
		if (StringUtils.isNotEmpty(row.get("VariantType")))
		{
			validateVariantType(row, rowNumber, listValidationMessage, diffPosition);
		}

		// The catalog existence check is limited to the same three roles, so partner rows never
		// reach catalogVersionService.
		if (authorityGroup.getCode().equals(PRODUCT_AML_ROLE_UID) || AML_BU_ROLE_UID.equals(authorityGroup.getCode())
				|| BACKOFFICE_ADMIN_UID.equals(authorityGroup.getCode()))
		{
			validateBUCatalog(row, rowNumber, listValidationMessage, diffPosition);
		}
	}

	/**
	 * Reads Catalog through getCellFilterByAuth with the variant-product permission maps,
	 * whichever sheet the row came from. If the role may not write Catalog, the map entry becomes
	 * "no change" before it is split. The expected value is "code:version": for example,
	 * "myCatalog:Staged" gives code "myCatalog" and version "Staged".
	 */
	private void validateBUCatalog(final Map<String, String> row, final int rowNumber,
			final List<ValidationMessage> listValidationMessage, final int diffPosition)
	{
		if (getCellFilterByAuth(VARIANTPRODUCT, row, "Catalog") != null
				&& StringUtil.isNotEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "Catalog")))
		{
			final String catalogCodeAndVersion = getCellFilterByAuth(VARIANTPRODUCT, row, "Catalog") != null ? getCellFilterByAuth(
					VARIANTPRODUCT, row, "Catalog") : null;
			// A value with no colon makes split return the whole string as its only element, so
			// the whole value becomes the code.
			final String catalogCode = catalogCodeAndVersion != null ? catalogCodeAndVersion.split(":")[0] : null;
			// a value without "code:version" leaves the version empty so it is reported as an invalid catalog
			final String catalogVersion = catalogCodeAndVersion != null && catalogCodeAndVersion.split(":").length > 1
					? catalogCodeAndVersion.split(":")[1] : null;
			buildValidationMessageForBUCatalogValidation(rowNumber, listValidationMessage, diffPosition, catalogCode, catalogVersion);
		}
	}

	/**
	 * Looks the catalog version up by code and version. A null result and any exception from the
	 * lookup both add the same "invalid Catalog" message; in the exception case the cause is also
	 * logged.
	 */
	private void buildValidationMessageForBUCatalogValidation(final int rowNumber,
			final List<ValidationMessage> listValidationMessage, final int diffPosition, final String catalogCode,
			final String catalogVersion)
	{
		try
		{
			// catalogVersion is null here when the cell had no colon; the lookup then fails and is
			// reported through one of the two branches below.
			final CatalogVersionModel productCatalogFind = catalogVersionService.getCatalogVersion(catalogCode, catalogVersion);
			if (productCatalogFind == null)
			{
				final ValidationMessage validationMessage = new ValidationMessage(
						new StringBuilder("[excel ").append((diffPosition == 0) ? "base product" : "variant product").append(" row ")
								.append(rowNumber + 1).append("] upload failure, invalid Catalog.").toString());
				listValidationMessage.add(validationMessage);
			}
		}
		catch (final Exception e)
		{
			final ValidationMessage validationMessage = new ValidationMessage(
					new StringBuilder("[excel ").append((diffPosition == 0) ? "base product" : "variant product").append(" row ")
							.append(rowNumber + 1).append("] upload failure, invalid Catalog.").toString());
			LOG.error(validationMessage.getMessageKey(), e);
			listValidationMessage.add(validationMessage);
		}
	}

	/**
	 * Switches on the string with exact, case-sensitive matching. The thirteen names listed return
	 * without a message. Anything else adds one message, for example "amlcolorvariantproduct" or a
	 * name followed by a trailing space. The caller passes only non-empty values, so variantType
	 * is never null here.
	 */
	private void validateVariantType(final Map<String, String> row, final int rowNumber,
			final List<ValidationMessage> listValidationMessage, final int diffPosition)
	{
		final String variantType = row.get("VariantType");
		switch (variantType)
		{
			case "AMLColorVariantProduct":
				return;
			case "AMLCapacityVariantProduct":
				return;
			case "AMLSizeVariantProduct":
				return;
			case "AMLPatternVariantProduct":
				return;
			case "AMLColorAndSizeVariantProduct":
				return;
			case "AMLColorAndCapacityVariantProduct":
				return;
			case "AMLPatternAndSizeVariantProduct":
				return;
			case "AMLPatternAndCapacityVariantProduct":
				return;
			case "AMLDateAndTimeVariantProduct":
				return;
			case "AMLSeatingAreaVariantProduct":
				return;
			case "AMLDateAndTimeAndSeatingAreaVariantProduct":
				return;
			case "AMLPlaceholder1VariantProduct":
				return;
			case "AMLPlaceholder2VariantProduct":
				return;
			default:
				final ValidationMessage validationMessage = new ValidationMessage(
						new StringBuilder("[excel ").append((diffPosition == 0) ? "base product" : "variant product").append(" row ")
								.append(rowNumber + 1).append("] upload failure, invalid Variant type.").toString());
				listValidationMessage.add(validationMessage);
		}
	}

	/**
	 * The cell holds semicolon-separated user group UIDs, and each one is looked up. Only one
	 * message is added, however many are unknown: for "groupA;groupB" with both unknown, the row
	 * still gets a single line. An empty cell is skipped entirely.
	 */
	private void validateAssignedUserGroup(final Map<String, String> row, final int rowNumber,
			final List<ValidationMessage> listValidationMessage, final int diffPosition)
	{
		final String usergroupCell = row.get("AssignedUserGroup");
		if (StringUtils.isNotEmpty(usergroupCell))
		{
			// String.split drops trailing empty strings, so "groupA;" looks up only "groupA".
			final List<String> usergroupList = Arrays.asList(usergroupCell.split(";"));
			boolean hasInvalid = false;
			for (final String userGroupUid : usergroupList)
			{
				final UserGroupModel usergroup = brameZaUserGroupService.getUserGroupModelByUid(userGroupUid);
				if (usergroup == null)
				{
					hasInvalid = true;
				}
			}
			if (hasInvalid)
			{
				final ValidationMessage validationMessage = new ValidationMessage(
						new StringBuilder("[excel ").append((diffPosition == 0) ? "base product" : "variant product").append(" row ")
								.append(rowNumber + 1).append("] upload failure, invalid Assigned user group.").toString());
				listValidationMessage.add(validationMessage);
			}
		}
	}

	/**
	 * Checks two independent groups: order restriction (times, start, end, plus
	 * ClearOrderRestrictionHistory) and quantity restriction (number, start, end). A group is
	 * checked only when at least one of its three cells is non-empty. The count must then be
	 * present and all digits, and both dates must be present. Date formats are checked separately
	 * in validateDatesInProduct.
	 */
	private void validateRedemptionRestriction(final Map<String, String> row, final int rowNumber,
			final List<ValidationMessage> listValidationMessage, final int diffPosition)
	{
		final String orderRestrictionTimes = row.get("OrderRestrictionTimes");
		final String orderRestrictionStartDate = row.get("OrderRestrictionStartDate");
		final String orderRestrictionEndDate = row.get("OrderRestrictionEndDate");
		if (StringUtils.isNotEmpty(orderRestrictionTimes) || StringUtils.isNotEmpty(orderRestrictionStartDate)
				|| StringUtils.isNotEmpty(orderRestrictionEndDate))
		{
			// isBlank also catches a whitespace-only value that passed the isNotEmpty test above.
			// For example, " " gets the "is empty" message, not the format message.
			if (StringUtils.isBlank(orderRestrictionTimes))
			{
				final ValidationMessage validationMessage = new ValidationMessage(
						new StringBuilder("[excel ").append((diffPosition == 0) ? "base product" : "variant product").append(" row ")
								.append(rowNumber + 1).append("] upload failure, order restriction times is empty.").toString());
				listValidationMessage.add(validationMessage);
			}
			else
			{
				// matches requires the whole string to fit "[0-9]*": "5" passes, while "5.0", "-1"
				// and "1 " each add the format message.
				if (!orderRestrictionTimes.matches("[0-9]*"))
				{
					final ValidationMessage validationMessage = new ValidationMessage(
							new StringBuilder("[excel ").append((diffPosition == 0) ? "base product" : "variant product").append(" row ")
									.append(rowNumber + 1).append("] upload failure, wrong order restriction times format.").toString());
					listValidationMessage.add(validationMessage);
				}
			}
			// Whenever the order restriction group is in use, this flag must be exactly "Y" or
			// "N", case-sensitive. An empty cell or "y" adds a message.
			if (!"Y".equals(row.get("ClearOrderRestrictionHistory")) && !"N".equals(row.get("ClearOrderRestrictionHistory")))
			{
				final ValidationMessage validationMessage = new ValidationMessage(
						new StringBuilder("[excel ").append((diffPosition == 0) ? "base product" : "variant product").append(" row ")
								.append(rowNumber + 1).append("] upload failure, invalid clear order restriction history.").toString());
				listValidationMessage.add(validationMessage);
			}
			// A single message covers the case where either date, or both, is missing.
			if (StringUtils.isBlank(orderRestrictionStartDate) || StringUtils.isBlank(orderRestrictionEndDate))
			{
				final ValidationMessage validationMessage = new ValidationMessage(
						new StringBuilder("[excel ").append((diffPosition == 0) ? "base product" : "variant product").append(" row ")
								.append(rowNumber + 1).append("] upload failure, order restriction start/end date is emtpy.").toString());
				listValidationMessage.add(validationMessage);
			}
		}
		final String quantityRestrictionNumber = row.get("QuantityRestrictionNumber");
		final String quantityRestrictionStartDate = row.get("QuantityRestrictionStartDate");
		final String quantityRestrictionEndDate = row.get("QuantityRestrictionEndDate");

		// Same presence and digit rules as the order restriction group, but there is no history
		// flag here.
		if (StringUtils.isNotEmpty(quantityRestrictionNumber) || StringUtils.isNotEmpty(quantityRestrictionStartDate)
				|| StringUtils.isNotEmpty(quantityRestrictionEndDate))
		{
			if (StringUtils.isBlank(quantityRestrictionNumber))
			{
				final ValidationMessage validationMessage = new ValidationMessage(
						new StringBuilder("[excel ").append((diffPosition == 0) ? "base product" : "variant product").append(" row ")
								.append(rowNumber + 1).append("] upload failure, quantity restriction number is empty.").toString());
				listValidationMessage.add(validationMessage);
			}
			else
			{
				if (!quantityRestrictionNumber.matches("[0-9]*"))
				{
					final ValidationMessage validationMessage = new ValidationMessage(new StringBuilder("[excel ")
							.append((diffPosition == 0) ? "base product" : "variant product").append(" row ").append(rowNumber + 1)
							.append("] upload failure, wrong quantity restriction number format.").toString());
					listValidationMessage.add(validationMessage);
				}
			}

			if (StringUtils.isBlank(quantityRestrictionStartDate) || StringUtils.isBlank(quantityRestrictionEndDate))
			{
				final ValidationMessage validationMessage = new ValidationMessage(
						new StringBuilder("[excel ").append((diffPosition == 0) ? "base product" : "variant product").append(" row ")
								.append(rowNumber + 1).append("] upload failure, quantity restriction start/end date is emtpy.").toString());
				listValidationMessage.add(validationMessage);
			}
		}

	}



	/**
	 * A non-empty fulfillment type must equal one of the codes accepted by checkProductType.
	 * Missing values are reported only for base rows, by validateProductInfo.
	 */
	private void validateFulfillmentMethod(final Map<String, String> row, final int rowNumber,
			final List<ValidationMessage> listValidationMessage, final int diffPosition)
	{
		if (StringUtils.isNotEmpty(row.get("FulfillmentType")))
		{
			final String fulfillmentType = row.get("FulfillmentType");
			if (!(checkProductType(fulfillmentType)))
			{
				final ValidationMessage validationMessage = new ValidationMessage(
						new StringBuilder("[excel ").append((diffPosition == 0) ? "base product" : "variant product").append(" row ")
								.append(rowNumber + 1).append("] upload failure, invalid Fulfillment type.").toString());
				listValidationMessage.add(validationMessage);
			}
		}
	}

	/**
	 * Each of the three partner code cells, when filled, must name an existing vendor. Each
	 * invalid cell adds its own message, so a row can get up to three.
	 */
	private void validatePartners(final Map<String, String> row, final int rowNumber,
			final List<ValidationMessage> listValidationMessage, final int diffPosition)
	{
		buildValidationMessageForPartnerValidation(row, rowNumber, listValidationMessage, diffPosition, "ProductPartnerCode",
				"] upload failure, invalid product partner code.");
		buildValidationMessageForPartnerValidation(row, rowNumber, listValidationMessage, diffPosition, "DeliveryPartnerCode",
				"] upload failure, invalid delivery partner code.");
		buildValidationMessageForPartnerValidation(row, rowNumber, listValidationMessage, diffPosition, "HandlingPartnerCode",
				"] upload failure, invalid handling partner code.");
	}

	private void buildValidationMessageForPartnerValidation(final Map<String, String> row, final int rowNumber,
			final List<ValidationMessage> listValidationMessage, final int diffPosition, final String fieldName, final String message)
	{
		if (StringUtils.isNotEmpty(row.get(fieldName)))
		{
			// getVendorByCode returns an Optional, so an unknown code yields an empty Optional
			// rather than null.
			final Optional<VendorModel> vendor = vendorService.getVendorByCode(row.get(fieldName));
			if (!(vendor.isPresent()))
			{
				final ValidationMessage validationMessage = new ValidationMessage(
						new StringBuilder("[excel ").append((diffPosition == 0) ? "base product" : "variant product").append(" row ")
								.append(rowNumber + 1).append(message).toString());
				listValidationMessage.add(validationMessage);
			}
		}
	}

	/**
	 * Validate supercategory and brand
	 *
	 * @param row
	 * @param listValidationMessage
	 * @param diffPosition
	 */
	private void validateSuperCategoryBrand(final Map<String, String> row, final int rowNumber,
			final List<ValidationMessage> listValidationMessage, final int diffPosition)
	{
		// The master category, five supercategories and the brand all go through the same code
		// lookup; empty cells are skipped.
		buildValidationMessageForCategoryValidation(row, rowNumber, listValidationMessage, diffPosition, "MasterCategory",
				"] upload failure, invalid master category.");
		buildValidationMessageForCategoryValidation(row, rowNumber, listValidationMessage, diffPosition, "Supercategory1",
				"] upload failure, invalid Supercategory1.");
		buildValidationMessageForCategoryValidation(row, rowNumber, listValidationMessage, diffPosition, "Supercategory2",
				"] upload failure, invalid Supercategory2.");
		buildValidationMessageForCategoryValidation(row, rowNumber, listValidationMessage, diffPosition, "Supercategory3",
				"] upload failure, invalid Supercategory3.");
		buildValidationMessageForCategoryValidation(row, rowNumber, listValidationMessage, diffPosition, "Supercategory4",
				"] upload failure, invalid Supercategory4.");
		buildValidationMessageForCategoryValidation(row, rowNumber, listValidationMessage, diffPosition, "Supercategory5",
				"] upload failure, invalid Supercategory5.");
		buildValidationMessageForCategoryValidation(row, rowNumber, listValidationMessage, diffPosition, "Brand",
				"] upload failure, invalid brand.");
	}

	/**
	 * A filled cell passes when the category service returns at least one category for the code. A
	 * category with that code in any catalog version satisfies the check.
	 */
	private void buildValidationMessageForCategoryValidation(final Map<String, String> row, final int rowNumber,
			final List<ValidationMessage> listValidationMessage, final int diffPosition, final String fieldName, final String message)
	{
		if (StringUtils.isNotEmpty(row.get(fieldName)))
		{
			final Collection<CategoryModel> categories = categoryService.getCategoriesForCode(row.get(fieldName));
			if(categories == null || CollectionUtils.isEmpty(categories))
			{
				final ValidationMessage validationMessage = new ValidationMessage(
						new StringBuilder("[excel ").append((diffPosition == 0) ? "base product" : "variant product").append(" row ")
								.append(rowNumber + 1).append(message).toString());
				listValidationMessage.add(validationMessage);
			}
		}
	}

	/**
	 * validate date in correct format in product
	 *
	 * @param row
	 * @param listValidationMessage
	 * @param diffPosition
	 */
	private void validateDatesInProduct(final Map<String, String> row, final int rowNumber,
			final List<ValidationMessage> listValidationMessage, final int diffPosition)
	{
		// Fourteen date cells are checked. Each filled one must parse with DATE_FORMAT through
		// checkDate, and empty ones are skipped. The presence of the restriction dates is enforced
		// separately in validateRedemptionRestriction.
		buildValidationMessageForDateValidation(row, rowNumber, listValidationMessage, diffPosition, "RedemptionStartDate",
				"] upload failure, wrong Redemption start date format.");
		buildValidationMessageForDateValidation(row, rowNumber, listValidationMessage, diffPosition, "RedemptionEndDate",
				"] upload failure, wrong Redemption end date format.");
		buildValidationMessageForDateValidation(row, rowNumber, listValidationMessage, diffPosition, "OnlineDate",
				"] upload failure, wrong Online date format.");
		buildValidationMessageForDateValidation(row, rowNumber, listValidationMessage, diffPosition, "OfflineDate",
				"] upload failure, wrong Offline date format.");
		buildValidationMessageForDateValidation(row, rowNumber, listValidationMessage, diffPosition, "ValidityStartDate",
				"] upload failure, wrong Validity start date format.");
		buildValidationMessageForDateValidation(row, rowNumber, listValidationMessage, diffPosition, "ValidityEndDate",
				"] upload failure, wrong Validity end date format.");
		buildValidationMessageForDateValidation(row, rowNumber, listValidationMessage, diffPosition, "ProductCostStartDate",
				"] upload failure, wrong Product cost start date format.");
		buildValidationMessageForDateValidation(row, rowNumber, listValidationMessage, diffPosition, "ProductCostEndDate",
				"] upload failure, wrong Product cost end date format.");
		buildValidationMessageForDateValidation(row, rowNumber, listValidationMessage, diffPosition, "OrderRestrictionStartDate",
				"] upload failure, wrong order restriction start date format.");
		buildValidationMessageForDateValidation(row, rowNumber, listValidationMessage, diffPosition, "OrderRestrictionEndDate",
				"] upload failure, wrong order restriction end date format.");
		buildValidationMessageForDateValidation(row, rowNumber, listValidationMessage, diffPosition, "QuantityRestrictionStartDate",
				"] upload failure, wrong quantity restriction start date format.");
		buildValidationMessageForDateValidation(row, rowNumber, listValidationMessage, diffPosition, "QuantityRestrictionEndDate",
				"] upload failure, wrong quantity restriction end date format.");
		buildValidationMessageForDateValidation(row, rowNumber, listValidationMessage, diffPosition, "SeasonalBPStartDate",
				"] upload failure, wrong Seasonal BP start date format.");
		buildValidationMessageForDateValidation(row, rowNumber, listValidationMessage, diffPosition, "SeasonalBPEndDate",
				"] upload failure, wrong Seasonal BP end date format.");
	}

	private void buildValidationMessageForDateValidation(final Map<String, String> row, final int rowNumber,
			final List<ValidationMessage> listValidationMessage, final int diffPosition, final String fieldName, final String message)
	{
		// The unbraced if governs only the inner if, so an empty cell adds nothing and a filled
		// one is parsed once.
		if (StringUtils.isNotEmpty(row.get(fieldName)))
			if (!(checkDate(row.get(fieldName))))
			{
				final ValidationMessage validationMessage = new ValidationMessage(
						new StringBuilder("[excel ").append((diffPosition == 0) ? "base product" : "variant product").append(" row ")
								.append(rowNumber + 1).append(message).toString());
				listValidationMessage.add(validationMessage);
			}
	}


	private void validateSeasonalBP(final Map<String, String> row, final int rowNumber,
			final List<ValidationMessage> listValidationMessage, final int diffPosition)
	{
		// The seasonal rate, start date and end date must be provided together or left out
		// together; the helper below applies that rule.
		buildValidationMessageForSeasonalBPInfoValidation(row, rowNumber, listValidationMessage, diffPosition,
				"] upload failure, Seasonal BP's infos cannot leave blank if any one of them has been provided.");
	}


	private void validateProductInfo(final Map<String, String> row, final int rowNumber,
			final List<ValidationMessage> listValidationMessage, final int diffPosition, final AuthorityGroup authorityGroup)
	{
		// The first three presence checks are followed by the currency check, the fulfillment type
		// check and the role-dependent catalog check, so one base row can collect up to six
		// messages here.
		buildValidationMessageForProductInfoValidation(row, rowNumber, listValidationMessage, diffPosition, "ProductNameEN",
				"] upload failure, missing Product name (EN).");
		buildValidationMessageForProductInfoValidation(row, rowNumber, listValidationMessage, diffPosition, "Supercategory1",
				"] upload failure, missing Supercategory1.");
		buildValidationMessageForProductInfoValidation(row, rowNumber, listValidationMessage, diffPosition, "EvergreenProductCost",
				"] upload failure, missing Evergreen product cost.");
		buildValidationMessageForCurrencyValidation(row, rowNumber, listValidationMessage, diffPosition);
		buildValidationMessageForProductInfoValidation(row, rowNumber, listValidationMessage, diffPosition,"FulfillmentType",
				"] upload failure, missing Fulfillment type.");
		buildValidationMessageForBUCatalogValidation(row, rowNumber, listValidationMessage, diffPosition, authorityGroup);
	}

	/**
	 * For the three AML/BU/admin roles, Catalog must be non-empty on base rows, while partner
	 * roles may leave it empty. This reads the row directly rather than through
	 * getCellFilterByAuth.
	 */
	private void buildValidationMessageForBUCatalogValidation(final Map<String, String> row, final int rowNumber,
			final List<ValidationMessage> listValidationMessage, final int diffPosition, final AuthorityGroup authorityGroup)
	{
		final boolean checkBURole = (authorityGroup.getCode().equals(PRODUCT_AML_ROLE_UID) || AML_BU_ROLE_UID.equals(authorityGroup.getCode())
				|| BACKOFFICE_ADMIN_UID.equals(authorityGroup.getCode()));
		if (checkBURole && StringUtils.isEmpty(row.get("Catalog")))
		{
			final ValidationMessage validationMessage = new ValidationMessage(new StringBuilder("[excel ")
					.append((diffPosition == 0) ? "base product" : "variant product").append(" row ").append(rowNumber + 1).append("] upload failure, missing Catalog.").toString());
			listValidationMessage.add(validationMessage);
		}

	}

	/**
	 * Adds at most one message: "missing" when the cell is empty, otherwise "invalid" when
	 * brameZaCurrencyService finds no currency for the code.
	 */
	private void buildValidationMessageForCurrencyValidation(final Map<String, String> row, final int rowNumber,
			final List<ValidationMessage> listValidationMessage, final int diffPosition)
	{
		if (StringUtils.isEmpty(row.get("currency")))
		{
			final ValidationMessage validationMessage = new ValidationMessage(new StringBuilder("[excel ")
					.append((diffPosition == 0) ? "base product" : "variant product").append(" row ").append(rowNumber + 1).append("] upload failure, missing Currency.").toString());
			listValidationMessage.add(validationMessage);
		}
		else
		{
			final CurrencyModel currency = brameZaCurrencyService.getCurrencyForCode(row.get("currency"));
			if (currency == null)
			{
				final ValidationMessage validationMessage = new ValidationMessage(new StringBuilder("[excel ")
						.append((diffPosition == 0) ? "base product" : "variant product").append(" row ").append(rowNumber + 1).append("] upload failure, invalid Currency.").toString());
				listValidationMessage.add(validationMessage);
			}
		}
	}

	/**
	 * Presence-only check: any non-empty text passes, including "no change".
	 */
	private void buildValidationMessageForProductInfoValidation(final Map<String, String> row, final int rowNumber,
			final List<ValidationMessage> listValidationMessage, final int diffPosition, final String fieldName, final String message)
	{
		if (StringUtils.isEmpty(row.get(fieldName)))
		{
			final ValidationMessage validationMessage = new ValidationMessage(
					new StringBuilder("[excel ").append((diffPosition == 0) ? "base product" : "variant product").append(" row ")
							.append(rowNumber + 1).append(message).toString());
			listValidationMessage.add(validationMessage);
		}
	}


	/**
	 * Enforces all-or-nothing for rate, start and end. For example, rate "10" with a start date
	 * but an empty end date adds a message. All three empty, or all three filled, adds none.
	 */
	private void buildValidationMessageForSeasonalBPInfoValidation(final Map<String, String> row, final int rowNumber,
			final List<ValidationMessage> listValidationMessage, final int diffPosition, final String message)
	{
		final String seasonalBpId = row.get("SeasonalBPID");
		final String rate = row.get("SeasonalBPRate");
		final String startDate = row.get("SeasonalBPStartDate");
		final String endDate = row.get("SeasonalBPEndDate");
		final boolean allEmpty = StringUtils.isEmpty(rate) && StringUtils.isEmpty(startDate)
				&& StringUtils.isEmpty(endDate);
		final boolean allNotEmpty = StringUtils.isNotEmpty(rate) && StringUtils.isNotEmpty(startDate)
				&& StringUtils.isNotEmpty(endDate);
		if (!allEmpty && !allNotEmpty)
		{
			final ValidationMessage validationMessage = new ValidationMessage(
					new StringBuilder("[excel ").append((diffPosition == 0) ? "base product" : "variant product").append(" row ")
							.append(rowNumber + 1).append(message).toString());
			listValidationMessage.add(validationMessage);
		}
	}

	/**
	 * Case-sensitive equality against ten ProductType codes. code must be non-null, which the
	 * caller ensures through its isNotEmpty test.
	 */
	private boolean checkProductType(final String code)
	{
		if (code.equals(ProductType.EMAIL_DELIVERY.getCode()) || code.equals(ProductType.EVOUCHER_AN.getCode())
				|| code.equals(ProductType.EVOUCHER_BAR.getCode()) || code.equals(ProductType.EVOUCHER_QR.getCode())
				|| code.equals(ProductType.EVOUCHER_QR_THIRDPARTY.getCode()) || code.equals(ProductType.EVOUCHER_SMS.getCode())
				|| code.equals(ProductType.EVOUCHER_URL.getCode()) || code.equals(ProductType.HOME_DELIVERY.getCode())
				|| code.equals(ProductType.OFFLINE_REDEMPTION.getCode()) || code.equals(ProductType.REDEMPTION_LETTER.getCode()))
		{
			return true;
		}
		return false;
	}


	/**
	 * Validates the base product and variant product sheets of the workbook.
	 *
	 * @param book
	 *           the workbook
	 * @return the validation results
	 */
	protected List<ExcelValidationResult> validation(final Workbook book)
	{
		LOG.info("---Start CSV validation---");
		final List<ExcelValidationResult> result = new ArrayList<>();
		final List<ValidationMessage> listValidationMessage = new ArrayList<>();
		// Resolved once per validation call and passed down to every row check;
		// getCellFilterByAuth still resolves it again on each of its own calls.
		final AuthorityGroup authorityGroup = authorityGroupService.getActiveAuthorityGroupForUser(userService.getCurrentUser()
				.getUid());
		// Users in any other authority group skip both sheets and receive a result that holds only
		// the header and no messages.
		if (authorityGroup.getCode().equals(PRODUCT_AML_ROLE_UID) || AML_BU_ROLE_UID.equals(authorityGroup.getCode())
				|| BACKOFFICE_ADMIN_UID.equals(authorityGroup.getCode()) || authorityGroup.getCode().equals(PRODUCT_PARTNER_ROLE_UID)
				|| PRODUCT_PARTNER_ADMIN_UID.equals(authorityGroup.getCode()))
		{
			// Sheet 0 is read as base products with diffPosition 0, and sheet 1 as variant
			// products with 38. The methods here only distinguish zero from non-zero.
			checkBaseProduct(book, listValidationMessage, authorityGroup, 0, 0);
			checkBaseProduct(book, listValidationMessage, authorityGroup, 1, 38);
		}
		// Messages from both sheets go into one result, preceded by a fixed header line.
		final ExcelValidationResult excelValidationResult = new ExcelValidationResult(listValidationMessage);
		excelValidationResult.setHeader(new ValidationMessage(
				"***************************** validate log *****************************"));
		result.add(excelValidationResult);
		LOG.info("---end CSV validation---");
		return result;
	}


	/**
	 * Validates the product rows of the given sheet.
	 *
	 * @param book
	 * @param listValidationMessage
	 * @param sheetIndex
	 */
	private void checkBaseProduct(final Workbook book, final List<ValidationMessage> listValidationMessage,
			final AuthorityGroup authorityGroup, final int sheetIndex, final int diffPosition)
	{
		try
		{
			// Row 0 holds the column titles and is passed to rowToMap together with each data row.
			final Row cellrowTitle = book.getSheetAt(sheetIndex).getRow(0);
			// Data is read from index 2 onward; index 1 is not read. Messages print rowNumber + 1,
			// so index 2 appears as "row 3", matching Excel's 1-based row numbers.
			int rowNumber = 2;

			while (true)
			{
				final Row row = book.getSheetAt(sheetIndex).getRow(rowNumber);
				Map<String, String> rowMap = null;
				// The field list for the map is chosen by sheet: base-product fields for
				// diffPosition 0 and variant-product fields otherwise.
				if (diffPosition == 0)
				{
					rowMap = ExcelImportMapUtil.rowToMap(cellrowTitle, row, ExcelImportMapUtil.BASEPRODUCT_FIELDS, null);
				}
				else
				{
					rowMap = ExcelImportMapUtil.rowToMap(cellrowTitle, row, ExcelImportMapUtil.VARIANTPRODUCT_FIELDS, null);
				}

				// The first missing row or empty map ends the sheet, so rows after a gap are not
				// validated.
				if (row == null || rowMap.isEmpty())
				{
					break;
				}
				validateBaseAndVariant(rowMap, rowNumber, listValidationMessage, diffPosition, authorityGroup);
				rowNumber++;
			}
		}
		catch (final Exception e)
		{
			// Any exception stops the rest of this sheet and adds one sheet-level message carrying
			// the exception text. The other sheet is still checked, because validation calls this
			// method once per sheet. Asking POI's getSheetAt for a sheet index that does not exist
			// throws, which is how the empty workbook from createWorkbook lands here.
			LOG.error("validate product exception:", e);
			listValidationMessage.add(new ValidationMessage(new StringBuilder("[excel ")
					.append((diffPosition == 0) ? "base product" : "variant product").append("] upload failure, ")
					.append(e.getMessage()).toString()));
		}
	}



	/**
	 * Commits the transaction on success, otherwise rolls it back.
	 */
	protected void finish(final Transaction tx, final boolean success)
	{
		// Detaches every model from the model service context before the transaction ends, so
		// models loaded during the import are no longer held by that context afterwards.
		modelService.detachAll();
		if (success)
		{
			// tx must already have been begun by the caller: true commits it, and false rolls it
			// back after logging.
			tx.commit();
			LOG.info("product create/update commit success");
		}
		else
		{
			LOG.error("product create/update commit failed, and rollback the transaction.");
			tx.rollback();
		}
	}


	/**
	 * Createdfailedmessage.
	 *
	 * @param failedProductMP
	 *           the failure message of each failed row
	 * @param importMessageList
	 *           the import message list
	 * @param productKind
	 *           the kind of product, "Base Product" or "Variant Product"
	 */
	protected void createdFailedMessage(final Map<Integer, String> failedProductMP,
			final List<String> importMessageList, final String productKind)
	{
		// Adds one line per failed row to importMessageList.
		for (final Map.Entry<Integer, String> entry : failedProductMP.entrySet())
		{
			// The log line prints the key plus two: a key of 3 is reported as "Excel row number:
			// 5". Map keys are unique, so each failed row produces exactly one line, in the map's
			// iteration order.
			final Integer row = entry.getKey();
			final String failedMessage = entry.getValue();
			importMessageList.add(new StringBuilder("***Import ").append(productKind).append(" failed ! Excel row number: ")
					.append(row + 2).append(" Error reason : ").append(failedMessage).toString());
		}
	}


	/**
	 * Product successfully message.
	 *
	 * @param createdProductMP
	 *           the product saved for each successful row
	 * @param importMessageList
	 *           the import message list
	 * @param productKind
	 *           the kind of product, "Base Product" or "Variant Product"
	 */
	protected void productSuccessfullyMessage(final Map<Integer, ProductModel> createdProductMP,
			final List<String> importMessageList, final String productKind)
	{
		for (final Map.Entry<Integer, ProductModel> entry : createdProductMP.entrySet())
		{
			final Integer row = entry.getKey();
			// Uses the same key-plus-two numbering as createdFailedMessage, so success and failure
			// lines for the same key name the same Excel row.
			final ProductModel product = entry.getValue();
			// Success lines go into the same list as failures, so importMessageList holds the full
			// import log.
			importMessageList.add(new StringBuilder("***Import ").append(productKind).append(": ").append(product.getName())
					.append(" successfully ! Excel row number: ").append(row + 2).append(" ***").toString());
		}
	}

	/**
	 * check date foramt.
	 *
	 * @param value
	 *           the value
	 * @return true, if successful
	 */
	protected boolean checkDate(final String value)
	{
		// A new formatter is built on every call because SimpleDateFormat is not thread-safe and
		// must not be shared.
		final SimpleDateFormat format = new SimpleDateFormat(ExcelImportMapUtil.DATE_FORMAT);

		try
		{
			format.setLenient(false); // check if date is neither 30th feb nor 31st sep.
			// The parsed Date is discarded; only whether parsing threw decides the result. Any
			// failure is logged at error level and returns false.
			format.parse(value);
			return true;
		}
		catch (final Exception e)
		{
			LOG.error("date format error.", e);
			return false;
		}
	}

	/**
	 * get cell, replaced by "no change" if the current user has no write auth for it.
	 *
	 * @param row
	 *           the row
	 * @param fieldName
	 *           the field name
	 * @return the cell value
	 */
	protected String getCellFilterByAuth(final String type, final Map<String, String> row, final String fieldName)
	{
		// Resolved on every call, so reading one field several times also repeats this lookup.
		final AuthorityGroup authorityGroup = authorityGroupService.getActiveAuthorityGroupForUser(userService.getCurrentUser()
				.getUid());

		// Only the types "BaseProduct" and "VariantProduct" trigger filtering. Any other type
		// returns the cell unchanged.
		if (type.equals(BASEPRODUCT))
		{
			// Each of these helpers may call setCellAuth, which overwrites the entry in row itself
			// rather than a copy.
			getCellFilterByAuthForBaseProduct(row, fieldName, authorityGroup);
		}
		if (type.equals(VARIANTPRODUCT))
		{
			getCellFilterByAuthForVariantProduct(row, fieldName, authorityGroup);
		}

		// Reads from the map after any overwrite. A denied field returns "no change", and the map
		// keeps that value for every later read. For example, a partner role reading a field
		// absent from the partner variant map gets "no change".
		return row.get(fieldName);
	}


	/**
	 * Getcellfilterbyauth for variant product.
	 *
	 * @param row
	 *           the row
	 * @param fieldName
	 *           the field name
	 * @param authorityGroup
	 *           the authority group
	 */
	private void getCellFilterByAuthForVariantProduct(final Map<String, String> row, final String fieldName,
			final AuthorityGroup authorityGroup)
	{
		// Each permission map holds a Boolean per field, and a missing entry (null) or false both
		// deny. Only an explicit true keeps the cell. The four role groups are each checked
		// against their own map. A role in none of them keeps every cell unchanged.
		if ((PRODUCT_AML_ROLE_UID.equals(authorityGroup.getCode()) || AML_BU_ROLE_UID.equals(authorityGroup.getCode())
				|| BACKOFFICE_ADMIN_UID.equals(authorityGroup.getCode()))
				&& (AMLProductImportExportAuthServiceImpl.pa_amlproductrole_Write_VariantProduct.getAuth().get(fieldName) == null
				|| !AMLProductImportExportAuthServiceImpl.pa_amlproductrole_Write_VariantProduct.getAuth().get(fieldName)))
		{
			setCellAuth(row, fieldName);
		}
		if ((PRODUCT_PARTNER_ROLE_UID.equals(authorityGroup.getCode()) || PRODUCT_PARTNER_ADMIN_UID.equals(authorityGroup.getCode()))
				&& (AMLProductImportExportAuthServiceImpl.pa_partnerproductrole_Write_VariantProduct.getAuth().get(fieldName) == null
				|| !AMLProductImportExportAuthServiceImpl.pa_partnerproductrole_Write_VariantProduct.getAuth()
		.get(fieldName)))
		{
			setCellAuth(row, fieldName);
		}
		// The delivery product manager role uses its own variant-product map, with the same
		// null-or-false rule.
		if ("deliveryproductmanagerrole".equals(authorityGroup.getCode())
				&& (AMLProductImportExportAuthServiceImpl.pa_deliveryproductrole_Write_VariantProduct.getAuth()
				.get(fieldName) == null
				|| !AMLProductImportExportAuthServiceImpl.pa_deliveryproductrole_Write_VariantProduct.getAuth()
		.get(fieldName)))
		{
			setCellAuth(row, fieldName);
		}
		// The handling product manager role uses its own variant-product map, with the same
		// null-or-false rule.
		if ("handlingproductmanagerrole".equals(authorityGroup.getCode())
				&& (AMLProductImportExportAuthServiceImpl.pa_handlingproductrole_Write_VariantProduct.getAuth()
				.get(fieldName) == null
				|| !AMLProductImportExportAuthServiceImpl.pa_handlingproductrole_Write_VariantProduct.getAuth()
		.get(fieldName)))
		{
			setCellAuth(row, fieldName);
		}

	}

	/**
	 * Getcellfilterbyauth for base product.
	 *
	 * @param row
	 *           the row
	 * @param fieldName
	 *           the field name
	 * @param authorityGroup
	 *           the authority group
	 */
	private void getCellFilterByAuthForBaseProduct(final Map<String, String> row, final String fieldName,
			final AuthorityGroup authorityGroup)
	{

		// Uses the base-product permission maps. The BU and partner role checks are delegated to
		// the two helpers below, while the delivery and handling roles are checked inline.
		setProductBUCellAuth(row, fieldName, authorityGroup);
		setProductPartnerCellAuth(row, fieldName, authorityGroup);
		if ("deliveryproductmanagerrole".equals(authorityGroup.getCode())
				&& (AMLProductImportExportAuthServiceImpl.pa_deliveryproductrole_Write_baseProduct.getAuth().get(fieldName) == null
				|| !AMLProductImportExportAuthServiceImpl.pa_deliveryproductrole_Write_baseProduct.getAuth()
		.get(fieldName)))
		{
			setCellAuth(row, fieldName);
		}
		if ("handlingproductmanagerrole".equals(authorityGroup.getCode())
				&& (AMLProductImportExportAuthServiceImpl.pa_handlingproductrole_Write_baseProduct.getAuth().get(fieldName) == null
				|| !AMLProductImportExportAuthServiceImpl.pa_handlingproductrole_Write_baseProduct.getAuth()
		.get(fieldName)))
		{
			setCellAuth(row, fieldName);
		}
	}

	private void setProductPartnerCellAuth(final Map<String, String> row, final String fieldName,
			final AuthorityGroup authorityGroup)
	{
		final boolean checkPartnerRole = (PRODUCT_PARTNER_ROLE_UID.equals(authorityGroup.getCode()) || PRODUCT_PARTNER_ADMIN_UID.equals(authorityGroup.getCode()));
		// Computed for every role, but applied only when checkPartnerRole also holds.
		final boolean checkPartnerAuth = (AMLProductImportExportAuthServiceImpl.pa_partnerproductrole_Write_baseProduct.getAuth().get(fieldName) == null
				|| !AMLProductImportExportAuthServiceImpl.pa_partnerproductrole_Write_baseProduct.getAuth()
		.get(fieldName));
		if (checkPartnerRole && checkPartnerAuth)
		{
			setCellAuth(row, fieldName);
		}
	}

	private void setProductBUCellAuth(final Map<String, String> row, final String fieldName, final AuthorityGroup authorityGroup)
	{
		final boolean checkRole = (PRODUCT_AML_ROLE_UID.equals(authorityGroup.getCode()) || AML_BU_ROLE_UID.equals(authorityGroup.getCode())
				|| BACKOFFICE_ADMIN_UID.equals(authorityGroup.getCode()));
		// A field missing from the AML base-product map is denied, just like one mapped to false.
		final boolean checkAuth = (AMLProductImportExportAuthServiceImpl.pa_amlproductrole_Write_BaseProduct.getAuth().get(fieldName) == null
				|| !AMLProductImportExportAuthServiceImpl.pa_amlproductrole_Write_BaseProduct.getAuth()
		.get(fieldName));
		if (checkRole && checkAuth)
		{
			setCellAuth(row, fieldName);
		}
	}

	/**
	 * Sets the cell auth.
	 *
	 * @param row
	 *           the row
	 * @param fieldName
	 *           the field name
	 */
	protected void setCellAuth(final Map<String, String> row, final String fieldName)
	{
		// Overwrites the entry in place, so the map passed in must be mutable; otherwise put
		// throws UnsupportedOperationException.
		row.put(fieldName, NO_CHANGE);
	}

	/**
	 * convert string to date.
	 *
	 * @param value
	 *           the value
	 * @return the parsed date, or null if blank or not parseable
	 */
	protected Date convertStringDate(final String value)
	{
		// A null, empty or whitespace-only value returns null without logging.
		if (StringUtils.isBlank(value))
		{
			return null;
		}
		// setLenient is not called here, so the formatter keeps its default lenient parsing,
		// unlike checkDate, which parses strictly.
		final SimpleDateFormat format = new SimpleDateFormat(ExcelImportMapUtil.DATE_FORMAT);
		try
		{
			return format.parse(value);
		}
		catch (final ParseException e)
		{
			// A parse failure is logged and returns null, the same result as a blank value.
			LOG.error("Parse date error.", e);
		}
		return null;
	}

}
