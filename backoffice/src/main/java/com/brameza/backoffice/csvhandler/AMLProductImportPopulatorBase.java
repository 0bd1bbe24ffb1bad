/*
 * Imports product rows from a spreadsheet, where each row is a map from column name to cell text,
 * and writes them onto a ProductModel buffer. Each populate step first asks checkAuthForPopulator
 * whether the current user's authority group may write a column. getCellFilterByAuth enforces that
 * by overwriting unwritable cells in the row with the "no change" marker, so the row map itself
 * carries the permission state from one call to the next. A null base product means the row is a
 * base product; otherwise it is a variant, whose empty cells inherit the base product's value,
 * while for a base product they mostly clear the field or set a default. Handling costs, purchase
 * orders and media are saved at once, while subclasses implement the before-save and after-save
 * hooks around the product itself.
 */
package com.brameza.backoffice.csvhandler;

import com.brameza.backoffice.services.impl.AMLProductImportExportAuthServiceImpl;
import com.brameza.backoffice.utils.ExcelImportMapUtil;
import com.brameza.core.enums.PaymentMethod;
import com.brameza.core.enums.ProductTageGroupA;
import com.brameza.core.enums.ProductType;
import com.brameza.core.enums.SubCollectionMethod;
import com.brameza.core.model.HandingCostModel;
import com.brameza.core.model.ProductTagGroupBModel;
import com.brameza.core.model.PurchasedOrderModel;
import com.brameza.core.service.BrameZaCountryService;
import com.brameza.core.service.BrameZaCurrencyService;
import com.brameza.core.service.BrameZaProductService;
import com.brameza.core.service.BrameZaProductTagGroupBService;
import com.brameza.core.service.BrameZaUserGroupService;
import com.brameza.core.service.impl.AmlVendorService;
import com.hybris.cockpitng.core.user.AuthorityGroupService;
import com.hybris.cockpitng.core.user.impl.AuthorityGroup;

import de.hybris.platform.catalog.CatalogVersionService;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.category.CategoryService;
import de.hybris.platform.category.model.CategoryModel;
import de.hybris.platform.commerceservices.category.CommerceCategoryService;
import de.hybris.platform.core.model.c2l.CurrencyModel;
import de.hybris.platform.core.model.media.MediaContainerModel;
import de.hybris.platform.core.model.media.MediaFormatModel;
import de.hybris.platform.core.model.media.MediaModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.enumeration.EnumerationService;
import de.hybris.platform.marketplaceservices.vendor.VendorService;
import de.hybris.platform.order.DiscountService;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.product.UnitService;
import de.hybris.platform.product.VariantsService;
import de.hybris.platform.servicelayer.media.MediaService;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.user.UserService;
import de.hybris.platform.stock.StockService;
import de.hybris.platform.variants.model.VariantTypeModel;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every populate method takes the same three inputs: the row, the base product (null when the row
 * itself is a base product) and the buffer product that receives the values. None of them saves
 * the buffer.
 */
public abstract class AMLProductImportPopulatorBase

{
	/**
	 * Marker written into a row cell that the current user may not write. checkAuthForPopulator
	 * returns false when it finds this text, so the populate steps skip the field.
	 */
	private static final String NO_CHANGE = "no change";
	/**
	 * Type keys passed to getCellFilterByAuth to pick between the base-product and variant-product
	 * permission tables.
	 */
	private static final String BASEPRODUCT = "BaseProduct";
	private static final String VARIANTPRODUCT = "VariantProduct";
	/**
	 * Authority group codes compared with the current user's active group in getCellFilterByAuth.
	 */
	private static final String PRODUCT_PARTNER_ROLE_UID = "vendorproductmanagerrole";
	private static final String PRODUCT_AML_ROLE_UID = "backofficeproductmanagergroup";
	/**
	 * The logger is named after AMLProductImportHandler, so messages from this class and its
	 * subclasses appear under that name.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(AMLProductImportHandler.class);

	@Resource(name = "modelService")
	private ModelService modelService;
	@Resource(name = "userService")
	private UserService userService;
	@Resource(name = "commerceCategoryService")
	private CommerceCategoryService commerceCategoryService;
	@Resource(name = "brameZaProductService")
	private BrameZaProductService brameZaProductService;
	@Resource(name = "brameZaCurrencyService")
	private BrameZaCurrencyService brameZaCurrencyService;
	@Resource(name = "vendorService")
	private VendorService vendorService;
	@Resource(name = "enumerationService")
	private EnumerationService enumerationService;
	@Resource(name = "discountService")
	private DiscountService discountService;
	@Resource(name = "brameZaUserGroupService")
	private BrameZaUserGroupService brameZaUserGroupService;
	@Resource(name = "brameZaProductTagGroupBService")
	private BrameZaProductTagGroupBService brameZaProductTagGroupBService;
	@Resource(name = "variantsService")
	private VariantsService variantsService;
	@Resource(name = "brameZaCountryService")
	private BrameZaCountryService brameZaCountryService;
	@Resource(name = "unitService")
	private UnitService unitService;
	@Resource(name = "mediaService")
	private MediaService mediaService;
	@Resource(name = "authorityGroupService")
	private AuthorityGroupService authorityGroupService;
	@Resource(name = "catalogVersionService")
	private CatalogVersionService catalogVersionService;
	@Resource(name = "amlVendorService")
	private AmlVendorService amlVendorService;
	@Resource(name = "stockService")
	private StockService stockService;
	@Resource(name = "categoryService")
	private CategoryService categoryService;

	/**
	 * populate HandlingCost
	 */
	protected void populateHandling(final Map<String, String> row, final ProductModel baseProduct, final ProductModel buffer)
	{
		// A missing base product means a base-product row; this choice selects the permission
		// table for every cell read below, and the same rule appears at the start of each populate
		// method.
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		// Handling partner and handling cost are checked separately, so a user may be allowed to
		// write one and not the other.
		if (checkAuthForPopulator(productType, row, "HandlingPartnerCode", "handle"))
		{
			final String handlingPartnerCode = getCellFilterByAuth(productType, row, "HandlingPartnerCode");
			if (StringUtils.isNotEmpty(handlingPartnerCode))
			{
				// An unknown partner code gives an empty Optional, and the buffer's current
				// partner is left in place.
				final Optional<VendorModel> handlingPartner = vendorService.getVendorByCode(handlingPartnerCode);
				if (handlingPartner.isPresent()) {
                    buffer.setHandlingPartner(handlingPartner.get());
                }
			}
			else
			{
				// An empty cell makes a variant take its base product's partner and clears the
				// partner on a base product.
				if (baseProduct != null)
				{
					buffer.setHandlingPartner(baseProduct.getHandlingPartner());
				}
				else
				{
					buffer.setHandlingPartner(null);
				}
			}
		}
		// The handling cost is stored as its own model tied to the product code, so each
		// assignment below creates and saves a new record rather than editing the one already
		// attached.
		if (checkAuthForPopulator(productType, row, "HandlingCost", "handlecost"))
		{
			final String handlingCostValue = getCellFilterByAuth(productType, row, "HandlingCost");
			// The currency comes from the buffer first and from the currency cell only when the
			// buffer has none.
			final CurrencyModel currency = getCurrencyForPopulator(row, baseProduct, buffer, "currency");
			if (StringUtils.isNotEmpty(handlingCostValue))
			{
				final HandingCostModel handlingCost = new HandingCostModel();
				handlingCost.setCurrency(currency);
				handlingCost.setProductId(buffer.getCode());
				// Non-numeric text converts to null. For example, "12.50" stores 12.5, while
				// "12,50" stores a cost record with a null value.
				handlingCost.setValue(convertStringNumeric(handlingCostValue));
				modelService.save(handlingCost);
				buffer.setHandlingCost(handlingCost);
			}
			else
			{
				// A variant with an empty cell gets a copy of the base product's cost under its
				// own code. If the base product exists but has no cost, the variant's cost is left
				// unchanged.
				if (baseProduct != null && baseProduct.getHandlingCost() != null)
				{
					final HandingCostModel handlingCost = new HandingCostModel();
					handlingCost.setCurrency(baseProduct.getHandlingCost().getCurrency());
					handlingCost.setProductId(buffer.getCode());
					handlingCost.setValue(baseProduct.getHandlingCost().getValue());
					modelService.save(handlingCost);
					buffer.setHandlingCost(handlingCost);
				}
				else if (baseProduct == null)
				{
					buffer.setHandlingCost(null);
				}
			}
		}
	}

	/**
	 * populate SubCollectionMethod
	 */
	protected void populateSubCollectionMethod(final Map<String, String> row, final ProductModel baseProduct,
			final ProductModel buffer)
	{
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		// Permission is checked on the English column first, then on each locale's column. Each
		// writable locale's text is then handled on its own: an empty cell inherits that locale's
		// base text or clears it.
		if (checkAuthForPopulator(productType, row, "CollectionMethodEN", "populatorSubCollectionMethod"))
		{
			// Maps each locale column to its locale. HashMap iteration order is not fixed, but
			// each locale is written on its own, so the order has no effect.
			final Map<String, Locale> map = new HashMap<>();
			map.put("CollectionMethodEN", Locale.ENGLISH);
			map.put("CollectionMethodTC", Locale.TRADITIONAL_CHINESE);
			map.put("CollectionMethodSC", Locale.SIMPLIFIED_CHINESE);
			map.put("CollectionMethodJP", Locale.JAPAN);
			map.put("CollectionMethodKR", Locale.KOREA);
			for (final Map.Entry<String, Locale> entry : map.entrySet())
			{
				// A locale column that the user may not write is skipped, even though the English
				// column passed the earlier check.
				if (!checkAuthForPopulator(productType, row, entry.getKey(), "populatorSubCollectionMethod"))
				{
					continue;
				}
				final String cell = getCellFilterByAuth(productType, row, entry.getKey());
				if (StringUtils.isNotEmpty(cell))
				{
					buffer.setCollectionMethodTextForDisplay(cell, map.get(entry.getKey()));
				}
				else
				{
					if (baseProduct != null)
					{
						buffer.setCollectionMethodTextForDisplay(baseProduct.getCollectionMethodTextForDisplay(map.get(entry.getKey())),
								map.get(entry.getKey()));
					}
					else
					{
						buffer.setCollectionMethodTextForDisplay(null, map.get(entry.getKey()));
					}
				}
			}
		}
		// The cell is looked up as a SubCollectionMethod enum code. An empty cell inherits from
		// the base product or clears the value.
		if (checkAuthForPopulator(productType, row, "SubCollectionMethod", "subCollectionMethodT"))
		{
			final String cell = getCellFilterByAuth(productType, row, "SubCollectionMethod");
			if (StringUtils.isNotEmpty(cell))
			{
				buffer.setSubCollectionMethod(
						enumerationService.getEnumerationValue(SubCollectionMethod.class, cell));
			}
			else
			{
				if (baseProduct != null)
				{
					buffer.setSubCollectionMethod(baseProduct.getSubCollectionMethod());
				}
				else
				{
					buffer.setSubCollectionMethod(null);
				}
			}
		}
	}

	/**
	 * popupoate po
	 */

	protected void populatePO(final Map<String, String> row, final ProductModel baseProduct, final ProductModel buffer)
	{
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		// Only a filled PONumber cell changes the purchase orders. Each import creates and saves a
		// new PO model for the buffer's code.
		if (checkAuthForPopulator(productType, row, "PONumber", "PO"))
		{
			final String orderNumber = getCellFilterByAuth(productType, row, "PONumber");
			if (StringUtils.isNotEmpty(orderNumber))
			{
				final Collection<PurchasedOrderModel> purchasedOrders = new ArrayList<>();
				final PurchasedOrderModel purchasedOrder = modelService.create(PurchasedOrderModel.class);
				purchasedOrder.setOrdernumber(orderNumber);
				// Original and remaining stock both start at the POOriginalQuantity value,
				// truncated to an int. For example, "12.9" gives 12 for both. An empty or
				// not writable quantity cell leaves both unset.
				purchasedOrder
						.setOriginalStock(StringUtils.isNotEmpty(getCellFilterByAuth(productType, row, "POOriginalQuantity"))
								&& checkAuthForPopulator(productType, row, "POOriginalQuantity", "PO")
								? (new BigDecimal(getCellFilterByAuth(productType, row, "POOriginalQuantity"))).intValue()
								: null);
				purchasedOrder
						.setRemainStock(StringUtils.isNotEmpty(getCellFilterByAuth(productType, row, "POOriginalQuantity"))
								&& checkAuthForPopulator(productType, row, "POOriginalQuantity", "PO")
								? (new BigDecimal(getCellFilterByAuth(productType, row, "POOriginalQuantity"))).intValue()
								: null);
				purchasedOrder.setProductCode(buffer.getCode());
				modelService.save(purchasedOrder);
				purchasedOrders.add(purchasedOrder);
				// The new PO goes first, and old POs keep their place only when their order number
				// differs. For example, with existing POs A and B and PONumber B, the list becomes
				// the new B, then A; the old B model is not deleted here.
				if (buffer.getPurchaseOrders() != null && CollectionUtils.isNotEmpty(buffer.getPurchaseOrders()))
				{
					for (final PurchasedOrderModel po_old : buffer.getPurchaseOrders())
					{
						if (!purchasedOrder.getOrdernumber().equals(po_old.getOrdernumber()))
						{
							purchasedOrders.add(po_old);
						}
					}
				}
				buffer.setPurchaseOrders(purchasedOrders);
			}
			else
			{
				// An empty PONumber never touches the orders. A variant does not inherit them from
				// its base product, and this is only logged.
				if (baseProduct != null)
				{
					LOG.info("variant product po is null, not get from base");
				}
			}
		}
	}

	/**
	 * populatorOther
	 */

	protected void populateOther(final Map<String, String> row, final ProductModel baseProduct, final ProductModel buffer)
	{
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		// Payment method is read as an enum code. A lookup that gives null leaves the current
		// value.
		if (checkAuthForPopulator(productType, row, "PaymentMethod", "Paymentmethod"))
		{
			final String cell = getCellFilterByAuth(productType, row, "PaymentMethod");
			if (StringUtils.isNotEmpty(cell))
			{
				final PaymentMethod paymentMethod = enumerationService
						.getEnumerationValue(PaymentMethod.class, cell);
				if (paymentMethod != null)
				{
					buffer.setPaymentMethod(paymentMethod);
				}
			}
			else
			{
				if (baseProduct != null)
				{
					buffer.setPaymentMethod(baseProduct.getPaymentMethod());
				}
				else
				{
					// A new base product with no payment method cell defaults to MILESPLUSCASH,
					// unlike most fields here, which clear.
					buffer.setPaymentMethod(PaymentMethod.MILESPLUSCASH);
				}
			}
		}
		// The business point rate goes through convertStringNumeric, so text that is not a number
		// clears the value instead of keeping it.
		if (checkAuthForPopulator(productType, row, "evergreen bp rate", "business point"))
		{
			final String cell = getCellFilterByAuth(productType, row, "evergreen bp rate");
			if (StringUtils.isNotEmpty(cell))
			{
				buffer.setBusinessPoint(convertStringNumeric(cell.toString()));
			}
			else
			{
				if (baseProduct != null)
				{
					buffer.setBusinessPoint(baseProduct.getBusinessPoint());
				}
				else
				{
					buffer.setBusinessPoint(null);
				}
			}
		}
		if (checkAuthForPopulator(productType, row, "MinimumMilesSpend", "MinimumMilesSpend"))
		{
			final String cell = getCellFilterByAuth(productType, row, "MinimumMilesSpend");
			if (StringUtils.isNotEmpty(cell))
			{
				buffer.setMinimumMilesSpend(convertStringNumeric(cell.toString()));
			}
			else
			{
				if (baseProduct != null)
				{
					buffer.setMinimumMilesSpend(baseProduct.getMinimumMilesSpend());
				}
				else
				{
					buffer.setMinimumMilesSpend(null);
				}
			}
		}
		// Only the exact uppercase "Y" or "N" changes the flag. For example, "y" or "Yes" leaves
		// the current value, and an empty cell on a new base product gives false.
		if (checkAuthForPopulator(productType, row, "GWP", "isGWP"))
		{
			final String cell = getCellFilterByAuth(productType, row, "GWP");
			if (StringUtils.isNotEmpty(cell))
			{
				if ("Y".equals(cell.toString()))
				{
					buffer.setIsGWP(true);
				}
				else if ("N".equals(cell.toString()))
				{
					buffer.setIsGWP(false);
				}
			}
			else
			{
				if (baseProduct != null)
				{
					buffer.setIsGWP(baseProduct.getIsGWP());
				}
				else
				{
					buffer.setIsGWP(false);
				}
			}
		}
		// Prepaid order follows the same Y/N rule as the gift flag above.
		if (checkAuthForPopulator(productType, row, "PrepaidOrder", "is preorder"))
		{
			final String cell = getCellFilterByAuth(productType, row, "PrepaidOrder");
			if (StringUtils.isNotEmpty(cell))
			{
				if ("Y".equals(cell.toString()))
				{
					buffer.setIsPrepaidOrder(true);
				}
				else if ("N".equals(cell.toString()))
				{
					buffer.setIsPrepaidOrder(false);
				}
			}
			else
			{
				if (baseProduct != null)
				{
					buffer.setIsPrepaidOrder(baseProduct.getIsPrepaidOrder());
				}
				else
				{
					buffer.setIsPrepaidOrder(false);
				}
			}
		}
		// The FulfillmentType column fills the product type, read as a ProductType enum code.
		if (checkAuthForPopulator(productType, row, "FulfillmentType", "productType"))
		{
			final String cell = getCellFilterByAuth(productType, row, "FulfillmentType");
			if (StringUtils.isNotEmpty(cell))
			{
				buffer.setProductType(enumerationService.getEnumerationValue(ProductType.class, cell));
			}
			else
			{
				if (baseProduct != null)
				{
					buffer.setProductType(baseProduct.getProductType());
				}
				else
				{
					buffer.setProductType(null);
				}
			}
		}
		if (checkAuthForPopulator(productType, row, "RedemptionStartDate", "RedemptionStartDate"))
		{
			final String cell = getCellFilterByAuth(productType, row, "RedemptionStartDate");
			if (StringUtils.isNotEmpty(cell))
			{
				// convertStringDate returns null when parsing fails, so a badly formatted date
				// cell clears the date.
				buffer.setRedemptionStartDate(convertStringDate(cell.toString()));
			}
			else
			{
				if (baseProduct != null)
				{
					buffer.setRedemptionStartDate(baseProduct.getRedemptionStartDate());
				}
				else
				{
					buffer.setRedemptionStartDate(null);
				}
			}
		}
		// All six date columns below share one rule: the text is parsed with convertStringDate, an
		// empty cell inherits or clears, and text that cannot be parsed clears the date.
		if (checkAuthForPopulator(productType, row, "RedemptionEndDate", "RedemptionEndDate"))
		{
			final String cell = getCellFilterByAuth(productType, row, "RedemptionEndDate");
			if (StringUtils.isNotEmpty(cell))
			{
				buffer.setRedemptionEndDate(convertStringDate(cell.toString()));
			}
			else
			{
				if (baseProduct != null)
				{
					buffer.setRedemptionEndDate(baseProduct.getRedemptionEndDate());
				}
				else
				{
					buffer.setRedemptionEndDate(null);
				}
			}
		}
		if (checkAuthForPopulator(productType, row, "OnlineDate", "OnlineDate"))
		{
			final String cell = getCellFilterByAuth(productType, row, "OnlineDate");
			if (StringUtils.isNotEmpty(cell))
			{
				buffer.setOnlineDate(convertStringDate(cell));
			}
			else
			{
				if (baseProduct != null)
				{
					buffer.setOnlineDate(baseProduct.getOnlineDate());
				}
				else
				{
					buffer.setOnlineDate(null);
				}
			}
		}
		if (checkAuthForPopulator(productType, row, "OfflineDate", "OfflineDate"))
		{
			final String cell = getCellFilterByAuth(productType, row, "OfflineDate");
			if (StringUtils.isNotEmpty(cell))
			{
				buffer.setOfflineDate(convertStringDate(cell));
			}
			else
			{
				if (baseProduct != null)
				{
					buffer.setOfflineDate(baseProduct.getOfflineDate());
				}
				else
				{
					buffer.setOfflineDate(null);
				}
			}
		}
		// The Validity columns fill the award consumption start and end dates.
		if (checkAuthForPopulator(productType, row, "ValidityStartDate", "AwardConsumptionStartDate"))
		{
			final String cell = getCellFilterByAuth(productType, row, "ValidityStartDate");
			if (StringUtils.isNotEmpty(cell))
			{
				buffer.setAwardConsumptionStartDate(convertStringDate(cell));
			}
			else
			{
				if (baseProduct != null)
				{
					buffer.setAwardConsumptionStartDate(baseProduct.getAwardConsumptionStartDate());
				}
				else
				{
					buffer.setAwardConsumptionStartDate(null);
				}
			}
		}
		if (checkAuthForPopulator(productType, row, "ValidityEndDate", "AwardConsumptionEndDate"))
		{
			final String cell = getCellFilterByAuth(productType, row, "ValidityEndDate");
			if (StringUtils.isNotEmpty(cell))
			{
				buffer.setAwardConsumptionEndDate(convertStringDate(cell));
			}
			else
			{
				if (baseProduct != null)
				{
					buffer.setAwardConsumptionEndDate(baseProduct.getAwardConsumptionEndDate());
				}
				else
				{
					buffer.setAwardConsumptionEndDate(null);
				}
			}
		}
		// The group A tag is read as an enum code, while group B further down is looked up as a
		// model by its code.
		if (checkAuthForPopulator(productType, row, "GroupAProductTag", "groupA"))
		{
			final String cell = getCellFilterByAuth(productType, row, "GroupAProductTag");
			if (StringUtils.isNotEmpty(cell))
			{
				buffer.setProductTageGroupA(enumerationService.getEnumerationValue(ProductTageGroupA.class, cell));
			}
			else
			{
				if (baseProduct != null)
				{
					buffer.setProductTageGroupA(baseProduct.getProductTageGroupA());
				}
				else
				{
					buffer.setProductTageGroupA(null);
				}
			}
		}
		// The switch-off flag follows the same Y/N rule as the other flags. An empty cell on a new
		// base product gives false.
		if (checkAuthForPopulator(productType, row, "switchoffgroupAtag", "swichA"))
		{
			final String cell = getCellFilterByAuth(productType, row, "switchoffgroupAtag");
			if (StringUtils.isNotEmpty(cell))
			{
				final String switchOffTagA = cell.toString();
				if ("Y".equals(switchOffTagA))
				{
					buffer.setSwitchOffGroupA(true);
				}
				else if ("N".equals(switchOffTagA))
				{
					buffer.setSwitchOffGroupA(false);
				}
			}
			else
			{
				if (baseProduct != null)
				{
					buffer.setSwitchOffGroupA(baseProduct.getSwitchOffGroupA());
				}
				else
				{
					buffer.setSwitchOffGroupA(false);
				}
			}
		}
		if (checkAuthForPopulator(productType, row, "GroupBProductTag", "ProductTagGroupB"))
		{
			final String cell = getCellFilterByAuth(productType, row, "GroupBProductTag");
			if (StringUtils.isNotEmpty(cell))
			{
				// Group B is a separate model found by its code. A code that matches nothing sets
				// whatever the service returns.
				final ProductTagGroupBModel tagB = brameZaProductTagGroupBService.getProductTagGroupBModelForCode(cell);
				buffer.setProductTagGroupB(tagB);
			}
			else
			{
				if (baseProduct != null)
				{
					buffer.setProductTagGroupB(baseProduct.getProductTagGroupB());
				}
				else
				{
					buffer.setProductTagGroupB(null);
				}
			}
		}
		if (checkAuthForPopulator(productType, row, "AssignedUserGroup", "AssignedUserGroup"))
		{
			final String cell = getCellFilterByAuth(productType, row, "AssignedUserGroup");
			if (StringUtils.isNotEmpty(cell))
			{
				// The cell holds group uids separated by semicolons, with no trimming. For
				// example, "g1;g2;missing" assigns g1 and g2 if they exist, while " g2" is looked
				// up with its leading space.
				final List<String> usergroupList = Arrays.asList(cell.toString().split(";"));
				final Set<UserGroupModel> usergroupSet = new HashSet<>();
				usergroupList.stream().forEach(x -> {
					final UserGroupModel usergroup = brameZaUserGroupService.getUserGroupModelByUid(x);
					if (usergroup != null)
					{
						usergroupSet.add(usergroup);
					}
				});
				// Groups are replaced only when at least one uid resolves, so a cell whose uids
				// all match nothing leaves the current groups.
				if (!usergroupSet.isEmpty())
				{
					buffer.setAssignedUserGroup(usergroupSet);
				}
			}
			else
			{
				if (baseProduct != null)
				{
					buffer.setAssignedUserGroup(baseProduct.getAssignedUserGroup());
				}
				else
				{
					// A new base product with an empty cell keeps whatever groups the buffer
					// already has.
					LOG.info("usergroup stay origal");
				}
			}
		}
		// The variant type is looked up by code and stored as the business variant type.
		if (checkAuthForPopulator(productType, row, "VariantType", "VariantType"))
		{
			final String cell = getCellFilterByAuth(productType, row, "VariantType");
			if (StringUtils.isNotEmpty(cell))
			{
				final VariantTypeModel variant = variantsService.getVariantTypeForCode(cell);
				buffer.setBusinessVariantType(variant);
			}
			else
			{
				if (baseProduct != null)
				{
					buffer.setBusinessVariantType(baseProduct.getBusinessVariantType());
				}
				else
				{
					buffer.setBusinessVariantType(null);
				}
			}
		}

		// An existing currency on the buffer is never replaced by this column. The cell or the
		// base product only fills a missing one.
		if (checkAuthForPopulator(productType, row, "currency", "currency"))
		{
			final String cell = getCellFilterByAuth(productType, row, "currency");
			if (StringUtils.isNotEmpty(cell))
			{
				if (buffer.getCurrency() == null)
				{
					final CurrencyModel currency = brameZaCurrencyService.getCurrencyForCode(cell);
					buffer.setCurrency(currency);
				}
			}
			else
			{
				// An empty cell copies the base product's currency into a buffer that has none;
				// for a base product the null assignment leaves it unset.
				if (buffer.getCurrency() == null)
				{
					if (baseProduct != null)
					{
						buffer.setCurrency(baseProduct.getCurrency());
					}
					else
					{
						buffer.setCurrency(null);
					}
				}
			}
		}
	}

	/**
	 * create MediaContainers
	 */
	protected void createMediaContainers(final Map<String, String> row, final List<MediaModel> containerList,
			final CatalogVersionModel productCatalog, final String productType, final int positionDiff)
	{
		// Reads Image1 to Image10 in order. Each filled writable cell adds one new media, so list
		// order follows column numbers and empty or not writable columns are skipped.
		for (int i = 1; i <= 10; i++)
		{
			// Reading the cell first stamps an unwritable column with the marker, which is
			// non-empty, so the permission check after it rejects that column.
			String imagePath = getCellFilterByAuth(productType, row, "Image" + i);
			if (imagePath != null && StringUtils.isNotEmpty(imagePath) && checkAuthForPopulator(productType, row, "Image" + i, "image"))
			{
				createMediaForEasyMedia(containerList, imagePath, productCatalog);
			}
		}
	}

	/**
	 * create MediaForEasyMedia
	 */
	protected void createMediaForEasyMedia(final List<MediaModel> containerList, final String imagePath,
			final CatalogVersionModel productCatalog)
	{
		// The file name is the last path segment. For example, "abc/img/front.jpg" gives
		// "front.jpg".
		List<String> pathList = Arrays.asList(imagePath.split("/"));
		String fileName = pathList.get(pathList.size() - 1);
		// Adding a random UUID to the path makes each media code unique, so importing the same
		// image path twice creates two media.
		String mediaCode = imagePath + UUID.randomUUID().toString();
		MediaModel media = null;
		LOG.info("can't find media, create new one.");
		media = modelService.create(MediaModel.class);
		media.setCode(mediaCode);
		media.setRealFileName(fileName);
		// Every imported image gets this one media format, fetched by its code from the media
		// service.
		MediaFormatModel format = mediaService.getFormat("834Wx554H");
		media.setMediaFormat(format);
		media.setCatalogVersion(productCatalog);
		// The media is saved first and then given its content stream.
		modelService.save(media);
		// The content is read from the classpath folder that getImageStream points to, using the
		// path exactly as written in the cell.
		mediaService.setStreamForMedia(media, getImageStream(imagePath));
		containerList.add(media);
	}

	/**
	 * populator picture
	 */
	protected void populatorImage(final Map<String, String> row, final ProductModel baseProduct, final ProductModel product,
			final CatalogVersionModel productCatalog)
	{
		// The offset depends only on whether a base product exists and is passed along to
		// createMediaContainers.
		int positionInDiff = baseProduct == null ? 0 : 38;
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		if (checkAuthForPopulator(productType, row, "ImageOperationIndicator", "image"))
		{
			String imageOperation = getCellFilterByAuth(productType, row, "ImageOperationIndicator");
			// The indicator is trimmed and compared without case, so " Replace " counts as
			// replace. A null or empty indicator matches nothing.
			if ("replace".equalsIgnoreCase(StringUtils.trim(imageOperation)) || "delete".equalsIgnoreCase(StringUtils.trim(imageOperation)))
			{
				// Only replace or delete flags all current media for deletion, as both detach them
				// below. An empty or other indicator leaves the media as they are.
				setMediaDeleteFlag(product);
				final List<MediaModel> containerList = new ArrayList<MediaModel>();
				if ("replace".equalsIgnoreCase(imageOperation.trim()))
				{
					// Replace swaps in a new easy media list built from the Image columns. If no
					// image column is filled, the gallery becomes an empty list. Picture,
					// thumbnail and gallery images stay attached, although they were flagged.
					createMediaContainers(row, containerList, productCatalog, productType, positionInDiff);
					product.setEasyMediaGallery(containerList);
					product.setNeedResizing(true);
				}
				else if ("delete".equalsIgnoreCase(imageOperation.trim()))
				{
					// Delete detaches every media reference from the product. The media models
					// stay in storage with their delete flag set.
					containerList.clear();
					product.setPicture(null);
					product.setThumbnail(null);
					product.setGalleryImages(null);
					product.setEasyMediaGallery(null);
					product.setNeedResizing(true);
				}
			}
		}
	}

	/**
	 * mark delete media
	 *
	 * @param product
	 */
	private void setMediaDeleteFlag(final ProductModel product)
	{
		// Any failure while flagging is logged and swallowed, so the image operation still goes
		// ahead. Flags already saved before the failure remain.
		try
		{
			//update easymedia property
			final List<MediaModel> list = product.getEasyMediaGallery();
			// Each easy media gets the flag, and the whole list is saved in one call.
			if (list != null && list.size() > 0)
			{
				for (final MediaModel media : list)
				{
					media.setIsDelete(Boolean.TRUE);
				}
				modelService.saveAll(list);
			}
			//update picture, thumbnail and gallery properties
			final MediaModel picture = product.getPicture();
			// Picture and thumbnail are flagged and saved one at a time.
			if (picture != null)
			{
				picture.setIsDelete(Boolean.TRUE);
				modelService.save(picture);
			}
			final MediaModel thumbnail = product.getThumbnail();
			if (thumbnail != null)
			{
				thumbnail.setIsDelete(Boolean.TRUE);
				modelService.save(thumbnail);
			}
			// Gallery images are media containers, and here the container is flagged rather than
			// the media inside it.
			final List<MediaContainerModel> listGalleryImages = product.getGalleryImages();
			if (listGalleryImages != null && listGalleryImages.size() > 0)
			{
				for (final MediaContainerModel mediaContainerModel : listGalleryImages)
				{
					mediaContainerModel.setIsDelete(Boolean.TRUE);
				}
				modelService.saveAll(listGalleryImages);
			}
		}
		catch (final Exception e)
		{
			LOG.error("update media attribute isDelete error!", e);
		}
	}

	/**
	 * get cellFilter based on the authority group; fields without write auth are set to "no change"
	 */
	protected String getCellFilterByAuth(final String type, final Map<String, String> row, final String fieldName)
	{
		// Each call fetches the current user's active authority group again, so every cell read
		// repeats this lookup.
		final AuthorityGroup authorityGroup = authorityGroupService.getActiveAuthorityGroupForUser(userService.getCurrentUser().getUid());
		// For base products, each known group is checked against its own write table. A field that
		// is missing from the table or set to false is stamped with the marker.
		if (type.equals(BASEPRODUCT))
		{
			// Both the AML product manager group and the AML business administrator group use the
			// AML base-product table.
			if (authorityGroup.getCode().equals(PRODUCT_AML_ROLE_UID) || "amlbusinessadministratorRole".equals(authorityGroup.getCode()))
			{
				//AML no auth
				if (AMLProductImportExportAuthServiceImpl.pa_amlproductrole_Write_BaseProduct.getAuth().get(fieldName) == null
						|| !AMLProductImportExportAuthServiceImpl.pa_amlproductrole_Write_BaseProduct.getAuth().get(fieldName))
				{
					setCellAuth(row, fieldName);
				}
			}
			// The vendor product manager role and the vendor administrator role share the partner
			// table.
			if (authorityGroup.getCode().equals(PRODUCT_PARTNER_ROLE_UID)
					|| "vendoradministratorrole".equals(authorityGroup.getCode()))
			{
				if (AMLProductImportExportAuthServiceImpl.pa_partnerproductrole_Write_baseProduct.getAuth()
						.get(fieldName) == null
						|| !AMLProductImportExportAuthServiceImpl.pa_partnerproductrole_Write_baseProduct.getAuth().get(fieldName))
				{
					setCellAuth(row, fieldName);
				}
			}

			// The delivery and handling roles each have their own table.
			if (authorityGroup.getCode().equals("deliveryproductmanagerrole"))
			{
				if (AMLProductImportExportAuthServiceImpl.pa_deliveryproductrole_Write_baseProduct.getAuth().get(fieldName) == null
						|| !AMLProductImportExportAuthServiceImpl.pa_deliveryproductrole_Write_baseProduct.getAuth().get(fieldName))
				{
					setCellAuth(row, fieldName);
				}
			}

			if (authorityGroup.getCode().equals("handlingproductmanagerrole"))
			{
				if (AMLProductImportExportAuthServiceImpl.pa_handlingproductrole_Write_baseProduct.getAuth().get(fieldName) == null
						|| !AMLProductImportExportAuthServiceImpl.pa_handlingproductrole_Write_baseProduct.getAuth().get(fieldName))
				{
					setCellAuth(row, fieldName);
				}

			}
		}

		// Variant rows repeat the same group checks, each against its variant-product table.
		if (type.equals(VARIANTPRODUCT))
		{
			if (authorityGroup.getCode().equals(PRODUCT_AML_ROLE_UID) || "amlbusinessadministratorRole".equals(authorityGroup.getCode()))
			{
				//AML no auth
				if (AMLProductImportExportAuthServiceImpl.pa_amlproductrole_Write_VariantProduct.getAuth().get(fieldName) == null
						|| !AMLProductImportExportAuthServiceImpl.pa_amlproductrole_Write_VariantProduct.getAuth().get(fieldName))
				{
					setCellAuth(row, fieldName);
				}
			}
			if (authorityGroup.getCode().equals(PRODUCT_PARTNER_ROLE_UID)
					|| "vendoradministratorrole".equals(authorityGroup.getCode()))
			{
				if (AMLProductImportExportAuthServiceImpl.pa_partnerproductrole_Write_VariantProduct.getAuth()
						.get(fieldName) == null
						|| !AMLProductImportExportAuthServiceImpl.pa_partnerproductrole_Write_VariantProduct.getAuth()
								.get(fieldName))
				{
					setCellAuth(row, fieldName);
				}
			}

			if ("deliveryproductmanagerrole".equals(authorityGroup.getCode()))
			{
				if (AMLProductImportExportAuthServiceImpl.pa_deliveryproductrole_Write_VariantProduct.getAuth()
						.get(fieldName) == null
						|| !AMLProductImportExportAuthServiceImpl.pa_deliveryproductrole_Write_VariantProduct.getAuth()
								.get(fieldName))
				{
					setCellAuth(row, fieldName);
				}
			}

			if ("handlingproductmanagerrole".equals(authorityGroup.getCode()))
			{
				if (AMLProductImportExportAuthServiceImpl.pa_handlingproductrole_Write_VariantProduct.getAuth()
						.get(fieldName) == null
						|| !AMLProductImportExportAuthServiceImpl.pa_handlingproductrole_Write_VariantProduct.getAuth()
								.get(fieldName))
				{
					setCellAuth(row, fieldName);
				}

			}
		}

		// A group that matches none of the codes above leaves the row untouched, so every field
		// counts as writable. Because the stamp is written into the row, a second call for the
		// same field returns the marker as well.
		return row.get(fieldName);
	}

	/**
	 * set cell auth
	 *
	 * @param row
	 * @param fieldName
	 */
	protected void setCellAuth(final Map<String, String> row, final String fieldName)
	{
		// The original cell text is overwritten, so it is gone from the row for every later
		// reader.
		row.put(fieldName, NO_CHANGE);
	}

	/**
	 * check number and return boolean
	 */
	protected boolean checkNum(final String number)
	{
		// Accepts only unsigned decimals made of digits with an optional fraction. For example,
		// "12", "007" and "3.25" pass, while "-3", "1,000" and "3." fail.
		final Pattern p = Pattern.compile("^[0-9]\\d*(\\.\\d+)?$");
		final Matcher m = p.matcher(number);
		// With both anchors in the pattern, find succeeds only when the whole string matches.
		return m.find();
	}

	/**
	 * convert string to Double
	 */
	protected Double convertStringNumeric(final String value)
	{
		// Plain decimals and scientific notation are converted. For example, "1.5E3" gives 1500.0
		// and "-2E1" gives -20.0, while "-20" and empty text give null.
		if (value != null && (checkNum(value) || isENum(value)))
		{
			return new Double(value);
		}
		return null;
	}

	/**
	 * check whether the input is a number in scientific notation
	 */
	boolean isENum(final String input)
	{
		// The mantissa may carry a minus sign and needs a leading digit. For example, "2.5e-3"
		// matches, while ".5e3" and "2.5e" do not.
		final Pattern pattern = Pattern.compile("(-?\\d+\\.?\\d*)[Ee]{1}[\\+-]?[0-9]+");
		return pattern.matcher(input).matches();
	}


	/**
	 * convert string to date
	 */
	protected Date convertStringDate(final String value)
	{
		// Blank text returns null before any parsing is tried.
		if (StringUtils.isBlank(value))
		{
			return null;
		}
		// A new formatter is built for each call because SimpleDateFormat instances are not
		// thread-safe. The pattern comes from ExcelImportMapUtil.DATE_FORMAT.
		final SimpleDateFormat format = new SimpleDateFormat(ExcelImportMapUtil.DATE_FORMAT);
		try
		{
			// The formatter is lenient by default and parse reads from the start of the text, so
			// out-of-range fields roll over and trailing text is ignored.
			return format.parse(value);
		}
		catch (final ParseException e)
		{
			// A parse failure is logged and the method returns null, which the callers store as a
			// cleared date.
			LOG.error("Parse date error.", e);
		}
		return null;
	}

	/**
	 * check auth for populator
	 */
	protected boolean checkAuthForPopulator(final String productType, final Map<String, String> row, final String fieldName,
			final String populator)
	{
		// A null or empty cell counts as writable, so callers go on to their inherit-or-clear
		// branch.
		boolean auth = true;
		// Reading through getCellFilterByAuth stamps an unwritable field first, so such a field
		// always ends up at the marker, whatever its original text was.
		final String cell = getCellFilterByAuth(productType, row, fieldName);
		if (StringUtils.isNotEmpty(cell))
		{
			// A cell whose own text is exactly "no change" is also read as not writable.
			if (cell.equals(NO_CHANGE))
			{
				LOG.info("{} {} no auth", productType, populator);
				auth = false;
			}
			else
			{
				LOG.info("{} {} have auth, to populator", productType, populator);
			}
		}
		return auth;
	}

	/**
	 * get image stream
	 */
	protected InputStream getImageStream(final String filePath)
	{
		// The leading slash resolves the name from the root of the class loader, and a missing
		// file gives a null stream.
		return AMLProductImportHandler.class.getResourceAsStream("/imageunziptmp/" + filePath);
	}

	/**
	 * get category model
	 */
	protected CategoryModel getCategoryModel(final String categoryCode, final CatalogVersionModel productCatalog)
	{
		try
		{
			// Any failure of the lookup, including a code that matches no category, is logged with
			// its message only and results in null.
			return categoryService.getCategoryForCode(productCatalog, categoryCode);
		}
		catch (final Exception e)
		{
			LOG.error("find category failed the code is: {}  because:{} ", categoryCode, e.getMessage());
		}
		return null;
	}

	/**
	 * get currency for populator
	 */
	protected CurrencyModel getCurrencyForPopulator(final Map<String, String> row, final ProductModel baseProduct,
			final ProductModel buffer, final String fieldName)
	{
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		// The cell is read before the buffer check, so an unwritable currency column is stamped
		// even when the buffer's currency is returned.
		final String productCurrencyCell = getCellFilterByAuth(productType, row, fieldName);
		// The buffer's existing currency takes precedence over the cell. The cell is used only
		// when the product has no currency yet and the column is writable, and null results
		// otherwise.
		if (buffer.getCurrency() != null)
		{
			return buffer.getCurrency();
		}
		if (StringUtils.isNotEmpty(productCurrencyCell) && checkAuthForPopulator(productType, row, fieldName, "currency"))
		{
			return brameZaCurrencyService.getCurrencyForCode(productCurrencyCell);
		}
		return null;
	}

	/** Fills the product from the row before it is saved. */
	protected abstract void setProductPopulatorBeforeSave(Map<String, String> row, ProductModel baseProduct, ProductModel buffer,
			CatalogVersionModel productCatalog, VendorModel vendor);

	/** Fills what needs the product's other values; returns an error message, or null when it succeeded. */
	protected abstract String setProductPopulatorAfterSave(Map<String, String> row, ProductModel baseProduct, ProductModel buffer,
			VendorModel vendor);
}
