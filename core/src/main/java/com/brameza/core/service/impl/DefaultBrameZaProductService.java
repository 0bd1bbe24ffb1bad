package com.brameza.core.service.impl;

import com.brameza.core.service.BrameZaProductService;

import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.category.model.CategoryModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.exceptions.UnknownIdentifierException;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;
import de.hybris.platform.variants.model.VariantProductModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BiFunction;

import org.apache.commons.lang3.StringUtils;


/**
 * Product look-ups by code, the codes of new products and variants, and the texts and periods a
 * product derives from what it holds.
 */
public class DefaultBrameZaProductService implements BrameZaProductService
{
	/** The programme's own product catalog. */
	static final String PROGRAMME_CATALOG = "bramezaProductCatalog";
	/** Code of the category whose descendants are brands. */
	static final String BRANDS_CATEGORY = "brands";
	/** The languages product texts are kept in. */
	static final List<Locale> CONTENT_LOCALES = Arrays.asList(Locale.ENGLISH, Locale.TRADITIONAL_CHINESE,
			Locale.SIMPLIFIED_CHINESE, Locale.JAPAN, Locale.KOREA);
	private static final String PERIOD_DATE_PATTERN = "dd MMM yyyy";

	private FlexibleSearchService flexibleSearchService;

	@Override
	public List<ProductModel> getProductsForCode(final String code)
	{
		if (code == null)
		{
			return new ArrayList<>();
		}
		final ProductModel example = new ProductModel();
		example.setCode(code);
		return flexibleSearchService.getModelsByExample(example);
	}

	/**
	 * @throws UnknownIdentifierException
	 *            when the catalog version holds no product with the code
	 */
	@Override
	public ProductModel getProductForCode(final CatalogVersionModel catalogVersion, final String code)
	{
		return getProductsForCode(code).stream()
				.filter(product -> catalogVersion == null || catalogVersion.equals(product.getCatalogVersion())).findFirst()
				.orElseThrow(() -> new UnknownIdentifierException("Product with code '" + code + "' not found in catalog version "
						+ describe(catalogVersion)));
	}

	/**
	 * When several catalogs have such a version, the product of the programme's catalog is returned.
	 */
	@Override
	public ProductModel getProductsForCodeAndVersionAlias(final String code, final String versionAlias)
	{
		ProductModel found = null;
		for (final ProductModel product : getProductsForCode(code))
		{
			final CatalogVersionModel version = product.getCatalogVersion();
			if (version != null && StringUtils.equals(versionAlias, version.getVersion()))
			{
				if (version.getCatalog() != null && PROGRAMME_CATALOG.equals(version.getCatalog().getId()))
				{
					return product;
				}
				found = found == null ? product : found;
			}
		}
		return found;
	}

	/**
	 * The name of the product's first supercategory that lies under the "brands" category; a variant
	 * without one takes its base product's brand.
	 *
	 * @return the brand name, or null when the product has no brand
	 */
	@Override
	public String getBrandName(final ProductModel product, final Locale locale)
	{
		ProductModel current = product;
		while (current != null)
		{
			for (final CategoryModel category : current.getSupercategories())
			{
				if (isUnderBrands(category, new HashSet<>()))
				{
					return category.getName(locale);
				}
			}
			current = current instanceof VariantProductModel ? ((VariantProductModel) current).getBaseProduct() : null;
		}
		return null;
	}

	private boolean isUnderBrands(final CategoryModel category, final Set<CategoryModel> seen)
	{
		for (final CategoryModel parent : category.getSupercategories())
		{
			if (seen.add(parent) && (BRANDS_CATEGORY.equals(parent.getCode()) || isUnderBrands(parent, seen)))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Product codes are "&lt;first three characters of the vendor code&gt;_&lt;n&gt;" (variants add
	 * "_&lt;m&gt;"): the next n is one more than the highest n in use, in any catalog.
	 */
	@Override
	public String getCurrentProductCode(final VendorModel vendor)
	{
		final String vendorCode = vendor.getCode();
		final String prefix = (vendorCode.length() > 3 ? vendorCode.substring(0, 3) : vendorCode) + "_";
		return String.valueOf(highestNumberAfter(prefix, allProducts()) + 1);
	}

	/**
	 * Variant codes are "&lt;base product code&gt;_&lt;m&gt;": the next m is one more than the highest m
	 * in use among the base product's variants and the products of any catalog.
	 */
	@Override
	public String getVariantProductCode(final ProductModel baseProduct)
	{
		final String prefix = baseProduct.getCode() + "_";
		final List<ProductModel> candidates = allProducts();
		candidates.addAll(baseProduct.getVariants());
		return prefix + (highestNumberAfter(prefix, candidates) + 1);
	}

	private List<ProductModel> allProducts()
	{
		return new ArrayList<>(flexibleSearchService.getModelsByExample(new ProductModel()));
	}

	/** The highest number that directly follows the prefix in the products' codes; 0 for none. */
	private static long highestNumberAfter(final String prefix, final List<? extends ProductModel> products)
	{
		long highest = 0;
		for (final ProductModel product : products)
		{
			final String code = product.getCode();
			if (code != null && code.startsWith(prefix))
			{
				final String number = StringUtils.substringBefore(code.substring(prefix.length()), "_");
				if (StringUtils.isNumeric(number) && !number.isEmpty() && number.length() < 19)
				{
					highest = Math.max(highest, Long.parseLong(number));
				}
			}
		}
		return highest;
	}

	/**
	 * Fills every language's empty "how to redeem" and terms-and-conditions text: a variant takes its
	 * base product's text of that language; otherwise the product's own English text is used.
	 */
	@Override
	public void populatorHowToRedeemAndTAndC(final ProductModel product)
	{
		if (product == null)
		{
			return;
		}
		fillEmptyTexts(product, ProductModel::getHowToRedeem1,
				(item, text, locale) -> item.setHowToRedeem1(text, locale));
		fillEmptyTexts(product, ProductModel::getTermsAndconditions1,
				(item, text, locale) -> item.setTermsAndconditions1(text, locale));
	}

	private static void fillEmptyTexts(final ProductModel product, final BiFunction<ProductModel, Locale, String> getter,
			final TextSetter setter)
	{
		for (final Locale locale : CONTENT_LOCALES)
		{
			if (StringUtils.isBlank(getter.apply(product, locale)))
			{
				String text = inheritedText(product, locale, getter);
				if (StringUtils.isBlank(text) && !Locale.ENGLISH.equals(locale))
				{
					text = getter.apply(product, Locale.ENGLISH);
				}
				if (StringUtils.isNotBlank(text))
				{
					setter.set(product, text, locale);
				}
			}
		}
	}

	private static String inheritedText(final ProductModel product, final Locale locale,
			final BiFunction<ProductModel, Locale, String> getter)
	{
		ProductModel base = product instanceof VariantProductModel ? ((VariantProductModel) product).getBaseProduct() : null;
		while (base != null)
		{
			final String text = getter.apply(base, locale);
			if (StringUtils.isNotBlank(text))
			{
				return text;
			}
			base = base instanceof VariantProductModel ? ((VariantProductModel) base).getBaseProduct() : null;
		}
		return null;
	}

	/**
	 * Sets the redemption period of a product being published: an empty redemption start takes the
	 * base product's (for a variant), else the online date, else now; an empty redemption end takes
	 * the base product's, else the offline date. Each language's empty validity period text is
	 * written from the award consumption dates, e.g. "01 Jan 2030 - 31 Dec 2030". The caller saves.
	 */
	@Override
	public void buildRedemptionPeriodsForProduct(final ProductModel product)
	{
		if (product == null)
		{
			return;
		}
		final ProductModel base = product instanceof VariantProductModel ? ((VariantProductModel) product).getBaseProduct()
				: null;
		if (product.getRedemptionStartDate() == null)
		{
			product.setRedemptionStartDate(firstOf(base == null ? null : base.getRedemptionStartDate(), product.getOnlineDate(),
					new Date()));
		}
		if (product.getRedemptionEndDate() == null)
		{
			product.setRedemptionEndDate(firstOf(base == null ? null : base.getRedemptionEndDate(), product.getOfflineDate()));
		}
		final Date from = product.getAwardConsumptionStartDate();
		final Date to = product.getAwardConsumptionEndDate();
		if (from != null && to != null)
		{
			for (final Locale locale : CONTENT_LOCALES)
			{
				if (StringUtils.isBlank(product.getAwardConsumptionPeriod(locale)))
				{
					final SimpleDateFormat format = new SimpleDateFormat(PERIOD_DATE_PATTERN, locale);
					product.setAwardConsumptionPeriod(format.format(from) + " - " + format.format(to), locale);
				}
			}
		}
	}

	private static Date firstOf(final Date... dates)
	{
		for (final Date date : dates)
		{
			if (date != null)
			{
				return date;
			}
		}
		return null;
	}

	private static String describe(final CatalogVersionModel catalogVersion)
	{
		if (catalogVersion == null)
		{
			return "(none)";
		}
		final String catalogId = catalogVersion.getCatalog() == null ? null : catalogVersion.getCatalog().getId();
		return catalogId + ":" + catalogVersion.getVersion();
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}

	/** Writes a text of one language. */
	@FunctionalInterface
	private interface TextSetter
	{
		void set(ProductModel product, String text, Locale locale);
	}
}
