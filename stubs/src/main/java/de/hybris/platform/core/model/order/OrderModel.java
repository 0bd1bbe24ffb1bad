/*
 * Stand-in of the commerce platform's generated model of the Order type: only the
 * attributes this project uses.
 */
package de.hybris.platform.core.model.order;

import com.brameza.core.model.RedemptionRestrictionHistoryModel;

import java.util.Collection;

public class OrderModel extends AbstractOrderModel
{
	public static final String _TYPECODE = "Order";
	public static final String REDEMPTIONHISTORY = "redemptionHistory";

	public Collection<RedemptionRestrictionHistoryModel> getRedemptionHistory()
	{
		return getCollectionProperty(REDEMPTIONHISTORY);
	}

	public void setRedemptionHistory(final Collection<RedemptionRestrictionHistoryModel> value)
	{
		setProperty(REDEMPTIONHISTORY, value);
	}
}
