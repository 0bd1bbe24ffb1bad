/*
 * Shared attributes of every earn-miles rate, base or bonus: the partner and establishment codes,
 * a currency, a numeric rate and four localized texts. Plain attributes are read and written by
 * qualifier. Each localized text has a pair of overloads: one takes a Locale, and the other passes
 * null, which leaves the choice of language to the platform's localized property access. The
 * validation service checks the partner code, currency and rate on this type before it looks at
 * the subtype.
 */
package com.brameza.core.model.basemiles;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.CurrencyModel;

import java.util.Locale;

/**
 * Common part of the earn-miles rates, base and bonus: partner, currency, rate and localized texts.
 */
public class AbstractBaseMilesModel extends ItemModel
{
	public static final String _TYPECODE = "AbstractBaseMiles";
	public static final String PARTNERCODE = "partnerCode";
	/**
	 * Unlike the partner code, this establishment code is not checked by the validation service.
	 */
	public static final String PARTNERESTABLISHMENTCODE = "partnerEstablishmentCode";
	public static final String CURRENCY = "currency";
	public static final String RATE = "rate";
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	public static final String TERMSANDCONDITION = "termsAndCondition";
	public static final String SUMMARY = "summary";

	public String getPartnerCode()
	{
		return getProperty(PARTNERCODE);
	}

	public void setPartnerCode(final String value)
	{
		setProperty(PARTNERCODE, value);
	}

	public String getPartnerEstablishmentCode()
	{
		return getProperty(PARTNERESTABLISHMENTCODE);
	}

	public void setPartnerEstablishmentCode(final String value)
	{
		setProperty(PARTNERESTABLISHMENTCODE, value);
	}

	public CurrencyModel getCurrency()
	{
		return getProperty(CURRENCY);
	}

	public void setCurrency(final CurrencyModel value)
	{
		setProperty(CURRENCY, value);
	}

	/**
	 * The rate is a boxed Double. The validation service rejects a null rate and any value at or
	 * below 0, for example 0.0 or -1.5.
	 */
	public Double getRate()
	{
		return getProperty(RATE);
	}

	public void setRate(final Double value)
	{
		setProperty(RATE, value);
	}

	public String getTitle()
	{
		return getTitle(null);
	}

	public String getTitle(final Locale loc)
	{
		return getProperty(TITLE, loc);
	}

	public void setTitle(final String value)
	{
		setTitle(value, null);
	}

	/**
	 * Writes the title for one locale only; other locales keep their own values.
	 */
	public void setTitle(final String value, final Locale loc)
	{
		setProperty(TITLE, loc, value);
	}

	public String getDescription()
	{
		return getDescription(null);
	}

	public String getDescription(final Locale loc)
	{
		return getProperty(DESCRIPTION, loc);
	}

	public void setDescription(final String value)
	{
		setDescription(value, null);
	}

	public void setDescription(final String value, final Locale loc)
	{
		setProperty(DESCRIPTION, loc, value);
	}

	public String getTermsAndCondition()
	{
		return getTermsAndCondition(null);
	}

	public String getTermsAndCondition(final Locale loc)
	{
		return getProperty(TERMSANDCONDITION, loc);
	}

	public void setTermsAndCondition(final String value)
	{
		setTermsAndCondition(value, null);
	}

	public void setTermsAndCondition(final String value, final Locale loc)
	{
		setProperty(TERMSANDCONDITION, loc, value);
	}

	public String getSummary()
	{
		return getSummary(null);
	}

	public String getSummary(final Locale loc)
	{
		return getProperty(SUMMARY, loc);
	}

	public void setSummary(final String value)
	{
		setSummary(value, null);
	}

	public void setSummary(final String value, final Locale loc)
	{
		setProperty(SUMMARY, loc, value);
	}
}
