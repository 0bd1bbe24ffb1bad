/*
 * Stand-in of the commerce platform's generated model of the Warehouse type: only the
 * attributes this project uses.
 */
package de.hybris.platform.ordersplitting.model;

import de.hybris.platform.core.model.ItemModel;

public class WarehouseModel extends ItemModel
{
	public static final String _TYPECODE = "Warehouse";
}
