/*
 * Record of miles that a member earned. It holds the membership number and names, the activity
 * date and description, an Integer miles count, an earn status, and partner codes and a
 * brameZaReferenceCode. The names and membership number are plain strings, not a link to a
 * customer item. They therefore keep whatever was set, even if the member's data changes
 * elsewhere.
 */
package com.brameza.core.model;

import com.brameza.core.enums.MilesEarnStatus;
import de.hybris.platform.core.model.ItemModel;

import java.util.Date;

/**
 * Miles that a member earned with a redemption.
 */
public class EarnedMilesModel extends ItemModel
{
	public static final String _TYPECODE = "EarnedMiles";
	public static final String STATUS = "status";
	public static final String MEMBERSHIPNUMBER = "membershipNumber";
	public static final String FAMILYNAME = "familyName";
	public static final String GIVENNAME = "givenName";
	public static final String ACTIVITYDATE = "activityDate";
	public static final String ACTIVITYDESCRIPTION = "activityDescription";
	/**
	 * Miles is a boxed Integer: unboxing a null throws, and the value cannot exceed
	 * Integer.MAX_VALUE, 2147483647.
	 */
	public static final String MILES = "miles";
	public static final String PARTNERREFERENCECODE = "partnerReferenceCode";
	public static final String PARTNERESTABLISHMENTCODE = "partnerEstablishmentCode";
	public static final String BRAMEZAREFERENCECODE = "brameZaReferenceCode";
	public static final String PARTNERCODE = "partnerCode";

	public MilesEarnStatus getStatus()
	{
		return getProperty(STATUS);
	}

	public void setStatus(final MilesEarnStatus value)
	{
		setProperty(STATUS, value);
	}

	public String getMembershipNumber()
	{
		return getProperty(MEMBERSHIPNUMBER);
	}

	public void setMembershipNumber(final String value)
	{
		setProperty(MEMBERSHIPNUMBER, value);
	}

	public String getFamilyName()
	{
		return getProperty(FAMILYNAME);
	}

	public void setFamilyName(final String value)
	{
		setProperty(FAMILYNAME, value);
	}

	public String getGivenName()
	{
		return getProperty(GIVENNAME);
	}

	public void setGivenName(final String value)
	{
		setProperty(GIVENNAME, value);
	}

	/**
	 * The activity date is a java.util.Date instant, so the calendar day it shows depends on the
	 * time zone used to format it.
	 */
	public Date getActivityDate()
	{
		return getProperty(ACTIVITYDATE);
	}

	public void setActivityDate(final Date value)
	{
		setProperty(ACTIVITYDATE, value);
	}

	public String getActivityDescription()
	{
		return getProperty(ACTIVITYDESCRIPTION);
	}

	public void setActivityDescription(final String value)
	{
		setProperty(ACTIVITYDESCRIPTION, value);
	}

	public Integer getMiles()
	{
		return getProperty(MILES);
	}

	public void setMiles(final Integer value)
	{
		setProperty(MILES, value);
	}

	/**
	 * The partner reference, partner establishment and brameZaReferenceCode values are three
	 * separate strings; none of them is derived from another here.
	 */
	public String getPartnerReferenceCode()
	{
		return getProperty(PARTNERREFERENCECODE);
	}

	public void setPartnerReferenceCode(final String value)
	{
		setProperty(PARTNERREFERENCECODE, value);
	}

	public String getPartnerEstablishmentCode()
	{
		return getProperty(PARTNERESTABLISHMENTCODE);
	}

	public void setPartnerEstablishmentCode(final String value)
	{
		setProperty(PARTNERESTABLISHMENTCODE, value);
	}

	public String getBrameZaReferenceCode()
	{
		return getProperty(BRAMEZAREFERENCECODE);
	}

	public void setBrameZaReferenceCode(final String value)
	{
		setProperty(BRAMEZAREFERENCECODE, value);
	}

	/**
	 * The partner code is a String, not a link to a vendor item.
	 */
	public String getPartnerCode()
	{
		return getProperty(PARTNERCODE);
	}

	public void setPartnerCode(final String value)
	{
		setProperty(PARTNERCODE, value);
	}
}
