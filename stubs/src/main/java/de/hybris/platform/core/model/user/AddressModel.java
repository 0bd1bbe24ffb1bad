/*
 * Stand-in of the commerce platform's generated model of the Address type: only the
 * attributes this project uses.
 */
package de.hybris.platform.core.model.user;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.CountryModel;

public class AddressModel extends ItemModel
{
	public static final String _TYPECODE = "Address";
	public static final String TITLE = "title";
	public static final String FIRSTNAME = "firstname";
	public static final String LASTNAME = "lastname";
	public static final String COMPANY = "company";
	public static final String EMAIL = "email";
	public static final String PHONE1 = "phone1";
	public static final String PHONEAREACODE = "phoneAreaCode";
	public static final String LINE1 = "line1";
	public static final String LINE2 = "line2";
	public static final String LINE3 = "line3";
	public static final String CITY = "city";
	public static final String POSTALCODE = "postalcode";
	public static final String STATE = "state";
	public static final String COUNTRY = "country";
	public static final String LOCALCOMPANYNAME = "localCompanyName";
	public static final String LOCALLINE1 = "localLine1";
	public static final String LOCALLINE2 = "localLine2";
	public static final String LOCALLINE3 = "localLine3";
	public static final String LOCALCITY = "localCity";
	public static final String LOCALPOSTALCODE = "localPostalCode";
	public static final String LOCALSTATE = "localState";

	public TitleModel getTitle()
	{
		return getProperty(TITLE);
	}

	public void setTitle(final TitleModel value)
	{
		setProperty(TITLE, value);
	}

	public String getFirstname()
	{
		return getProperty(FIRSTNAME);
	}

	public void setFirstname(final String value)
	{
		setProperty(FIRSTNAME, value);
	}

	public String getLastname()
	{
		return getProperty(LASTNAME);
	}

	public void setLastname(final String value)
	{
		setProperty(LASTNAME, value);
	}

	public String getCompany()
	{
		return getProperty(COMPANY);
	}

	public void setCompany(final String value)
	{
		setProperty(COMPANY, value);
	}

	public String getEmail()
	{
		return getProperty(EMAIL);
	}

	public void setEmail(final String value)
	{
		setProperty(EMAIL, value);
	}

	public String getPhone1()
	{
		return getProperty(PHONE1);
	}

	public void setPhone1(final String value)
	{
		setProperty(PHONE1, value);
	}

	public String getPhoneAreaCode()
	{
		return getProperty(PHONEAREACODE);
	}

	public void setPhoneAreaCode(final String value)
	{
		setProperty(PHONEAREACODE, value);
	}

	public String getLine1()
	{
		return getProperty(LINE1);
	}

	public void setLine1(final String value)
	{
		setProperty(LINE1, value);
	}

	public String getLine2()
	{
		return getProperty(LINE2);
	}

	public void setLine2(final String value)
	{
		setProperty(LINE2, value);
	}

	public String getLine3()
	{
		return getProperty(LINE3);
	}

	public void setLine3(final String value)
	{
		setProperty(LINE3, value);
	}

	public String getCity()
	{
		return getProperty(CITY);
	}

	public void setCity(final String value)
	{
		setProperty(CITY, value);
	}

	public String getPostalcode()
	{
		return getProperty(POSTALCODE);
	}

	public void setPostalcode(final String value)
	{
		setProperty(POSTALCODE, value);
	}

	public String getState()
	{
		return getProperty(STATE);
	}

	public void setState(final String value)
	{
		setProperty(STATE, value);
	}

	public CountryModel getCountry()
	{
		return getProperty(COUNTRY);
	}

	public void setCountry(final CountryModel value)
	{
		setProperty(COUNTRY, value);
	}

	public String getLocalCompanyName()
	{
		return getProperty(LOCALCOMPANYNAME);
	}

	public void setLocalCompanyName(final String value)
	{
		setProperty(LOCALCOMPANYNAME, value);
	}

	public String getLocalLine1()
	{
		return getProperty(LOCALLINE1);
	}

	public void setLocalLine1(final String value)
	{
		setProperty(LOCALLINE1, value);
	}

	public String getLocalLine2()
	{
		return getProperty(LOCALLINE2);
	}

	public void setLocalLine2(final String value)
	{
		setProperty(LOCALLINE2, value);
	}

	public String getLocalLine3()
	{
		return getProperty(LOCALLINE3);
	}

	public void setLocalLine3(final String value)
	{
		setProperty(LOCALLINE3, value);
	}

	public String getLocalCity()
	{
		return getProperty(LOCALCITY);
	}

	public void setLocalCity(final String value)
	{
		setProperty(LOCALCITY, value);
	}

	public String getLocalPostalCode()
	{
		return getProperty(LOCALPOSTALCODE);
	}

	public void setLocalPostalCode(final String value)
	{
		setProperty(LOCALPOSTALCODE, value);
	}

	public String getLocalState()
	{
		return getProperty(LOCALSTATE);
	}

	public void setLocalState(final String value)
	{
		setProperty(LOCALSTATE, value);
	}
}
