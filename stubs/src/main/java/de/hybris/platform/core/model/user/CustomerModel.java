/*
 * Stand-in of the commerce platform's generated model of the Customer type: only the
 * attributes this project uses.
 */
package de.hybris.platform.core.model.user;

import com.brameza.core.model.RedemptionRestrictionHistoryModel;

import java.util.Collection;

public class CustomerModel extends UserModel
{
	public static final String _TYPECODE = "Customer";
	public static final String EMAILADDRESS = "emailAddress";
	public static final String REDEMPTIONHISTORY = "redemptionHistory";

	public String getEmailAddress()
	{
		return getProperty(EMAILADDRESS);
	}

	public void setEmailAddress(final String value)
	{
		setProperty(EMAILADDRESS, value);
	}

	public Collection<RedemptionRestrictionHistoryModel> getRedemptionHistory()
	{
		return getCollectionProperty(REDEMPTIONHISTORY);
	}

	public void setRedemptionHistory(final Collection<RedemptionRestrictionHistoryModel> value)
	{
		setProperty(REDEMPTIONHISTORY, value);
	}
}
