/*
 * Turns one import row, a map from column name to cell text, into variant-product data for five
 * locales: English, Traditional and Simplified Chinese, Japanese and Korean.
 * createOrFindMiddleLevelProduct is the entry point. It switches on the variant type code,
 * validates the row's key English cell, fills the caller's buffer variant through the populator
 * methods and, for two-level types, finds or creates a color, pattern or date-time middle level
 * through the existed*, createNew* and create* helpers. Those helpers save the base product and
 * each new middle level through the model service. Every cell is read through the inherited
 * getCellFilterByAuth, and for each recognised type a row whose key cell is empty or holds the 'no
 * change' marker is rejected with an AMLBusinessUserCreateProductException.
 */
package com.brameza.backoffice.csvhandler;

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
import com.brameza.core.service.BrameZaProductService;
import com.brameza.thirdparty.exception.AMLBusinessUserCreateProductException;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.product.VariantsService;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.variants.model.VariantProductModel;
import de.hybris.platform.variants.model.VariantTypeModel;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-row state: the row, the buffer and the middle level travel through parameters and
 * return values, and the injected services are the only shared fields.
 */
public class AMLProductImportHandlerBaseCU extends AMLProductImportHandlerBase
{
	/**
	 * Marker cell text; a key cell exactly equal to this text, compared case-sensitively, makes
	 * createOrFindMiddleLevelProduct throw instead of importing the row.
	 */
	private static final String NO_CHANGE = "no change";

	/**
	 * Passed as the first argument of every getCellFilterByAuth call in this class.
	 */
	private static final String VARIANTPRODUCT = "VariantProduct";
	/**
	 * Used only when createOrFindMiddleLevelProduct meets a variant type code it has no case for.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(AMLProductImportHandler.class);

	/**
	 * Creates models and saves them; each create* helper saves its new variant before returning
	 * it, and base products are saved whenever their variant type or variants collection changes.
	 */
	@Resource(name = "modelService")
	private ModelService modelService;

	/**
	 * Supplies the code of each new middle-level variant, derived from its base product.
	 */
	@Resource(name = "brameZaProductService")
	private BrameZaProductService brameZaProductService;

	/**
	 * Resolves variant type models by code, both for the leaf type of a new middle level and for
	 * base products of single-level types.
	 */
	@Resource(name = "variantsService")
	private VariantsService variantsService;

	/**
	 * Copies the ten placeholder cells onto the buffer: each PlaceholderTitleXX goes to the type
	 * name and each PlaceholderOptionXX to the type value of the matching locale (EN, TC, SC, JP,
	 * KR). The buffer must be an AMLPlaceholder2VariantProductModel, or the cast throws
	 * ClassCastException.
	 */
	protected void populatorPlaceHolder2(Map<String, String> row, ProductModel buffer)
	{
		final AMLPlaceholder2VariantProductModel lvbuffer = ((AMLPlaceholder2VariantProductModel) buffer);
		lvbuffer.setTypeName(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderTitleEN"), Locale.ENGLISH);
		lvbuffer.setTypeName(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderTitleTC"), Locale.TRADITIONAL_CHINESE);
		lvbuffer.setTypeName(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderTitleSC"), Locale.SIMPLIFIED_CHINESE);
		lvbuffer.setTypeName(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderTitleJP"), Locale.JAPAN);
		lvbuffer.setTypeName(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderTitleKR"), Locale.KOREA);

		lvbuffer.setTypeValue(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderOptionEN"), Locale.ENGLISH);
		lvbuffer.setTypeValue(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderOptionTC"), Locale.TRADITIONAL_CHINESE);
		lvbuffer.setTypeValue(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderOptionSC"), Locale.SIMPLIFIED_CHINESE);
		lvbuffer.setTypeValue(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderOptionJP"), Locale.JAPAN);
		lvbuffer.setTypeValue(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderOptionKR"), Locale.KOREA);
	}

	/**
	 * Same column-to-locale mapping as populatorPlaceHolder2, applied to a buffer that must be an
	 * AMLPlaceholder1VariantProductModel.
	 */
	protected void populatorPlaceHolder1(Map<String, String> row, ProductModel buffer)
	{
		final AMLPlaceholder1VariantProductModel lvbuffer = ((AMLPlaceholder1VariantProductModel) buffer);
		lvbuffer.setTypeName(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderTitleEN"), Locale.ENGLISH);
		lvbuffer.setTypeName(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderTitleTC"), Locale.TRADITIONAL_CHINESE);
		lvbuffer.setTypeName(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderTitleSC"), Locale.SIMPLIFIED_CHINESE);
		lvbuffer.setTypeName(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderTitleJP"), Locale.JAPAN);
		lvbuffer.setTypeName(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderTitleKR"), Locale.KOREA);

		lvbuffer.setTypeValue(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderOptionEN"), Locale.ENGLISH);
		lvbuffer.setTypeValue(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderOptionTC"), Locale.TRADITIONAL_CHINESE);
		lvbuffer.setTypeValue(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderOptionSC"), Locale.SIMPLIFIED_CHINESE);
		lvbuffer.setTypeValue(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderOptionJP"), Locale.JAPAN);
		lvbuffer.setTypeValue(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderOptionKR"), Locale.KOREA);

	}

	/**
	 * Sets the localized pattern from PatternEN through PatternKR. Only the single-level pattern
	 * type uses it; two-level pattern leaves copy their pattern from the middle level instead.
	 */
	protected void populatorPatternVariant(Map<String, String> row, ProductModel buffer)
	{
		final AMLPatternVariantProductModel lvBuffer = ((AMLPatternVariantProductModel) buffer);
		lvBuffer.setPattern(getCellFilterByAuth(VARIANTPRODUCT, row, "PatternEN"), Locale.ENGLISH);
		lvBuffer.setPattern(getCellFilterByAuth(VARIANTPRODUCT, row, "PatternTC"), Locale.TRADITIONAL_CHINESE);
		lvBuffer.setPattern(getCellFilterByAuth(VARIANTPRODUCT, row, "PatternSC"), Locale.SIMPLIFIED_CHINESE);
		lvBuffer.setPattern(getCellFilterByAuth(VARIANTPRODUCT, row, "PatternJP"), Locale.JAPAN);
		lvBuffer.setPattern(getCellFilterByAuth(VARIANTPRODUCT, row, "PatternKR"), Locale.KOREA);
	}

	/**
	 * Fills the localized color name from the five ColourName cells and sets the hex-code state.
	 * Example: ColourHexcode '#FF0000' sets that hex code and clears the default-icon flag. An
	 * empty cell sets the flag and leaves any hex code already on the buffer untouched.
	 */
	protected void populatorColorVariant(Map<String, String> row, ProductModel buffer)
	{
		final AMLColorVariantProductModel lvBuffer = ((AMLColorVariantProductModel) buffer);
		lvBuffer.setColor(getCellFilterByAuth(VARIANTPRODUCT, row, "ColourNameEN"), Locale.ENGLISH);
		lvBuffer.setColor(getCellFilterByAuth(VARIANTPRODUCT, row, "ColourNameTC"), Locale.TRADITIONAL_CHINESE);
		lvBuffer.setColor(getCellFilterByAuth(VARIANTPRODUCT, row, "ColourNameSC"), Locale.SIMPLIFIED_CHINESE);
		lvBuffer.setColor(getCellFilterByAuth(VARIANTPRODUCT, row, "ColourNameJP"), Locale.JAPAN);
		lvBuffer.setColor(getCellFilterByAuth(VARIANTPRODUCT, row, "ColourNameKR"), Locale.KOREA);
		if (StringUtils.isNotEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "ColourHexcode")))
		{

			lvBuffer.setHexCode(getCellFilterByAuth(VARIANTPRODUCT, row, "ColourHexcode"));
			lvBuffer.setIsDefualtIcon(false);
		}
		else
		{
			lvBuffer.setIsDefualtIcon(true);
		}
	}

	/**
	 * Sets the localized size of a single-level size leaf from SizeEN through SizeKR.
	 */
	protected void populatorSizeVariant(Map<String, String> row, ProductModel buffer)
	{
		final AMLSizeVariantProductModel lvBuffer = ((AMLSizeVariantProductModel) buffer);
		lvBuffer.setSize(getCellFilterByAuth(VARIANTPRODUCT, row, "SizeEN"), Locale.ENGLISH);
		lvBuffer.setSize(getCellFilterByAuth(VARIANTPRODUCT, row, "SizeTC"), Locale.TRADITIONAL_CHINESE);
		lvBuffer.setSize(getCellFilterByAuth(VARIANTPRODUCT, row, "SizeSC"), Locale.SIMPLIFIED_CHINESE);
		lvBuffer.setSize(getCellFilterByAuth(VARIANTPRODUCT, row, "SizeJP"), Locale.JAPAN);
		lvBuffer.setSize(getCellFilterByAuth(VARIANTPRODUCT, row, "SizeKR"), Locale.KOREA);
	}

	/**
	 * Sets the localized capacity of a single-level capacity leaf from CapacityEN through
	 * CapacityKR.
	 */
	protected void populatorCapacityVariant(Map<String, String> row, ProductModel buffer)
	{
		final AMLCapacityVariantProductModel lvBuffer = ((AMLCapacityVariantProductModel) buffer);
		lvBuffer.setCapacity(getCellFilterByAuth(VARIANTPRODUCT, row, "CapacityEN"), Locale.ENGLISH);
		lvBuffer.setCapacity(getCellFilterByAuth(VARIANTPRODUCT, row, "CapacityTC"), Locale.TRADITIONAL_CHINESE);
		lvBuffer.setCapacity(getCellFilterByAuth(VARIANTPRODUCT, row, "CapacitySC"), Locale.SIMPLIFIED_CHINESE);
		lvBuffer.setCapacity(getCellFilterByAuth(VARIANTPRODUCT, row, "CapacityJP"), Locale.JAPAN);
		lvBuffer.setCapacity(getCellFilterByAuth(VARIANTPRODUCT, row, "CapacityKR"), Locale.KOREA);
	}

	/**
	 * Sets the localized seating area of a single-level seating-area leaf from SeatingAreaEN
	 * through SeatingAreaKR.
	 */
	protected void populatorSeatingArea(Map<String, String> row, ProductModel buffer)
	{
		final AMLSeatingAreaVariantProductModel lvBuffer = ((AMLSeatingAreaVariantProductModel) buffer);
		lvBuffer.setSeatingArea(getCellFilterByAuth(VARIANTPRODUCT, row, "SeatingAreaEN"), Locale.ENGLISH);
		lvBuffer.setSeatingArea(getCellFilterByAuth(VARIANTPRODUCT, row, "SeatingAreaTC"), Locale.TRADITIONAL_CHINESE);
		lvBuffer.setSeatingArea(getCellFilterByAuth(VARIANTPRODUCT, row, "SeatingAreaSC"), Locale.SIMPLIFIED_CHINESE);
		lvBuffer.setSeatingArea(getCellFilterByAuth(VARIANTPRODUCT, row, "SeatingAreaJP"), Locale.JAPAN);
		lvBuffer.setSeatingArea(getCellFilterByAuth(VARIANTPRODUCT, row, "SeatingAreaKR"), Locale.KOREA);

	}

	/**
	 * Sets only the seating area. The leaf's date and time are not read from the row here;
	 * createOrFindMiddleLevelProduct copies them from the middle level afterwards.
	 */
	protected void populatorDateAndTimeAndSeatingArea(Map<String, String> row, ProductModel buffer)
	{
		final AMLDateAndTimeAndSeatingAreaVariantProductModel lvBuffer = ((AMLDateAndTimeAndSeatingAreaVariantProductModel) buffer);

		lvBuffer.setSeatingArea(getCellFilterByAuth(VARIANTPRODUCT, row, "SeatingAreaEN"), Locale.ENGLISH);
		lvBuffer.setSeatingArea(getCellFilterByAuth(VARIANTPRODUCT, row, "SeatingAreaTC"), Locale.TRADITIONAL_CHINESE);
		lvBuffer.setSeatingArea(getCellFilterByAuth(VARIANTPRODUCT, row, "SeatingAreaSC"), Locale.SIMPLIFIED_CHINESE);
		lvBuffer.setSeatingArea(getCellFilterByAuth(VARIANTPRODUCT, row, "SeatingAreaJP"), Locale.JAPAN);
		lvBuffer.setSeatingArea(getCellFilterByAuth(VARIANTPRODUCT, row, "SeatingAreaKR"), Locale.KOREA);
	}

	/**
	 * Fills only the size of a pattern-and-size leaf; its pattern is copied from the pattern
	 * middle level by the caller.
	 */
	protected void populatorSizeWithPattern(Map<String, String> row, ProductModel buffer)
	{
		final AMLPatternAndSizeVariantProductModel lvBuffer = ((AMLPatternAndSizeVariantProductModel) buffer);
		lvBuffer.setSize(getCellFilterByAuth(VARIANTPRODUCT, row, "SizeEN"), Locale.ENGLISH);
		lvBuffer.setSize(getCellFilterByAuth(VARIANTPRODUCT, row, "SizeTC"), Locale.TRADITIONAL_CHINESE);
		lvBuffer.setSize(getCellFilterByAuth(VARIANTPRODUCT, row, "SizeSC"), Locale.SIMPLIFIED_CHINESE);
		lvBuffer.setSize(getCellFilterByAuth(VARIANTPRODUCT, row, "SizeJP"), Locale.JAPAN);
		lvBuffer.setSize(getCellFilterByAuth(VARIANTPRODUCT, row, "SizeKR"), Locale.KOREA);
	}

	/**
	 * Fills only the capacity of a pattern-and-capacity leaf; its pattern is copied from the
	 * pattern middle level by the caller.
	 */
	protected void populatorCapacityWithPattern(Map<String, String> row, ProductModel buffer)
	{
		final AMLPatternAndCapacityVariantProductModel lvBuffer = ((AMLPatternAndCapacityVariantProductModel) buffer);
		lvBuffer.setCapacity(getCellFilterByAuth(VARIANTPRODUCT, row, "CapacityEN"), Locale.ENGLISH);
		lvBuffer.setCapacity(getCellFilterByAuth(VARIANTPRODUCT, row, "CapacityTC"), Locale.TRADITIONAL_CHINESE);
		lvBuffer.setCapacity(getCellFilterByAuth(VARIANTPRODUCT, row, "CapacitySC"), Locale.SIMPLIFIED_CHINESE);
		lvBuffer.setCapacity(getCellFilterByAuth(VARIANTPRODUCT, row, "CapacityJP"), Locale.JAPAN);
		lvBuffer.setCapacity(getCellFilterByAuth(VARIANTPRODUCT, row, "CapacityKR"), Locale.KOREA);
	}

	/**
	 * Fills the size of a color-and-size leaf; color and hex code come from the color middle level
	 * afterwards.
	 */
	protected void populatorSize(Map<String, String> row, ProductModel buffer)
	{
		final AMLColorAndSizeVariantProductModel lvBuffer = ((AMLColorAndSizeVariantProductModel) buffer);
		lvBuffer.setSize(getCellFilterByAuth(VARIANTPRODUCT, row, "SizeEN"), Locale.ENGLISH);
		lvBuffer.setSize(getCellFilterByAuth(VARIANTPRODUCT, row, "SizeTC"), Locale.TRADITIONAL_CHINESE);
		lvBuffer.setSize(getCellFilterByAuth(VARIANTPRODUCT, row, "SizeSC"), Locale.SIMPLIFIED_CHINESE);
		lvBuffer.setSize(getCellFilterByAuth(VARIANTPRODUCT, row, "SizeJP"), Locale.JAPAN);
		lvBuffer.setSize(getCellFilterByAuth(VARIANTPRODUCT, row, "SizeKR"), Locale.KOREA);
	}

	/**
	 * Fills the capacity of a color-and-capacity leaf; color and hex code come from the color
	 * middle level afterwards.
	 */
	protected void populatorCapacity(Map<String, String> row, ProductModel buffer)
	{
		final AMLColorAndCapacityVariantProductModel lvBuffer = ((AMLColorAndCapacityVariantProductModel) buffer);
		lvBuffer.setCapacity(getCellFilterByAuth(VARIANTPRODUCT, row, "CapacityEN"), Locale.ENGLISH);
		lvBuffer.setCapacity(getCellFilterByAuth(VARIANTPRODUCT, row, "CapacityTC"), Locale.TRADITIONAL_CHINESE);
		lvBuffer.setCapacity(getCellFilterByAuth(VARIANTPRODUCT, row, "CapacitySC"), Locale.SIMPLIFIED_CHINESE);
		lvBuffer.setCapacity(getCellFilterByAuth(VARIANTPRODUCT, row, "CapacityJP"), Locale.JAPAN);
		lvBuffer.setCapacity(getCellFilterByAuth(VARIANTPRODUCT, row, "CapacityKR"), Locale.KOREA);
	}

	/**
	 * Applied to the color middle level on every color row. A row with a hex cell overwrites the
	 * hex code of a reused middle level. A row with an empty cell only sets the default-icon flag
	 * and keeps the earlier hex code. The argument must be an AMLColorBaseVariantProductModel.
	 */
	protected void setHexCode(Map<String, String> row, VariantProductModel middleLevelBaseProduct)
	{
		if (StringUtils.isNotEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "ColourHexcode")))
		{
			((AMLColorBaseVariantProductModel) middleLevelBaseProduct)
					.setHexCode(getCellFilterByAuth(VARIANTPRODUCT, row, "ColourHexcode"));
			((AMLColorBaseVariantProductModel) middleLevelBaseProduct).setIsDefualtIcon(false);
		}
		else
		{
			((AMLColorBaseVariantProductModel) middleLevelBaseProduct).setIsDefualtIcon(true);
		}
	}

	/**
	 * Reached only when the base product already has a variant type; if that type is not
	 * dateBaseType, the row is rejected with its number. Otherwise the first date-time base
	 * variant whose date equals the row's converted DateTime is returned. Example: existing
	 * variants at 10:00 and 12:00 and a row converting to 12:00 return the 12:00 variant; a row at
	 * 14:00 creates a new date base.
	 */
	protected VariantProductModel existedDateBaseProduct(final int rowNumber, final Map<String, String> row,
			final ProductModel baseProduct, final VariantTypeModel dateBaseType) throws Exception
	{
		if (dateBaseType.equals(baseProduct.getVariantType()))
		{
			// Neither this branch nor the no-match branch below touches the base product's
			// variants collection; the new date base is linked only through its own base-product
			// field.
			if (baseProduct.getVariants().isEmpty())
			{
				return createNewDateBaseProduct(row, baseProduct, dateBaseType);
			}
			final Collection<VariantProductModel> variantcol = baseProduct.getVariants();
			for (final VariantProductModel variantProduct : variantcol)
			{
				if (variantProduct instanceof AMLDateAndTimeBaseVariantProductModel)
				{
					final Date dateAndTime = convertStringDate(getCellFilterByAuth(VARIANTPRODUCT, row, "DateTime"));
					// A null conversion result skips the comparison for every variant, so such a
					// row always ends in a new date base.
					if (dateAndTime != null)
					{
						if (dateAndTime.equals(((AMLDateAndTimeBaseVariantProductModel) variantProduct).getDateAndTime()))
						{
							return variantProduct;
						}
					}
				}
			}
			return createNewDateBaseProduct(row, baseProduct, dateBaseType);
		}
		else
		{
			throw new AMLBusinessUserCreateProductException(
					"Cant create variant product because base product variant type is not AMLDateAndTimeAndSeatingAreaVariantProduct, row:  "
							+ rowNumber);
		}
	}


	/**
	 * Sets the base product's variant type to dateBaseType and saves it, then creates a DRAFT
	 * date-time base in the base's catalog version. The new variant gets a code from the product
	 * service and the row's converted DateTime. Its own variant type is always
	 * AMLDateAndTimeAndSeatingAreaVariantProduct, the one leaf type the date path in this class
	 * serves.
	 */
	protected VariantProductModel createNewDateBaseProduct(final Map<String, String> row, final ProductModel baseProduct,
			final VariantTypeModel dateBaseType)
	{

		baseProduct.setVariantType(dateBaseType);
		modelService.save(baseProduct);
		final AMLDateAndTimeBaseVariantProductModel dateBaseVariant = modelService
				.create(AMLDateAndTimeBaseVariantProductModel.class);
		final String variantProductCode = brameZaProductService.getVariantProductCode(baseProduct);
		dateBaseVariant.setCode(variantProductCode);

		dateBaseVariant.setDateAndTime(convertStringDate(getCellFilterByAuth(VARIANTPRODUCT, row, "DateTime")));

		final VariantTypeModel dateAndSeatType = variantsService
				.getVariantTypeForCode("AMLDateAndTimeAndSeatingAreaVariantProduct");
		dateBaseVariant.setBaseProduct(baseProduct);
		dateBaseVariant.setCatalogVersion(baseProduct.getCatalogVersion());
		dateBaseVariant.setVariantType(dateAndSeatType);
		dateBaseVariant.setApprovalStatus(ArticleApprovalStatus.DRAFT);
		modelService.save(dateBaseVariant);
		return dateBaseVariant;
	}

	/**
	 * Reached when the base product already has a variant type; it must equal colorBaseType, or
	 * the row is rejected with its number. With no variants yet, a new color base is created, set
	 * as the base product's sole variant, and the base is saved. Otherwise
	 * variantsNotEmptyCreateOrExisted matches or creates one. level3Type is the code of the leaf
	 * variant type that a new middle level receives.
	 */
	protected VariantProductModel existedColorBase(final int rowNumber, final Map<String, String> row,
			final ProductModel baseProduct, final VariantTypeModel colorBaseType, final String level3Type) throws Exception
	{
		if (colorBaseType.equals(baseProduct.getVariantType()))
		{
			if (baseProduct.getVariants().isEmpty())
			{
				final AMLColorBaseVariantProductModel colorBaseVariant = createColorBaseProduct(row, baseProduct, level3Type);
				baseProduct.setVariants(Collections.singleton(colorBaseVariant));
				modelService.save(baseProduct);
				return colorBaseVariant;
			}
			return variantsNotEmptyCreateOrExisted(row, baseProduct, level3Type);
		}
		else
		{
			throw new AMLBusinessUserCreateProductException(
					"Cant create variant product because base product variant type is not AMLColorBaseVariantProduct, row:  "
							+ rowNumber);
		}
	}

	/**
	 * Pattern counterpart of existedColorBase. The base must already carry patternBaseType, or the
	 * row is rejected.
	 */
	protected VariantProductModel existedPatternBase(final int rowNumber, final Map<String, String> row,
			final ProductModel baseProduct, final VariantTypeModel patternBaseType, final String level3Type) throws Exception
	{
		if (patternBaseType.equals(baseProduct.getVariantType()))
		{
			if (baseProduct.getVariants().isEmpty())
			{
				final AMLPatternBaseVariantProductModel patternBaseVariant = createPatternBaseProduct(row, baseProduct, level3Type);
				baseProduct.setVariants(Collections.singleton(patternBaseVariant));
				modelService.save(baseProduct);
				return patternBaseVariant;

			}
			// A non-empty collection is searched by English pattern, and a new pattern base is
			// created only when nothing matches.
			return patternVariantsNotEmptyCreateOrExisted(row, baseProduct, level3Type);
		}
		else
		{
			throw new AMLBusinessUserCreateProductException(
					"Cant create variant product because base product variant type is not AMLPatternBaseVariantProduct, row:  "
							+ rowNumber);
		}
	}

	/**
	 * Scans the base's variants for color middle levels whose English color equals the row's
	 * ColourNameEN, compared case-sensitively. The loop does not stop at a match, so if several
	 * match, the last one in iteration order is returned. Example: existing Blue and Red with a
	 * row of Red returns the Red variant; Green creates a new color base whose leaf type is
	 * level3Type. Through createOrFindMiddleLevelProduct, ColourNameEN is already known to be
	 * non-empty here.
	 */
	protected VariantProductModel variantsNotEmptyCreateOrExisted(final Map<String, String> row, final ProductModel baseProduct,
			final String level3Type)
	{
		final Collection<VariantProductModel> variantcol = baseProduct.getVariants();
		boolean colorBaseExisted = false;
		VariantProductModel middlelevelproduct = null;
		for (final VariantProductModel variantProduct : variantcol)
		{
			if (variantProduct instanceof AMLColorBaseVariantProductModel)
			{
				if (getCellFilterByAuth(VARIANTPRODUCT, row, "ColourNameEN")
						.equals(((AMLColorBaseVariantProductModel) variantProduct).getColor(Locale.ENGLISH)))
				{
					middlelevelproduct = variantProduct;
					colorBaseExisted = true;
				}
			}
		}
		// A new middle level is linked only through its own base-product field. The base product's
		// variants collection is not changed here, unlike the empty-collection path in
		// existedColorBase.
		if (!colorBaseExisted)
		{
			final AMLColorBaseVariantProductModel colorBaseVariant = createColorBaseProduct(row, baseProduct, level3Type);
			middlelevelproduct = colorBaseVariant;
		}
		return middlelevelproduct;
	}

	/**
	 * Pattern counterpart of variantsNotEmptyCreateOrExisted: it matches on PatternEN against each
	 * pattern middle level's English pattern and keeps the last match.
	 */
	protected VariantProductModel patternVariantsNotEmptyCreateOrExisted(final Map<String, String> row,
			final ProductModel baseProduct, final String level3Type)
	{
		final Collection<VariantProductModel> variantcol = baseProduct.getVariants();
		boolean patternBaseExisted = false;
		VariantProductModel middlelevelproduct = null;
		for (final VariantProductModel variantProduct : variantcol)
		{
			if (variantProduct instanceof AMLPatternBaseVariantProductModel)
			{
				if (getCellFilterByAuth(VARIANTPRODUCT, row, "PatternEN")
						.equals(((AMLPatternBaseVariantProductModel) variantProduct).getPattern(Locale.ENGLISH)))
				{
					middlelevelproduct = variantProduct;
					patternBaseExisted = true;
				}
			}
		}
		// As in the color path, a new pattern base is linked only through its base-product field
		// and is not added to the base product's variants collection.
		if (!patternBaseExisted)
		{
			final AMLPatternBaseVariantProductModel patternBaseVariant = createPatternBaseProduct(row, baseProduct, level3Type);
			middlelevelproduct = patternBaseVariant;
		}
		return middlelevelproduct;
	}

	/**
	 * Used when the base product has no variant type yet. The base is saved once with
	 * colorBaseType, then the new color base is built. The base is saved again after its variants
	 * collection is set to a set holding only that new middle level.
	 */
	protected VariantProductModel createNewColorBaseProduct(final Map<String, String> row, final ProductModel baseProduct,
			final VariantTypeModel colorBaseType, final String level3Type)
	{
		baseProduct.setVariantType(colorBaseType);
		modelService.save(baseProduct);
		final AMLColorBaseVariantProductModel colorBaseVariant = createColorBaseProduct(row, baseProduct, level3Type);
		baseProduct.setVariants(Collections.singleton(colorBaseVariant));
		modelService.save(baseProduct);
		return colorBaseVariant;
	}

	/**
	 * Pattern counterpart of createNewColorBaseProduct: the base gets patternBaseType, and the
	 * saved base ends up with the new pattern base as the only member of its variants collection.
	 */
	protected VariantProductModel createNewPatternBaseProduct(final Map<String, String> row, final ProductModel baseProduct,
			final VariantTypeModel patternBaseType, final String level3Type)
	{
		baseProduct.setVariantType(patternBaseType);
		modelService.save(baseProduct);
		final AMLPatternBaseVariantProductModel patternBaseVariant = createPatternBaseProduct(row, baseProduct, level3Type);
		baseProduct.setVariants(Collections.singleton(patternBaseVariant));
		modelService.save(baseProduct);
		return patternBaseVariant;
	}

	/**
	 * Builds and saves a DRAFT color middle level. Its code comes from the product service for
	 * this base, its localized color from the five ColourName cells, and its base product and
	 * catalog version from the base. Its variant type is resolved from variantType, the leaf type
	 * code its children use, for example AMLColorAndSizeVariantProduct. The hex code is not set
	 * here; setHexCode sets it afterwards.
	 */
	protected AMLColorBaseVariantProductModel createColorBaseProduct(final Map<String, String> row, final ProductModel baseProduct,
			final String variantType)
	{
		final AMLColorBaseVariantProductModel colorBaseVariant = modelService.create(AMLColorBaseVariantProductModel.class);
		final String variantProductCode = brameZaProductService.getVariantProductCode(baseProduct);
		colorBaseVariant.setCode(variantProductCode);
		colorBaseVariant.setColor(getCellFilterByAuth(VARIANTPRODUCT, row, "ColourNameEN"), Locale.ENGLISH);
		colorBaseVariant.setColor(getCellFilterByAuth(VARIANTPRODUCT, row, "ColourNameTC"), Locale.TRADITIONAL_CHINESE);
		colorBaseVariant.setColor(getCellFilterByAuth(VARIANTPRODUCT, row, "ColourNameSC"), Locale.SIMPLIFIED_CHINESE);
		colorBaseVariant.setColor(getCellFilterByAuth(VARIANTPRODUCT, row, "ColourNameJP"), Locale.JAPAN);
		colorBaseVariant.setColor(getCellFilterByAuth(VARIANTPRODUCT, row, "ColourNameKR"), Locale.KOREA);

		final VariantTypeModel leafVariantType = variantsService.getVariantTypeForCode(variantType);
		colorBaseVariant.setBaseProduct(baseProduct);
		colorBaseVariant.setCatalogVersion(baseProduct.getCatalogVersion());
		colorBaseVariant.setVariantType(leafVariantType);
		colorBaseVariant.setApprovalStatus(ArticleApprovalStatus.DRAFT);
		modelService.save(colorBaseVariant);
		return colorBaseVariant;
	}

	/**
	 * Same construction as createColorBaseProduct, but the localized value comes from the five
	 * Pattern cells and no hex code is involved.
	 */
	protected AMLPatternBaseVariantProductModel createPatternBaseProduct(final Map<String, String> row,
			final ProductModel baseProduct, final String variantType)
	{
		final AMLPatternBaseVariantProductModel patternBaseVariant = modelService.create(AMLPatternBaseVariantProductModel.class);
		final String variantProductCode = brameZaProductService.getVariantProductCode(baseProduct);
		patternBaseVariant.setCode(variantProductCode);

		patternBaseVariant.setPattern(getCellFilterByAuth(VARIANTPRODUCT, row, "PatternEN"), Locale.ENGLISH);
		patternBaseVariant.setPattern(getCellFilterByAuth(VARIANTPRODUCT, row, "PatternTC"), Locale.TRADITIONAL_CHINESE);
		patternBaseVariant.setPattern(getCellFilterByAuth(VARIANTPRODUCT, row, "PatternSC"), Locale.SIMPLIFIED_CHINESE);
		patternBaseVariant.setPattern(getCellFilterByAuth(VARIANTPRODUCT, row, "PatternJP"), Locale.JAPAN);
		patternBaseVariant.setPattern(getCellFilterByAuth(VARIANTPRODUCT, row, "PatternKR"), Locale.KOREA);

		final VariantTypeModel leafVariantType = variantsService.getVariantTypeForCode(variantType);
		patternBaseVariant.setVariantType(leafVariantType);
		patternBaseVariant.setBaseProduct(baseProduct);
		patternBaseVariant.setCatalogVersion(baseProduct.getCatalogVersion());
		patternBaseVariant.setApprovalStatus(ArticleApprovalStatus.DRAFT);
		modelService.save(patternBaseVariant);
		return patternBaseVariant;
	}

	/**
	 * Fills the buffer for the row's variant type and creates or finds its middle-level base variant. Single-level variant
	 * types return null.
	 */
	protected VariantProductModel createOrFindMiddleLevelProduct(final int rowNumber, final Map<String, String> row,
			final ProductModel baseProduct, final VariantTypeModel businessVariantType,
			VariantProductModel middleLevelBaseProduct, final VariantProductModel buffer, final VariantTypeModel colorBaseType,
			final VariantTypeModel patternBaseType, final VariantTypeModel dateBaseType) throws Exception

	{
		// The single-level cases are placeholder 1 and 2, color, size, capacity, seating area,
		// pattern, and date and time. Each checks its key English cell, fills the buffer, sets the
		// result to null and gives the base product that leaf type. The two-level cases find or
		// create a middle level and copy its shared values onto the buffer. The buffer must be the
		// model class named by the code, or a cast throws ClassCastException.
		switch (businessVariantType.getCode())
		{
			case "AMLPlaceholder1VariantProduct":
				// Both the English title and the English option must be non-empty, and neither may
				// equal the 'no change' marker; otherwise the row is rejected with its number.
				if (!StringUtils.isEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderTitleEN"))
						&& !StringUtils.isEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderOptionEN")))
				{
					if (!getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderTitleEN").equals(NO_CHANGE)
							&& !getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderOptionEN").equals(NO_CHANGE))
					{
						populatorPlaceHolder1(row, buffer);
						// A null result means this type has no middle level; the leaf hangs
						// directly under the base product.
						middleLevelBaseProduct = null;
						final VariantTypeModel placeholder1VariantType = variantsService
								.getVariantTypeForCode("AMLPlaceholder1VariantProduct");
						// The base product is saved here with the leaf type as its variant type;
						// the buffer itself is not saved by this method.
						baseProduct.setVariantType(placeholder1VariantType);
						modelService.save(baseProduct);
					}
					else
					{
						throw new AMLBusinessUserCreateProductException(
								"AMLPlaceholder1VariantProduct place holder value en value is 'no change' skip this row, row number:  "
										+ rowNumber);
					}

				}
				else
				{
					throw new AMLBusinessUserCreateProductException("AMLPlaceholder1VariantProduct place holder value is empty, row:  "
							+ rowNumber);
				}
				break;

			// Same checks and steps as placeholder 1, using the placeholder 2 populator and
			// variant type.
			case "AMLPlaceholder2VariantProduct":
				if (!StringUtils.isEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderTitleEN"))
						&& !StringUtils.isEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderOptionEN")))
				{
					if (!getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderTitleEN").equals(NO_CHANGE)
							&& !getCellFilterByAuth(VARIANTPRODUCT, row, "PlaceholderOptionEN").equals(NO_CHANGE))
					{
						populatorPlaceHolder2(row, buffer);
						middleLevelBaseProduct = null;
						final VariantTypeModel placeholder2VariantType = variantsService
								.getVariantTypeForCode("AMLPlaceholder2VariantProduct");
						baseProduct.setVariantType(placeholder2VariantType);
						modelService.save(baseProduct);
					}
					else
					{
						throw new AMLBusinessUserCreateProductException(
								"AMLPlaceholder2VariantProduct place holder value en value is 'no change' skip this row, row number:  "
										+ rowNumber);
					}
				}
				else
				{
					throw new AMLBusinessUserCreateProductException("AMLPlaceholder2VariantProduct place holder value is empty, row:  "
							+ rowNumber);
				}
				break;
			// The empty check runs before the marker check, so the equals call is only made on a
			// non-empty cell.
			case "AMLColorVariantProduct":
				if (StringUtils.isEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "ColourNameEN")))
				{
					throw new AMLBusinessUserCreateProductException("AMLColorVariantProduct color value is empty, row:  " + rowNumber);
				}
				if (getCellFilterByAuth(VARIANTPRODUCT, row, "ColourNameEN").equals(NO_CHANGE))
				{
					throw new AMLBusinessUserCreateProductException(
							"AMLSizeVariantProduct color value en value is 'no change' skip this row, row number:  " + rowNumber);
				}
				populatorColorVariant(row, buffer);
				middleLevelBaseProduct = null;
				final VariantTypeModel colorVariantType = variantsService.getVariantTypeForCode("AMLColorVariantProduct");
				baseProduct.setVariantType(colorVariantType);
				modelService.save(baseProduct);
				break;
			// Same flow as the single-level color case, keyed on SizeEN and with no hex-code
			// handling.
			case "AMLSizeVariantProduct":
				if (StringUtils.isEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "SizeEN")))
				{
					throw new AMLBusinessUserCreateProductException("AMLSizeVariantProduct size value is empty, row:  " + rowNumber);
				}
				if (getCellFilterByAuth(VARIANTPRODUCT, row, "SizeEN").equals(NO_CHANGE))
				{
					throw new AMLBusinessUserCreateProductException(
							"AMLSizeVariantProduct size value en value is 'no change' skip this row, row number:  " + rowNumber);
				}
				populatorSizeVariant(row, buffer);
				middleLevelBaseProduct = null;
				final VariantTypeModel sizeVariantType = variantsService.getVariantTypeForCode("AMLSizeVariantProduct");
				baseProduct.setVariantType(sizeVariantType);
				modelService.save(baseProduct);
				break;
			// Same flow keyed on CapacityEN.
			case "AMLCapacityVariantProduct":
				if (StringUtils.isEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "CapacityEN")))
				{
					throw new AMLBusinessUserCreateProductException(
							"AMLCapacityVariantProduct capacity value is empty, row:  " + rowNumber);
				}
				if (getCellFilterByAuth(VARIANTPRODUCT, row, "CapacityEN").equals(NO_CHANGE))
				{
					throw new AMLBusinessUserCreateProductException(
							"AMLCapacityVariantProduct capacity value en value is 'no change' skip this row, row number:  "
									+ rowNumber);
				}
				populatorCapacityVariant(row, buffer);
				middleLevelBaseProduct = null;
				final VariantTypeModel capacityVariantType = variantsService.getVariantTypeForCode("AMLCapacityVariantProduct");
				baseProduct.setVariantType(capacityVariantType);
				modelService.save(baseProduct);
				break;
			// Same flow keyed on SeatingAreaEN.
			case "AMLSeatingAreaVariantProduct":
				if (StringUtils.isEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "SeatingAreaEN")))
				{
					throw new AMLBusinessUserCreateProductException(
							"AMLSeatingAreaVariantProduct Seating Area value is empty, row:  " + rowNumber);
				}
				if (getCellFilterByAuth(VARIANTPRODUCT, row, "SeatingAreaEN").equals(NO_CHANGE))
				{
					throw new AMLBusinessUserCreateProductException(
							"AMLSeatingAreaVariantProduct Seating Area value en value is 'no change' skip this row, row number:  "
									+ rowNumber);
				}
				populatorSeatingArea(row, buffer);
				middleLevelBaseProduct = null;
				final VariantTypeModel seatareaVariantType = variantsService.getVariantTypeForCode("AMLSeatingAreaVariantProduct");
				baseProduct.setVariantType(seatareaVariantType);
				modelService.save(baseProduct);
				break;
			// The converted DateTime cell is written straight onto the buffer here rather than
			// through a populator method.
			case "AMLDateAndTimeVariantProduct":
				if (StringUtils.isEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "DateTime")))
				{
					throw new AMLBusinessUserCreateProductException(
							"AMLDateAndTimeVariantProduct date value is empty, row:  " + rowNumber);
				}
				if (getCellFilterByAuth(VARIANTPRODUCT, row, "DateTime").equals(NO_CHANGE))
				{
					throw new AMLBusinessUserCreateProductException(
							"AMLDateAndTimeVariantProduct date value en value is 'no change' skip this row, row number:  " + rowNumber);
				}
				final AMLDateAndTimeVariantProductModel lvBuffer = ((AMLDateAndTimeVariantProductModel) buffer);
				lvBuffer.setDateAndTime(convertStringDate(getCellFilterByAuth(VARIANTPRODUCT, row, "DateTime")));
				middleLevelBaseProduct = null;
				final VariantTypeModel dateAndTimeVariantType = variantsService
						.getVariantTypeForCode("AMLDateAndTimeVariantProduct");
				baseProduct.setVariantType(dateAndTimeVariantType);
				modelService.save(baseProduct);
				break;
			// The one two-level type keyed on a date. A base with no variant type gets a new date
			// base; otherwise existedDateBaseProduct checks the base's type and matches existing
			// date bases on the converted date.
			case "AMLDateAndTimeAndSeatingAreaVariantProduct":
				if (StringUtils.isEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "DateTime")))
				{
					throw new AMLBusinessUserCreateProductException(
							"AMLDateAndTimeAndSeatingAreaVariantProduct times value is empty, row:  " + rowNumber);
				}
				if (getCellFilterByAuth(VARIANTPRODUCT, row, "DateTime").equals(NO_CHANGE))
				{
					throw new AMLBusinessUserCreateProductException(
							"AMLDateAndTimeAndSeatingAreaVariantProduct  times value en value is 'no change' skip this row, row number:  "
									+ rowNumber);
				}
				if (baseProduct.getVariantType() == null)
				{
					middleLevelBaseProduct = createNewDateBaseProduct(row, baseProduct, dateBaseType);
				}
				else
				{
					middleLevelBaseProduct = existedDateBaseProduct(rowNumber, row, baseProduct, dateBaseType);
				}
				// Copying the date from the middle level keeps the leaf's date equal to its
				// parent's. Both values come from the same DateTime cell through
				// convertStringDate.
				populatorDateAndTimeAndSeatingArea(row, buffer);
				final AMLDateAndTimeBaseVariantProductModel datetimeBaseVariant_datetimeSeating = (AMLDateAndTimeBaseVariantProductModel) middleLevelBaseProduct;
				final AMLDateAndTimeAndSeatingAreaVariantProductModel datetimeVariant = ((AMLDateAndTimeAndSeatingAreaVariantProductModel) buffer);
				datetimeVariant.setDateAndTime(datetimeBaseVariant_datetimeSeating.getDateAndTime());
				break;
			// A base with no variant type becomes a color base here; any other base must already
			// be colorBaseType, or existedColorBase rejects the row. Example: the first Red row
			// for a fresh base sets its type and creates a Red middle level, a later Red row
			// reuses it, and a Blue row adds a second one.
			case "AMLColorAndCapacityVariantProduct":
				if (StringUtils.isEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "ColourNameEN")))
				{
					throw new AMLBusinessUserCreateProductException(
							"AMLColorAndCapacityVariantProduct colour en value is empty, row:  " + rowNumber);
				}
				if (getCellFilterByAuth(VARIANTPRODUCT, row, "ColourNameEN").equals(NO_CHANGE))
				{
					throw new AMLBusinessUserCreateProductException(
							"AMLColorAndCapacityVariantProduct colour en value is 'no change' skip this row, row number:  "
									+ rowNumber);
				}
				if (baseProduct.getVariantType() == null)
				{
					middleLevelBaseProduct = createNewColorBaseProduct(row, baseProduct, colorBaseType,
							"AMLColorAndCapacityVariantProduct");
				}
				else
				{
					middleLevelBaseProduct = existedColorBase(rowNumber, row, baseProduct, colorBaseType,
							"AMLColorAndCapacityVariantProduct");
				}
				// The hex code is set on the middle level before its values are copied, so the
				// buffer receives this row's hex code when one is given.
				setHexCode(row, middleLevelBaseProduct);
				populatorCapacity(row, buffer);
				final AMLColorBaseVariantProductModel colorBaseVariant_colorCapacity = (AMLColorBaseVariantProductModel) middleLevelBaseProduct;
				final AMLColorAndCapacityVariantProductModel colorAndCapacityVariant_colorCapacity = (AMLColorAndCapacityVariantProductModel) buffer;

				// Color names come from the middle level, not from the row, so every leaf under
				// one middle level carries the same localized names. For a reused middle level,
				// the non-English names are the ones it already held, not this row's cells.
				colorAndCapacityVariant_colorCapacity.setColor(colorBaseVariant_colorCapacity.getColor(Locale.ENGLISH),
						Locale.ENGLISH);
				colorAndCapacityVariant_colorCapacity
						.setColor(colorBaseVariant_colorCapacity.getColor(Locale.TRADITIONAL_CHINESE), Locale.TRADITIONAL_CHINESE);
				colorAndCapacityVariant_colorCapacity
						.setColor(colorBaseVariant_colorCapacity.getColor(Locale.SIMPLIFIED_CHINESE), Locale.SIMPLIFIED_CHINESE);
				colorAndCapacityVariant_colorCapacity.setColor(colorBaseVariant_colorCapacity.getColor(Locale.JAPAN), Locale.JAPAN);
				colorAndCapacityVariant_colorCapacity.setColor(colorBaseVariant_colorCapacity.getColor(Locale.KOREA), Locale.KOREA);

				colorAndCapacityVariant_colorCapacity.setHexCode(colorBaseVariant_colorCapacity.getHexCode());
				break;
			// Single-level pattern: validated on PatternEN, then handled like the other
			// single-level cases.
			case "AMLPatternVariantProduct":
				if (StringUtils.isEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "PatternEN")))
				{
					throw new AMLBusinessUserCreateProductException(
							"AMLPatternVariantProduct pattern value is empty, row:  " + rowNumber);
				}
				if (getCellFilterByAuth(VARIANTPRODUCT, row, "PatternEN").equals(NO_CHANGE))
				{
					throw new AMLBusinessUserCreateProductException(
							"AMLPatternVariantProduct pattern value en value is 'no change' skip this row, row number:  " + rowNumber);
				}
				populatorPatternVariant(row, buffer);
				middleLevelBaseProduct = null;
				final VariantTypeModel patternVariantType = variantsService.getVariantTypeForCode("AMLPatternVariantProduct");
				baseProduct.setVariantType(patternVariantType);
				modelService.save(baseProduct);
				break;
			// Same flow as color-and-capacity, but with a pattern middle level and no hex code.
			case "AMLPatternAndCapacityVariantProduct":
				if (StringUtils.isEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "PatternEN")))
				{
					throw new AMLBusinessUserCreateProductException(
							"AMLPatternAndCapacityVariantProduct pattern en value is empty, row:  " + rowNumber);
				}
				if (getCellFilterByAuth(VARIANTPRODUCT, row, "PatternEN").equals(NO_CHANGE))
				{
					throw new AMLBusinessUserCreateProductException(
							"AMLPatternAndCapacityVariantProduct pattern en value is 'no change' skip this row, row number:  "
									+ rowNumber);
				}
				if (baseProduct.getVariantType() == null)
				{
					middleLevelBaseProduct = createNewPatternBaseProduct(row, baseProduct, patternBaseType,
							"AMLPatternAndCapacityVariantProduct");
				}
				else
				{
					middleLevelBaseProduct = existedPatternBase(rowNumber, row, baseProduct, patternBaseType,
							"AMLPatternAndCapacityVariantProduct");
				}
				populatorCapacityWithPattern(row, buffer);
				final AMLPatternBaseVariantProductModel patternBaseVariant_patternCapacity = (AMLPatternBaseVariantProductModel) middleLevelBaseProduct;
				final AMLPatternAndCapacityVariantProductModel patternAndCapacityVariant_patternCapacity = (AMLPatternAndCapacityVariantProductModel) buffer;

				// As with color, the localized pattern comes from the middle level, so a reused
				// pattern base keeps its earlier non-English names.
				patternAndCapacityVariant_patternCapacity.setPattern(
						patternBaseVariant_patternCapacity.getPattern(Locale.ENGLISH), Locale.ENGLISH);
				patternAndCapacityVariant_patternCapacity.setPattern(
						patternBaseVariant_patternCapacity.getPattern(Locale.TRADITIONAL_CHINESE), Locale.TRADITIONAL_CHINESE);
				patternAndCapacityVariant_patternCapacity.setPattern(
						patternBaseVariant_patternCapacity.getPattern(Locale.SIMPLIFIED_CHINESE), Locale.SIMPLIFIED_CHINESE);
				patternAndCapacityVariant_patternCapacity.setPattern(
						patternBaseVariant_patternCapacity.getPattern(Locale.JAPAN), Locale.JAPAN);
				patternAndCapacityVariant_patternCapacity.setPattern(
						patternBaseVariant_patternCapacity.getPattern(Locale.KOREA), Locale.KOREA);

				break;
			// Same flow as color-and-capacity, with size filled from the row instead of capacity.
			case "AMLColorAndSizeVariantProduct":
				if (StringUtils.isEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "ColourNameEN")))
				{
					throw new AMLBusinessUserCreateProductException(
							"AMLColorAndSizeVariantProduct colour en value is empty, row:  " + rowNumber);
				}
				if (getCellFilterByAuth(VARIANTPRODUCT, row, "ColourNameEN").equals(NO_CHANGE))
				{
					throw new AMLBusinessUserCreateProductException(
							"AMLColorAndCapacityVariantProduct colour en value is 'no change' skip this row, row number:  "
									+ rowNumber);
				}
				if (baseProduct.getVariantType() == null)
				{
					middleLevelBaseProduct = createNewColorBaseProduct(row, baseProduct, colorBaseType, "AMLColorAndSizeVariantProduct");
				}
				else
				{
					middleLevelBaseProduct = existedColorBase(rowNumber, row, baseProduct, colorBaseType,
							"AMLColorAndSizeVariantProduct");
				}
				setHexCode(row, middleLevelBaseProduct);

				populatorSize(row, buffer);
				final AMLColorBaseVariantProductModel colorBaseVariant_colorSize = (AMLColorBaseVariantProductModel) middleLevelBaseProduct;
				final AMLColorAndSizeVariantProductModel colorAndSizeVariant_colorSize = (AMLColorAndSizeVariantProductModel) buffer;

				colorAndSizeVariant_colorSize.setColor(colorBaseVariant_colorSize.getColor(Locale.ENGLISH), Locale.ENGLISH);
				colorAndSizeVariant_colorSize.setColor(colorBaseVariant_colorSize.getColor(Locale.TRADITIONAL_CHINESE),
						Locale.TRADITIONAL_CHINESE);
				colorAndSizeVariant_colorSize.setColor(colorBaseVariant_colorSize.getColor(Locale.SIMPLIFIED_CHINESE),
						Locale.SIMPLIFIED_CHINESE);
				colorAndSizeVariant_colorSize.setColor(colorBaseVariant_colorSize.getColor(Locale.JAPAN), Locale.JAPAN);
				colorAndSizeVariant_colorSize.setColor(colorBaseVariant_colorSize.getColor(Locale.KOREA), Locale.KOREA);

				colorAndSizeVariant_colorSize.setHexCode(colorBaseVariant_colorSize.getHexCode());
				break;
			// Same flow as pattern-and-capacity, with size filled from the row instead of
			// capacity.
			case "AMLPatternAndSizeVariantProduct":
				if (StringUtils.isEmpty(getCellFilterByAuth(VARIANTPRODUCT, row, "PatternEN")))
				{
					throw new AMLBusinessUserCreateProductException(
							"AMLPatternAndSizeVariantProduct pattern en value is empty, row:  " + rowNumber);
				}
				if (getCellFilterByAuth(VARIANTPRODUCT, row, "PatternEN").equals(NO_CHANGE))
				{
					throw new AMLBusinessUserCreateProductException(
							"AMLPatternAndSizeVariantProduct pattern en value is 'no change' skip this row, row number:  " + rowNumber);
				}
				if (baseProduct.getVariantType() == null)
				{
					middleLevelBaseProduct = createNewPatternBaseProduct(row, baseProduct, patternBaseType,
							"AMLPatternAndSizeVariantProduct");
				}
				else
				{
					middleLevelBaseProduct = existedPatternBase(rowNumber, row, baseProduct, patternBaseType,
							"AMLPatternAndSizeVariantProduct");
				}
				populatorSizeWithPattern(row, buffer);
				final AMLPatternBaseVariantProductModel patternBaseVariant_patternSize = (AMLPatternBaseVariantProductModel) middleLevelBaseProduct;
				final AMLPatternAndSizeVariantProductModel patternAndSizeVariant_patternSize = (AMLPatternAndSizeVariantProductModel) buffer;

				patternAndSizeVariant_patternSize.setPattern(patternBaseVariant_patternSize.getPattern(Locale.ENGLISH),
						Locale.ENGLISH);
				patternAndSizeVariant_patternSize.setPattern(patternBaseVariant_patternSize.getPattern(Locale.TRADITIONAL_CHINESE),
						Locale.TRADITIONAL_CHINESE);
				patternAndSizeVariant_patternSize.setPattern(patternBaseVariant_patternSize.getPattern(Locale.SIMPLIFIED_CHINESE),
						Locale.SIMPLIFIED_CHINESE);
				patternAndSizeVariant_patternSize.setPattern(patternBaseVariant_patternSize.getPattern(Locale.JAPAN), Locale.JAPAN);
				patternAndSizeVariant_patternSize.setPattern(patternBaseVariant_patternSize.getPattern(Locale.KOREA), Locale.KOREA);
				break;

			// An unknown code is only logged: no exception is thrown, the buffer is left untouched
			// and the incoming middle level is returned unchanged.
			default:
				LOG.error("match variant type failed, variant type is: {} ", businessVariantType.getCode());
		}
		// Null for the single-level cases; the found or newly created middle level for the
		// two-level cases.
		return middleLevelBaseProduct;
	}

}
