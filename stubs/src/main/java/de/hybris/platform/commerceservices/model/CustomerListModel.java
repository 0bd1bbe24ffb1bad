/*
 * Stand-in of the commerce platform's generated model of the CustomerList type: only the
 * attributes this project uses.
 */
package de.hybris.platform.commerceservices.model;

import de.hybris.platform.core.model.user.UserGroupModel;

public class CustomerListModel extends UserGroupModel
{
	public static final String _TYPECODE = "CustomerList";
}
