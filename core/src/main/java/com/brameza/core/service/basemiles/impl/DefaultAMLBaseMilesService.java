/*
 * Validation runs in two stages. First come cheap field checks on the item; then, only if every
 * one of them passes, a flexible search for rival rates runs. The search uses an example item of
 * the same kind that holds the target and currency. A result counts only if it is a different item
 * of exactly the same class and it conflicts: for base rates by the active flag, for bonus rates
 * by segment and date overlap.
 */
package com.brameza.core.service.basemiles.impl;

import com.brameza.core.model.BaseMilesModel;
import com.brameza.core.model.BonusBaseMilesModel;
import com.brameza.core.model.BonusCategoryBaseMilesModel;
import com.brameza.core.model.BonusProductBaseMilesModel;
import com.brameza.core.model.BonusStoreBaseMilesModel;
import com.brameza.core.model.CategoryBaseMilesModel;
import com.brameza.core.model.ProductBaseMilesModel;
import com.brameza.core.model.StoreBaseMilesModel;
import com.brameza.core.model.basemiles.AbstractBaseMilesModel;
import com.brameza.core.service.basemiles.AMLBaseMilesService;

import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;


/**
 * Validates earn-miles rates before they are saved. A base rate applies to a site, a category or a
 * product while it is active; a bonus rate applies to one of those (and optionally a customer
 * segment) between its start and end dates. A valid item has a partner code, a currency and a
 * rate above 0, its target set, and no rival: no other active base rate of the same kind for the
 * same target and currency, or no other bonus rate of the same kind for the same target, segment
 * and currency whose period overlaps its own.
 */
public class DefaultAMLBaseMilesService implements AMLBaseMilesService
{
	private static final String SUFFIX = ", please double check. ";

	private FlexibleSearchService flexibleSearchService;

	@Override
	public List<String> baseMilesValidation(final AbstractBaseMilesModel item)
	{
		final List<String> errors = new ArrayList<>();
		if (item == null)
		{
			// A null item gets only this one message, since none of the later checks could run on
			// it.
			errors.add("Missing earn miles item" + SUFFIX);
			return errors;
		}
		if (StringUtils.isBlank(item.getPartnerCode()))
		{
			errors.add("Missing Partner Code" + SUFFIX);
		}
		if (item.getCurrency() == null)
		{
			errors.add("Invalid Currency" + SUFFIX);
		}
		// The null test comes first so getRate() is never unboxed when null; a rate of 0.0 or -1
		// is rejected as well.
		if (item.getRate() == null || item.getRate().doubleValue() <= 0)
		{
			errors.add("Invalid Rate, it must be greater than 0" + SUFFIX);
		}
		// A subtype this class does not know has no target, so it fails here, and the message
		// names it "Indicator".
		final Object target = targetOf(item);
		if (target == null)
		{
			errors.add("Invalid " + targetName(item) + SUFFIX);
		}
		if (item instanceof BonusBaseMilesModel)
		{
			final BonusBaseMilesModel bonus = (BonusBaseMilesModel) item;
			// Bonus rates need both dates, and the start must be strictly earlier, so equal start
			// and end dates are rejected.
			if (bonus.getStartDate() == null || bonus.getEndDate() == null)
			{
				errors.add("Missing Start Date or End Date" + SUFFIX);
			}
			else if (!bonus.getStartDate().before(bonus.getEndDate()))
			{
				errors.add("Start Date must be before End Date" + SUFFIX);
			}
		}
		// The search runs only on an otherwise valid item. This means the target, the currency
		// and, for bonus rates, both dates are non-null when hasRival and overlaps read them.
		if (errors.isEmpty() && hasRival(item))
		{
			errors.add((item instanceof BonusBaseMilesModel
					? "There is already a bonus earn miles rate in this period for the same "
					: "There is already an active earn miles rate for the same ") + targetName(item) + " and currency"
					+ SUFFIX);
		}
		return errors;
	}

	private boolean hasRival(final AbstractBaseMilesModel item)
	{
		// Only an explicit FALSE switches the check off; a null flag is treated as active.
		if (item instanceof BaseMilesModel && Boolean.FALSE.equals(((BaseMilesModel) item).getIsEarnMilesRateActive()))
		{
			return false;
		}
		final AbstractBaseMilesModel example = exampleFor(item);
		if (example == null)
		{
			return false;
		}
		// Currency is added to the example next to the target, so rates in other currencies never
		// clash. Partner code and rate are left out, so rates of different partners for the same
		// target and currency still clash.
		example.setCurrency(item.getCurrency());
		for (final AbstractBaseMilesModel other : flexibleSearchService.getModelsByExample(example))
		{
			// The reference test and the pk test stop a saved item from matching itself. The exact
			// class test drops any result whose class differs, which also makes the cast in
			// conflicts valid.
			if (other != item && (item.getPk() == null || !item.getPk().equals(other.getPk()))
					&& other.getClass().equals(item.getClass()) && conflicts(item, other))
			{
				return true;
			}
		}
		return false;
	}

	private static boolean conflicts(final AbstractBaseMilesModel item, final AbstractBaseMilesModel other)
	{
		if (item instanceof BonusBaseMilesModel)
		{
			final BonusBaseMilesModel mine = (BonusBaseMilesModel) item;
			final BonusBaseMilesModel theirs = (BonusBaseMilesModel) other;
			// Objects.equals treats two missing segments as equal, so two bonus rates without a
			// segment clash when their periods overlap.
			return Objects.equals(mine.getSegment(), theirs.getSegment())
					&& overlaps(mine.getStartDate(), mine.getEndDate(), theirs.getStartDate(), theirs.getEndDate());
		}
		// For a base rate, the other rate conflicts unless it is explicitly switched off; a null
		// flag counts as active.
		return !Boolean.FALSE.equals(((BaseMilesModel) other).getIsEarnMilesRateActive());
	}

	/** Periods overlap; a missing date leaves that side open. */
	private static boolean overlaps(final Date start, final Date end, final Date otherStart, final Date otherEnd)
	{
		// Boundaries are inclusive. Take days 1 to 10 against days 10 to 20: day 1 is not after
		// day 20, and day 10 is not before day 10, so the periods overlap. Sharing one boundary
		// day therefore counts as a clash.
		return (otherEnd == null || !start.after(otherEnd)) && (otherStart == null || !end.before(otherStart));
	}

	/** A search example of the item's own kind, with the target set; null for an unknown kind. */
	private static AbstractBaseMilesModel exampleFor(final AbstractBaseMilesModel item)
	{
		if (item instanceof StoreBaseMilesModel)
		{
			final StoreBaseMilesModel example = new StoreBaseMilesModel();
			example.setStoreBaseMiles(((StoreBaseMilesModel) item).getStoreBaseMiles());
			return example;
		}
		if (item instanceof CategoryBaseMilesModel)
		{
			final CategoryBaseMilesModel example = new CategoryBaseMilesModel();
			example.setCategoryBaseMiles(((CategoryBaseMilesModel) item).getCategoryBaseMiles());
			return example;
		}
		if (item instanceof ProductBaseMilesModel)
		{
			final ProductBaseMilesModel example = new ProductBaseMilesModel();
			example.setProductBaseMiles(((ProductBaseMilesModel) item).getProductBaseMiles());
			return example;
		}
		if (item instanceof BonusStoreBaseMilesModel)
		{
			final BonusStoreBaseMilesModel example = new BonusStoreBaseMilesModel();
			example.setStoreBonusMiles(((BonusStoreBaseMilesModel) item).getStoreBonusMiles());
			return example;
		}
		if (item instanceof BonusCategoryBaseMilesModel)
		{
			final BonusCategoryBaseMilesModel example = new BonusCategoryBaseMilesModel();
			example.setCategoryBonusMiles(((BonusCategoryBaseMilesModel) item).getCategoryBonusMiles());
			return example;
		}
		if (item instanceof BonusProductBaseMilesModel)
		{
			final BonusProductBaseMilesModel example = new BonusProductBaseMilesModel();
			example.setProductBonusMiles(((BonusProductBaseMilesModel) item).getProductBonusMiles());
			return example;
		}
		return null;
	}

	/** The site, category or product the rate applies to. */
	private static Object targetOf(final AbstractBaseMilesModel item)
	{
		if (item instanceof StoreBaseMilesModel)
		{
			return ((StoreBaseMilesModel) item).getStoreBaseMiles();
		}
		if (item instanceof CategoryBaseMilesModel)
		{
			return ((CategoryBaseMilesModel) item).getCategoryBaseMiles();
		}
		if (item instanceof ProductBaseMilesModel)
		{
			return ((ProductBaseMilesModel) item).getProductBaseMiles();
		}
		if (item instanceof BonusStoreBaseMilesModel)
		{
			return ((BonusStoreBaseMilesModel) item).getStoreBonusMiles();
		}
		if (item instanceof BonusCategoryBaseMilesModel)
		{
			return ((BonusCategoryBaseMilesModel) item).getCategoryBonusMiles();
		}
		if (item instanceof BonusProductBaseMilesModel)
		{
			return ((BonusProductBaseMilesModel) item).getProductBonusMiles();
		}
		return null;
	}

	/**
	 * Gives the target kind for error messages; the base and bonus variants of one kind share a
	 * name.
	 */
	private static String targetName(final AbstractBaseMilesModel item)
	{
		if (item instanceof StoreBaseMilesModel || item instanceof BonusStoreBaseMilesModel)
		{
			return "Site";
		}
		if (item instanceof CategoryBaseMilesModel || item instanceof BonusCategoryBaseMilesModel)
		{
			return "Category/Brand";
		}
		if (item instanceof ProductBaseMilesModel || item instanceof BonusProductBaseMilesModel)
		{
			return "SKU";
		}
		return "Indicator";
	}

	/**
	 * Must be set before validation; hasRival calls this service and fails with a
	 * NullPointerException without it.
	 */
	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
