/*
 * Turns selected backoffice products into string-keyed values for an Excel export, on top of the
 * platform's default Excel export service. groupProduct splits a selection into a base-product set
 * and a variant-product set under two fixed keys. setVariantAttributes writes one variant's
 * localized attributes into a map the caller owns, and it reuses the same key names across variant
 * types. Separate pickers choose the cost, redemption restriction and seasonal business point that
 * apply now, each comparing dates against the clock at call time, so the same data can yield
 * different picks depending on when the export runs. Category lookup climbs the category tree with
 * a recursive root-code check.
 */
package com.brameza.backoffice.services.impl;

import com.brameza.backoffice.services.AMLExcelExportService;
import com.brameza.backoffice.utils.ExcelImportMapUtil;
import com.brameza.core.model.AMLCapacityVariantProductModel;
import com.brameza.core.model.AMLColorAndCapacityVariantProductModel;
import com.brameza.core.model.AMLColorAndSizeVariantProductModel;
import com.brameza.core.model.AMLColorBaseVariantProductModel;
import com.brameza.core.model.AMLColorVariantProductModel;
import com.brameza.core.model.AMLDateAndTimeAndSeatingAreaVariantProductModel;
import com.brameza.core.model.AMLDateAndTimeBaseVariantProductModel;
import com.brameza.core.model.AMLDateAndTimeVariantProductModel;
import com.brameza.core.model.AMLPatternAndCapacityVariantProductModel;
import com.brameza.core.model.AMLPatternAndSizeVariantProductModel;
import com.brameza.core.model.AMLPatternBaseVariantProductModel;
import com.brameza.core.model.AMLPatternVariantProductModel;
import com.brameza.core.model.AMLPlaceholder1VariantProductModel;
import com.brameza.core.model.AMLPlaceholder2VariantProductModel;
import com.brameza.core.model.AMLSeatingAreaVariantProductModel;
import com.brameza.core.model.AMLSizeVariantProductModel;
import com.brameza.core.model.ProductCostModel;
import com.brameza.core.model.QuantityRestrictionModel;
import com.brameza.core.model.RedemptionRestrictionModel;
import com.brameza.core.model.SeasonalBusinessPointModel;
import com.brameza.core.model.TimesRestrictionModel;
import com.brameza.core.service.BrameZaProductService;
import com.hybris.backoffice.excel.exporting.DefaultExcelExportService;
import com.hybris.cockpitng.core.user.AuthorityGroupService;

import de.hybris.platform.category.model.CategoryModel;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.servicelayer.config.ConfigurationService;
import de.hybris.platform.servicelayer.user.UserService;
import de.hybris.platform.stock.StockService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Export service built on the platform's default Excel export that adds protected helpers for
 * grouping products, reading variant attributes and choosing time-dependent values; the helpers
 * read only their arguments and the system clock.
 */
public class DefaultAMLExcelExportServiceBase extends DefaultExcelExportService implements AMLExcelExportService
{
	@Resource(name = "configurationService")
	private ConfigurationService configurationService;

	@Resource(name = "brameZaProductService")
	private BrameZaProductService brameZaProductService;

	@Resource(name = "userService")
	private UserService userService;

	@Resource(name = "authorityGroupService")
	private AuthorityGroupService authorityGroupService;

	@Resource(name = "stockService")
	private StockService stockService;

	/**
	 * Key in the map returned by groupProduct for selected items that match none of the listed
	 * variant model types.
	 */
	private static final String BASEPRODUCT = "BaseProduct";
	/**
	 * Key in the map returned by groupProduct for selected items that match one of the listed
	 * variant model types.
	 */
	private static final String VARIANTPRODUCT = "VariantProduct";

	public static final int DIFFPOSITION = 38;


	@Override
	public Workbook exportData(final List<ItemModel> selectedItems)
	{

		return null;
	}

	/**
	 * Copies the attributes of a single variant type into productMap, leaving keys of other types
	 * untouched. Localized values are read for English, Traditional Chinese, Simplified Chinese,
	 * Japanese and Korean and stored under a base name with an EN, TC, SC, JP or KR suffix. A
	 * value the model returns as null is stored as null under its key. A product matching none of
	 * the types adds nothing, so the caller must tolerate absent keys.
	 */
	protected void setVariantAttributes(final ProductModel variantProduct, final Map<String, String> productMap)
	{

		// The instanceof chain stops at the first match, so a product that matches several of
		// these types only gets the keys of the earliest branch; combined types such as
		// colour-and-capacity are tested before the single colour or capacity types.
		if (variantProduct instanceof AMLColorAndCapacityVariantProductModel)
		{
			final AMLColorAndCapacityVariantProductModel colorAndCapacityVariantProductModel = (AMLColorAndCapacityVariantProductModel) variantProduct;

			productMap.put("ColourNameEN", colorAndCapacityVariantProductModel.getColor(Locale.ENGLISH));
			productMap.put("ColourNameTC", colorAndCapacityVariantProductModel.getColor(Locale.TRADITIONAL_CHINESE));
			productMap.put("ColourNameSC", colorAndCapacityVariantProductModel.getColor(Locale.SIMPLIFIED_CHINESE));
			productMap.put("ColourNameJP", colorAndCapacityVariantProductModel.getColor(Locale.JAPANESE));
			productMap.put("ColourNameKR", colorAndCapacityVariantProductModel.getColor(Locale.KOREAN));
			productMap.put("ColourHexcode", colorAndCapacityVariantProductModel.getHexCode());

			productMap.put("CapacityEN", colorAndCapacityVariantProductModel.getCapacity(Locale.ENGLISH));
			productMap.put("CapacityTC", colorAndCapacityVariantProductModel.getCapacity(Locale.TRADITIONAL_CHINESE));
			productMap.put("CapacitySC", colorAndCapacityVariantProductModel.getCapacity(Locale.SIMPLIFIED_CHINESE));
			productMap.put("CapacityJP", colorAndCapacityVariantProductModel.getCapacity(Locale.JAPANESE));
			productMap.put("CapacityKR", colorAndCapacityVariantProductModel.getCapacity(Locale.KOREAN));

		}
		else if (variantProduct instanceof AMLColorAndSizeVariantProductModel)
		{
			final AMLColorAndSizeVariantProductModel colorAndSizeVariantProductModel = (AMLColorAndSizeVariantProductModel) variantProduct;

			productMap.put("ColourNameEN", colorAndSizeVariantProductModel.getColor(Locale.ENGLISH));
			productMap.put("ColourNameTC", colorAndSizeVariantProductModel.getColor(Locale.TRADITIONAL_CHINESE));
			productMap.put("ColourNameSC", colorAndSizeVariantProductModel.getColor(Locale.SIMPLIFIED_CHINESE));
			productMap.put("ColourNameJP", colorAndSizeVariantProductModel.getColor(Locale.JAPANESE));
			productMap.put("ColourNameKR", colorAndSizeVariantProductModel.getColor(Locale.KOREAN));
			productMap.put("ColourHexcode", colorAndSizeVariantProductModel.getHexCode());

			productMap.put("SizeEN", colorAndSizeVariantProductModel.getSize(Locale.ENGLISH));
			productMap.put("SizeTC", colorAndSizeVariantProductModel.getSize(Locale.TRADITIONAL_CHINESE));
			productMap.put("SizeSC", colorAndSizeVariantProductModel.getSize(Locale.SIMPLIFIED_CHINESE));
			productMap.put("SizeJP", colorAndSizeVariantProductModel.getSize(Locale.JAPANESE));
			productMap.put("SizeKR", colorAndSizeVariantProductModel.getSize(Locale.KOREAN));

		}
		else if (variantProduct instanceof AMLPatternAndCapacityVariantProductModel)
		{
			final AMLPatternAndCapacityVariantProductModel patternAndCapacityVariantProduct = (AMLPatternAndCapacityVariantProductModel) variantProduct;
			productMap.put("PatternEN", patternAndCapacityVariantProduct.getPattern(Locale.ENGLISH));
			productMap.put("PatternTC", patternAndCapacityVariantProduct.getPattern(Locale.TRADITIONAL_CHINESE));
			productMap.put("PatternSC", patternAndCapacityVariantProduct.getPattern(Locale.SIMPLIFIED_CHINESE));
			productMap.put("PatternJP", patternAndCapacityVariantProduct.getPattern(Locale.JAPANESE));
			productMap.put("PatternKR", patternAndCapacityVariantProduct.getPattern(Locale.KOREAN));

			productMap.put("CapacityEN", patternAndCapacityVariantProduct.getCapacity(Locale.ENGLISH));
			productMap.put("CapacityTC", patternAndCapacityVariantProduct.getCapacity(Locale.TRADITIONAL_CHINESE));
			productMap.put("CapacitySC", patternAndCapacityVariantProduct.getCapacity(Locale.SIMPLIFIED_CHINESE));
			productMap.put("CapacityJP", patternAndCapacityVariantProduct.getCapacity(Locale.JAPANESE));
			productMap.put("CapacityKR", patternAndCapacityVariantProduct.getCapacity(Locale.KOREAN));

		}
		else if (variantProduct instanceof AMLDateAndTimeAndSeatingAreaVariantProductModel)
		{
			final AMLDateAndTimeAndSeatingAreaVariantProductModel dateAndTimeAndSeatingAreaVariantProductModel = (AMLDateAndTimeAndSeatingAreaVariantProductModel) variantProduct;

			// A null date and time stores null under DateTime, because getFormattedDate returns
			// null for a null date instead of throwing.
			productMap.put("DateTime", getFormattedDate(dateAndTimeAndSeatingAreaVariantProductModel.getDateAndTime()));

			productMap.put("SeatingAreaEN", dateAndTimeAndSeatingAreaVariantProductModel.getSeatingArea(Locale.ENGLISH));
			productMap.put("SeatingAreaTC", dateAndTimeAndSeatingAreaVariantProductModel.getSeatingArea(Locale.TRADITIONAL_CHINESE));
			productMap.put("SeatingAreaSC", dateAndTimeAndSeatingAreaVariantProductModel.getSeatingArea(Locale.SIMPLIFIED_CHINESE));
			productMap.put("SeatingAreaJP", dateAndTimeAndSeatingAreaVariantProductModel.getSeatingArea(Locale.JAPANESE));
			productMap.put("SeatingAreaKR", dateAndTimeAndSeatingAreaVariantProductModel.getSeatingArea(Locale.KOREAN));

		}

		else if (variantProduct instanceof AMLDateAndTimeVariantProductModel)
		{
			final AMLDateAndTimeVariantProductModel dateAndTimeVariantProductModel = (AMLDateAndTimeVariantProductModel) variantProduct;

			productMap.put("DateTime", getFormattedDate(dateAndTimeVariantProductModel.getDateAndTime()));
		}
		else if (variantProduct instanceof AMLPatternVariantProductModel)
		{
			final AMLPatternVariantProductModel patternVariantProductModel = (AMLPatternVariantProductModel) variantProduct;
			productMap.put("PatternEN", patternVariantProductModel.getPattern(Locale.ENGLISH));
			productMap.put("PatternTC", patternVariantProductModel.getPattern(Locale.TRADITIONAL_CHINESE));
			productMap.put("PatternSC", patternVariantProductModel.getPattern(Locale.SIMPLIFIED_CHINESE));
			productMap.put("PatternJP", patternVariantProductModel.getPattern(Locale.JAPANESE));
			productMap.put("PatternKR", patternVariantProductModel.getPattern(Locale.KOREAN));
		}
		else if (variantProduct instanceof AMLPlaceholder1VariantProductModel)
		{
			final AMLPlaceholder1VariantProductModel placeholder1VariantProductModel = (AMLPlaceholder1VariantProductModel) variantProduct;
			// Both placeholder types write the same keys: the type name goes to the
			// PlaceholderTitle keys and the type value goes to the PlaceholderOption keys, so the
			// two types share columns.
			productMap.put("PlaceholderTitleEN", placeholder1VariantProductModel.getTypeName(Locale.ENGLISH));
			productMap.put("PlaceholderTitleTC", placeholder1VariantProductModel.getTypeName(Locale.TRADITIONAL_CHINESE));
			productMap.put("PlaceholderTitleSC", placeholder1VariantProductModel.getTypeName(Locale.SIMPLIFIED_CHINESE));
			productMap.put("PlaceholderTitleJP", placeholder1VariantProductModel.getTypeName(Locale.JAPANESE));
			productMap.put("PlaceholderTitleKR", placeholder1VariantProductModel.getTypeName(Locale.KOREAN));
			productMap.put("PlaceholderOptionEN", placeholder1VariantProductModel.getTypeValue(Locale.ENGLISH));
			productMap.put("PlaceholderOptionTC", placeholder1VariantProductModel.getTypeValue(Locale.TRADITIONAL_CHINESE));
			productMap.put("PlaceholderOptionSC", placeholder1VariantProductModel.getTypeValue(Locale.SIMPLIFIED_CHINESE));
			productMap.put("PlaceholderOptionJP", placeholder1VariantProductModel.getTypeValue(Locale.JAPANESE));
			productMap.put("PlaceholderOptionKR", placeholder1VariantProductModel.getTypeValue(Locale.KOREAN));
		}
		else if (variantProduct instanceof AMLPlaceholder2VariantProductModel)
		{
			final AMLPlaceholder2VariantProductModel placeholder2VariantProductModel = (AMLPlaceholder2VariantProductModel) variantProduct;
			productMap.put("PlaceholderTitleEN", placeholder2VariantProductModel.getTypeName(Locale.ENGLISH));
			productMap.put("PlaceholderTitleTC", placeholder2VariantProductModel.getTypeName(Locale.TRADITIONAL_CHINESE));
			productMap.put("PlaceholderTitleSC", placeholder2VariantProductModel.getTypeName(Locale.SIMPLIFIED_CHINESE));
			productMap.put("PlaceholderTitleJP", placeholder2VariantProductModel.getTypeName(Locale.JAPANESE));
			productMap.put("PlaceholderTitleKR", placeholder2VariantProductModel.getTypeName(Locale.KOREAN));
			productMap.put("PlaceholderOptionEN", placeholder2VariantProductModel.getTypeValue(Locale.ENGLISH));
			productMap.put("PlaceholderOptionTC", placeholder2VariantProductModel.getTypeValue(Locale.TRADITIONAL_CHINESE));
			productMap.put("PlaceholderOptionSC", placeholder2VariantProductModel.getTypeValue(Locale.SIMPLIFIED_CHINESE));
			productMap.put("PlaceholderOptionJP", placeholder2VariantProductModel.getTypeValue(Locale.JAPANESE));
			productMap.put("PlaceholderOptionKR", placeholder2VariantProductModel.getTypeValue(Locale.KOREAN));
		}
		else if (variantProduct instanceof AMLCapacityVariantProductModel)
		{
			final AMLCapacityVariantProductModel capacityVariantProductModel = (AMLCapacityVariantProductModel) variantProduct;
			productMap.put("CapacityEN", capacityVariantProductModel.getCapacity(Locale.ENGLISH));
			productMap.put("CapacityTC", capacityVariantProductModel.getCapacity(Locale.TRADITIONAL_CHINESE));
			productMap.put("CapacitySC", capacityVariantProductModel.getCapacity(Locale.SIMPLIFIED_CHINESE));
			productMap.put("CapacityJP", capacityVariantProductModel.getCapacity(Locale.JAPANESE));
			productMap.put("CapacityKR", capacityVariantProductModel.getCapacity(Locale.KOREAN));
		}
		else if (variantProduct instanceof AMLColorVariantProductModel)
		{
			final AMLColorVariantProductModel colorVariantProductModel = (AMLColorVariantProductModel) variantProduct;
			productMap.put("ColourNameEN", colorVariantProductModel.getColor(Locale.ENGLISH));
			productMap.put("ColourNameTC", colorVariantProductModel.getColor(Locale.TRADITIONAL_CHINESE));
			productMap.put("ColourNameSC", colorVariantProductModel.getColor(Locale.SIMPLIFIED_CHINESE));
			productMap.put("ColourNameJP", colorVariantProductModel.getColor(Locale.JAPANESE));
			productMap.put("ColourNameKR", colorVariantProductModel.getColor(Locale.KOREAN));
			productMap.put("ColourHexcode", colorVariantProductModel.getHexCode());
		}
		else if (variantProduct instanceof AMLSeatingAreaVariantProductModel)
		{
			final AMLSeatingAreaVariantProductModel seatingAreaVariantProductModel = (AMLSeatingAreaVariantProductModel) variantProduct;
			productMap.put("SeatingAreaEN", seatingAreaVariantProductModel.getSeatingArea(Locale.ENGLISH));
			productMap.put("SeatingAreaTC", seatingAreaVariantProductModel.getSeatingArea(Locale.TRADITIONAL_CHINESE));
			productMap.put("SeatingAreaSC", seatingAreaVariantProductModel.getSeatingArea(Locale.SIMPLIFIED_CHINESE));
			productMap.put("SeatingAreaJP", seatingAreaVariantProductModel.getSeatingArea(Locale.JAPANESE));
			productMap.put("SeatingAreaKR", seatingAreaVariantProductModel.getSeatingArea(Locale.KOREAN));
		}
		else if (variantProduct instanceof AMLSizeVariantProductModel)
		{
			final AMLSizeVariantProductModel sizeVariantProductModel = (AMLSizeVariantProductModel) variantProduct;
			productMap.put("SizeEN", sizeVariantProductModel.getSize(Locale.ENGLISH));
			productMap.put("SizeTC", sizeVariantProductModel.getSize(Locale.TRADITIONAL_CHINESE));
			productMap.put("SizeSC", sizeVariantProductModel.getSize(Locale.SIMPLIFIED_CHINESE));
			productMap.put("SizeJP", sizeVariantProductModel.getSize(Locale.JAPANESE));
			productMap.put("SizeKR", sizeVariantProductModel.getSize(Locale.KOREAN));
		}
		else if (variantProduct instanceof AMLPatternAndSizeVariantProductModel)
		{
			final AMLPatternAndSizeVariantProductModel patternAndSizeVariantProductModel = (AMLPatternAndSizeVariantProductModel) variantProduct;
			productMap.put("PatternEN", patternAndSizeVariantProductModel.getPattern(Locale.ENGLISH));
			productMap.put("PatternTC", patternAndSizeVariantProductModel.getPattern(Locale.TRADITIONAL_CHINESE));
			productMap.put("PatternSC", patternAndSizeVariantProductModel.getPattern(Locale.SIMPLIFIED_CHINESE));
			productMap.put("PatternJP", patternAndSizeVariantProductModel.getPattern(Locale.JAPANESE));
			productMap.put("PatternKR", patternAndSizeVariantProductModel.getPattern(Locale.KOREAN));

			productMap.put("SizeEN", patternAndSizeVariantProductModel.getSize(Locale.ENGLISH));
			productMap.put("SizeTC", patternAndSizeVariantProductModel.getSize(Locale.TRADITIONAL_CHINESE));
			productMap.put("SizeSC", patternAndSizeVariantProductModel.getSize(Locale.SIMPLIFIED_CHINESE));
			productMap.put("SizeJP", patternAndSizeVariantProductModel.getSize(Locale.JAPANESE));
			productMap.put("SizeKR", patternAndSizeVariantProductModel.getSize(Locale.KOREAN));
		}



		else {

			// The base colour, pattern and date-and-time types are tested only after every
			// concrete variant type has failed to match, and they write the same keys as their
			// concrete counterparts.
			if (variantProduct instanceof AMLColorBaseVariantProductModel) {

				final AMLColorBaseVariantProductModel baseColor = (AMLColorBaseVariantProductModel) variantProduct;

				productMap.put("ColourNameEN", baseColor.getColor(Locale.ENGLISH));
				productMap.put("ColourNameTC", baseColor.getColor(Locale.TRADITIONAL_CHINESE));
				productMap.put("ColourNameSC", baseColor.getColor(Locale.SIMPLIFIED_CHINESE));
				productMap.put("ColourNameJP", baseColor.getColor(Locale.JAPANESE));
				productMap.put("ColourNameKR", baseColor.getColor(Locale.KOREAN));
				productMap.put("ColourHexcode", baseColor.getHexCode());
			}

			else if (variantProduct instanceof AMLPatternBaseVariantProductModel) {

	// Writes the same Pattern keys as the pattern variant branch above, so base and concrete
	// pattern products share those columns.
	final AMLPatternBaseVariantProductModel patternVariantProductModel = (AMLPatternBaseVariantProductModel) variantProduct;
	productMap.put("PatternEN", patternVariantProductModel.getPattern(Locale.ENGLISH));
	productMap.put("PatternTC", patternVariantProductModel.getPattern(Locale.TRADITIONAL_CHINESE));
	productMap.put("PatternSC", patternVariantProductModel.getPattern(Locale.SIMPLIFIED_CHINESE));
	productMap.put("PatternJP", patternVariantProductModel.getPattern(Locale.JAPANESE));
	productMap.put("PatternKR", patternVariantProductModel.getPattern(Locale.KOREAN));
			}
			else if (variantProduct instanceof AMLDateAndTimeBaseVariantProductModel) {

				final AMLDateAndTimeBaseVariantProductModel dateAndTimeVariantProductModel = (AMLDateAndTimeBaseVariantProductModel) variantProduct;
				// Uses the same DateTime key and date format as the date-and-time variant
				// branches.
				productMap.put("DateTime", getFormattedDate(dateAndTimeVariantProductModel.getDateAndTime()));
			}
		}
	}

	/**
	 * Sorts the selection into two sets keyed by BASEPRODUCT and VARIANTPRODUCT. For a null or
	 * empty list the map comes back with no keys at all, so get on either key returns null rather
	 * than an empty set. Because the sets are HashSets, an item selected twice is kept once, and
	 * the sets have no defined order.
	 */
	protected Map<String, Set<ProductModel>> groupProduct(final List<ItemModel> selectedItems)
	{
		final Map<String, Set<ProductModel>> itemsByType = new HashMap<>();

		// Both keys are created only when there is input, so a non-empty selection always yields
		// both sets, even when one of them stays empty.
		if (CollectionUtils.isNotEmpty(selectedItems))
		{
			itemsByType.put(BASEPRODUCT, new HashSet<>());
			itemsByType.put(VARIANTPRODUCT, new HashSet<>());

			for (final ItemModel itemModel : selectedItems)
			{
				// Each selected item is cast to ProductModel, so the selection must hold only
				// products; a null element casts without error, fails every instanceof test below
				// and is skipped.
				final ProductModel productModel = (ProductModel) itemModel;

				// This list must be kept in step with the types handled in setVariantAttributes; a
				// variant type missing here would be grouped as a base product.
				if ((productModel instanceof AMLColorAndCapacityVariantProductModel)
						|| (productModel instanceof AMLColorAndSizeVariantProductModel)
						|| (productModel instanceof AMLPatternAndCapacityVariantProductModel)
						|| (productModel instanceof AMLDateAndTimeAndSeatingAreaVariantProductModel)
						|| (productModel instanceof AMLDateAndTimeVariantProductModel)
						|| (productModel instanceof AMLPatternVariantProductModel)
						|| (productModel instanceof AMLPlaceholder1VariantProductModel)
						|| (productModel instanceof AMLPlaceholder2VariantProductModel)
						|| (productModel instanceof AMLCapacityVariantProductModel)
						|| (productModel instanceof AMLColorVariantProductModel)
						|| (productModel instanceof AMLSeatingAreaVariantProductModel)
						|| (productModel instanceof AMLSizeVariantProductModel)
						|| (productModel instanceof AMLPatternAndSizeVariantProductModel)
						|| (productModel instanceof AMLColorBaseVariantProductModel)
						|| (productModel instanceof AMLPatternBaseVariantProductModel)
						|| (productModel instanceof AMLDateAndTimeBaseVariantProductModel)
						)
				{
					itemsByType.get(VARIANTPRODUCT).add(productModel);
				}
				else if (productModel instanceof ProductModel)
				{
					itemsByType.get(BASEPRODUCT).add(productModel);
				}
			}
		}



		return itemsByType;
	}

	/**
	 * Picks the cost with neither a start date nor an end date; when several exist, the one
	 * created last wins. For example, open-ended costs created at 10:00 and 11:00 return the 11:00
	 * one. Returns null when there is no such cost.
	 */
	protected ProductCostModel getEvergreenCost(final Collection<ProductCostModel> costList)
	{
		// Sorting ascending by creation time puts the newest cost at the end of the list, which is
		// why the last element is taken below.
		final List<ProductCostModel> sortedList = costList.stream()
				.filter(p -> (p.getStartDate() == null) && (p.getEndDate() == null))
				.sorted(Comparator.comparing(ItemModel::getCreationtime)).collect(Collectors.toList());


		if (CollectionUtils.isNotEmpty(sortedList))
		{
			return sortedList.get(sortedList.size() - 1);
		}
		return null;
	}

	/**
	 * Returns the first restriction whose start and end dates strictly enclose the current time.
	 * The type string selects times restrictions only when it equals TimesRestriction; any other
	 * value, including null, selects quantity restrictions. The result depends on the collection's
	 * iteration order when several restrictions are active, and it is null when none matches.
	 */
	protected RedemptionRestrictionModel getValidRestriction(final Collection<RedemptionRestrictionModel> restrictions,
			final String type)
	{
		// The clock is read once so that every restriction is compared against the same instant.
		final Date currentDate = new Date();
		if ("TimesRestriction".equals(type))
		{
			return restrictions.stream()
					.filter(item -> (item instanceof TimesRestrictionModel) && currentDate.after(item.getStartDate())
							&& currentDate.before(item.getEndDate()))
					.findFirst().orElse(null);

		}

		// Any type string other than TimesRestriction falls through to this quantity-restriction
		// search.
		return restrictions.stream().filter(
				item -> (item instanceof QuantityRestrictionModel) && currentDate.after(item.getStartDate())
						&& currentDate.before(item.getEndDate()))
				.findFirst().orElse(null);
	}

	/**
	 * Chooses the seasonal cost to use: a cost whose period is running now is preferred, and a
	 * future cost is used only when none is running. Costs missing either date are ignored.
	 * Returns null when neither kind exists.
	 */
	protected ProductCostModel getSeasonalCost(final Collection<ProductCostModel> costList)
	{
		// A cost is active when its start is strictly before now and its end strictly after now,
		// so a cost starting at exactly the current millisecond is treated as neither active nor
		// future.
		final List<ProductCostModel> pcValidateSeasonal = costList.stream()
				.filter(p -> (p.getStartDate() != null) && (p.getEndDate() != null))
				.filter(pc -> (pc.getStartDate().getTime() < Calendar.getInstance().getTime().getTime())
						&& (pc.getEndDate().getTime() > Calendar.getInstance().getTime().getTime()))
				.sorted(Comparator.comparing(ProductCostModel::getStartDate)).collect(Collectors.toList());


		if (CollectionUtils.isNotEmpty(pcValidateSeasonal))
		{

			// Among the active costs the one with the earliest start date wins; because the stream
			// sort is stable, ties on that start date keep the collection's iteration order and
			// the first of them is returned.
			final Date soonestDate = pcValidateSeasonal.get(0).getStartDate();
			final List<ProductCostModel> pcValidateSeasonalSortCreatedTime = pcValidateSeasonal.stream()
					.filter(pc -> pc.getStartDate().getTime() == soonestDate.getTime())
					.sorted(Comparator.comparing(ProductCostModel::getStartDate)).collect(Collectors.toList());

			if (CollectionUtils.isNotEmpty(pcValidateSeasonalSortCreatedTime))
			{
				return pcValidateSeasonalSortCreatedTime.get(0);
			}

		}
		else
		{
			// Reached only when no cost is active: the remaining candidates are the costs whose
			// start and end both lie after now.
			final List<ProductCostModel> pcFutureValidateSeasonal = costList.stream()
					.filter(p -> (p.getStartDate() != null) && (p.getEndDate() != null))
					.filter(pc -> (pc.getStartDate().getTime() > Calendar.getInstance().getTime().getTime())
							&& (pc.getEndDate().getTime() > Calendar.getInstance().getTime().getTime()))
					.sorted(Comparator.comparing(ProductCostModel::getStartDate)).collect(Collectors.toList());

			if (CollectionUtils.isNotEmpty(pcFutureValidateSeasonal))
			{

				// For example, future costs starting on day 5, day 5 and day 9 narrow to the two
				// starting on day 5, and the one created later of those two is returned.
				final Date soonestDate = pcFutureValidateSeasonal.get(0).getStartDate();
				final List<ProductCostModel> pcValidateSeasonalSortCreatedTime = pcFutureValidateSeasonal
						.stream().filter(pc -> pc.getStartDate().getTime() == soonestDate.getTime())
						.sorted(Comparator.comparing(ItemModel::getCreationtime)).collect(Collectors.toList());

				if (CollectionUtils.isNotEmpty(pcValidateSeasonalSortCreatedTime))
				{
					// Sorted ascending by creation time, so the last element is the most recently
					// created cost among those with the soonest start.
					return pcValidateSeasonalSortCreatedTime.get(pcValidateSeasonalSortCreatedTime.size() - 1);
				}
			}
		}
		return null;
	}

	/**
	 * Returns a seasonal business point whose rate period includes now, with both bounds
	 * inclusive; otherwise it returns the future one with the soonest start date, newest by
	 * creation time on ties; otherwise null.
	 */
	protected SeasonalBusinessPointModel getSeasonalBP(final Collection<SeasonalBusinessPointModel> sbpList)
	{
		// The first active entry in the collection's iteration order is taken, without any
		// sorting, so when several periods overlap the result depends on that order.
		final SeasonalBusinessPointModel outPutSeasonalBP = sbpList.stream().filter(s -> Calendar.getInstance().getTime().getTime() >= s.getSeasonalBPRateStartDate().getTime()
				&& Calendar.getInstance().getTime().getTime() <= s.getSeasonalBPRateEndDate().getTime()).collect(Collectors.toList())
				.stream().findFirst().orElse(null);

		if (outPutSeasonalBP != null){
			return outPutSeasonalBP;
		}

		// Future means both the start and the end are after now; entries missing either date are
		// dropped here.
		final List<SeasonalBusinessPointModel> pcFutureValidateSeasonal = sbpList.stream()
				.filter(p -> (p.getSeasonalBPRateStartDate() != null) && (p.getSeasonalBPRateEndDate() != null))
				.filter(pc -> (pc.getSeasonalBPRateStartDate().getTime() > Calendar.getInstance().getTime().getTime())
						&& (pc.getSeasonalBPRateEndDate().getTime() > Calendar.getInstance().getTime().getTime()))
				.sorted(Comparator.comparing(SeasonalBusinessPointModel::getSeasonalBPRateStartDate))
				.collect(Collectors.toList());

		if (CollectionUtils.isNotEmpty(pcFutureValidateSeasonal))
		{

			// Keeps only the entries sharing the earliest future start date, then sorts them by
			// creation time so the last one is the newest.
			final Date soonestDate = pcFutureValidateSeasonal.get(0).getSeasonalBPRateStartDate();
			final List<SeasonalBusinessPointModel> pcValidateSeasonalSortCreatedTime = pcFutureValidateSeasonal
					.stream().filter(pc -> pc.getSeasonalBPRateStartDate().getTime() == soonestDate.getTime())
					.sorted(Comparator.comparing(ItemModel::getCreationtime)).collect(Collectors.toList());

			if (CollectionUtils.isNotEmpty(pcValidateSeasonalSortCreatedTime))
			{
				return pcValidateSeasonalSortCreatedTime.get(pcValidateSeasonalSortCreatedTime.size() - 1);
			}
		}

		return null;
	}


	/**
	 * Returns the product's direct super categories whose own parents lead up to a root category
	 * with the given code, in reverse of the order the product lists them. For example, matches A
	 * then B come back as B then A. A direct super category that has no parents of its own never
	 * matches, because checkCategoryType returns false for an empty collection. The result is an
	 * empty list, never null, when nothing matches.
	 */
	protected List<CategoryModel> getCategoryByType(final ProductModel productModel, final String categorytype)
	{
		final List<CategoryModel> list = new ArrayList<>();
		final List<CategoryModel> resultList = new ArrayList<>();

		// Only the product's direct super categories are collected; the root test below is applied
		// to their parents, not to the categories themselves.
		for (final CategoryModel category : productModel.getSupercategories())
		{

			final Collection<CategoryModel> superCategories = category.getSupercategories();
			final boolean check = checkCategoryType(superCategories, categorytype);
			if (check)
			{
				list.add(category);
			}

		}
		if (!list.isEmpty())
		{
			// Walks the collected list backwards to produce the reversed order.
			for (int i = list.size() - 1; i >= 0; i--)
			{
				resultList.add(list.get(i));
			}
			return resultList;

		}
		return resultList;

	}

	/**
	 * Checks whether a root category among the given ones has the given code; the first category that still has
	 * super categories decides the result by recursing into them.
	 */
	protected Boolean checkCategoryType(final Collection<CategoryModel> superCategories, final String categorytype)
	{
		// For example, with parents [X, Y] where X is a root coded Other and Y has parents of its
		// own, X is skipped and the answer is whatever the search through Y's parents returns.
		if (CollectionUtils.isNotEmpty(superCategories))
		{
			for (final CategoryModel category : superCategories)
			{
				if (CollectionUtils.isEmpty(category.getSupercategories()))
				{
					if (categorytype.equals(category.getCode()))
					{
						return true;
					}
				}
				else
				{
					// Returning straight from the recursion means any later sibling in this
					// collection is never examined, whether the search above finds a match or not.
					return checkCategoryType(category.getSupercategories(), categorytype);
				}
			}
		}
		return false;
	}

	/**
	 * Formats a date with the pattern defined in ExcelImportMapUtil.DATE_FORMAT, returning null
	 * for a null date so that callers can store the result directly.
	 */
	protected String getFormattedDate(final Date date)
	{
		// A new formatter is created on every call because SimpleDateFormat keeps internal state
		// and is not thread-safe, so a single shared instance could give wrong output under
		// concurrent exports.
		final SimpleDateFormat f = new SimpleDateFormat(ExcelImportMapUtil.DATE_FORMAT);

		if (date != null)
		{
			return f.format(date);
		}

		return null;
	}

}
