/*
 * Stand-in of the commerce platform's generated model of the Company type: only the
 * attributes this project uses.
 */
package de.hybris.platform.catalog.model;

import de.hybris.platform.core.model.user.UserGroupModel;

import java.util.Locale;

public class CompanyModel extends UserGroupModel
{
	public static final String _TYPECODE = "Company";
	public static final String LOCNAME = "locName";
	public static final String TELEPHONE = "telephone";
	public static final String CONTACTINFOADDRESS = "contactInfoAddress";
	public static final String MERCHANTEMAIL = "merchantEmail";
	public static final String REMARK = "remark";

	/**
	 * Without a Locale, the localized getters and setters here use Locale.ENGLISH, because this
	 * stub's ItemModel maps a null Locale to it; the platform's models use the session's current
	 * locale instead.
	 */
	public String getLocName()
	{
		return getLocName(null);
	}

	public String getLocName(final Locale loc)
	{
		return getProperty(LOCNAME, loc);
	}

	public void setLocName(final String value)
	{
		setLocName(value, null);
	}

	public void setLocName(final String value, final Locale loc)
	{
		setProperty(LOCNAME, loc, value);
	}

	public String getTelephone()
	{
		return getProperty(TELEPHONE);
	}

	public void setTelephone(final String value)
	{
		setProperty(TELEPHONE, value);
	}

	public String getContactInfoAddress()
	{
		return getContactInfoAddress(null);
	}

	public String getContactInfoAddress(final Locale loc)
	{
		return getProperty(CONTACTINFOADDRESS, loc);
	}

	public void setContactInfoAddress(final String value)
	{
		setContactInfoAddress(value, null);
	}

	public void setContactInfoAddress(final String value, final Locale loc)
	{
		setProperty(CONTACTINFOADDRESS, loc, value);
	}

	public String getMerchantEmail()
	{
		return getProperty(MERCHANTEMAIL);
	}

	public void setMerchantEmail(final String value)
	{
		setProperty(MERCHANTEMAIL, value);
	}

	public String getRemark()
	{
		return getRemark(null);
	}

	public String getRemark(final Locale loc)
	{
		return getProperty(REMARK, loc);
	}

	public void setRemark(final String value)
	{
		setRemark(value, null);
	}

	public void setRemark(final String value, final Locale loc)
	{
		setProperty(REMARK, loc, value);
	}
}
