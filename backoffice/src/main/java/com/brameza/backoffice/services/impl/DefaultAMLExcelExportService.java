/*
 * Builds an Excel workbook from selected backoffice product items, writing one row per base
 * product on the base product sheet and one row per variant on the variant sheet of a template
 * workbook. exportData splits the selection by type through the inherited groupProduct. For each
 * product it fills a field-name-to-string map with getCellValueForBaseAndVariant, plus catalog,
 * status, code and, for variants, the base package code and variant attributes. It then writes the
 * map in the column order fixed by the ExcelImportMapUtil field arrays, after checkAttributeAuth
 * blanks each field the current user's active authority group may not read. A fresh map is built
 * for every product, so no value carries over from one row to the next.
 */
package com.brameza.backoffice.services.impl;

import com.brameza.backoffice.utils.ExcelImportMapUtil;
import com.brameza.core.enums.SpecialProductTypes;
import com.brameza.core.model.DeliveryCostModel;
import com.brameza.core.model.ProductCostModel;
import com.brameza.core.model.QuantityRestrictionModel;
import com.brameza.core.model.SeasonalBusinessPointModel;
import com.brameza.core.model.TimesRestrictionModel;
import com.brameza.core.service.BrameZaProductService;
import com.hybris.cockpitng.core.user.AuthorityGroupService;
import com.hybris.cockpitng.core.user.impl.AuthorityGroup;

import de.hybris.platform.category.model.CategoryModel;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.CountryModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.config.ConfigurationService;
import de.hybris.platform.servicelayer.user.UserService;
import de.hybris.platform.stock.StockService;
import de.hybris.platform.stock.exception.StockLevelNotFoundException;
import de.hybris.platform.variants.model.VariantProductModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Template loading, workbook creation, grouping, date formatting and the cost, restriction,
 * category and business point selectors called below are inherited from the base class.
 */
public class DefaultAMLExcelExportService extends DefaultAMLExcelExportServiceBase
{

	private static final Logger LOG = LoggerFactory.getLogger(DefaultAMLExcelExportService.class);

	/**
	 * Read once for every gallery media while collecting images, to get the configured image
	 * format.
	 */
	@Resource(name = "configurationService")
	private ConfigurationService configurationService;

	@Resource(name = "brameZaProductService")
	private BrameZaProductService brameZaProductService;

	@Resource(name = "userService")
	private UserService userService;
	
	/**
	 * Gives the current user's active authority group, whose code decides which read-permission
	 * table checkAttributeAuth applies.
	 */
	@Resource(name = "authorityGroupService")
	private AuthorityGroupService authorityGroupService;

	/**
	 * Source of the total stock level written to the Stock column.
	 */
	@Resource(name = "stockService")
	private StockService stockService;

	/**
	 * Keys of the map returned by groupProduct, and also the type argument that makes
	 * checkAttributeAuth choose base or variant permission tables.
	 */
	private static final String BASEPRODUCT = "BaseProduct";
	private static final String VARIANTPRODUCT = "VariantProduct";
	/**
	 * Must match sheet names in the template: Workbook.getSheet returns null for an unknown name,
	 * and the createRow call that follows would then throw.
	 */
	private static final String BASEPRODUCT_SHEET = "Base Products";
	private static final String VARIANTPRODUCT_SHEET = "Variants Products";

	/**
	 * Number of cells written per row; the field arrays also fix each column's position, so column
	 * i holds the map value for field name i.
	 */
	private static final int BASECOLUMNNUM = ExcelImportMapUtil.BASEPRODUCT_FIELDS.length;
	private static final int VARIANTCOLUMNNUM = ExcelImportMapUtil.VARIANTPRODUCT_FIELDS.length;

	/**
	 * Passed as diffPosition for variant rows; getCellValueForBaseAndVariant only tests that
	 * argument against zero, so any nonzero value selects the variant branch.
	 */
	public static final int DIFFPOSITION = 38;
	/**
	 * Compared with the code of a delivery cost's zone; a cost whose zone code matches none of
	 * these five is skipped.
	 */
	private static final String DELIVERY_ZONE1 = "zone1";
	private static final String DELIVERY_ZONE2 = "zone2";
	private static final String DELIVERY_ZONE3 = "zone3";
	private static final String DELIVERY_ZONE4 = "zone4";
	private static final String DELIVERY_ZONE5 = "zone5";
	/**
	 * Separator used when several values share one cell, as with excluded countries and assigned
	 * user groups.
	 */
	private static final String SEMICOLON = ";";
	/**
	 * Default media format qualifier for gallery images, used when the export.image.format setting
	 * is absent or empty.
	 */
	private static final String IMAGEFORMAT = "834Wx554H";

	private static final String IMAGEFORMAT_CONFIG = "export.image.format";

	/**
	 * Authority group codes compared with the current user's active group; each code has its own
	 * read table for base fields and one for variant fields.
	 */
	private static final String PRODUCT_DELIVERY_ROLE_UID = "deliveryproductmanagerrole";
	private static final String PRODUCT_HANDLING_ROLE_UID = "handlingproductmanagerrole";
	private static final String PRODUCT_PARTNER_ROLE_UID = "vendorproductmanagerrole";
	private static final String PRODUCT_AML_ROLE_UID = "backofficeproductmanagergroup";

	/**
	 * Returns the filled workbook without writing it anywhere; an empty selection or one with no
	 * products of either type returns the template unchanged.
	 */
	@Override
	public Workbook exportData(List<ItemModel> selectedItems)
	{
		final Workbook wb = getExcelWorkbookService().createWorkbook(loadExcelTemplate());
		final Map<String, Set<ProductModel>> itemsByType = groupProduct(selectedItems);
		// Row indices start at 2, so rows 0 and 1 of each sheet keep whatever the template holds;
		// each counter rises by one per product, e.g. three base products fill rows 2, 3 and 4.
		int dtoRowBase = 2;
		int dtoRowVariant = 2;
		// A type missing from the grouping maps to null, and its sheet then receives no rows.
		if (itemsByType.get(BASEPRODUCT) != null)
		{
			for (final ProductModel baseProduct : itemsByType.get(BASEPRODUCT))
			{
				final Sheet sheetBase = wb.getSheet(BASEPRODUCT_SHEET);
				final Row rowBaseGen = sheetBase.createRow(dtoRowBase);

				final Map<String, String> productMap = new HashMap<String, String>();

				// Catalog cell is the catalog id and version joined by a colon.
				productMap.put("Catalog",
						new StringBuilder().append(baseProduct.getCatalogVersion().getCatalog().getId()).append(":")
								.append(baseProduct.getCatalogVersion().getVersion()).toString());
				productMap.put("Status", baseProduct.getApprovalStatus().getCode());
				productMap.put("PackageCode", baseProduct.getCode());
				// A diffPosition of 0 marks a base row, so VariantType is derived from the
				// product's own variants.
				getCellValueForBaseAndVariant(baseProduct, productMap, 0);
				// Blanking has to come before the write because checkAttributeAuth overwrites the
				// map entry; a field name the map never received is written as a null cell value.
				for (int i = 0; i < BASECOLUMNNUM; i++)
				{
					checkAttributeAuth(ExcelImportMapUtil.BASEPRODUCT_FIELDS[i], productMap, BASEPRODUCT);
					rowBaseGen.createCell(i).setCellValue(productMap.get(ExcelImportMapUtil.BASEPRODUCT_FIELDS[i]));
				}
				dtoRowBase++;
			}
		}

		if (itemsByType.get(VARIANTPRODUCT) != null)
		{
			for (final ProductModel variantProduct : itemsByType.get(VARIANTPRODUCT))
			{
				final Map<String, String> productMap = new HashMap<String, String>();

				final Sheet sheetVariant = wb.getSheet(VARIANTPRODUCT_SHEET);
				final Row rowVariantGen = sheetVariant.createRow(dtoRowVariant);
				productMap.put("Catalog",
						new StringBuilder().append(variantProduct.getCatalogVersion().getCatalog().getId()).append(":")
								.append(variantProduct.getCatalogVersion().getVersion()).toString());
				productMap.put("Status", variantProduct.getApprovalStatus().getCode());
				// For a variant of a variant this is the top-level base product's code, not the
				// direct parent's.
				productMap.put("BasePackageCode", getBasePackageCode(variantProduct));
				productMap.put("PackageCode", variantProduct.getCode());
				// Runs before getCellValueForBaseAndVariant, so for any key both of them set, the
				// shared value written afterwards is the one exported.
				setVariantAttributes(variantProduct, productMap);
				// The nonzero position makes VariantType empty for every variant row.
				getCellValueForBaseAndVariant(variantProduct, productMap, DIFFPOSITION);

				for (int i = 0; i < VARIANTCOLUMNNUM; i++)
				{
					checkAttributeAuth(ExcelImportMapUtil.VARIANTPRODUCT_FIELDS[i], productMap, VARIANTPRODUCT);
					rowVariantGen.createCell(i).setCellValue(productMap.get(ExcelImportMapUtil.VARIANTPRODUCT_FIELDS[i]));
				}
				dtoRowVariant++;
			}
		}

		return wb;
	}
	
	/**
	 * Blanks one field when the user's active authority group code is one of the four product role
	 * codes and that role's read table for the given type has no entry for the field or maps it to
	 * false. Any other group code leaves the map untouched, as does a type that is neither
	 * constant. The group is looked up on every call, which happens once for each cell.
	 */
	private  void checkAttributeAuth(String fieldName,Map<String, String> productMap,String type){
		
		AuthorityGroup authorityGroup = authorityGroupService.getActiveAuthorityGroupForUser(userService.getCurrentUser().getUid());
		
		if(type.equals(BASEPRODUCT)){
			// A missing table entry counts as no read access, exactly like false; e.g. a field
			// absent from the base read table of the backoffice product group is exported as an
			// empty string.
			if(authorityGroup.getCode().equals(PRODUCT_AML_ROLE_UID) && (AMLProductImportExportAuthServiceImpl.pa_amlproductrole_Read_BaseProduct.getAuth().get(fieldName) == null || !AMLProductImportExportAuthServiceImpl.pa_amlproductrole_Read_BaseProduct.getAuth().get(fieldName))){
				productMap.put(fieldName, StringUtils.EMPTY);	
			}
			
			if(authorityGroup.getCode().equals(PRODUCT_PARTNER_ROLE_UID) && (AMLProductImportExportAuthServiceImpl.pa_partnerproductrole_Read_baseProduct.getAuth().get(fieldName) == null || !AMLProductImportExportAuthServiceImpl.pa_partnerproductrole_Read_baseProduct.getAuth().get(fieldName))){
				productMap.put(fieldName, StringUtils.EMPTY);
			}
			
			if(authorityGroup.getCode().equals(PRODUCT_DELIVERY_ROLE_UID) && (AMLProductImportExportAuthServiceImpl.pa_deliveryproductrole_Read_baseProduct.getAuth().get(fieldName) == null || !AMLProductImportExportAuthServiceImpl.pa_deliveryproductrole_Read_baseProduct.getAuth().get(fieldName))){
				productMap.put(fieldName, StringUtils.EMPTY);
			}
			
			if(authorityGroup.getCode().equals(PRODUCT_HANDLING_ROLE_UID) && (AMLProductImportExportAuthServiceImpl.pa_handlingproductrole_Read_baseProduct.getAuth().get(fieldName) == null || !AMLProductImportExportAuthServiceImpl.pa_handlingproductrole_Read_baseProduct.getAuth().get(fieldName))){
				productMap.put(fieldName, StringUtils.EMPTY);
			}
			
		}
		
		if(type.equals(VARIANTPRODUCT)) {
			
			if(authorityGroup.getCode().equals(PRODUCT_AML_ROLE_UID) && (AMLProductImportExportAuthServiceImpl.pa_amlproductrole_Read_VariantProduct.getAuth().get(fieldName) == null || !AMLProductImportExportAuthServiceImpl.pa_amlproductrole_Read_VariantProduct.getAuth().get(fieldName))){
				productMap.put(fieldName, StringUtils.EMPTY);	
			}
			
			if(authorityGroup.getCode().equals(PRODUCT_PARTNER_ROLE_UID) && (AMLProductImportExportAuthServiceImpl.pa_partnerproductrole_Read_VariantProduct.getAuth().get(fieldName) == null || !AMLProductImportExportAuthServiceImpl.pa_partnerproductrole_Read_VariantProduct.getAuth().get(fieldName))){
				productMap.put(fieldName, StringUtils.EMPTY);
			}
			
			if(authorityGroup.getCode().equals(PRODUCT_DELIVERY_ROLE_UID) && (AMLProductImportExportAuthServiceImpl.pa_deliveryproductrole_Read_VariantProduct.getAuth().get(fieldName) == null || !AMLProductImportExportAuthServiceImpl.pa_deliveryproductrole_Read_VariantProduct.getAuth().get(fieldName))){
				productMap.put(fieldName, StringUtils.EMPTY);
			}
			
			if(authorityGroup.getCode().equals(PRODUCT_HANDLING_ROLE_UID) && (AMLProductImportExportAuthServiceImpl.pa_handlingproductrole_Read_VariantProduct.getAuth().get(fieldName) == null || !AMLProductImportExportAuthServiceImpl.pa_handlingproductrole_Read_VariantProduct.getAuth().get(fieldName))){
				productMap.put(fieldName, StringUtils.EMPTY);
			}
			
		}
	}

	/**
	 * Returns the base product's code for a variant, walking up at most two levels: for V2 whose
	 * base is V1 whose base is B, the result is B's code. Non-variant products give an empty
	 * string.
	 */
	private String getBasePackageCode(final ProductModel productModel)
	{
		if (productModel instanceof VariantProductModel)
		{
			final VariantProductModel vp = (VariantProductModel) productModel;
			final String parentCode = vp.getBaseProduct().getCode();
			final ProductModel parentProduct = vp.getBaseProduct();
			// Only one extra level is climbed; a deeper chain returns the grandparent's code, not
			// the root's.
			if (parentProduct instanceof VariantProductModel)
			{
				final VariantProductModel vpParentProduct = (VariantProductModel) parentProduct;
				return vpParentProduct.getBaseProduct().getCode();
			}
			return parentCode;
		}

		return StringUtils.EMPTY;
	}

	/**
	 * Fills every field shared by base and variant rows, reading only from the given product.
	 * diffPosition affects nothing but the VariantType entry: zero derives it from the product's
	 * variants, any other value sets it empty. Localised attributes are read for English,
	 * traditional and simplified Chinese, Japanese and Korean, and stored as returned.
	 */
	private void getCellValueForBaseAndVariant(final ProductModel baseProduct, final Map<String, String> productMap,
			final int diffPosition)
	{
		productMap.put("ProductNameEN", baseProduct.getName(Locale.ENGLISH));
		productMap.put("ProductNameTC", baseProduct.getName(Locale.TRADITIONAL_CHINESE));
		productMap.put("ProductNameSC", baseProduct.getName(Locale.SIMPLIFIED_CHINESE));
		productMap.put("ProductNameJP", baseProduct.getName(Locale.JAPANESE));
		productMap.put("ProductNameKR", baseProduct.getName(Locale.KOREAN));
		productMap.put("MasterCategory", baseProduct.getMasterCategory() != null ? baseProduct.getMasterCategory().getCode()
				: StringUtils.EMPTY);

		// The padding loop extends this list in place, so the returned list must accept additions;
		// with more than five categories only the first five reach the sheet.
		final List<CategoryModel> listCategory = getCategoryByType(baseProduct, "1");
		// pad with empty categories so all five supercategory columns can be read
		for (int j = listCategory.size(); j < 5; j++)
		{
			final CategoryModel category = new CategoryModel();
			listCategory.add(category);
		}
		productMap.put("Supercategory1", listCategory != null ? listCategory.get(0).getCode() : "");
		productMap.put("Supercategory2", listCategory != null ? listCategory.get(1).getCode() : "");
		productMap.put("Supercategory3", listCategory != null ? listCategory.get(2).getCode() : "");
		productMap.put("Supercategory4", listCategory != null ? listCategory.get(3).getCode() : "");
		productMap.put("Supercategory5", listCategory != null ? listCategory.get(4).getCode() : "");

		final List<CategoryModel> listBrand = getCategoryByType(baseProduct, "brands");
		// Only the first brand category is exported; none gives an empty cell.
		final CategoryModel brand = listBrand.stream().findFirst().orElse(null);

		productMap.put("Brand", brand != null ? brand.getCode() : "");

		// Null becomes empty, ALCOHOLIC becomes A, and any other special product type becomes EE.
		productMap.put("isSpecialProduct",
				baseProduct.getIsSpecialProduct() == null ? StringUtils.EMPTY
						: (baseProduct.getIsSpecialProduct().equals(SpecialProductTypes.ALCOHOLIC) ? "A" : "EE"));
		productMap.put("ProductDescriptionEN", baseProduct.getDescription(Locale.ENGLISH));
		productMap.put("ProductDescriptionTC", baseProduct.getDescription(Locale.TRADITIONAL_CHINESE));
		productMap.put("ProductDescriptionSC", baseProduct.getDescription(Locale.SIMPLIFIED_CHINESE));
		productMap.put("ProductDescriptionJP", baseProduct.getDescription(Locale.JAPANESE));
		productMap.put("ProductDescriptionKR", baseProduct.getDescription(Locale.KOREAN));

		productMap.put("VideoTypeEN", baseProduct.getVedioType(Locale.ENGLISH));
		productMap.put("VideoURLEN", baseProduct.getVedioUrl(Locale.ENGLISH));
		productMap.put("VideoTypeTC", baseProduct.getVedioType(Locale.TRADITIONAL_CHINESE));
		productMap.put("VideoURLTC", baseProduct.getVedioUrl(Locale.TRADITIONAL_CHINESE));
		productMap.put("VideoTypeSC", baseProduct.getVedioType(Locale.SIMPLIFIED_CHINESE));
		productMap.put("VideoURLSC", baseProduct.getVedioUrl(Locale.SIMPLIFIED_CHINESE));
		productMap.put("VideoTypeJP", baseProduct.getVedioType(Locale.JAPANESE));
		productMap.put("VideoURLJP", baseProduct.getVedioUrl(Locale.JAPANESE));
		productMap.put("VideoTypeKR", baseProduct.getVedioType(Locale.KOREAN));
		productMap.put("VideoURLKR", baseProduct.getVedioUrl(Locale.KOREAN));

		productMap.put("HowtoRedeemEN", baseProduct.getHowToRedeem1(Locale.ENGLISH));
		productMap.put("HowtoRedeemTC", baseProduct.getHowToRedeem1(Locale.TRADITIONAL_CHINESE));
		productMap.put("HowtoRedeemSC", baseProduct.getHowToRedeem1(Locale.SIMPLIFIED_CHINESE));
		productMap.put("HowtoRedeemJP", baseProduct.getHowToRedeem1(Locale.JAPANESE));
		productMap.put("HowtoRedeemKR", baseProduct.getHowToRedeem1(Locale.KOREAN));

		productMap.put("TermsConditionsEN", baseProduct.getTermsAndconditions1(Locale.ENGLISH));
		productMap.put("TermsConditionsTC", baseProduct.getTermsAndconditions1(Locale.TRADITIONAL_CHINESE));
		productMap.put("TermsConditionsSC", baseProduct.getTermsAndconditions1(Locale.SIMPLIFIED_CHINESE));
		productMap.put("TermsConditionsJP", baseProduct.getTermsAndconditions1(Locale.JAPANESE));
		productMap.put("TermsConditionsKR", baseProduct.getTermsAndconditions1(Locale.KOREAN));

		productMap.put("SpecialNoticeEN", baseProduct.getSpecialNotice1(Locale.ENGLISH));
		productMap.put("SpecialNoticeTC", baseProduct.getSpecialNotice1(Locale.TRADITIONAL_CHINESE));
		productMap.put("SpecialNoticeSC", baseProduct.getSpecialNotice1(Locale.SIMPLIFIED_CHINESE));
		productMap.put("SpecialNoticeJP", baseProduct.getSpecialNotice1(Locale.JAPANESE));
		productMap.put("SpecialNoticeKR", baseProduct.getSpecialNotice1(Locale.KOREAN));

		productMap.put("MerchantCSTel", baseProduct.getProductPartnerTelephone());
		productMap.put("MerchantCSEmail", baseProduct.getProductPartnerEmail());
		productMap.put("DeliveryCSTel", baseProduct.getDeliveryPartnerTelephone());
		productMap.put("DeliveryCSEmail", baseProduct.getDeliveryPartnerEmail());

		// Only the first vendor in the collection's iteration order is exported.
		final VendorModel productPartner = baseProduct.getVendors().stream().findFirst().orElse(null);
		productMap.put("ProductPartnerCode", productPartner == null ? StringUtils.EMPTY : productPartner.getCode());

		// The cost currency is taken from the evergreen cost alone; without a seasonal cost its
		// id, value and both dates are left empty.
		final ProductCostModel pcEvergreen = getEvergreenCost(baseProduct.getProductCosts());
		final ProductCostModel pcSeasonal = getSeasonalCost(baseProduct.getProductCosts());

		productMap.put("ProductCostCurreney", pcEvergreen != null ? pcEvergreen.getCurrency().getIsocode() : "");
		productMap.put("EvergreenProductCostID", pcEvergreen != null ? pcEvergreen.getPk().toString() : "");
		productMap.put("EvergreenProductCost", pcEvergreen != null ? pcEvergreen.getValue().toString() : "");
		productMap.put("SeasonalProductCostID", pcSeasonal != null ? pcSeasonal.getPk().toString() : "");
		productMap.put("SeasonalProductCost", pcSeasonal != null ? pcSeasonal.getValue().toString() : "");
		productMap.put("ProductCostStartDate", getFormattedDate(pcSeasonal != null ? pcSeasonal.getStartDate() : null));
		productMap.put("ProductCostEndDate", getFormattedDate(pcSeasonal != null ? pcSeasonal.getEndDate() : null));

		// The cast assumes getValidRestriction returns a restriction of the type named by its
		// second argument, or null.
		final TimesRestrictionModel timesRestriction = (TimesRestrictionModel) getValidRestriction(
				baseProduct.getRedemptionRestriction(), "TimesRestriction");

		productMap.put("OrderRestrictionID", timesRestriction != null ? timesRestriction.getPk().toString() : "");
		productMap.put("OrderRestrictionTimes",
				timesRestriction != null ? String.valueOf(timesRestriction.getRestrictionTimes()) : "");
		productMap.put("OrderRestrictionStartDate",
				getFormattedDate(timesRestriction != null ? timesRestriction.getStartDate() : null));
		productMap.put("OrderRestrictionEndDate",
				getFormattedDate(timesRestriction != null ? timesRestriction.getEndDate() : null));
		// The clear-history flag gets N only when a times restriction exists; otherwise the entry
		// is null.
		productMap.put("ClearOrderRestrictionHistory", timesRestriction != null ? "N" : null);

		final QuantityRestrictionModel quantityRestriction = (QuantityRestrictionModel) getValidRestriction(
				baseProduct.getRedemptionRestriction(), "QuantityRestriction");
		productMap.put("QuantityRestrictionID", quantityRestriction != null ? quantityRestriction.getPk().toString() : "");
		productMap.put("QuantityRestrictionNumber",
				quantityRestriction != null ? String.valueOf(quantityRestriction.getRestrictionNumber()) : "");
		productMap.put("QuantityRestrictionStartDate",
				getFormattedDate(quantityRestriction != null ? quantityRestriction.getStartDate() : null));
		productMap.put("QuantityRestrictionEndDate",
				getFormattedDate(quantityRestriction != null ? quantityRestriction.getEndDate() : null));
		// Currency and value of the recommended retail price are checked separately, so either
		// cell can be empty while the other is filled.
		if (baseProduct.getRrp() != null && baseProduct.getRrp().getCurrency() != null)
		{
			productMap.put("RRPCurrency", baseProduct.getRrp().getCurrency().getIsocode());
		}
		else
		{
			productMap.put("RRPCurrency", StringUtils.EMPTY);
		}
		productMap.put("RRP",
				(baseProduct.getRrp() != null && baseProduct.getRrp().getValue() != null)
						? baseProduct.getRrp().getValue().toString()
						: StringUtils.EMPTY);

		productMap.put("DeliveryPartnerCode",
				baseProduct.getDeliveryPartner() != null ? baseProduct.getDeliveryPartner().getCode() : StringUtils.EMPTY);
		// The delivery cost currency comes from the first cost only, whatever zone it belongs to.
		final DeliveryCostModel	cost = baseProduct.getDeliveryCosts().stream().findFirst().orElse(null);
		if(cost != null){
			productMap.put("DeliveryCostCurrency",
					cost.getCurrency() != null ? cost.getCurrency().getIsocode() : StringUtils.EMPTY);
		}
		else{
			productMap.put("DeliveryCostCurrency",
					StringUtils.EMPTY);
		}
		
		// Costs are applied in the collection's iteration order and later ones overwrite earlier
		// ones: costs [no zone 50, zone2 30] give zones 1, 3, 4, 5 = 50 and zone 2 = 30, while the
		// reverse order gives 50 for all five zones.
		for (final DeliveryCostModel deliveryCostModel : baseProduct.getDeliveryCosts())
		{
			String exclusiveCountries = StringUtils.EMPTY;
			// A null country collection is treated as empty, producing an empty excluded-countries
			// cell.
			final Collection<CountryModel> countries = deliveryCostModel.getExclusiveCountries() == null
					? new ArrayList<>()
					: deliveryCostModel.getExclusiveCountries();
			for (final CountryModel countryModel : countries)
			{
				// The separator is added only after the first code, so countries HK then JP join
				// to HK;JP.
				exclusiveCountries = new StringBuilder().append(exclusiveCountries)
						.append(exclusiveCountries.equals("") ? exclusiveCountries : SEMICOLON).append(countryModel.getIsocode())
						.toString();
			}

			// a delivery cost without a zone applies to all zones
			if (deliveryCostModel.getZone() == null)
			{
				productMap.put("DeliveryCostZone1",
						deliveryCostModel.getValue() != null ? deliveryCostModel.getValue().toString() : "");

				productMap.put("DeliveryCostZone2",
						deliveryCostModel.getValue() != null ? deliveryCostModel.getValue().toString() : "");
				productMap.put("DeliveryCostZone3",
						deliveryCostModel.getValue() != null ? deliveryCostModel.getValue().toString() : "");
				productMap.put("DeliveryCostZone4",
						deliveryCostModel.getValue() != null ? deliveryCostModel.getValue().toString() : "");
				productMap.put("DeliveryCostZone5",
						deliveryCostModel.getValue() != null ? deliveryCostModel.getValue().toString() : "");
				productMap.put("ExcludedCountriesZone1", exclusiveCountries);

				productMap.put("ExcludedCountriesZone2", exclusiveCountries);
				productMap.put("ExcludedCountriesZone3", exclusiveCountries);
				productMap.put("ExcludedCountriesZone4", exclusiveCountries);
				productMap.put("ExcludedCountriesZone5", exclusiveCountries);
			}
			else
			{
				// Zone codes other than zone1 to zone5 fall through every branch and leave the map
				// unchanged.
				if (deliveryCostModel.getZone().getCode().equals(DELIVERY_ZONE1))
				{
					productMap.put("DeliveryCostZone1",
							deliveryCostModel.getValue() != null ? deliveryCostModel.getValue().toString() : "");

					productMap.put("ExcludedCountriesZone1", exclusiveCountries);
				}
				else if (deliveryCostModel.getZone().getCode().equals(DELIVERY_ZONE2))
				{
					productMap.put("DeliveryCostZone2",
							deliveryCostModel.getValue() != null ? deliveryCostModel.getValue().toString() : "");

					productMap.put("ExcludedCountriesZone2", exclusiveCountries);
				}
				else if (deliveryCostModel.getZone().getCode().equals(DELIVERY_ZONE3))
				{
					productMap.put("DeliveryCostZone3",
							deliveryCostModel.getValue() != null ? deliveryCostModel.getValue().toString() : "");

					productMap.put("ExcludedCountriesZone3", exclusiveCountries);
				}
				else if (deliveryCostModel.getZone().getCode().equals(DELIVERY_ZONE4))
				{
					productMap.put("DeliveryCostZone4",
							deliveryCostModel.getValue() != null ? deliveryCostModel.getValue().toString() : "");

					productMap.put("ExcludedCountriesZone4", exclusiveCountries);
				}
				else if (deliveryCostModel.getZone().getCode().equals(DELIVERY_ZONE5))
				{
					productMap.put("DeliveryCostZone5",
							deliveryCostModel.getValue() != null ? deliveryCostModel.getValue().toString() : "");

					productMap.put("ExcludedCountriesZone5", exclusiveCountries);
				}
			}
		}

		productMap.put("HandlingPartnerCode",
				baseProduct.getHandlingPartner() != null ? baseProduct.getHandlingPartner().getCode() : StringUtils.EMPTY);
		// Currency and value of the handling cost are checked separately, like the retail price.
		productMap.put("HandlingCostCurrency",
				baseProduct.getHandlingCost() != null
						? (baseProduct.getHandlingCost().getCurrency() != null
								? baseProduct.getHandlingCost().getCurrency().getIsocode()
								: StringUtils.EMPTY)
						: StringUtils.EMPTY);
		productMap.put("HandlingCost",
				(baseProduct.getHandlingCost() != null && baseProduct.getHandlingCost().getValue() != null)
						? baseProduct.getHandlingCost().getValue().toString()
						: StringUtils.EMPTY);

		productMap.put("PaymentMethod",
				baseProduct.getPaymentMethod() != null ? baseProduct.getPaymentMethod().getCode() : StringUtils.EMPTY);

		// This key is lower case with spaces; it only reaches a cell if a field array holds
		// exactly the same string.
		productMap.put("evergreen bp rate",
				baseProduct.getBusinessPoint() != null ? baseProduct.getBusinessPoint().toString() : StringUtils.EMPTY);
		// Seasonal business point id, rate and dates are all empty when no seasonal entry is
		// selected.
		final SeasonalBusinessPointModel sbp = getSeasonalBP(baseProduct.getSeasonalBusinessPoints());
		productMap.put("SeasonalBPID", sbp != null ? sbp.getPk().toString() : StringUtils.EMPTY);
		productMap.put("SeasonalBPRate", sbp != null ? String.valueOf(sbp.getSeasonalBPRate()) : StringUtils.EMPTY);
		productMap.put("SeasonalBPStartDate", sbp != null ? getFormattedDate(sbp.getSeasonalBPRateStartDate()) : StringUtils.EMPTY);
		productMap.put("SeasonalBPEndDate", sbp != null ? getFormattedDate(sbp.getSeasonalBPRateEndDate()) : StringUtils.EMPTY);

		productMap.put("MinimumMilesSpend",
				baseProduct.getMinimumMilesSpend() != null ? baseProduct.getMinimumMilesSpend().toString() : StringUtils.EMPTY);
		// Boolean flags map null to empty, true to Y and false to N; PrepaidOrder and
		// switchoffgroupAtag follow the same rule.
		productMap.put("GWP", baseProduct.getIsGWP() == null ? StringUtils.EMPTY : (baseProduct.getIsGWP() ? "Y" : "N"));

		productMap.put("PrepaidOrder",
				baseProduct.getIsPrepaidOrder() == null ? StringUtils.EMPTY : (baseProduct.getIsPrepaidOrder() ? "Y" : "N"));

		// Purchase order columns are always exported empty.
		productMap.put("PONumber", StringUtils.EMPTY);
		productMap.put("POOriginalQuantity", StringUtils.EMPTY);
		productMap.put("POAvailableQuantity", StringUtils.EMPTY);

		// A product with no stock level logs the error and exports an empty Stock cell instead of
		// failing the whole export.
		try
		{
			final int stockLevel = stockService.getTotalStockLevelAmount(baseProduct);
			productMap.put("Stock", Integer.toString(stockLevel));
		}
		catch (final StockLevelNotFoundException e)
		{
			LOG.error("service=[{}],action=[{}],baseProductCode=[{}],description=[{}],errorMessage=[{}]",
					"DefaultAMLExcelExportService", "getCellValueForBaseAndVariant", baseProduct.getCode(),
					"cannot found stock level", e.getMessage());
			productMap.put("Stock", StringUtils.EMPTY);
		}
		productMap.put("FulfillmentType",
				baseProduct.getProductType() != null ? baseProduct.getProductType().getCode() : StringUtils.EMPTY);
		productMap.put("CollectionMethodEN", baseProduct.getCollectionMethodTextForDisplay(Locale.ENGLISH));
		productMap.put("CollectionMethodTC", baseProduct.getCollectionMethodTextForDisplay(Locale.TRADITIONAL_CHINESE));
		productMap.put("CollectionMethodSC", baseProduct.getCollectionMethodTextForDisplay(Locale.SIMPLIFIED_CHINESE));
		productMap.put("CollectionMethodJP", baseProduct.getCollectionMethodTextForDisplay(Locale.JAPANESE));
		productMap.put("CollectionMethodKR", baseProduct.getCollectionMethodTextForDisplay(Locale.KOREAN));
		productMap.put("SubCollectionMethod",
				baseProduct.getSubCollectionMethod() != null ? baseProduct.getSubCollectionMethod().getCode() : StringUtils.EMPTY);
		productMap.put("RedemptionStartDate", getFormattedDate(baseProduct.getRedemptionStartDate()));
		productMap.put("RedemptionEndDate", getFormattedDate(baseProduct.getRedemptionEndDate()));
		productMap.put("OnlineDate", getFormattedDate(baseProduct.getOnlineDate()));
		productMap.put("OfflineDate", getFormattedDate(baseProduct.getOfflineDate()));
		productMap.put("DeliveryPeriodEN", baseProduct.getDeliveryPeriod(Locale.ENGLISH));
		productMap.put("DeliveryPeriodTC", baseProduct.getDeliveryPeriod(Locale.TRADITIONAL_CHINESE));
		productMap.put("DeliveryPeriodSC", baseProduct.getDeliveryPeriod(Locale.SIMPLIFIED_CHINESE));
		productMap.put("DeliveryPeriodJP", baseProduct.getDeliveryPeriod(Locale.JAPANESE));
		productMap.put("DeliveryPeriodKR", baseProduct.getDeliveryPeriod(Locale.KOREAN));

		productMap.put("ValidityPeriodEN", baseProduct.getAwardConsumptionPeriod(Locale.ENGLISH));
		productMap.put("ValidityPeriodTC", baseProduct.getAwardConsumptionPeriod(Locale.TRADITIONAL_CHINESE));
		productMap.put("ValidityPeriodSC", baseProduct.getAwardConsumptionPeriod(Locale.SIMPLIFIED_CHINESE));
		productMap.put("ValidityPeriodJP", baseProduct.getAwardConsumptionPeriod(Locale.JAPANESE));
		productMap.put("ValidityPeriodKR", baseProduct.getAwardConsumptionPeriod(Locale.KOREAN));
		productMap.put("ValidityStartDate", getFormattedDate(baseProduct.getAwardConsumptionStartDate()));
		productMap.put("ValidityEndDate", getFormattedDate(baseProduct.getAwardConsumptionEndDate()));

		productMap.put("GroupAProductTag",
				baseProduct.getProductTageGroupA() != null ? baseProduct.getProductTageGroupA().getCode() : StringUtils.EMPTY);
		productMap.put("switchoffgroupAtag", baseProduct.getSwitchOffGroupA() == null ? StringUtils.EMPTY
				: (baseProduct.getSwitchOffGroupA() ? "Y" : "N"));
		productMap.put("GroupBProductTag",
				baseProduct.getProductTagGroupB() != null ? baseProduct.getProductTagGroupB().getCode() : StringUtils.EMPTY);
		// User group uids are joined with semicolons, the separator going before every uid except
		// the first.
		final StringBuilder userGroups = new StringBuilder();
		for (final UserGroupModel userGroup : baseProduct.getAssignedUserGroup())
		{
			userGroups.append(("".equals(userGroups.toString()) ? StringUtils.EMPTY : SEMICOLON)).append(userGroup.getUid());
		}
		productMap.put("AssignedUserGroup", userGroups.toString());

		// For a base row, VariantType comes from the first variant's type if that first variant
		// has variants of its own, otherwise from the product's own variant type. A base product
		// with no variants gets no VariantType entry, so its cell is written from a null lookup.
		if (diffPosition == 0)
		{
			if (CollectionUtils.isNotEmpty(baseProduct.getVariants()))
			{
				// get() cannot fail here because the variants collection was checked as non-empty
				// just above.
				final Collection<VariantProductModel> variants = baseProduct.getVariants().stream()
						.findFirst().get().getVariants();
				if (CollectionUtils.isNotEmpty(variants))
				{
					productMap.put("VariantType",
							baseProduct.getVariants().stream().findFirst().get().getVariantType()
									.getCode());
				}
				else
				{
					productMap.put("VariantType",
							baseProduct.getVariantType() != null ? baseProduct.getVariantType().getCode() : StringUtils.EMPTY);
				}
			}
		}
		else
		{
			productMap.put("VariantType", StringUtils.EMPTY);
		}

		productMap.put("ExternalRedirectEN", baseProduct.getExternalRedirect(Locale.ENGLISH));
		productMap.put("ExternalRedirectTC", baseProduct.getExternalRedirect(Locale.TRADITIONAL_CHINESE));
		productMap.put("ExternalRedirectSC", baseProduct.getExternalRedirect(Locale.SIMPLIFIED_CHINESE));
		productMap.put("ExternalRedirectJP", baseProduct.getExternalRedirect(Locale.JAPANESE));
		productMap.put("ExternalRedirectKR", baseProduct.getExternalRedirect(Locale.KOREAN));

		// Collects codes of gallery medias whose format qualifier equals the configured format,
		// across containers and medias in iteration order.
		final List<String> imageCodeString = new ArrayList<String>();

		baseProduct.getGalleryImages().forEach(mediacontainer -> {

			mediacontainer.getMedias().stream().forEach(media -> {
				String format = IMAGEFORMAT;

				// The setting is read again for each media; a missing or empty value keeps the
				// default format.
				final String configFormat = configurationService.getConfiguration().getString(IMAGEFORMAT_CONFIG);
				if (configFormat != null && !configFormat.equals(StringUtils.EMPTY))
				{
					format = configFormat;
				}

				if (media.getMediaFormat().getQualifier().equals(format))
				{
					imageCodeString.add(media.getCode());
				}
			});
		});

		// The image operation indicator is always exported empty.
		productMap.put("ImageOperationIndicator", StringUtils.EMPTY);
		// pad with empty codes so all ten image columns can be read
		for (int m = 0; m < 10; m++)
		{
			// Ten empty codes are appended so indices 0 to 9 below always exist; e.g. three
			// matching medias fill Image1 to Image3 and leave Image4 to Image10 empty, and any
			// match beyond the tenth is dropped.
			imageCodeString.add(StringUtils.EMPTY);
		}

		productMap.put("Image1", imageCodeString.get(0));
		productMap.put("Image2", imageCodeString.get(1));
		productMap.put("Image3", imageCodeString.get(2));
		productMap.put("Image4", imageCodeString.get(3));
		productMap.put("Image5", imageCodeString.get(4));
		productMap.put("Image6", imageCodeString.get(5));
		productMap.put("Image7", imageCodeString.get(6));
		productMap.put("Image8", imageCodeString.get(7));
		productMap.put("Image9", imageCodeString.get(8));
		productMap.put("Image10", imageCodeString.get(9));
		// Product currency is exported as its ISO code, or empty when none is set.
		productMap.put("currency", baseProduct.getCurrency() != null ? baseProduct.getCurrency().getIsocode() : StringUtils.EMPTY);
	}
}
