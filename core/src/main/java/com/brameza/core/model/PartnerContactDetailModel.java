/*
 * Contact person of a partner, held as five free strings: title, telephone, name, email address
 * and mobile. These accessors neither check nor format them, and the item itself holds no
 * reference to a partner.
 */
package com.brameza.core.model;

import de.hybris.platform.core.model.ItemModel;

/**
 * A contact person of a partner.
 */
public class PartnerContactDetailModel extends ItemModel
{
	public static final String _TYPECODE = "PartnerContactDetail";
	public static final String PERSONTITLE = "personTitle";
	public static final String PERSONTELEPHONE = "personTelephone";
	public static final String PERSONNAME = "personName";
	public static final String PERSONEMAILADDRESS = "personEmailAddress";
	public static final String PERSONMOBILE = "personMobile";

	public String getPersonTitle()
	{
		return getProperty(PERSONTITLE);
	}

	public void setPersonTitle(final String value)
	{
		setProperty(PERSONTITLE, value);
	}

	/**
	 * Telephone and mobile are separate Strings, so a number keeps its spaces, plus sign and
	 * leading zeros exactly as entered.
	 */
	public String getPersonTelephone()
	{
		return getProperty(PERSONTELEPHONE);
	}

	public void setPersonTelephone(final String value)
	{
		setProperty(PERSONTELEPHONE, value);
	}

	public String getPersonName()
	{
		return getProperty(PERSONNAME);
	}

	public void setPersonName(final String value)
	{
		setProperty(PERSONNAME, value);
	}

	public String getPersonEmailAddress()
	{
		return getProperty(PERSONEMAILADDRESS);
	}

	public void setPersonEmailAddress(final String value)
	{
		setProperty(PERSONEMAILADDRESS, value);
	}

	public String getPersonMobile()
	{
		return getProperty(PERSONMOBILE);
	}

	public void setPersonMobile(final String value)
	{
		setProperty(PERSONMOBILE, value);
	}
}
