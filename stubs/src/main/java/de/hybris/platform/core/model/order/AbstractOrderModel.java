/*
 * Stand-in of the commerce platform's generated model of the AbstractOrder type: only the
 * attributes this project uses.
 */
package de.hybris.platform.core.model.order;

import de.hybris.platform.core.enums.OrderStatus;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.user.AddressModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;

import java.util.Set;

/**
 * Only a no-argument constructor; the platform model also has one taking ItemModelContext.
 */
public class AbstractOrderModel extends ItemModel
{
	public static final String _TYPECODE = "AbstractOrder";
	public static final String DELIVERYADDRESS = "deliveryAddress";
	public static final String USER = "user";
	public static final String STATUS = "status";
	public static final String CONSIGNMENTS = "consignments";

	public AddressModel getDeliveryAddress()
	{
		return getProperty(DELIVERYADDRESS);
	}

	public void setDeliveryAddress(final AddressModel value)
	{
		setProperty(DELIVERYADDRESS, value);
	}

	public UserModel getUser()
	{
		return getProperty(USER);
	}

	public void setUser(final UserModel value)
	{
		setProperty(USER, value);
	}

	public OrderStatus getStatus()
	{
		return getProperty(STATUS);
	}

	public void setStatus(final OrderStatus value)
	{
		setProperty(STATUS, value);
	}

	public Set<ConsignmentModel> getConsignments()
	{
		return getSetProperty(CONSIGNMENTS);
	}

	public void setConsignments(final Set<ConsignmentModel> value)
	{
		setProperty(CONSIGNMENTS, value);
	}
}
