/*
 * Copies one imported row, held as a map from column key to cell text, onto a product model called
 * the buffer through two overridden hooks. A null baseProduct marks a base-product row and a
 * non-null one a variant; for many attributes an empty cell then makes a variant inherit the base
 * product's value while a base product loses its own. Each populator here first asks the inherited
 * checkAuthForPopulator whether its columns may be written, then reads cells through
 * getCellFilterByAuth. The before-save hook only sets attributes; the after-save hook also saves
 * separate models and returns the first non-blank error message, or null.
 */
package com.brameza.backoffice.csvhandler;

import com.brameza.core.enums.SpecialProductTypes;
import com.brameza.core.model.DeliveryCostModel;
import com.brameza.core.model.ProductCostModel;
import com.brameza.core.model.QuantityRestrictionModel;
import com.brameza.core.model.RRPModel;
import com.brameza.core.model.RedemptionRestrictionHistoryModel;
import com.brameza.core.model.RedemptionRestrictionModel;
import com.brameza.core.model.SeasonalBusinessPointModel;
import com.brameza.core.model.TimesRestrictionModel;
import com.brameza.core.service.BrameZaCountryService;
import com.brameza.core.service.BrameZaCurrencyService;
import com.brameza.core.util.BrameZaDateUtils;

import de.hybris.platform.basecommerce.enums.InStockStatus;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.category.model.CategoryModel;
import de.hybris.platform.core.PK;
import de.hybris.platform.core.model.c2l.CountryModel;
import de.hybris.platform.core.model.c2l.CurrencyModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.marketplaceservices.vendor.VendorService;
import de.hybris.platform.order.ZoneDeliveryModeService;
import de.hybris.platform.ordersplitting.model.StockLevelModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.ordersplitting.model.WarehouseModel;
import de.hybris.platform.servicelayer.exceptions.ModelLoadingException;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;
import de.hybris.platform.stock.StockService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Its own fields are only constants and injected services, so all per-row data travels through
 * method arguments rather than instance state.
 */
public class AMLProductImportPopulator extends AMLProductImportPopulatorBase{


	/**
	 * getExcludedCountries skips all country lookups when the cell equals this text exactly; a
	 * different case such as "No Change" is treated as a country list.
	 */
	private static final String NO_CHANGE = "no change";
	
	/**
	 * Passed as productType to the inherited auth and cell helpers when baseProduct is null, so
	 * the same column key can be allowed for base rows and refused for variants.
	 */
	private static final String BASEPRODUCT = "BaseProduct";
	
	private static final String VARIANTPRODUCT = "VariantProduct";
	
	/**
	 * Shared auth group for the terms, special notice and merchant contact columns, so one
	 * permission covers all three.
	 */
	private static final String TERMS_AND_CONDITIONS = "TermsAndCondition";
	/**
	 * Matched exactly and case-sensitively against the isSpecialProduct cell; a value matching
	 * neither constant leaves the attribute unchanged.
	 */
	private static final String SPECIAL_PRODUCT_ALCOHOL = "A";
	private static final String SPECIAL_PRODUCT_ELECTRONIC_EQUIPMENT = "EE";

	private static final Logger LOG = LoggerFactory.getLogger(AMLProductImportHandler.class);

	/**
	 * Used to save every dependent model created in the after-save phase and to load seasonal
	 * business points by PK.
	 */
	@Resource(name = "modelService")
	private ModelService modelService;
	@Resource(name = "brameZaCurrencyService")
	private BrameZaCurrencyService brameZaCurrencyService;
	@Resource(name="vendorService")
	private VendorService vendorService;
	@Resource(name="brameZaCountryService")
	private BrameZaCountryService brameZaCountryService;
	@Resource(name="zoneDeliveryModeService")
	private ZoneDeliveryModeService zoneDeliveryModeService;
	@Resource(name="stockService")
	private StockService stockService;
	
	/**
	 * Used for query-by-example lookups of seasonal business points and of restriction history
	 * rows.
	 */
	@Resource(name = "flexibleSearchService")
	private FlexibleSearchService flexibleSearchService;

	/**
	 * The populators called here that are defined in this class each write their own attributes of
	 * the buffer and save nothing, and productCatalog is used only to resolve category codes.
	 */
	@Override
	protected void setProductPopulatorBeforeSave(final Map<String, String> row,
			final ProductModel baseProduct, final ProductModel buffer, final CatalogVersionModel productCatalog,
			final VendorModel vendor)
	{

		populateOther(row, baseProduct, buffer);
		populateProductName(row, baseProduct, buffer);
		populateCategoryAndBrand(row, baseProduct, buffer, productCatalog);
		populateIsSpecialProduct(row, baseProduct, buffer);
		populateDescription(row, baseProduct, buffer);
		populateVideoUrl(row, baseProduct, buffer);
		populateHowToRedeem(row, baseProduct, buffer);
		populateTermsAndCondition(row, baseProduct, buffer);
		populateSpecialNotice(row, baseProduct, buffer);
		populateProductPartnerEmailTel(row, baseProduct, buffer);
		populateDeliveryPartnerEmailTel(row, baseProduct, buffer);
		populateDeliveryPartner(row, baseProduct, buffer);
		populateSubCollectionMethod(row, baseProduct, buffer);
		populateDeliveryPeriod(row, baseProduct, buffer);
		populateValidityPeriod(row, baseProduct, buffer);
		populateExternalRedirect(row, baseProduct, buffer);
	}


	/**
	 * Cost and delivery-cost models are saved before the restriction check, so a row that later
	 * fails still leaves those saved. A missing cost ID throws from populatorProductCostRow
	 * instead of returning a message.
	 */
	@Override
	protected String setProductPopulatorAfterSave(final Map<String, String> row,
			final ProductModel baseProduct, final ProductModel buffer, final VendorModel vendor)
	{
		populateProductCost(row, baseProduct, buffer);
		populateDeliveryCosts(row, baseProduct, buffer);

		// A non-blank message ends the row here: seasonal points, PO, RRP, handling and stock are
		// not processed for it.
		final String errorMsg = populateRedemptionRestrictions(row, baseProduct, buffer);
		if (StringUtils.isNotBlank(errorMsg))
		{
			return errorMsg;
		}
		
		// Reached only when restrictions produced no message; an overlap or bad PK here likewise
		// skips PO, RRP, handling and stock.
		final String sbpErrorMsg = populateSeasonalBusinessPoint(row, baseProduct, buffer);
		if (StringUtils.isNotBlank(sbpErrorMsg))
		{
			return sbpErrorMsg;
		}

		populatePO(row, baseProduct, buffer);
		populateRRP(row, baseProduct, buffer);

		populateHandling(row, baseProduct, buffer);
		populateStockLevel(row, baseProduct, buffer, vendor);

		// Null tells the caller that every after-save step ran without a message.
		return null;
	}



	private void populateProductName(final Map<String, String> row, final ProductModel baseProduct,
			final ProductModel buffer)
	{
		// For each writable locale the rule is: a non-empty cell wins, else a variant copies the
		// base product's value, else a base product has the value cleared. HashMap iteration order
		// does not matter because each locale is independent.
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		// The EN column gates the whole group: if it is not writable, no locale is written even
		// when other locale columns are.
		if (checkAuthForPopulator(productType, row, "ProductNameEN", "ProductName"))
		{
			final Map<String, Locale> map = new HashMap<String, Locale>();
			map.put("ProductNameEN", Locale.ENGLISH);
			map.put("ProductNameTC", Locale.TRADITIONAL_CHINESE);
			map.put("ProductNameSC", Locale.SIMPLIFIED_CHINESE);
			map.put("ProductNameJP", Locale.JAPAN);
			map.put("ProductNameKR", Locale.KOREA);
			for (final Map.Entry<String, Locale> entry : map.entrySet())
			{
				final String position = entry.getKey();
				if (!checkAuthForPopulator(productType, row, position, "ProductName"))
				{
					continue;
				}
				final String cell = this.getCellFilterByAuth(productType, row, position);
				if (StringUtils.isNotEmpty(cell))
				{
					buffer.setName(cell.toString(), map.get(position));
				}
				else if (baseProduct != null)
				{
					buffer.setName(baseProduct.getName(map.get(position)), map.get(position));
				}
				else
				{
					buffer.setName(null, map.get(position));
				}
			}
		}
	}

	/**
	 * The master category follows the same cell, base, null rule as names. Supercategories are
	 * handled whenever the gate passes, even if the master category cell is empty.
	 */
	private void populateCategoryAndBrand(final Map<String, String> row, final ProductModel baseProduct,
			final ProductModel buffer, final CatalogVersionModel productCatalog)
	{
		final int positionDiff = baseProduct == null ? 0 : 38;
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		if (checkAuthForPopulator(productType, row, "MasterCategory", "CategoryAndBrand"))
		{
			final String cellMasterCategory = this.getCellFilterByAuth(productType, row, "MasterCategory");
			if (StringUtils.isNotEmpty(cellMasterCategory))
			{
				// The cell holds a category code resolved within the given catalog version;
				// whatever the lookup returns, null included, is stored.
				final CategoryModel maincategory = this.getCategoryModel(cellMasterCategory.toString(), productCatalog);
				buffer.setMasterCategory(maincategory);
			}
			else if (baseProduct != null)
			{
				buffer.setMasterCategory(baseProduct.getMasterCategory());
			}
			else
			{
				buffer.setMasterCategory(null);
			}
			populateSuperCategoryAndBrand(row, baseProduct, buffer, productCatalog, positionDiff, productType);

		}
	}

	/**
	 * Five supercategory columns and the Brand column all feed one supercategories collection, so
	 * a brand is stored as a category. These columns have no auth check of their own beyond the
	 * caller's MasterCategory gate. Example: Supercategory1 "C1" and Brand "B9" both resolving
	 * gives [C1, B9]; codes that resolve to null are dropped silently.
	 */
	private void populateSuperCategoryAndBrand(final Map<String, String> row, final ProductModel baseProduct,
			final ProductModel buffer, final CatalogVersionModel productCatalog, final int positionDiff, final String productType)
	{
		List<String> list = new ArrayList<>();
		list.add("Supercategory1");
		list.add("Supercategory2");
		list.add("Supercategory3");
		list.add("Supercategory4");
		list.add("Supercategory5");
		list.add("Brand");
		final Collection<CategoryModel> categoryModelColl = new ArrayList<>();
		for (String fieldName : list)
		{
			final String cell = this.getCellFilterByAuth(productType, row, fieldName);
			if (StringUtils.isNotEmpty(cell))
			{
				final String supCatCode = cell.toString();
				final CategoryModel supCat = this.getCategoryModel(supCatCode, productCatalog);
				if (supCat != null)
				{

					categoryModelColl.add(supCat);

				}
			}
		}
		// A non-empty result replaces the whole collection, so earlier supercategories not listed
		// in the row are removed.
		if (!categoryModelColl.isEmpty())
		{
			buffer.setSupercategories(categoryModelColl);
		}
		// With no resolvable codes a variant takes the base product's supercategories, while a
		// base product keeps whatever it already had instead of being cleared.
		if (baseProduct != null && categoryModelColl.isEmpty() )
		{
			buffer.setSupercategories(baseProduct.getSupercategories());
		}
	}

	/**
	 * Unlike the localized fields, an empty cell on a base product leaves the stored type as it is
	 * rather than clearing it.
	 */
	private void populateIsSpecialProduct(final Map<String, String> row, final ProductModel baseProduct,
			final ProductModel buffer)
	{
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		if (checkAuthForPopulator(productType, row, "isSpecialProduct", "Special Product Type"))
		{
			final String cellContent = this.getCellFilterByAuth(productType, row, "isSpecialProduct");
			if (StringUtils.isNotEmpty(cellContent))
			{
				if (SPECIAL_PRODUCT_ALCOHOL.equals(cellContent))
				{
					buffer.setIsSpecialProduct(SpecialProductTypes.ALCOHOLIC);
				}
				else if (SPECIAL_PRODUCT_ELECTRONIC_EQUIPMENT.equals(cellContent))
				{
					buffer.setIsSpecialProduct(SpecialProductTypes.ELECTRONIC);
				}
			}
			else
			{
				if (baseProduct != null)
				{
					buffer.setIsSpecialProduct(baseProduct.getIsSpecialProduct());
				}
			}
		}
	}

	/**
	 * Same per-locale rule as product names; each locale column also needs its own Description
	 * permission.
	 */
	private void populateDescription(final Map<String, String> row, final ProductModel baseProduct, final ProductModel buffer)
	{
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		if (checkAuthForPopulator(productType, row, "ProductDescriptionEN", "Description"))
		{

			final Map<String, Locale> map = new HashMap<String, Locale>();
			map.put("ProductDescriptionEN", Locale.ENGLISH);
			map.put("ProductDescriptionTC", Locale.TRADITIONAL_CHINESE);
			map.put("ProductDescriptionSC", Locale.SIMPLIFIED_CHINESE);
			map.put("ProductDescriptionJP", Locale.JAPAN);
			map.put("ProductDescriptionKR", Locale.KOREA);
			for (final Map.Entry<String, Locale> entry : map.entrySet())
			{
				final String position = entry.getKey();
				if (!checkAuthForPopulator(productType, row, position, "Description"))
				{
					continue;
				}
				final String cell = this.getCellFilterByAuth(productType, row, position);
				if (StringUtils.isNotEmpty(cell))
				{
					buffer.setDescription(cell.toString(), map.get(position));
				}
				else if (baseProduct != null)
				{
					buffer.setDescription(baseProduct.getDescription(map.get(position)), map.get(position));
				}
				else
				{
					buffer.setDescription(null, map.get(position));
				}
			}
		}
	}

	/**
	 * Returns "" when all went well, otherwise messages joined by "/". A filled SeasonalBPID loads
	 * that stored point for editing; an empty one starts a new unsaved point for the buffer's
	 * code. The point is saved only when both date cells are filled and no message has been
	 * recorded, so a rate given without dates is not persisted.
	 */
	private String populateSeasonalBusinessPoint(final Map<String, String> row, final ProductModel baseProduct,
			final ProductModel buffer)
	{
		final StringBuilder errorMsg = new StringBuilder();
		SeasonalBusinessPointModel findSbp = null;

		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		if(checkAuthForPopulator(productType, row, "SeasonalBPID", "Seasonal Business ID"))
		{
			final String seasonalBpId = this.getCellFilterByAuth(productType, row, "SeasonalBPID");
			if (StringUtils.isNotEmpty(seasonalBpId))
			{
				try
				{
					// A PK that cannot be parsed, cannot be loaded or belongs to another type is
					// caught here; findSbp stays null and later steps only record further
					// messages.
					findSbp = (SeasonalBusinessPointModel) modelService.get(PK.parse(seasonalBpId));
				}
				catch (final ModelLoadingException | IllegalArgumentException | ClassCastException e)
				{
					errorMsg.append("Invalid PK value for seasonal BP");
				}
			}
			else
			{
				// This new point is saved only by the final block below; if the date cells are
				// empty it is discarded.
				findSbp = new SeasonalBusinessPointModel();
				if (buffer.getCode() != null)
				{
					findSbp.setProductId(buffer.getCode());
				}
			}

			final String seasonalBpRate = this.getCellFilterByAuth(productType, row, "SeasonalBPRate");
			if(checkAuthForPopulator(productType, row, "SeasonalBPRate", "Seasonal BP") && StringUtils.isNotEmpty(seasonalBpRate))
			{
				// Double.valueOf throws NumberFormatException for text that is not a number, and
				// that exception is not caught in this method.
				if (Double.valueOf(seasonalBpRate) < 0)
				{
					if(errorMsg.toString().length() > 0)
					{
						// Messages are joined with "/", e.g. "Invalid PK value for seasonal
						// BP/seasonal BP rate cannot be negative".
						errorMsg.append("/").append("seasonal BP rate cannot be negative");
					}
					else
					{
						errorMsg.append("seasonal BP rate cannot be negative");
					}
				}
				else if(findSbp != null)
				{
					findSbp.setSeasonalBPRate(Double.valueOf(seasonalBpRate));
				}
			}

			final String seasonalBpStartDate = this.getCellFilterByAuth(productType, row, "SeasonalBPStartDate");
			final String seasonalBpEndDate = this.getCellFilterByAuth(productType, row, "SeasonalBPEndDate");
			// Dates are checked only when the end-date column is writable and both date cells are
			// filled; an empty date cell skips validation and saving of dates.
			if(checkAuthForPopulator(productType, row,"SeasonalBPEndDate", "SeasonalBPEndDate")&&StringUtils.isNotEmpty(seasonalBpEndDate) && StringUtils.isNotEmpty(seasonalBpStartDate))
			{
				final Date startDate = convertStringDate(seasonalBpStartDate);
				final Date endDate = convertStringDate(seasonalBpEndDate);
				// Equal dates pass; only a start strictly after the end records a message, and
				// checking then continues to the overlap test.
				if (startDate.after(endDate))
				{  
					if(errorMsg.toString().length() > 0)
					{
						errorMsg.append("/").append("Input end date is before start date, please double check");
					}
					else
					{
						errorMsg.append("Input end date is before start date, please double check");
					}
				}

				boolean ifDateRangeHasOverlap = false;

				final SeasonalBusinessPointModel sbp = new SeasonalBusinessPointModel();

				if ( findSbp != null)
				{
					sbp.setProductId(findSbp.getProductId());
					// The example carries only the product id, so the search returns the stored
					// seasonal points of the same product.
					final List<SeasonalBusinessPointModel> seasonalBusinessPoints = flexibleSearchService.getModelsByExample(sbp);
					if (CollectionUtils.isNotEmpty(seasonalBusinessPoints))
					{
						// The point whose PK string equals the ID cell is skipped so an edited
						// point is not compared with itself; points lacking either date are
						// ignored. With an empty ID every stored point is compared.
						// BooleanUtils.isTrue treats a null overlap result as no overlap.
						ifDateRangeHasOverlap = seasonalBusinessPoints.stream().filter(sbps -> !seasonalBpId.equals(sbps.getPk().toString()) && sbps.getSeasonalBPRateEndDate()!=null && sbps.getSeasonalBPRateStartDate()!=null)
								.anyMatch(s -> BooleanUtils.isTrue(BrameZaDateUtils.checkTimesHasOverlap(startDate, endDate, s.getSeasonalBPRateStartDate(), s.getSeasonalBPRateEndDate())));
					}
				}

				if (ifDateRangeHasOverlap)
				{
					if(errorMsg.toString().length() > 0)
					{
						errorMsg.append("/").append("The chosen seasonal BP date is already exists in the other BP. Please double check. e");
					}
					else
					{
						errorMsg.append("The chosen seasonal BP date is already exists in the other BP. Please double check. ");
					}
					// An overlap returns at once, so nothing is saved for this row.
					return errorMsg.toString();
				}
			}

			// Both dates are parsed again from the cells; any recorded message prevents the save,
			// including one from the start/end order check.
			if (findSbp != null && StringUtils.isNotEmpty(seasonalBpEndDate) && StringUtils.isNotEmpty(seasonalBpStartDate) && StringUtils.isBlank(errorMsg.toString()))
			{
				findSbp.setSeasonalBPRateStartDate(convertStringDate(seasonalBpStartDate));
				findSbp.setSeasonalBPRateEndDate(convertStringDate(seasonalBpEndDate));
				modelService.save(findSbp);
				// Reloads the saved point so later reads see the persisted values.
				modelService.refresh(findSbp);
			}

			return errorMsg.toString();
		}
		return errorMsg.toString();
	}
	
	private void populateVideoUrl(final Map<String, String> row, final ProductModel baseProduct, final ProductModel buffer)
	{
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		// The EN type column gates both the type and URL groups; each locale column is then
		// checked against the VideoUrl permission.
		if (checkAuthForPopulator(productType, row, "VideoTypeEN", "VideoUrl"))
		{
			final Map<String, Locale> mapType = new HashMap<String, Locale>();
			mapType.put("VideoTypeEN", Locale.ENGLISH);
			mapType.put("VideoTypeTC", Locale.TRADITIONAL_CHINESE);
			mapType.put("VideoTypeSC", Locale.SIMPLIFIED_CHINESE);
			mapType.put("VideoTypeJP", Locale.JAPAN);
			mapType.put("VideoTypeKR", Locale.KOREA);

			final Map<String, Locale> mapUrl = new HashMap<String, Locale>();
			mapUrl.put("VideoURLEN", Locale.ENGLISH);
			mapUrl.put("VideoURLTC", Locale.TRADITIONAL_CHINESE);
			mapUrl.put("VideoURLSC", Locale.SIMPLIFIED_CHINESE);
			mapUrl.put("VideoURLJP", Locale.JAPAN);
			mapUrl.put("VideoURLKR", Locale.KOREA);

			setVideoType(row, baseProduct, buffer, productType, mapType);
			
			setVideoUrl(row, baseProduct, buffer, productType, mapUrl);
		}
	}

	/**
	 * Fills the map from cells such as "HKD:1.5/USD:2", giving HKD→1.5 and USD→2.0 when both
	 * currencies resolve. In the "/" form pieces without ":" are skipped; a cell without "/" goes
	 * straight to extractRateWithCurrency. A currency listed twice keeps its last rate.
	 */
	private void extractMultiRates(final String cell, final Map<CurrencyModel, Double> earnMilesRate)
	{
		if (cell.contains("/"))
		{
			final List<String> list = Arrays.asList(cell.split("/"));
			for (final String rateWithCurrency : list)
			{
				if (rateWithCurrency.contains(":"))
				{
					extractRateWithCurrency(earnMilesRate, rateWithCurrency);
				}
			}
		}
		else
		{
			extractRateWithCurrency(earnMilesRate, cell);
		}
	}

	/**
	 * "USD:" splits to one element, so index 1 throws ArrayIndexOutOfBoundsException; "USD::3"
	 * gives an empty rate and is skipped. An unresolved currency is skipped and a non-numeric rate
	 * throws NumberFormatException.
	 */
	private void extractRateWithCurrency(final Map<CurrencyModel, Double> earnMilesRate, final String rateWithCurrency)
	{
		final String currencyCode = rateWithCurrency.split(":")[0];
		final String rate = rateWithCurrency.split(":")[1];
		final CurrencyModel currency = brameZaCurrencyService.getCurrencyForCode(currencyCode);
		if (StringUtils.isNotEmpty(rate) && currency != null)
		{
			earnMilesRate.put(currency, Double.valueOf(rate));
		}
	}

	/**
	 * Per locale: a non-empty cell wins, else a variant copies the base product's URL, else a base
	 * product's URL is cleared.
	 */
	private void setVideoUrl(final Map<String, String> row, final ProductModel baseProduct, final ProductModel buffer,
			final String productType, final Map<String, Locale> mapUrl)
	{
		for (final Map.Entry<String, Locale> entry : mapUrl.entrySet())
		{
			final String position = entry.getKey();
			if (!checkAuthForPopulator(productType, row, position, "VideoUrl"))
			{
				continue;
			}
			final String cell = this.getCellFilterByAuth(productType, row, position);
			if (StringUtils.isNotEmpty(cell))
			{
				buffer.setVedioUrl(cell.toString(), mapUrl.get(position));
			}
			else if (baseProduct != null)
			{
				buffer.setVedioUrl(baseProduct.getVedioUrl(mapUrl.get(position)), mapUrl.get(position));
			}
			else
			{
				buffer.setVedioUrl(null, mapUrl.get(position));
			}
		}
	}

	/**
	 * Same fallback as setVideoUrl, applied to the localized video type under the same VideoUrl
	 * permission.
	 */
	private void setVideoType(final Map<String, String> row, final ProductModel baseProduct, final ProductModel buffer,
			final String productType, final Map<String, Locale> mapType)
	{
		for (final Map.Entry<String, Locale> entry : mapType.entrySet())
		{
			final String position = entry.getKey();
			if (!checkAuthForPopulator(productType, row, position, "VideoUrl"))
			{
				continue;
			}
			final String cell = this.getCellFilterByAuth(productType, row, position);
			if (StringUtils.isNotEmpty(cell))
			{
				buffer.setVedioType(cell.toString(), mapType.get(position));
			}
			else if (baseProduct != null)
			{
				buffer.setVedioType(baseProduct.getVedioType(mapType.get(position)), mapType.get(position));
			}
			else
			{
				buffer.setVedioType(null, mapType.get(position));
			}
		}
	}

	private void populateHowToRedeem(final Map<String, String> row, final ProductModel baseProduct, final ProductModel buffer)
	{
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		// Uses the Description permission group, so the same auth setting controls descriptions
		// and redeem instructions.
		if (checkAuthForPopulator(productType, row, "HowtoRedeemEN", "Description"))
		{
			final Map<String, Locale> map = new HashMap<String, Locale>();
			map.put("HowtoRedeemEN", Locale.ENGLISH);
			map.put("HowtoRedeemTC", Locale.TRADITIONAL_CHINESE);
			map.put("HowtoRedeemSC", Locale.SIMPLIFIED_CHINESE);
			map.put("HowtoRedeemJP", Locale.JAPAN);
			map.put("HowtoRedeemKR", Locale.KOREA);
			for (final Map.Entry<String, Locale> entry : map.entrySet())
			{
				final String position = entry.getKey();
				if (!checkAuthForPopulator(productType, row, position, "Description"))
				{
					continue;
				}
				final String cell = this.getCellFilterByAuth(productType, row, position);
				if (StringUtils.isNotEmpty(cell))
				{
					buffer.setHowToRedeem1(cell.toString(), map.get(position));
				}
				else if (baseProduct != null)
				{
					buffer.setHowToRedeem1(baseProduct.getHowToRedeem1(map.get(position)), map.get(position));
				}
				else
				{
					buffer.setHowToRedeem1(null, map.get(position));
				}
			}
		}
	}

	private void populateTermsAndCondition(final Map<String, String> row, final ProductModel baseProduct,
			final ProductModel buffer)
	{
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		// Same per-locale fallback as names, under the shared terms-and-conditions permission
		// group.
		if (checkAuthForPopulator(productType, row, "TermsConditionsEN", TERMS_AND_CONDITIONS))
		{
			final Map<String, Locale> map = new HashMap<String, Locale>();
			map.put("TermsConditionsEN", Locale.ENGLISH);
			map.put("TermsConditionsTC", Locale.TRADITIONAL_CHINESE);
			map.put("TermsConditionsSC", Locale.SIMPLIFIED_CHINESE);
			map.put("TermsConditionsJP", Locale.JAPAN);
			map.put("TermsConditionsKR", Locale.KOREA);
			for (final Map.Entry<String, Locale> entry : map.entrySet())
			{
				final String position = entry.getKey();
				if (!checkAuthForPopulator(productType, row, position, TERMS_AND_CONDITIONS))
				{
					continue;
				}
				final String cell = this.getCellFilterByAuth(productType, row, position);
				if (StringUtils.isNotEmpty(cell))
				{
					buffer.setTermsAndconditions1(cell.toString(), map.get(position));
				}
				else if (baseProduct != null)
				{
					buffer.setTermsAndconditions1(baseProduct.getTermsAndconditions1(map.get(position)), map.get(position));
				}
				else
				{
					buffer.setTermsAndconditions1(null, map.get(position));
				}
			}
		}
	}

	private void populateSpecialNotice(final Map<String, String> row, final ProductModel baseProduct, final ProductModel buffer)
	{
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		// Gated by the same permission group as terms and conditions, so both are written or
		// skipped together.
		if (checkAuthForPopulator(productType, row, "SpecialNoticeEN", TERMS_AND_CONDITIONS))
		{
			final Map<String, Locale> map = new HashMap<String, Locale>();
			map.put("SpecialNoticeEN", Locale.ENGLISH);
			map.put("SpecialNoticeTC", Locale.TRADITIONAL_CHINESE);
			map.put("SpecialNoticeSC", Locale.SIMPLIFIED_CHINESE);
			map.put("SpecialNoticeJP", Locale.JAPAN);
			map.put("SpecialNoticeKR", Locale.KOREA);
			for (final Map.Entry<String, Locale> entry : map.entrySet())
			{
				final String position = entry.getKey();
				if (!checkAuthForPopulator(productType, row, position, TERMS_AND_CONDITIONS))
				{
					continue;
				}
				final String cell = this.getCellFilterByAuth(productType, row, position);
				if (StringUtils.isNotEmpty(cell))
				{
					buffer.setSpecialNotice1(cell, map.get(position));
				}
				else if (baseProduct != null)
				{
					buffer.setSpecialNotice1(baseProduct.getSpecialNotice1(map.get(position)), map.get(position));

				}
				else
				{
					buffer.setSpecialNotice1(null, map.get(position));
				}
			}
		}
	}

	private void populateProductPartnerEmailTel(final Map<String, String> row, final ProductModel baseProduct,
			final ProductModel buffer)
	{
		// The EN-style gate here is the telephone column; the email column has no auth check of
		// its own and is written whenever the telephone gate passes.
		final int positionDiff = baseProduct == null ? 0 : 38;
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		if (checkAuthForPopulator(productType, row, "MerchantCSTel", TERMS_AND_CONDITIONS))
		{
			final String cellTel = this.getCellFilterByAuth(productType, row, "MerchantCSTel");
			if (StringUtils.isNotEmpty(cellTel))
			{
				buffer.setProductPartnerTelephone(cellTel.toString());
			}
			else if (baseProduct != null)
			{
				buffer.setProductPartnerTelephone(baseProduct.getProductPartnerTelephone());
			}
			else
			{
				buffer.setProductPartnerTelephone(null);
			}
			setPartnerEmail(row, baseProduct, buffer, positionDiff, productType);

		}
	}

	private void setPartnerEmail(final Map<String, String> row, final ProductModel baseProduct, final ProductModel buffer,
			final int positionDiff, final String productType)
	{
		final String cellEmail = this.getCellFilterByAuth(productType, row, "MerchantCSEmail");
		if (StringUtils.isNotEmpty(cellEmail))
		{
			buffer.setProductPartnerEmail(cellEmail);
		}
		else if (baseProduct != null)
		{
			buffer.setProductPartnerEmail(baseProduct.getProductPartnerEmail());
		}
		else
		{
			buffer.setProductPartnerEmail(null);
		}
	}

	/**
	 * The delivery email follows the telephone gate in the same way as the merchant contact pair.
	 */
	private void populateDeliveryPartnerEmailTel(final Map<String, String> row, final ProductModel baseProduct,
			final ProductModel buffer)
	{
		final int positionDiff = baseProduct == null ? 0 : 38;
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		if (checkAuthForPopulator(productType, row, "DeliveryCSTel", "DeliveryPartnerEmailTel"))
		{
			final String cellTel = this.getCellFilterByAuth(productType, row, "DeliveryCSTel");
			if (StringUtils.isNotEmpty(cellTel))
			{

				// numbers exported in scientific notation are turned back into plain digits
				if (cellTel.toString().contains("E"))
				{
					// Example: "8.5212345E7" becomes 85212345 after scaling to zero decimals with
					// half-up rounding. Any cell containing "E" takes this path, so text that is
					// not a number throws NumberFormatException from BigDecimal.
					final BigDecimal bd = new BigDecimal(cellTel.toString());
					final String phoneNumber = bd.setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
					buffer.setDeliveryPartnerTelephone(phoneNumber);
				}
				else
				{
					buffer.setDeliveryPartnerTelephone(cellTel.toString());
				}
			}
			else if (baseProduct != null)
			{
				buffer.setDeliveryPartnerTelephone(baseProduct.getDeliveryPartnerTelephone());

			}
			else
			{
				buffer.setDeliveryPartnerTelephone(null);

			}

			setDeliveryPartnerEmail(row, baseProduct, buffer, positionDiff, productType);
		}

	}

	/**
	 * No auth check of its own; written only when the caller's DeliveryCSTel gate passed.
	 */
	private void setDeliveryPartnerEmail(final Map<String, String> row, final ProductModel baseProduct,
			final ProductModel buffer, final int positionDiff, final String productType)
	{
		final String cellEmail = this.getCellFilterByAuth(productType, row, "DeliveryCSEmail");
		if (StringUtils.isNotEmpty(cellEmail))
		{
			buffer.setDeliveryPartnerEmail(cellEmail);
		}
		else if (baseProduct != null)
		{
			buffer.setDeliveryPartnerEmail(baseProduct.getDeliveryPartnerEmail());


		}
		else
		{
			buffer.setDeliveryPartnerEmail(null);

		}
	}

	/**
	 * Builds the list of costs written by this row, then merges it with the buffer's existing
	 * costs. The evergreen cost gets no date cells, so a new one has no dates and an edited one
	 * keeps its dates. inheritFlag stays true only when both value cells are empty.
	 */
	private void populateProductCost(final Map<String, String> row, final ProductModel baseProduct, final ProductModel buffer)
	{
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		if (checkAuthForPopulator(productType, row, "EvergreenProductCost", "ProductCost"))
		{

			boolean inheritFlag = true;
			final Collection<ProductCostModel> productCostColl = new ArrayList<>();
			final List<String> modifyPKList = new ArrayList<>();

			final CurrencyModel currency = getCurrencyForPopulator(row, baseProduct, buffer, "currency");
			
			final String evergreenCostId = this.getCellFilterByAuth(productType, row, "EvergreenProductCostID");
			final String evergreenCostValueCell = this.getCellFilterByAuth(productType, row,
					"EvergreenProductCost");
			if (StringUtils.isNotEmpty(evergreenCostValueCell))
			{
				// An ID cell that matches none of the buffer's costs throws
				// IllegalArgumentException, which leaves the row without a returned message.
				final ProductCostModel evergreenProductCost = populatorProductCostRow(currency, evergreenCostValueCell, null,
						null,  evergreenCostId, buffer);
				// After the save inside populatorProductCostRow a new cost also has a PK, so the
				// list holds every cost written by this row; the merge then drops their older
				// copies from the buffer's collection.
				if (evergreenProductCost.getPk() != null)
				{
					modifyPKList.add(evergreenProductCost.getPk().toString());
				}
				productCostColl.add(evergreenProductCost);
				inheritFlag = false;

			}
			
			final String productSeasonalCostIdCell = this.getCellFilterByAuth(productType, row,"SeasonalProductCostID");
			final String productSeasonalCostValueCell = this.getCellFilterByAuth(productType, row,"SeasonalProductCost");
			final String productCostSeasonalStartDateCell = this.getCellFilterByAuth(productType, row,"ProductCostStartDate");
			final String productCostSeasonalEndDateCell = this.getCellFilterByAuth(productType, row,"ProductCostEndDate");
			
			// The seasonal cost is written whenever its value cell is filled; its dates are set
			// only if both date cells are filled.
			if (StringUtils.isNotEmpty(productSeasonalCostValueCell))
			{
				final ProductCostModel productCost = populatorProductCostRow(currency,
						productSeasonalCostValueCell, productCostSeasonalStartDateCell, productCostSeasonalEndDateCell,
						productSeasonalCostIdCell, buffer);
				if (productCost.getPk() != null)
				{
					modifyPKList.add(productCost.getPk().toString());
				}
				productCostColl.add(productCost);
				inheritFlag = false;
			}
			setProductCostToOldProductList(baseProduct, buffer, inheritFlag, productCostColl, modifyPKList);
		}
	}

	/**
	 * The order and quantity restrictions are independent: each is written only when its value
	 * column is writable and non-empty. Returns "" when neither block ran, the order message or
	 * null when only it ran, and otherwise both messages concatenated with null treated as "".
	 */
	private String populateRedemptionRestrictions(final Map<String, String> row, final ProductModel baseProduct,
			final ProductModel buffer)
	{
		String errorMsg = "";
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;

		final String restrictionValueCell = this.getCellFilterByAuth(productType, row,
				"OrderRestrictionTimes");
		if (checkAuthForPopulator(productType, row, "OrderRestrictionTimes",
				"OrderRestrictionTimes") && StringUtils.isNotEmpty(restrictionValueCell))
		{
			final String restrictionId = this.getCellFilterByAuth(productType, row,
					"OrderRestrictionID");
			final String startDate = this.getCellFilterByAuth(productType, row,
					"OrderRestrictionStartDate");
			final String endDate = this.getCellFilterByAuth(productType, row,
					"OrderRestrictionEndDate");
			// Only an exact "Y" turns history clearing on; "y", blank or any other value gives
			// false. The non-null Boolean also selects the order-restriction branch of
			// populatorRedemptionRestrictionRow.
			final Boolean countFlag = "Y".equals(this.getCellFilterByAuth(productType, row,
					"ClearOrderRestrictionHistory"))? true : false;
			 errorMsg = populatorRedemptionRestrictionRow(
					restrictionValueCell, startDate, endDate, restrictionId, buffer, countFlag);
		}

		final String qtyRestrictionValueCell = this.getCellFilterByAuth(productType, row,
				"QuantityRestrictionNumber");
		if (checkAuthForPopulator(productType, row, "QuantityRestrictionNumber",
				"QuantityRestrictionNumber") && StringUtils.isNotEmpty(qtyRestrictionValueCell))
		{
			final String restrictionId = this.getCellFilterByAuth(productType, row,
					"QuantityRestrictionID");
			final String startDate = this.getCellFilterByAuth(productType, row,
					"QuantityRestrictionStartDate");
			final String endDate = this.getCellFilterByAuth(productType, row,
					"QuantityRestrictionEndDate");
			 final String qtyErrorMsg = populatorRedemptionRestrictionRow(
					qtyRestrictionValueCell, startDate, endDate, restrictionId,
					buffer, null);
			 // Each message ends with ";", so two failures read e.g. "upload failure, invalid
			 // …StartDate/…EndDate;cannot found quantity restriction for pk :X;".
			 errorMsg = (errorMsg == null? "" : errorMsg) + (qtyErrorMsg == null? "" : qtyErrorMsg);
		}

		return errorMsg;
	}

	/**
	 * Result order is the costs written by this row first, then untouched existing ones. Example:
	 * the buffer holds P1 and P2, the row edits P2 and adds N, so modifyPKList is [P2, N],
	 * listTemp ends as [P1], and the buffer gets [P2, N, P1].
	 */
	private void setProductCostToOldProductList(final ProductModel baseProduct, final ProductModel buffer,
			final boolean inheritFlag, final Collection<ProductCostModel> productCostColl, final List<String> modifyPKList)
	{
		final List<ProductCostModel> listTemp = new ArrayList<>();
		listTemp.addAll(buffer.getProductCosts());
		
		if(buffer.getProductCosts() !=null)
		{
			for (final ProductCostModel old : buffer.getProductCosts())
			{
				for (final String modifypk : modifyPKList)
				{
					if (old.getPk().toString().equals(modifypk))
					{
						// Removal works on the copy listTemp, so iterating the buffer's own
						// collection is not disturbed.
						listTemp.remove(old);
					}					
				}		
			}		
		}
		productCostColl.addAll(listTemp);
		
		buffer.setProductCosts(productCostColl);
		// This flag is true when the merged collection is empty.
		final boolean productCostIsEmpty =  buffer.getProductCosts() == null || buffer.getProductCosts().isEmpty() ;

		setProductCost(baseProduct, buffer, inheritFlag, productCostIsEmpty);
	}

	/**
	 * Copies base costs only when the row gave no cost value, the product is a variant and the
	 * merged collection came out empty. Each copy is a new saved model carrying the variant's
	 * code, so variant and base never share cost models.
	 */
	private void setProductCost(final ProductModel baseProduct, final ProductModel buffer, final boolean inheritFlag,
			final boolean productCostIsEmpty)
	{
		if (inheritFlag && baseProduct != null && baseProduct.getProductCosts() != null && productCostIsEmpty )
		{
			final Collection<ProductCostModel> list = new ArrayList<>();
			for (final ProductCostModel productCost_base : baseProduct.getProductCosts())
			{
				final ProductCostModel productCost = new ProductCostModel();
				productCost.setCurrency(productCost_base.getCurrency());
				productCost.setProductId(buffer.getCode());
				productCost.setStartDate(productCost_base.getStartDate());
				productCost.setEndDate(productCost_base.getEndDate());
				productCost.setValue(productCost_base.getValue());
				modelService.save(productCost);
				list.add(productCost);
			}
			buffer.setProductCosts(list);
		}
	}

	/**
	 * A non-empty ID selects the product's existing cost whose PK string matches; an ID matching
	 * none of them fails the row. Dates are overwritten only when both cells are filled;
	 * otherwise an edited cost keeps its dates. The model is saved before it is returned.
	 */
	private ProductCostModel populatorProductCostRow(final CurrencyModel currency, final String productCostValueCell,
			final String productCostStartDateCell, final String productCostEndDateCell, final String costIdCell, final ProductModel product)
	{
		ProductCostModel productCost = new ProductCostModel();
		if (costIdCell != null && StringUtils.isNotEmpty(costIdCell.toString()))
		{
			final Collection<ProductCostModel> costList = product.getProductCosts();						
			// The last cost whose PK string equals the ID is kept; a fresh ProductCostModel has no
			// PK, which is how the check below detects no match.
			for(final ProductCostModel productCostModel : costList)
			{
				if (productCostModel.getPk().toString().equals(costIdCell.toString()))
				{
					productCost = productCostModel;					
				}					
			}		
			if (productCost.getPk() == null)
			{
				throw new IllegalArgumentException("cannot found product cost for pk :" + costIdCell);
			}
		}
		else
		{
			productCost.setProductId(product.getCode());
		}
		// Currency and value are overwritten even on an edited cost, so an edit row must carry the
		// value again.
		productCost.setCurrency(currency);
		if (StringUtils.isNotEmpty(productCostStartDateCell) && StringUtils.isNotEmpty(productCostEndDateCell))
		{
			productCost.setStartDate(convertStringDate(productCostStartDateCell));
			productCost.setEndDate(convertStringDate(productCostEndDateCell));
		}
		productCost.setValue(convertStringNumeric(productCostValueCell));
		modelService.save(productCost);
		return productCost;
	}

	/**
	 * A non-null countFlag selects the order-times branch and null the quantity branch. Both
	 * branches follow the same steps: find the existing restriction of that subtype by PK string
	 * or start a new one with the product's code, validate dates, set the value, and save. A new
	 * restriction is not added to the product's restriction collection here. Returns null on
	 * success or a message ending in ";".
	 */
	private String populatorRedemptionRestrictionRow(final String redemptionValueCell,
			final String startDateStr, final String endDateStr, final String idCell,
			final ProductModel product, final Boolean countFlag)
	{
		if(countFlag != null)
		{

			TimesRestrictionModel timesRestriction = new TimesRestrictionModel();
			if (StringUtils.isNotEmpty(idCell))
			{
				final RedemptionRestrictionModel restriction = product.getRedemptionRestriction().stream()
						.filter(item -> ((item instanceof TimesRestrictionModel) && item.getPk().toString().equals(idCell)))
						.findFirst().orElse(null);
				if (restriction == null)
				{
					return "cannot found order restriction for pk :" + idCell + ";";
				}
				timesRestriction = (TimesRestrictionModel) restriction;
			}
			else
			{
				timesRestriction.setProductCode(product.getCode());
			}
			// Both dates are required: a null result from either conversion fails the row, as does
			// a start after the end.
			final Date startDate = convertStringDate(startDateStr);
			final Date endDate = convertStringDate(endDateStr);

			// Overlap is tested only against other restrictions of the same subtype; the one being
			// edited is excluded by PK. With an empty ID every existing times restriction is
			// compared.
			if (startDate == null || endDate == null || startDate.after(endDate)
					|| hasDateRangeOverlap(startDate, endDate, product.getRedemptionRestriction()
							.stream().filter(item -> (item instanceof TimesRestrictionModel)
									&& !item.getPk().toString().equals(idCell))
							.collect(Collectors.toList())))
			{
				return "upload failure, invalid OrderRestrictionStartDate/OrderRestrictionEndDate;";
			}
			timesRestriction.setStartDate(startDate);
			timesRestriction.setEndDate(endDate);
			timesRestriction.setRestrictionTimes(convertStringNumeric(redemptionValueCell).intValue());

			// History is reset only when editing an existing restriction with the flag set to Y.
			// Rows whose countFlag is null or true are set to false with a remark; rows already
			// false are left as they are but still passed to saveAll.
			if(countFlag && StringUtils.isNotEmpty(idCell))
			{

				// The example holds only the restriction, so the search returns the history rows
				// that reference this persisted restriction.
				RedemptionRestrictionHistoryModel example = new RedemptionRestrictionHistoryModel();
				example.setRedemptionRestriction(timesRestriction);
				final List<RedemptionRestrictionHistoryModel> result = flexibleSearchService.getModelsByExample(example);
				if(CollectionUtils.isNotEmpty(result))
				{
					result.stream().forEach(history -> {
						if(!Boolean.FALSE.equals(history.getCountFlag()))
						{
							history.setCountFlag(Boolean.FALSE);
							history.setRemark("product import update");

						}
					});
					modelService.saveAll(result);
				}
			}

			// Saved after the history rows, whether new or edited; no message means success.
			modelService.save(timesRestriction);
		}
		else
		{

			QuantityRestrictionModel qtyRestriction = new QuantityRestrictionModel();
			if (StringUtils.isNotEmpty(idCell))
			{
				final RedemptionRestrictionModel restriction = product.getRedemptionRestriction().stream()
						.filter(item -> ((item instanceof QuantityRestrictionModel) && item.getPk().toString().equals(idCell)))
						.findFirst().orElse(null);
				if (restriction == null)
				{
					return "cannot found quantity restriction for pk :" + idCell + ";";
				}
				qtyRestriction = (QuantityRestrictionModel) restriction;
			}
			else
			{
				qtyRestriction.setProductCode(product.getCode());
			}
			final Date startDate = convertStringDate(startDateStr);
			final Date endDate = convertStringDate(endDateStr);
			// Same validation as the order branch but against quantity restrictions only, so an
			// order restriction and a quantity restriction may share dates.
			if (startDate == null || endDate == null || startDate.after(endDate)
					|| hasDateRangeOverlap(startDate, endDate, product.getRedemptionRestriction()
							.stream()
							.filter(item -> ((item instanceof QuantityRestrictionModel)
									&& !item.getPk().toString().equals(idCell)))
							.collect(Collectors.toList())))
			{
				return "upload failure, invalid QuantityRestrictionStartDate/QuantityRestrictionEndDate;";
			}
			qtyRestriction.setStartDate(startDate);
			qtyRestriction.setEndDate(endDate);
			qtyRestriction.setRestrictionNumber(convertStringNumeric(redemptionValueCell).intValue());

			modelService.save(qtyRestriction);
		}


		return null;
	}

	/**
	 * Returns true when a conflict exists. The
	 * overlap test is strict, so touching ranges are allowed: an existing range of 1st–10th and a
	 * new one of 10th–20th do not conflict.
	 */
	private boolean hasDateRangeOverlap(final Date startDate, final Date endDate,
			final List<RedemptionRestrictionModel> items)
	{
		// Example: existing 1st–10th and new 5th–15th give 5th before 10th and 15th after 1st, so
		// a conflict is reported.
		return items.stream().anyMatch(
				item -> startDate.before(item.getEndDate()) && endDate.after(item.getStartDate()));
	}

	/**
	 * Both RRP cells must be filled; with only one filled the row is handled as if both were
	 * empty. A filled pair always creates and saves a new RRP model rather than editing the
	 * current one.
	 */
	private void populateRRP(final Map<String, String> row, final ProductModel baseProduct, final ProductModel buffer)
	{
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		if (checkAuthForPopulator(productType, row, "RRPCurrency", "rrp"))
		{
			final String rrpCurrencyCell = this.getCellFilterByAuth(productType, row, "RRPCurrency");
			final String rrpValueCell = this.getCellFilterByAuth(productType, row, "RRP");
			if (StringUtils.isNotEmpty(rrpCurrencyCell) && StringUtils.isNotEmpty(rrpValueCell))
			{
				final RRPModel rrp = new RRPModel();
				final CurrencyModel currency = brameZaCurrencyService.getCurrencyForCode(rrpCurrencyCell);
				rrp.setCurrency(currency);
				rrp.setValue(convertStringNumeric(rrpValueCell.toString()));
				rrp.setProductId(buffer.getCode());
				modelService.save(rrp);
				buffer.setRrp(rrp);
			}
			else if (baseProduct != null)
			{
				// A variant whose base has no RRP keeps its own current RRP instead of being
				// cleared.
				if (baseProduct.getRrp() != null)
				{
					final RRPModel rrpVariant = new RRPModel();
					rrpVariant.setCurrency(baseProduct.getRrp().getCurrency());
					rrpVariant.setProductId(buffer.getCode());
					rrpVariant.setValue(baseProduct.getRrp().getValue());
					modelService.save(rrpVariant);
					buffer.setRrp(rrpVariant);
				}
			}
			else
			{
				// A base product with incomplete RRP cells loses its RRP.
				buffer.setRrp(null);
			}
		}
	}

	private void populateDeliveryPartner(final Map<String, String> row, final ProductModel baseProduct,
			final ProductModel buffer)
	{
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		if (checkAuthForPopulator(productType, row, "DeliveryPartnerCode", "DeliveryPartner"))
		{
			final String cell = this.getCellFilterByAuth(productType, row, "DeliveryPartnerCode");
			if (StringUtils.isNotEmpty(cell))
			{
				final String deliveryPartnerCode = cell.toString();
				// A code with no vendor leaves the current delivery partner unchanged and records
				// no error.
				final Optional<VendorModel> deliveryPartner = vendorService.getVendorByCode(deliveryPartnerCode);
				if (deliveryPartner.isPresent())
				{
					buffer.setDeliveryPartner(deliveryPartner.get());
				}
			}
			else if (baseProduct != null)
			{
				buffer.setDeliveryPartner(baseProduct.getDeliveryPartner());
			}
			else
			{
				buffer.setDeliveryPartner(null);
			}
		}
	}

	
	
	/**
	 * Five zone columns each map to a zone code and to an excluded-countries column, which has no
	 * auth check of its own. Each writable, non-empty zone produces a new saved delivery cost. Any
	 * filled zone replaces the whole collection, so unfilled zones drop their earlier costs; e.g.
	 * only DeliveryCostZone2 "30" leaves a single zone2 cost.
	 */
	private void populateDeliveryCosts(final Map<String, String> row, final ProductModel baseProduct,
			final ProductModel buffer)
	{
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		if (checkAuthForPopulator(productType, row, "DeliveryCostCurrency", "DeliveryCosts"))
		{

			final Map<String, String> mapValue = new HashMap<String, String>();
			mapValue.put("DeliveryCostZone1", "zone1");
			mapValue.put("DeliveryCostZone2", "zone2");
			mapValue.put("DeliveryCostZone3", "zone3");
			mapValue.put("DeliveryCostZone4", "zone4");
			mapValue.put("DeliveryCostZone5", "zone5");

			final Map<String, String> mapValue2 = new HashMap<String, String>();
			mapValue2.put("DeliveryCostZone1", "ExcludedCountriesZone1");
			mapValue2.put("DeliveryCostZone2", "ExcludedCountriesZone2");
			mapValue2.put("DeliveryCostZone3", "ExcludedCountriesZone3");
			mapValue2.put("DeliveryCostZone4", "ExcludedCountriesZone4");
			mapValue2.put("DeliveryCostZone5", "ExcludedCountriesZone5");

			final Collection<DeliveryCostModel> deliveryCosts = new ArrayList<DeliveryCostModel>();
			final CurrencyModel currency = getCurrencyForPopulator(row, baseProduct, buffer, "currency");
			for (final Map.Entry<String, String> entry : mapValue.entrySet())
			{
				final String position = entry.getKey();
				if (!checkAuthForPopulator(productType, row, position, "DeliveryCosts"))
				{
					continue;
				}
				final String cell = this.getCellFilterByAuth(productType, row, position);

				if (StringUtils.isNotEmpty(cell))
				{
					final Set<CountryModel> countrySet = new HashSet<>();
					final String excludedCountriesCell = this.getCellFilterByAuth(productType, row,
							mapValue2.get(position));
					getExcludedCountries(countrySet, excludedCountriesCell);
					populatorDeliveryCostRow(countrySet, deliveryCosts, currency,
							cell, mapValue.get(position), buffer);
				}
			}
			// The three assignments below are mutually exclusive: a variant with no filled zones
			// copies the base, a base product with none is cleared, and filled zones replace the
			// collection.
			setDeliveryCostVariant(baseProduct, buffer, deliveryCosts);
			if(baseProduct == null && deliveryCosts.isEmpty())
			{
				buffer.setDeliveryCosts(null);
			}
			if (!deliveryCosts.isEmpty())
			{

				
				buffer.setDeliveryCosts(deliveryCosts);
			}
		}
	}

	/**
	 * Each base delivery cost is copied into a new saved model with the variant's code; the
	 * excluded-country collection is reused from the base cost.
	 */
	private void setDeliveryCostVariant(final ProductModel baseProduct, final ProductModel buffer,
			final Collection<DeliveryCostModel> deliveryCosts)
	{
		if (baseProduct != null && deliveryCosts.isEmpty()
				&& baseProduct.getDeliveryCosts() != null)
		{
			final Collection<DeliveryCostModel> list = new ArrayList<>();
			for (final DeliveryCostModel deliveryCostBase : baseProduct.getDeliveryCosts())
			{
				final DeliveryCostModel deliveryCostVariant = new DeliveryCostModel();
				deliveryCostVariant.setCurrency(deliveryCostBase.getCurrency());
				deliveryCostVariant.setExclusiveCountries(deliveryCostBase.getExclusiveCountries());
				deliveryCostVariant.setProductId(buffer.getCode());
				deliveryCostVariant.setZone(deliveryCostBase.getZone());
				deliveryCostVariant.setValue(deliveryCostBase.getValue());
				modelService.save(deliveryCostVariant);
				list.add(deliveryCostVariant);
			}
			buffer.setDeliveryCosts(list);
		}
	}
	
	/**
	 * The set passed in is filled in place and also returned. The cell is unescaped, trimmed as a
	 * whole, then split on ";", so "AA; BB" looks up "AA" and " BB" with its leading space. Codes
	 * that resolve to null are dropped.
	 */
	private Set<CountryModel> getExcludedCountries(final Set<CountryModel> countrySet,
			final String excludedCountriesCell)
	{
		if (StringUtils.isNotEmpty(excludedCountriesCell))
		{
			final String deliveryCostExcludedCountries = excludedCountriesCell;
			if (!deliveryCostExcludedCountries.equals(NO_CHANGE))
			{
				final List<String> excludedCountries = Arrays
						.asList(StringEscapeUtils.unescapeJava(deliveryCostExcludedCountries).trim()
								.split(";"));
				for (final String countryCode : excludedCountries)
				{
					final CountryModel country = brameZaCountryService.getCountryModelbyCode(countryCode);
					if (country != null)
					{
						countrySet.add(country);
					}
				}
				return countrySet;
			}
		}
		return countrySet;
	}
	
	/**
	 * Always creates a new cost; existing delivery cost records are never edited here. zoneCode is
	 * a code such as "zone1" looked up through the zone delivery mode service.
	 */
	private void populatorDeliveryCostRow(final Set<CountryModel> countrySet,
			final Collection<DeliveryCostModel> deliveryCosts, final CurrencyModel currency,
			final String deliveryCostValueZone, final String zoneCode, final ProductModel buffer)
	{
		final DeliveryCostModel deliveryCost = new DeliveryCostModel();
		deliveryCost.setCurrency(currency);
		deliveryCost.setValue(convertStringNumeric(deliveryCostValueZone));
		deliveryCost.setExclusiveCountries(countrySet);
		deliveryCost.setZone(zoneDeliveryModeService.getZoneForCode(zoneCode));
		deliveryCost.setProductId(buffer.getCode());
		modelService.save(deliveryCost);
		deliveryCosts.add(deliveryCost);
	}
	/**
	 * A filled Stock cell updates the first stock level returned for the product, or creates one
	 * if none exist, and then makes it the buffer's only stock level. Integer.valueOf throws
	 * NumberFormatException for text such as "10.0". An empty cell leaves existing stock alone and
	 * only fills an empty variant from its base.
	 */
	protected void populateStockLevel(final Map<String, String> row, final ProductModel baseProduct,
			final ProductModel buffer, final VendorModel vendor)
	{
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;

		if (checkAuthForPopulator(productType, row, "Stock", "stockLevel"))
		{
			StockLevelModel stockLevel;
			final String cell = this.getCellFilterByAuth(productType, row, "Stock");
			final Collection<StockLevelModel> oldStockList = stockService.getAllStockLevels(buffer);
			if (StringUtils.isNotEmpty(cell))
			{
				if (CollectionUtils.isNotEmpty(oldStockList))
				{
					stockLevel = oldStockList.stream().findFirst().get();
					stockLevel.setAvailable(Integer.valueOf(cell));
				}
				else
				{
					stockLevel = setNewStockListInfo(buffer, vendor, Integer.valueOf(cell));
				}
				modelService.save(stockLevel);
				buffer.setStockLevels(Collections.singleton(stockLevel));
			}
			else if (CollectionUtils.isEmpty(oldStockList))
			{
				setVariantStockLevel(baseProduct, buffer, vendor);
			}
		}
	}

	/**
	 * The model is created but not saved; populateStockLevel saves it. The warehouse comes from
	 * the first vendor of the buffer and that vendor's first warehouse; a product without vendors
	 * gets no warehouse, and a vendor without warehouses throws IllegalArgumentException.
	 */
	private StockLevelModel setNewStockListInfo(final ProductModel buffer, final VendorModel vendor, final int value)
	{
		WarehouseModel warehouse = null;
		final StockLevelModel stockLevel = modelService.create(StockLevelModel.class);
		stockLevel.setAvailable(value);
		stockLevel.setProduct(buffer);
		stockLevel.setProductCode(buffer.getCode());
		final VendorModel vendorModel = buffer.getVendors().stream().findFirst().orElse(null);
		if (vendorModel != null)
		{
			warehouse = vendorModel.getWarehouses().stream().findFirst().orElseThrow(
					() -> new IllegalArgumentException("No Warehouse found for vendor: " + vendor.getCode()));
		}
		stockLevel.setWarehouse(warehouse);
		stockLevel.setInStockStatus(InStockStatus.NOTSPECIFIED);
		return stockLevel;
	}

	private void setVariantStockLevel(final ProductModel baseProduct, final ProductModel buffer, final VendorModel vendor)
	{
		if (baseProduct != null)
		{
			final Collection<StockLevelModel> stockListBase = stockService.getAllStockLevels(baseProduct);
			// Copies only when the base has exactly one stock level; with none or several the
			// variant gets no stock level.
			if (stockListBase.size() == 1)
			{
				final StockLevelModel stockLevel = modelService.create(StockLevelModel.class);
				final StockLevelModel baseStockLevel = stockListBase.stream().findFirst().get();
				stockLevel.setAvailable(baseStockLevel.getAvailable());
				stockLevel.setWarehouse(baseStockLevel.getWarehouse());
				stockLevel.setProductCode(buffer.getCode());
				stockLevel.setProduct(buffer);
				stockLevel.setInStockStatus(InStockStatus.NOTSPECIFIED);
				modelService.save(stockLevel);
				buffer.setStockLevels(Collections.singleton(stockLevel));
			}
		}
	}

	protected void populateExternalRedirect(final Map<String, String> row, final ProductModel baseProduct, final ProductModel buffer)
	{
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		// Same per-locale fallback as names, under the ExternalRedirect permission group.
		if (checkAuthForPopulator(productType, row, "ExternalRedirectEN", "ExternalRedirect"))
		{
			final Map<String, Locale> map = new HashMap<String, Locale>();
			map.put("ExternalRedirectEN", Locale.ENGLISH);
			map.put("ExternalRedirectTC", Locale.TRADITIONAL_CHINESE);
			map.put("ExternalRedirectSC", Locale.SIMPLIFIED_CHINESE);
			map.put("ExternalRedirectJP", Locale.JAPAN);
			map.put("ExternalRedirectKR", Locale.KOREA);
			for (final Map.Entry<String, Locale> entry : map.entrySet())
			{
				final String position = entry.getKey();
				if (!checkAuthForPopulator(productType, row, position, "ExternalRedirect"))
				{
					continue;
				}
				final String cell = this.getCellFilterByAuth(productType, row, position);
				if (StringUtils.isNotEmpty(cell))
				{
					buffer.setExternalRedirect(cell, map.get(position));

				}
				else if (baseProduct != null)
				{
					buffer.setExternalRedirect(baseProduct.getExternalRedirect(map.get(position)), map.get(position));
				}
				else
				{
					buffer.setExternalRedirect(null, map.get(position));
				}
			}
		}
	}

	/**
	 * Writes the validity period columns into the awardConsumptionPeriod attribute, using the
	 * usual per-locale fallback.
	 */
	protected void populateValidityPeriod(final Map<String, String> row, final ProductModel baseProduct, final ProductModel buffer)
	{
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		if (checkAuthForPopulator(productType, row, "ValidityPeriodEN", "ValidityPeriod"))
		{
			final Map<String, Locale> map = new HashMap<String, Locale>();
			map.put("ValidityPeriodEN", Locale.ENGLISH);
			map.put("ValidityPeriodTC", Locale.TRADITIONAL_CHINESE);
			map.put("ValidityPeriodSC", Locale.SIMPLIFIED_CHINESE);
			map.put("ValidityPeriodJP", Locale.JAPAN);
			map.put("ValidityPeriodKR", Locale.KOREA);
			for (final Map.Entry<String, Locale> entry : map.entrySet())
			{
				final String position = entry.getKey();
				if (!checkAuthForPopulator(productType, row, position, "ValidityPeriod"))
				{
					continue;
				}
				final String cell = this.getCellFilterByAuth(productType, row, position);
				if (StringUtils.isNotEmpty(cell))
				{
					buffer.setAwardConsumptionPeriod(cell, map.get(position));

				}
				else if (baseProduct != null)
				{
					buffer.setAwardConsumptionPeriod(baseProduct.getAwardConsumptionPeriod(map.get(position)), map.get(position));
				}
				else
				{
					buffer.setAwardConsumptionPeriod(null, map.get(position));
				}
			}
		}
	}

	/**
	 * Unlike the other localized fields, an empty cell on a base product does not clear the value;
	 * it only logs and leaves the stored period as it is.
	 */
	protected void populateDeliveryPeriod(final Map<String, String> row, final ProductModel baseProduct, final ProductModel buffer)
	{
		final String productType = baseProduct == null ? BASEPRODUCT : VARIANTPRODUCT;
		if (checkAuthForPopulator(productType, row, "DeliveryPeriodEN", "DeliveryPeriod"))
		{
			final Map<String, Locale> map = new HashMap<String, Locale>();
			map.put("DeliveryPeriodEN", Locale.ENGLISH);
			map.put("DeliveryPeriodTC", Locale.TRADITIONAL_CHINESE);
			map.put("DeliveryPeriodSC", Locale.SIMPLIFIED_CHINESE);
			map.put("DeliveryPeriodJP", Locale.JAPAN);
			map.put("DeliveryPeriodKR", Locale.KOREA);
			for (final Map.Entry<String, Locale> entry : map.entrySet())
			{
				final String position = entry.getKey();
				if (!checkAuthForPopulator(productType, row, position, "DeliveryPeriod"))
				{
					continue;
				}
				final String cell = this.getCellFilterByAuth(productType, row, position);
				if (StringUtils.isNotEmpty(cell))
				{
					buffer.setDeliveryPeriod(cell, map.get(position));

				}
				else if (baseProduct != null)
				{
					buffer.setDeliveryPeriod(baseProduct.getDeliveryPeriod(map.get(position)), map.get(position));
				}
				else
				{
					LOG.info("DeliveryPeriod is null ,to set prefill value");
				}
			}
		}
	}

}
