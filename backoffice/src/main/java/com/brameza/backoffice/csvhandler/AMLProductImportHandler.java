/*
 * Imports base and variant products from an uploaded Excel workbook as one step of a backoffice
 * wizard. perform reads the workbook and unzips any attached image archive, then runs the
 * inherited validation. If validation passes, it processes sheet 0 (base products) and then sheet
 * 1 (variant products), each row in its own transaction. The base pass fills baseProductsById,
 * keyed by the sheet's ID column, and the variant pass reads that map to find each new variant's
 * base, so the two passes must run in that order. Per-row success and failure maps, keyed by row
 * index minus one, become the messages written to the widget model before the flow advances.
 */
package com.brameza.backoffice.csvhandler;

import com.brameza.backoffice.constants.AsiamilesbackofficeConstants;
import com.brameza.backoffice.excel.ExcelImportWizardForm;
import com.brameza.backoffice.utils.ExcelImportMapUtil;
import com.brameza.core.model.AMLCapacityVariantProductModel;
import com.brameza.core.model.AMLColorAndCapacityVariantProductModel;
import com.brameza.core.model.AMLColorAndSizeVariantProductModel;
import com.brameza.core.model.AMLColorVariantProductModel;
import com.brameza.core.model.AMLDateAndTimeAndSeatingAreaVariantProductModel;
import com.brameza.core.model.AMLDateAndTimeVariantProductModel;
import com.brameza.core.model.AMLPatternAndCapacityVariantProductModel;
import com.brameza.core.model.AMLPatternAndSizeVariantProductModel;
import com.brameza.core.model.AMLPatternVariantProductModel;
import com.brameza.core.model.AMLPlaceholder1VariantProductModel;
import com.brameza.core.model.AMLPlaceholder2VariantProductModel;
import com.brameza.core.model.AMLSeatingAreaVariantProductModel;
import com.brameza.core.model.AMLSizeVariantProductModel;
import com.brameza.core.service.BrameZaProductService;
import com.brameza.core.service.impl.AmlVendorService;
import com.brameza.core.util.CommonsCompressUnzipUtil;
import com.brameza.thirdparty.exception.AMLBusinessUserCreateProductException;
import com.brameza.thirdparty.exception.AMLPartnersUpdateCatalogException;
import com.brameza.thirdparty.util.CXLogger;
import com.hybris.backoffice.excel.validators.data.ExcelValidationResult;
import com.hybris.backoffice.excel.validators.data.ValidationMessage;
import com.hybris.cockpitng.config.jaxb.wizard.CustomType;
import com.hybris.cockpitng.core.user.AuthorityGroupService;
import com.hybris.cockpitng.core.user.impl.AuthorityGroup;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandlerAdapter;

import de.hybris.bootstrap.config.ExtensionInfo;
import de.hybris.platform.catalog.CatalogVersionService;
import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.product.UnitService;
import de.hybris.platform.product.VariantsService;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.user.UserService;
import de.hybris.platform.tx.Transaction;
import de.hybris.platform.util.Utilities;
import de.hybris.platform.variants.model.VariantProductModel;
import de.hybris.platform.variants.model.VariantTypeModel;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Amlproducts import handler.
 */
public class AMLProductImportHandler extends AMLProductImportHandlerBaseCU
{
	/**
	 * A cell holding exactly this text is treated as unchanged. A ProductPartnerCode with this
	 * value makes the vendor lookup fall back to PackageCode, and variant attribute cells with
	 * this value are rejected by checkVariantCell.
	 */
	private static final String NO_CHANGE = "no change";
	private static final String BASEPRODUCT = "BaseProduct";
	private static final String VARIANTPRODUCT = "VariantProduct";
	/**
	 * This code and the two after it are three of the five authority group codes that take the
	 * catalog, and usually the vendor, from the row's Catalog cell. The delivery and handling
	 * group codes are written inline further down.
	 */
	private static final String PRODUCT_AML_ROLE_UID = "backofficeproductmanagergroup";
	private static final String BU_ADMIN_ROLE_UID = "amlbusinessadministratorRole";
	private static final String BACKOFFICE_ADMIN_UID = "backofficeadministratorrole";
	/**
	 * Appended after a row number and followed by the catalog code, so it starts with a comma.
	 */
	private static final String CAN_NOT_FIND_THE_VENDOR_BY_CATALOG_CODE_ERROR_MSG = ",could not find the vendor by catalogCode:";

	private static final String BU_CREATE_PRODUCT_PRODUCT_FAIL_ERROR_IN_ROW_MSG = "BU to create product and the catalog error in row: {}";
	/**
	 * Unit code given to every product this handler creates or updates.
	 */
	private static final String PIECES = "pieces";
	private static final CXLogger CXLOG = new CXLogger(AMLProductImportHandler.class);
	private static final Logger LOG = LoggerFactory.getLogger(AMLProductImportHandler.class);
	/**
	 * model service.
	 */
	@Resource(name = "modelService")
	private ModelService modelService;

	@Resource(name = "userService")
	private UserService userService;

	@Resource(name = "brameZaProductService")
	private BrameZaProductService brameZaProductService;

	@Resource(name = "variantsService")
	private VariantsService variantsService;

	@Resource(name = "unitService")
	private UnitService unitService;

	@Resource(name = "authorityGroupService")
	private AuthorityGroupService authorityGroupService;

	@Resource(name = "catalogVersionService")
	private CatalogVersionService catalogVersionService;

	@Resource(name = "amlVendorService")
	private AmlVendorService amlVendorService;

	@Resource(name = "amlProductImportPopulator")
	private AMLProductImportPopulator amlProductImportPopulator;

	/**
	 * Flow action for the import step: it builds the result list, stores it in the widget model
	 * and always calls adapter.next(), whatever the outcome.
	 */
	@Override
	public void perform(final CustomType customType, final FlowActionHandlerAdapter adapter, final Map<String, String> parameters)
	{
		final UserModel user = userService.getCurrentUser();
		LOG.info("***Start Import Product by CSV***");
		CXLOG.logSFEvent("productImport", user.getUid(), "AMLProductImportHandler", 0, "Start Import Product by CSV");
		final long startTime = System.currentTimeMillis();

		// The workbook comes from the bytes of the Excel file held in the "excelForm" model value;
		// the same form is read again below for the optional zip.
		final Workbook book = createWorkbook(adapter.getWidgetInstanceManager().getModel()
				.getValue("excelForm", ExcelImportWizardForm.class).getExcelFile().getData());

		final ExcelImportWizardForm data = adapter.getWidgetInstanceManager().getModel()
				.getValue("excelForm", ExcelImportWizardForm.class);

		// The image zip is optional. An unzip failure is only logged, and the product import still
		// runs.
		if (data.getZipFile() != null)
		{
			final InputStream input = new ByteArrayInputStream(data.getZipFile().getData());

			try
			{
				final ExtensionInfo extensionInfo = Utilities.getExtensionInfo(AsiamilesbackofficeConstants.EXTENSIONNAME);

				// Images are extracted under the extension's own resources directory, into the
				// imageunziptmp folder.
				final String unzipDirectory = extensionInfo.getExtensionDirectory().getAbsolutePath()
						+ "/resources/imageunziptmp";

				CommonsCompressUnzipUtil.unzip(input, unzipDirectory);
				LOG.info("Unzip image zip successfully!");
			}
			catch (final Exception e)
			{
				LOG.error("Unzip image zip failed", e);
				CXLOG.logSFError("productImport", user.getUid(), "AMLProductImportHandler", 0, "Unzip image zip failed");
			}
		}

		final List<ExcelValidationResult> importResult = new ArrayList<>();

		// Inherited validation of the whole workbook. Only the first result's error list decides
		// whether the import runs at all.
		final List<ExcelValidationResult> validationResult = validation(book);

		final Map<String, ProductModel> baseProductsById = new HashMap<String, ProductModel>();
		// These four maps are keyed by row index minus one and later turned into the success and
		// failure messages. Example: sheet row index 2 becomes key 1.
		final Map<Integer, ProductModel> createdBaseProductMP = new HashMap<Integer, ProductModel>();
		final Map<Integer, ProductModel> createdVariantProductMP = new HashMap<Integer, ProductModel>();
		final Map<Integer, String> creationFailedBaseProductMP = new HashMap<Integer, String>();
		final Map<Integer, String> creationFailedVariantProductMP = new HashMap<Integer, String>();

		// Validation errors skip both passes, so nothing is written and only the validation
		// results are shown.
		if (CollectionUtils.isNotEmpty(validationResult)
				&& CollectionUtils.isNotEmpty(validationResult.get(0).getValidationErrors()))
		{
			importResult.addAll(validationResult);
		}
		else
		{
			// Each row's own exceptions are caught inside the loops. This catch only sees what
			// escapes them, such as POI's IllegalArgumentException when the workbook has no second
			// sheet. Base results already gathered are still reported below.
			try
			{
				LOG.info("Start insert/update base product");
				CXLOG.logSFEvent("productImport", user.getUid(), "AMLProductImportHandler", 0, "Start insert/update base product");
				createAndUpdateBaseProduct(book, baseProductsById, createdBaseProductMP, creationFailedBaseProductMP);

				LOG.info("Start insert/update variant product");
				CXLOG.logSFEvent("productImport", user.getUid(), "AMLProductImportHandler", 0,
						"Start insert/update variant product");
				createAndUpdateVariantProduct(book, baseProductsById, createdVariantProductMP, creationFailedVariantProductMP);

			}
			catch (final Exception e)
			{
				LOG.error("error when create/update product" + e.getMessage(), e);
				CXLOG.logSFError("productImport", user.getUid(), "AMLProductImportHandler", 0, "error when create/update product");
			}

			// Message order is base successes, base failures, variant successes, variant failures.
			final List<String> importMessageList = new ArrayList<String>();
			productSuccessfullyMessage(createdBaseProductMP, importMessageList, "Base Product");
			createdFailedMessage(creationFailedBaseProductMP, importMessageList, "Base Product");
			productSuccessfullyMessage(createdVariantProductMP, importMessageList, "Variant Product");
			createdFailedMessage(creationFailedVariantProductMP, importMessageList, "Variant Product");

			final List<ValidationMessage> listValidationMessage = new ArrayList<>();

			for (final String message : importMessageList)
			{
				listValidationMessage.add(new ValidationMessage(message));
			}

			// No entry in any of the four maps means no data row was read, so a single placeholder
			// message is shown instead.
			if (listValidationMessage.isEmpty())
			{
				listValidationMessage.add(new ValidationMessage("This is an empty file!"));
			}

			final ExcelValidationResult importLog = new ExcelValidationResult(listValidationMessage);
			importLog.setHeader(new ValidationMessage("***************************** Create/Update product log *****************************"));
			importResult.add(importLog);
		}

		// Set to true on both paths, whether validation failed or the import ran, and always
		// paired with the result list below.
		adapter.getWidgetInstanceManager().getModel().setValue("excelHasValidationErrors", true);
		adapter.getWidgetInstanceManager().getModel().setValue("excelImportValidationResult", importResult);

		final long endTime = System.currentTimeMillis();

		LOG.info("[AMLProductImportHandler] Import Product used time: {} ms", endTime - startTime);
		CXLOG.logSFEvent("productImport", user.getUid(), "AMLProductImportHandler", endTime - startTime,
				"End Import Product by CSV");

		adapter.next();
	}

	/**
	 * create/update base product
	 *
	 * @param book
	 * @param baseProductsById
	 * @param createdBaseProductMP
	 * @param creationFailedBaseProductMP
	 */
	private void createAndUpdateBaseProduct(final Workbook book, final Map<String, ProductModel> baseProductsById,
			final Map<Integer, ProductModel> createdBaseProductMP, final Map<Integer, String> creationFailedBaseProductMP)
	{
		// Row 0 holds the column titles that rowToMap uses to name cells. Data starts at row index
		// 2, so row 1 is never read as data.
		final Row cellrowTitle = book.getSheetAt(0).getRow(0);
		boolean success = false;
		// There is no upper bound: the loop stops only at the first missing or empty row. A blank
		// row in the middle of the sheet therefore ends the import for every row after it.
		for (int i = 2; true; i++)
		{
			Row cellrow = null;
			// Each row runs in its own transaction on the current thread's Transaction, so one
			// failed row does not undo rows that were already finished.
			final Transaction tx = Transaction.current();
			tx.begin();

			// Tracks whether the finally block still has to close the transaction. The
			// end-of-sheet path closes it itself and clears this flag so it is not finished twice.
			boolean transactionOpen = true;

			try
			{
				cellrow = book.getSheetAt(0).getRow(i);
				// The failure map is passed in as well, so building the cell map can itself record
				// a failure for the row.
				final Map<String, String> row = ExcelImportMapUtil.rowToMap(cellrowTitle, cellrow,
						ExcelImportMapUtil.BASEPRODUCT_FIELDS, creationFailedBaseProductMP);
				if (cellrow == null || row.isEmpty())
				{
					finish(tx, true);
					transactionOpen = false;
					break;
				}

				// The user's active authority group decides where the catalog version and vendor
				// come from: the row's Catalog cell for the five listed groups, or the vendor of a
				// partner user otherwise.
				final AuthorityGroup authorityGroup = authorityGroupService.getActiveAuthorityGroupForUser(userService
						.getCurrentUser().getUid());

				final CatalogVersionModel productCatalog;
				final VendorModel vendor;

				if (authorityGroup.getCode().equals(PRODUCT_AML_ROLE_UID) || BU_ADMIN_ROLE_UID.equals(authorityGroup.getCode())
						|| BACKOFFICE_ADMIN_UID.equals(authorityGroup.getCode())
						|| authorityGroup.getCode().equals("deliveryproductmanagerrole")
						|| authorityGroup.getCode().equals("handlingproductmanagerrole"))
				{
					// For these groups a Catalog cell is required; a row without one fails with
					// the row number minus one.
					if (!StringUtils.isNotEmpty(getCellFilterByAuth(BASEPRODUCT, row, "Catalog")))
					{
						LOG.error(BU_CREATE_PRODUCT_PRODUCT_FAIL_ERROR_IN_ROW_MSG, i);
						throw new AMLBusinessUserCreateProductException(BU_CREATE_PRODUCT_PRODUCT_FAIL_ERROR_IN_ROW_MSG + (i - 1));
					}

					final String catalogCodeAndVersion = getCellFilterByAuth(BASEPRODUCT, row, "Catalog");

					// The Catalog cell is "code:version"; for example "myCatalog:Staged" gives
					// code "myCatalog" and version "Staged". A value with no colon makes index [1]
					// throw, and the row is recorded as failed in the catch below.
					final String catalogCode = catalogCodeAndVersion != null ? catalogCodeAndVersion.split(":")[0] : null;
					final String catalogVersion = catalogCodeAndVersion != null ? catalogCodeAndVersion.split(":")[1] : null;

					productCatalog = catalogVersionService.getCatalogVersion(catalogCode, catalogVersion);
					// The Online version of bramezaProductCatalog is rejected for every group.
					// The catalog version has already been looked up at this point.
					if ("bramezaProductCatalog".equals(catalogCode) && "Online".equals(catalogVersion))
					{
						throw new AMLPartnersUpdateCatalogException("catalog bramezaProductCatalog:Online could not update");
					}
					// The delivery and handling groups may not touch bramezaProductCatalog in
					// any version.
					if ((authorityGroup.getCode().equals("deliveryproductmanagerrole") || authorityGroup
							.getCode().equals("handlingproductmanagerrole"))
							&& "bramezaProductCatalog".equals(catalogCode))
					{
						LOG.error("delivery and handle could not update brameZaProductCatalog error in row: {} ", i);
						throw new AMLPartnersUpdateCatalogException("delivery and handle could not update brameZaProductCatalog ");
					}
					// When a Status cell is present, the vendor comes from ProductPartnerCode, or
					// from the existing product's PackageCode when that code is empty or "no
					// change". Without a Status cell the vendor is looked up by catalog code.
					if (StringUtils.isNotEmpty(getCellFilterByAuth(BASEPRODUCT, row, "Status")))
					{
						if (StringUtils.isNotEmpty(getCellFilterByAuth(BASEPRODUCT, row, "ProductPartnerCode"))
								&& !getCellFilterByAuth(BASEPRODUCT, row, "ProductPartnerCode").equals(NO_CHANGE))
						{
							final String vendorCode = getCellFilterByAuth(BASEPRODUCT, row, "ProductPartnerCode");
							vendor = amlVendorService.getVendorByCode(vendorCode).get();
						}
						else
						{
							final String productCode = getCellFilterByAuth(BASEPRODUCT, row, "PackageCode");
							final ProductModel temp = new ProductModel();
							temp.setCode(productCode);
							vendor = amlVendorService.getVendorByProduct(temp).get();
						}
					}
					else
					{
						vendor = amlVendorService.getVendorByCatalogcode(catalogCode);
					}

					// Whichever lookup ran, a null vendor fails the row and names the catalog code
					// in the message.
					if (null == vendor)
					{
						LOG.error(BU_CREATE_PRODUCT_PRODUCT_FAIL_ERROR_IN_ROW_MSG, i);
						throw new AMLBusinessUserCreateProductException(BU_CREATE_PRODUCT_PRODUCT_FAIL_ERROR_IN_ROW_MSG + i
								+ CAN_NOT_FIND_THE_VENDOR_BY_CATALOG_CODE_ERROR_MSG + catalogCode);
					}
				}
				else
				{
					// Every other group must be a VendorUserModel with a vendor. That vendor is
					// used, along with its catalog's active version; anything else fails the row.
					final UserModel currUser = userService.getCurrentUser();
					if (currUser instanceof VendorUserModel)
					{
						if (((VendorUserModel) currUser).getVendor() != null)
						{
							productCatalog = ((VendorUserModel) currUser).getVendor().getCatalog().getActiveCatalogVersion();
							vendor = ((VendorUserModel) currUser).getVendor();
						}
						else
						{
							throw new AMLBusinessUserCreateProductException(
									"No vendor assigned to current user, user uid: " + currUser.getUid());
						}
					}
					else
					{
						throw new AMLBusinessUserCreateProductException("This is not a Partner User, user uid: " + currUser.getUid());
					}

				}

				// A PackageCode means the product already exists and is updated. Without one a new
				// base product is created, and that requires an English name.
				if (StringUtils.isNotEmpty(getCellFilterByAuth(BASEPRODUCT, row, "PackageCode")))
				{
					final String errorinfo = updateBaseProductInfo(productCatalog, vendor, baseProductsById, row,
							createdBaseProductMP, i);
					if (StringUtils.isNotBlank(errorinfo))
					{
						// An update can also fail without an exception by returning a message. The
						// row is then recorded as failed, and success=false makes the finally
						// block close the transaction as failed.
						creationFailedBaseProductMP.put(i - 1, errorinfo);
						success = false;
					}
					else
					{
						success = true;
					}
				}
				else
				{
					if (!StringUtils.isNotEmpty(getCellFilterByAuth(BASEPRODUCT, row, "ProductNameEN")))
					{
						LOG.error("product english name is empty during create product in row: {} ", i);
						throw new AMLBusinessUserCreateProductException(
								"product english name is empty during create product in row: " + (i - 1));
					}
					createBaseProduct(productCatalog, vendor, baseProductsById, row, createdBaseProductMP, i);
					success = true;
				}

			}
			catch (final Exception e)
			{
				// Any exception from the row, including the role and catalog checks above, is
				// recorded as that row's failure with its message and cause, then the loop moves
				// to the next row.
				LOG.error("Unexpect exception " + e.getMessage(), e);
				creationFailedBaseProductMP.put(i - 1,
						e.getMessage() + (e.getCause() != null ? " reason: " + e.getCause().toString() : ""));
				success = false;
			}
			finally
			{
				// The end-of-sheet path finished its own transaction and cleared transactionOpen,
				// so only real data rows are closed here, each with its own success flag.
				if (cellrow != null && transactionOpen)
				{
					finish(tx, success);
				}

			}

		}
	}

	/**
	 * update base product
	 *
	 * @param productCatalog
	 * @param vendor
	 * @param baseProductsById
	 * @param row
	 * @param createdBaseProductMP
	 * @param i
	 * @return
	 * @throws AMLBusinessUserCreateProductException
	 */
	private String updateBaseProductInfo(final CatalogVersionModel productCatalog, final VendorModel vendor,
			final Map<String, ProductModel> baseProductsById, final Map<String, String> row,
			final Map<Integer, ProductModel> createdBaseProductMP, final int i) throws AMLBusinessUserCreateProductException
	{
		// Looks up the product by PackageCode. The sheet's "ID" is only used as the key into
		// baseProductsById.
		final String productCode = getCellFilterByAuth(BASEPRODUCT, row, "PackageCode");
		// The ID cell is not used to find the product. It is only the key that later variant rows
		// give in BaseProductRefID.
		final String baseProductID = getCellFilterByAuth(BASEPRODUCT, row, "ID");
		// The existing product is looked up by PackageCode inside the catalog version chosen for
		// the row.
		final ProductModel product = brameZaProductService.getProductForCode(productCatalog, productCode);

		LOG.info("Start update base product, the product code is: {} ", baseProductID);
		if (productCatalog != null)
		{
			product.setCatalogVersion(productCatalog);
			// Check, approved and delisted count as locked. The lock only blocks updates when the
			// catalog is a partner catalog.
			final boolean statusLocked = product.getApprovalStatus().equals(ArticleApprovalStatus.CHECK)
					|| product.getApprovalStatus().equals(ArticleApprovalStatus.APPROVED)
					|| product.getApprovalStatus().equals(ArticleApprovalStatus.DELISTED);
			if (isPartnerCatalog(productCatalog) && statusLocked)
			{
				LOG.info("Status in check,approved,de-listed could not update product");
				// A returned message rather than an exception: the caller records it and closes
				// the row's transaction as failed.
				return "Status in check,approved,de-listed could not update product";
			}
			product.setUnit(unitService.getUnitForCode(PIECES));
			// An update sends a product in a partner catalog back to draft, and a product in any
			// other catalog to check.
			if (isPartnerCatalog(productCatalog))
			{
				product.setApprovalStatus(ArticleApprovalStatus.DRAFT);
			}
			else
			{
				product.setApprovalStatus(ArticleApprovalStatus.CHECK);
			}
			// Order on update: populate from the row, fill how-to-redeem and terms, run the
			// after-save populator, whose non-blank result aborts with that message, then images,
			// then a single save.
			amlProductImportPopulator.setProductPopulatorBeforeSave(row, null, product, productCatalog, vendor);
			brameZaProductService.populatorHowToRedeemAndTAndC(product);
			final String errorMsg = amlProductImportPopulator.setProductPopulatorAfterSave(row, null, product, vendor);
			if (StringUtils.isNotBlank(errorMsg))
			{
				return errorMsg;
			}
			amlProductImportPopulator.populatorImage(row, null, product, productCatalog);

			modelService.save(product);

			// Only bases that have a business variant type and an ID cell become visible to the
			// variant pass; the rest can still be updated but take no variants in this run.
			if (product.getBusinessVariantType() != null && baseProductID != null)
			{
				baseProductsById.put(baseProductID, product);
			}

			// Stored as a success under row index minus one, which is the same key the failure
			// maps use.
			createdBaseProductMP.put(i - 1, product);
		}
		else
		{
			throw new AMLBusinessUserCreateProductException("Cant find product catalog on row i: " + i);
		}
		return null;

	}

	/**
	 * create base product
	 *
	 * @param productCatalog
	 * @param vendor
	 * @param baseProductsById
	 * @param row
	 * @param createdBaseProductMP
	 * @param i
	 * @throws AMLBusinessUserCreateProductException
	 */
	private void createBaseProduct(final CatalogVersionModel productCatalog, final VendorModel vendor,
			final Map<String, ProductModel> baseProductsById, final Map<String, String> row,
			final Map<Integer, ProductModel> createdBaseProductMP, final int i) throws AMLBusinessUserCreateProductException
	{
		final String baseProductID = getCellFilterByAuth(BASEPRODUCT, row, "ID");
		// The new model is created before the catalog check, but it is only saved on the branch
		// where the catalog is present.
		final ProductModel buffer = modelService.create(ProductModel.class);
		if (productCatalog != null)

		{
			buffer.setCatalogVersion(productCatalog);
			// The new code is the first three characters of the vendor code, an underscore, and
			// the vendor's current product code from the service. For example, vendor "ABC01" and
			// current code "1005" give "ABC_1005". A vendor code shorter than three characters
			// throws, and the row fails.
			final String vendorPrefix = vendor.getCode().substring(0, 3);

			final String currentProductCode = brameZaProductService.getCurrentProductCode(vendor);

			buffer.setCode(vendorPrefix + "_" + currentProductCode);

			final String baseProductCode = vendorPrefix + "_" + currentProductCode;

			LOG.info("Start insert base product, the product code is: {} ", baseProductCode);

			buffer.setVendors(Collections.singleton(vendor));

			buffer.setUnit(unitService.getUnitForCode(PIECES));

			buffer.setApprovalStatus(ArticleApprovalStatus.DRAFT);

			amlProductImportPopulator.setProductPopulatorBeforeSave(row, null, buffer, productCatalog, vendor);
			brameZaProductService.populatorHowToRedeemAndTAndC(buffer);
			amlProductImportPopulator.populatorImage(row, null, buffer, productCatalog);

			// The first save comes before the after-save populator, which runs on the stored
			// product. The second save keeps whatever that populator changed.
			modelService.save(buffer);
			final String errorMsg = amlProductImportPopulator.setProductPopulatorAfterSave(row, null, buffer, vendor);
			if (StringUtils.isNotBlank(errorMsg))
			{
				// An error from the after-save populator throws, so the row's transaction is
				// closed as failed, which also covers the first save.
				throw new AMLBusinessUserCreateProductException(errorMsg + " in row: " + i);
			}

			modelService.save(buffer);

			// Only bases with a business variant type are registered for variant rows. If the ID
			// cell is absent the key is null, which HashMap accepts.
			if (buffer.getBusinessVariantType() != null)
			{
				baseProductsById.put(baseProductID, buffer);
			}

			createdBaseProductMP.put(i - 1, buffer);
		}
		else
		{
			throw new AMLBusinessUserCreateProductException("Cant find product catalog in row: " + i);
		}

	}

	/**
	 * create/update variant product
	 *
	 * @param book
	 * @param baseProductsById
	 * @param createdVariantProductMP
	 * @param creationFailedVariantProductMP
	 */
	private void createAndUpdateVariantProduct(final Workbook book, final Map<String, ProductModel> baseProductsById,
			final Map<Integer, ProductModel> createdVariantProductMP, final Map<Integer, String> creationFailedVariantProductMP)
	{
		// Same row loop as the base pass, but on sheet 1 with its own header row. Here success is
		// reset to false at the start of every row.
		final Row cellrowTitle = book.getSheetAt(1).getRow(0);

		for (int i = 2; true; i++)
		{
			Row cellrow = null;
			final Transaction tx = Transaction.current();
			tx.begin();
			boolean success = false;
			boolean transactionOpen = true;

			try
			{
				cellrow = book.getSheetAt(1).getRow(i);
				final Map<String, String> row = ExcelImportMapUtil.rowToMap(cellrowTitle, cellrow,
						ExcelImportMapUtil.VARIANTPRODUCT_FIELDS, creationFailedVariantProductMP);

				if (cellrow == null || row.isEmpty())
				{
					finish(tx, true);
					transactionOpen = false;
					break;
				}

				UserModel currUser = null;
				final CatalogVersionModel productCatalog;
				final VendorModel vendor;

				final AuthorityGroup authorityGroup = authorityGroupService.getActiveAuthorityGroupForUser(userService
						.getCurrentUser().getUid());
				// The same five group codes as the base pass decide whether the row's Catalog cell
				// is used.
				final boolean checkBUAuth = authorityGroup.getCode().equals(PRODUCT_AML_ROLE_UID)
						|| BU_ADMIN_ROLE_UID.equals(authorityGroup.getCode()) || BACKOFFICE_ADMIN_UID.equals(authorityGroup.getCode())
						|| authorityGroup.getCode().equals("deliveryproductmanagerrole")
						|| authorityGroup.getCode().equals("handlingproductmanagerrole");


				if (checkBUAuth)
				{

					if (StringUtils.isNotEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "Catalog")))
					{
						final String catalogCodeAndVersion = getCellFilterByAuth(VARIANTPRODUCT, row, "Catalog");

						final String catalogCode = catalogCodeAndVersion != null ? catalogCodeAndVersion.split(":")[0] : null;
						final String catalogVersion = catalogCodeAndVersion != null ? catalogCodeAndVersion.split(":")[1] : null;
						// Here the Online version of bramezaProductCatalog is rejected before the
						// catalog version is looked up.
						if ("bramezaProductCatalog".equals(catalogCode) && "Online".equals(catalogVersion))
						{
							throw new AMLPartnersUpdateCatalogException("catalog bramezaProductCatalog:Online could not update");
						}
						productCatalog = catalogVersionService.getCatalogVersion(catalogCode, catalogVersion);

						// The vendor always comes from the catalog code here. A null vendor is
						// only checked on the create path; the update path passes it to the
						// populators unchecked.
						vendor = amlVendorService.getVendorByCatalogcode(catalogCode);

						final boolean deliveryOrHandlingRole = authorityGroup.getCode()
								.equals("deliveryproductmanagerrole")
								|| authorityGroup.getCode().equals("handlingproductmanagerrole");
						if (deliveryOrHandlingRole && "bramezaProductCatalog".equals(catalogCode))
						{
							LOG.error("delivery and handle could not update bramezaProductCatalog error in row: {} ", i);
							throw new AMLPartnersUpdateCatalogException("delivery and handle could not update bramezaProductCatalog"
									+ " error in row: " + i + CAN_NOT_FIND_THE_VENDOR_BY_CATALOG_CODE_ERROR_MSG + catalogCode);
						}
					}
					else
					{
						LOG.error(BU_CREATE_PRODUCT_PRODUCT_FAIL_ERROR_IN_ROW_MSG, i);
						throw new AMLBusinessUserCreateProductException(BU_CREATE_PRODUCT_PRODUCT_FAIL_ERROR_IN_ROW_MSG + (i - 1));
					}
				}
				else
				{
					// currUser is only assigned on the partner-user path. For the listed groups it
					// stays null when passed to createVariantProductInfo.
					currUser = userService.getCurrentUser();
					if (currUser instanceof VendorUserModel)
					{
						if (((VendorUserModel) currUser).getVendor() != null)
						{
							productCatalog = ((VendorUserModel) currUser).getVendor().getCatalog().getActiveCatalogVersion();
							vendor = ((VendorUserModel) currUser).getVendor();
						}
						else
						{
							throw new AMLBusinessUserCreateProductException(
									"No vendor assigned to current user, user uid: " + currUser.getUid());
						}
					}
					else
					{
						throw new AMLBusinessUserCreateProductException("This is not a Partner User, user uid: " + currUser.getUid());
					}
				}

				// A PackageCode means an existing variant is updated; otherwise a new variant is
				// created under a base from this run.
				if (StringUtils.isNotEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "PackageCode")))
				{
					final String errorinfo = updateVariantProductInfo(productCatalog, vendor, row, createdVariantProductMP, i);
					// Unlike the base pass, any non-null message, even an empty one, counts as a
					// failure here.
					if (errorinfo != null)
					{
						creationFailedVariantProductMP.put(i - 1, errorinfo);
						success = false;
					}
					else
					{
						success = true;
					}
				}
				else
				{
					createVariantProductInfo(productCatalog, vendor, row, createdVariantProductMP, baseProductsById, currUser, i);
					success = true;
				}

			}
			catch (final Exception e)
			{
				// The row is recorded as failed with the exception message and cause, keyed by row
				// index minus one like every other entry.
				LOG.error("Unexpected exception" + e.getMessage() + "row number in excel: " + (i - 1), e);
				success = false;
				creationFailedVariantProductMP.put(i - 1,
						e.getMessage() + (e.getCause() != null ? " reason: " + e.getCause().toString() : ""));
			}
			finally
			{
				if (cellrow != null && transactionOpen)
				{
					finish(tx, success);
				}
			}
		}

	}

	/**
	 * create variant product
	 *
	 * @param productCatalog
	 * @param vendor
	 * @param row
	 * @param createdVariantProductMP
	 * @param baseProductsById
	 * @param currUser
	 * @param i
	 * @throws AMLBusinessUserCreateProductException
	 */
	private void createVariantProductInfo(final CatalogVersionModel productCatalog, final VendorModel vendor,
			final Map<String, String> row, final Map<Integer, ProductModel> createdVariantProductMP,
			final Map<String, ProductModel> baseProductsById, final UserModel currUser, final int i)
			throws AMLBusinessUserCreateProductException
	{
		// The message names the catalog's id, taken from the catalog version passed in.
		if (null == vendor)
		{
			LOG.error(BU_CREATE_PRODUCT_PRODUCT_FAIL_ERROR_IN_ROW_MSG, i);
			throw new AMLBusinessUserCreateProductException(BU_CREATE_PRODUCT_PRODUCT_FAIL_ERROR_IN_ROW_MSG + i
					+ CAN_NOT_FIND_THE_VENDOR_BY_CATALOG_CODE_ERROR_MSG + productCatalog.getCatalog().getId());
		}
		// BaseProductRefID must match the ID cell of a base row processed earlier in the same
		// import.
		if (StringUtils.isEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "BaseProductRefID")))
		{
			LOG.error("base id is empty during create variant product in row: {}", i);
			throw new AMLBusinessUserCreateProductException(
					"base id is empty during create variant product in row: " + (i - 1));
		}
		final String baseId = getCellFilterByAuth(VARIANTPRODUCT, row, "BaseProductRefID");
		// baseProductsById holds only bases from this run. A base that failed or had no business
		// variant type is not found, and the row fails below.
		final ProductModel baseProduct = baseProductsById.get(baseId);

		// Entries in baseProductsById were only stored with a business variant type, so any base
		// found here has one; a missing base fails the row.
		if (baseProduct != null && (baseProduct.getBusinessVariantType() != null || baseProduct.getVariantType() != null))
		{

			final VariantTypeModel businessVariantType = baseProduct.getBusinessVariantType();

			// Placeholder model; it is replaced by the result of createOrFindMiddleLevelProduct,
			// which may be null.
			VariantProductModel middleLevelBaseProduct = modelService.create(VariantProductModel.class);
			VariantProductModel buffer = null;
			// Picks the concrete variant model from the base's business variant type. An unmatched
			// type gives null, and the row then fails without creating anything.
			buffer = determineTheProductVariantType(businessVariantType, buffer);
			if (buffer != null)
			{
				// The three middle-level variant types (colour, pattern and date-and-time bases)
				// are looked up by code for every created variant and handed to the middle-level
				// step.
				final VariantTypeModel colorBaseType = variantsService
						.getVariantTypeForCode("AMLColorBaseVariantProduct");
				final VariantTypeModel patternBaseType = variantsService
						.getVariantTypeForCode("AMLPatternBaseVariantProduct");
				final VariantTypeModel dateBaseType = variantsService.getVariantTypeForCode("AMLDateAndTimeBaseVariantProduct");
				try
				{
					// If this throws, the row fails with its message, so no variant is attached to
					// the model created above.
					middleLevelBaseProduct = createOrFindMiddleLevelProduct(i, row, baseProduct, businessVariantType,
							middleLevelBaseProduct, buffer, colorBaseType, patternBaseType, dateBaseType);
				}
				catch (final Exception e)
				{
					LOG.error("Create middle level base product failed for : {}", e.getMessage());
					throw new AMLBusinessUserCreateProductException(e.getMessage());
				}

				// When a middle-level product is returned, the variant hangs under it and takes
				// its code from it, and the middle level gets the vendor. Otherwise the variant
				// sits directly under the base product.
				if (middleLevelBaseProduct != null)
				{
					middleLevelBaseProduct.setVendors(Collections.singleton(vendor));
					buffer.setCode(brameZaProductService.getVariantProductCode(middleLevelBaseProduct));
					buffer.setBaseProduct(middleLevelBaseProduct);
				}
				else
				{
					buffer.setCode(brameZaProductService.getVariantProductCode(baseProduct));
					buffer.setBaseProduct(baseProduct);
				}

				if (productCatalog != null)
				{
					buffer.setCatalogVersion(productCatalog);
					buffer.setVendors(Collections.singleton(vendor));

					amlProductImportPopulator.setProductPopulatorBeforeSave(row, baseProduct, buffer, productCatalog, vendor);
					brameZaProductService.populatorHowToRedeemAndTAndC(buffer);

					buffer.setUnit(unitService.getUnitForCode(PIECES));

					// New variants always start as draft, whatever the catalog; only updates may
					// set check.
					buffer.setApprovalStatus(ArticleApprovalStatus.DRAFT);

					amlProductImportPopulator.populatorImage(row, baseProduct, buffer, productCatalog);

					// As with base creation, the product is saved, then the after-save populator
					// runs, then it is saved again. A populator error throws, and the row's
					// transaction is closed as failed.
					modelService.save(buffer);

					final String errorMsg = amlProductImportPopulator.setProductPopulatorAfterSave(row, baseProduct, buffer, vendor);

					if (StringUtils.isNotBlank(errorMsg))
					{
						throw new AMLBusinessUserCreateProductException(errorMsg + " in row: " + i);
					}
					modelService.save(buffer);
					createdVariantProductMP.put(i - 1, buffer);
				}
				else
				{
					throw new AMLBusinessUserCreateProductException(
							"Cant find product catalog on current user, user uid: " + currUser.getUid());
				}
			}
			else
			{
				throw new AMLBusinessUserCreateProductException(
						"match variant type failed, variant type is: " + businessVariantType.getCode() + " in row: " + i);
			}

		}
		else
		{
			LOG.error("Business variant type is empty/ base product import meets failure according to base id: {} row: {} ", baseId,
					i - 1);
			throw new AMLBusinessUserCreateProductException(
					"Business variant type is empty/ base product import meets failure according to base id: " + (i - 1));
		}

	}

	/**
	 * determine the product variant type
	 *
	 * @param businessVariantType
	 * @param buffer
	 * @return
	 */
	private VariantProductModel determineTheProductVariantType(final VariantTypeModel businessVariantType,
			VariantProductModel buffer)
	{
		// determine type
		final String code = businessVariantType.getCode();

		// Maps the business variant type code to one of 13 concrete variant model classes. Any
		// other code is logged and the incoming buffer is returned unchanged, which is null from
		// the only caller.
		switch (code)
		{
			case "AMLColorVariantProduct":
				buffer = modelService.create(AMLColorVariantProductModel.class);
				break;
			case "AMLPlaceholder1VariantProduct":
				buffer = modelService.create(AMLPlaceholder1VariantProductModel.class);
				break;
			case "AMLPlaceholder2VariantProduct":
				buffer = modelService.create(AMLPlaceholder2VariantProductModel.class);
				break;
			case "AMLPatternAndCapacityVariantProduct":
				buffer = modelService.create(AMLPatternAndCapacityVariantProductModel.class);
				break;
			case "AMLPatternAndSizeVariantProduct":
				buffer = modelService.create(AMLPatternAndSizeVariantProductModel.class);
				break;
			case "AMLCapacityVariantProduct":
				buffer = modelService.create(AMLCapacityVariantProductModel.class);
				break;
			case "AMLSizeVariantProduct":
				buffer = modelService.create(AMLSizeVariantProductModel.class);
				break;
			case "AMLDateAndTimeVariantProduct":
				buffer = modelService.create(AMLDateAndTimeVariantProductModel.class);
				break;
			case "AMLPatternVariantProduct":
				buffer = modelService.create(AMLPatternVariantProductModel.class);
				break;
			case "AMLSeatingAreaVariantProduct":
				buffer = modelService.create(AMLSeatingAreaVariantProductModel.class);
				break;
			case "AMLDateAndTimeAndSeatingAreaVariantProduct":
				buffer = modelService.create(AMLDateAndTimeAndSeatingAreaVariantProductModel.class);
				break;
			case "AMLColorAndCapacityVariantProduct":
				buffer = modelService.create(AMLColorAndCapacityVariantProductModel.class);
				break;
			case "AMLColorAndSizeVariantProduct":
				buffer = modelService.create(AMLColorAndSizeVariantProductModel.class);
				break;
			default:
				LOG.error("match variant type failed, variant type is: {} ", businessVariantType.getCode());
		}
		return buffer;
	}

	/**
	 * update variant product
	 *
	 * @param productCatalog
	 * @param vendor
	 * @param row
	 * @param createdVariantProductMP
	 * @param i
	 * @return
	 * @throws AMLPartnersUpdateCatalogException
	 */
	private String updateVariantProductInfo(final CatalogVersionModel productCatalog, final VendorModel vendor,
			final Map<String, String> row, final Map<Integer, ProductModel> createdVariantProductMP, final int i)
			throws AMLPartnersUpdateCatalogException
	{
		// The variant is found by PackageCode and its base by BasePackageCode, both in the row's
		// catalog version.
		final String variantProductID = getCellFilterByAuth(VARIANTPRODUCT, row, "PackageCode");
		final String baseProductID = getCellFilterByAuth(VARIANTPRODUCT, row, "BasePackageCode");
		final ProductModel buffer = brameZaProductService.getProductForCode(productCatalog, variantProductID);
		final ProductModel baseProduct = brameZaProductService.getProductForCode(productCatalog, baseProductID);
		// The type used to check attributes is chosen in this order: the base's business variant
		// type, else the variant type of the base's first variant, else the base's own variant
		// type. For example, a base with no business type whose first variant is a colour variant
		// uses that variant's type.
		VariantTypeModel businessVariantType = baseProduct.getBusinessVariantType();
		if (businessVariantType == null)
		{
			final VariantProductModel businessVariant = baseProduct.getVariants().stream().findFirst()
					.orElse(null);
			if (businessVariant != null)
			{
				businessVariantType = businessVariant.getVariantType();
			}
			if (businessVariantType == null)
			{
				businessVariantType = baseProduct.getVariantType();
			}
		}

		// whether the status is Check,Approved,Delisted, cant update product
		final boolean statusLocked = buffer.getApprovalStatus().equals(ArticleApprovalStatus.CHECK)
				|| buffer.getApprovalStatus().equals(ArticleApprovalStatus.APPROVED)
				|| buffer.getApprovalStatus().equals(ArticleApprovalStatus.DELISTED);
		if (this.isPartnerCatalog(productCatalog) && statusLocked)
		{
			LOG.debug("Status in check,approved, de-listed could not update product");
			return "Status in check,approved, de-listed could not update product";
		}
		// Attribute errors, such as an empty or "no change" variant cell, are only logged here;
		// the rest of the update still runs and the product is saved.
		try
		{
			updateVariantProductAttribute(row, baseProduct, businessVariantType, buffer);
		}
		catch (final AMLBusinessUserCreateProductException e)
		{
			LOG.error("Update variant product attribute failed for product: {}, message:[{}]", buffer.getCode(), e.getMessage());
		}

		LOG.info("Start insert variant product, the product code is: {}", buffer.getCode());
		buffer.setUnit(unitService.getUnitForCode(PIECES));
		// As for base updates, a partner catalog product goes back to draft and any other goes to
		// check.
		if (isPartnerCatalog(productCatalog))
		{
			buffer.setApprovalStatus(ArticleApprovalStatus.DRAFT);
		}
		else
		{
			buffer.setApprovalStatus(ArticleApprovalStatus.CHECK);
		}
		// Same order as the base update: populate, how-to-redeem and terms, after-save populator,
		// whose message aborts the update, then images and one save.
		amlProductImportPopulator.setProductPopulatorBeforeSave(row, baseProduct, buffer, productCatalog, vendor);
		brameZaProductService.populatorHowToRedeemAndTAndC(buffer);
		final String errorMsg = amlProductImportPopulator.setProductPopulatorAfterSave(row, baseProduct, buffer, vendor);
		if (StringUtils.isNotBlank(errorMsg))
		{
			return errorMsg;
		}
		amlProductImportPopulator.populatorImage(row, baseProduct, buffer, productCatalog);
		modelService.save(buffer);
		createdVariantProductMP.put(i - 1, buffer);
		return null;
	}

	/**
	 * Process the first and second level variant attributes
	 *
	 * @param row
	 * @param baseProduct
	 * @param businessVariantType
	 * @param buffer
	 * @throws AMLBusinessUserCreateProductException
	 */
	private void updateVariantProductAttribute(final Map<String, String> row, final ProductModel baseProduct,
			final VariantTypeModel businessVariantType, final ProductModel buffer) throws AMLBusinessUserCreateProductException
	{
		// Both levels are tried in turn. The level-one codes (the combined colour/pattern/date
		// types) and the level-two codes (the single-attribute types) do not overlap, so at most
		// one branch across the two levels runs.
		try
		{
			processLevelOneBaseProduct(row, businessVariantType, buffer);

			processLevelTwoBaseProduct(row, baseProduct, businessVariantType, buffer);
		}
		catch (final AMLBusinessUserCreateProductException e)
		{
			// Any check failure is rethrown wrapped in a new exception of the same type.
			throw new AMLBusinessUserCreateProductException(e);
		}

	}

	private void processLevelOneBaseProduct(final Map<String, String> row, final VariantTypeModel businessVariantType,
			final ProductModel buffer) throws AMLBusinessUserCreateProductException
	{
		final String code = businessVariantType.getCode();
		// Each branch first requires the relevant English cell to be non-empty and not "no
		// change", then fills that attribute from the row.
		if ("AMLColorAndCapacityVariantProduct".equals(code))
		{
			checkVariantCell(row, "CapacityEN", "AMLColorAndCapacityVariantProduct Capacity en value is empty, row:  ",
					"AMLColorAndCapacityVariantProduct Capacity en value is 'no change' skip this row, row number:  ");
			populatorCapacity(row, buffer);
		}
		else if ("AMLColorAndSizeVariantProduct".equals(code))
		{
			checkVariantCell(row, "SizeEN", "AMLColorAndSizeVariantProduct colour en Size is empty, row:  ",
					"AMLColorAndCapacityVariantProduct Size en value is 'no change' skip this row, row number:  ");
			populatorSize(row, buffer);
		}
		else if ("AMLPatternAndCapacityVariantProduct".equals(code))
		{
			checkVariantCell(row, "CapacityEN", "AMLPatternAndCapacityVariantProduct Capacity en value is empty, row:  ",
					"AMLPatternAndCapacityVariantProduct Capacity en value is 'no change' skip this row, row number:  ");
			populatorCapacityWithPattern(row, buffer);
		}
		else if ("AMLPatternAndSizeVariantProduct".equals(code))
		{
			checkVariantCell(row, "SizeEN", "AMLPatternAndSizeVariantProduct Size en value is empty, row:  ",
					"AMLPatternAndSizeVariantProduct Size en value is 'no change' skip this row, row number:  ");
			populatorSizeWithPattern(row, buffer);
		}
		else if ("AMLDateAndTimeAndSeatingAreaVariantProduct".equals(code))
		{
			checkVariantCell(row, "SeatingAreaEN", "AMLDateAndTimeAndSeatingAreaVariantProduct SeatingArea value is empty, row:  ",
					"AMLDateAndTimeAndSeatingAreaVariantProduct  SeatingArea value en value is 'no change' skip this row, row number:  ");
			populatorDateAndTimeAndSeatingArea(row, buffer);
		}
	}

	private void processLevelTwoBaseProduct(final Map<String, String> row, final ProductModel baseProduct,
			final VariantTypeModel businessVariantType, final ProductModel buffer) throws AMLBusinessUserCreateProductException
	{
		final String code = businessVariantType.getCode();
		// Single-attribute variant types. The branch checks the type's cell, then sets the
		// attribute on the variant.
		if ("AMLCapacityVariantProduct".equals(code))
		{
			checkVariantCell(row, "CapacityEN", "AMLCapacityVariantProduct capacity value is empty, row:  ",
					"AMLCapacityVariantProduct capacity value en value is 'no change' skip this row, row number:  ");
			populatorCapacityVariant(row, buffer);
			final VariantTypeModel capacityVariantType = variantsService
					.getVariantTypeForCode("AMLCapacityVariantProduct");
			// Only the capacity branch also changes the base product: it sets the base's variant
			// type to the capacity type and saves the base straight away.
			baseProduct.setVariantType(capacityVariantType);
			modelService.save(baseProduct);
		}
		else if ("AMLSizeVariantProduct".equals(code))
		{
			checkVariantCell(row, "SizeEN", "AMLSizeVariantProduct size value is empty, row:  ",
					"AMLSizeVariantProduct size value en value is 'no change' skip this row, row number:  ");
			populatorSizeVariant(row, buffer);
		}
		else if ("AMLColorVariantProduct".equals(code))
		{
			checkVariantCell(row, "ColourNameEN", "AMLColorVariantProduct color value is empty, row:  ",
					"AMLSizeVariantProduct color value en value is 'no change' skip this row, row number:  ");
			populatorColorVariant(row, buffer);
		}
		else if ("AMLDateAndTimeVariantProduct".equals(code))
		{
			// The DateTime cell is parsed by convertStringDate. The cast relies on the variant
			// really being a date-and-time variant model.
			checkVariantCell(row, "DateTime", "AMLDateAndTimeVariantProduct date value is empty, row:  ",
					"AMLDateAndTimeVariantProduct date value en value is 'no change' skip this row, row number:  ");
			((AMLDateAndTimeVariantProductModel) buffer)
					.setDateAndTime(convertStringDate(getCellFilterByAuth(VARIANTPRODUCT, row, "DateTime")));
		}
		else if ("AMLPatternVariantProduct".equals(code))
		{
			checkVariantCell(row, "PatternEN", "AMLPatternVariantProduct pattern value is empty, row:  ",
					"AMLPatternVariantProduct pattern value en value is 'no change' skip this row, row number:  ");
			populatorPatternVariant(row, buffer);
		}
		else if ("AMLPlaceholder1VariantProduct".equals(code))
		{
			// Placeholder types use a title and an option cell instead of one attribute cell;
			// processSpecialPlaceHolderVariant checks both.
			processSpecialPlaceHolderVariant(row, "AMLPlaceholder1VariantProduct place holder value is empty, row:  ",
					"AMLPlaceholder1VariantProduct place holder value en value is 'no change' skip this row, row number:  ");
			populatorPlaceHolder1(row, buffer);
		}
		else if ("AMLPlaceholder2VariantProduct".equals(code))
		{
			processSpecialPlaceHolderVariant(row, "AMLPlaceholder2VariantProduct place holder value is empty, row:  ",
					"AMLPlaceholder2VariantProduct place holder value en value is 'no change' skip this row, row number:  ");
			populatorPlaceHolder2(row, buffer);
		}
		else if ("AMLSeatingAreaVariantProduct".equals(code))
		{
			checkVariantCell(row, "SeatingAreaEN", "AMLSeatingAreaVariantProduct seatarea value is empty, row:  ",
					"AMLSeatingAreaVariantProduct seatarea value en value is 'no change' skip this row, row number:  ");
			populatorSeatingArea(row, buffer);
		}
	}

	private void processSpecialPlaceHolderVariant(final Map<String, String> row, final String emptyMessage,
			final String noChangeMessage) throws AMLBusinessUserCreateProductException
	{
		// Passes only when both PlaceholderTitleEN and PlaceholderOptionEN are non-empty and
		// neither is exactly "no change".
		boolean hasValue = false;

		if (!StringUtils.isEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderTitleEN"))
				&& !StringUtils.isEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderOptionEN")))
		{
			hasValue = true;
		}
		if (hasValue)
		{
			if (!getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderTitleEN").equals(NO_CHANGE)
					&& !getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderOptionEN").equals(NO_CHANGE))
			{
				// both placeholder values are present and changed
			}
			else
			{

				// Thrown when either placeholder cell is "no change". The row number is taken from
				// the row map's ROW_NUMBER entry, not from the loop index.
				throw new AMLBusinessUserCreateProductException(noChangeMessage + row.get(ExcelImportMapUtil.ROW_NUMBER));
			}
		}
		else
		{
			// Thrown when either cell is empty. The same row-number entry is appended to the
			// message.
			throw new AMLBusinessUserCreateProductException(emptyMessage + row.get(ExcelImportMapUtil.ROW_NUMBER));
		}
	}

	/**
	 * Rejects a variant attribute cell that is empty (null or "") with emptyMessage, or exactly
	 * "no change" with noChangeMessage. The message ends with the row map's ROW_NUMBER value.
	 */
	private void checkVariantCell(final Map<String, String> row, final String key, final String emptyMessage,
			final String noChangeMessage) throws AMLBusinessUserCreateProductException
	{
		if (StringUtils.isEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, key)))
		{
			throw new AMLBusinessUserCreateProductException(emptyMessage + row.get(ExcelImportMapUtil.ROW_NUMBER));
		}
		if (getCellFilterByAuth(VARIANTPRODUCT, row, key).equals(NO_CHANGE))
		{
			throw new AMLBusinessUserCreateProductException(noChangeMessage + row.get(ExcelImportMapUtil.ROW_NUMBER));
		}
	}
}
