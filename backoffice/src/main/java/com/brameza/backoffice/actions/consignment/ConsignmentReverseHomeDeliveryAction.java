/*
 * Moves a home-delivery consignment from DELIVERING back to CREATED. canPerform requires the
 * DELIVERING status, the HOME_DELIVERY collection method and the consignmentReverseHomeDelivery
 * action right. For vendor users it also requires that their vendor is the consignment's delivery
 * partner. perform sets the status and saves. Once reversed, the status is no longer DELIVERING,
 * so the action is not offered again until the consignment returns to that status.
 */
package com.brameza.backoffice.actions.consignment;

import com.brameza.core.enums.ProductType;
import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.actions.CockpitAction;
import com.hybris.cockpitng.engine.impl.AbstractComponentWidgetAdapterAware;

import de.hybris.platform.basecommerce.enums.ConsignmentStatus;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.security.permissions.PermissionCRUDService;
import de.hybris.platform.servicelayer.user.UserService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsignmentReverseHomeDeliveryAction extends AbstractComponentWidgetAdapterAware implements CockpitAction<ConsignmentModel, ConsignmentModel>
{
	private static final Logger LOG = LoggerFactory.getLogger(ConsignmentReverseHomeDeliveryAction.class);

	@Resource(name = "modelService")
	private ModelService modelService;

	@Resource(name = "userService")
	private UserService userService;

	@Resource(name = "permissionCRUDService")
	private PermissionCRUDService permissionCRUDService;

	@Override
	public ActionResult<ConsignmentModel> perform(final ActionContext<ConsignmentModel> ctx)
	{
		final ConsignmentModel consignment = ctx.getData();

		final ActionResult<ConsignmentModel> result = new ActionResult<ConsignmentModel>(ActionResult.SUCCESS);
		// Only the status is changed here. Every other field, such as a collection date set
		// earlier, keeps its value.
		consignment.setStatus(ConsignmentStatus.CREATED);

		// The result is created as SUCCESS and never altered, so the log line reports that code
		// once the save returns.
		modelService.save(consignment);
		result.getStatusFlags().add(ActionResult.StatusFlag.OBJECT_PERSISTED);

		LOG.info("service=[{}],action[{}],product[{}],result[{}]", "ConsignmentReverseHomeDeliveryAction", "Consignment reverse home delivery", consignment.getCode(),
				result.getResultCode());
		return result;
	}

	@Override
	public boolean canPerform(final ActionContext<ConsignmentModel> ctx)
	{
		final ConsignmentModel consignment = ctx.getData();

		if (consignment == null)
		{
			return false;
		}

		if (ConsignmentStatus.DELIVERING.equals(consignment.getStatus()) && ProductType.HOME_DELIVERY.equals(consignment.getCollectionMethod())
				&& permissionCRUDService.canChangeAttribute("ActionRight", "consignmentReverseHomeDelivery"))
		{
			final UserModel user = userService.getCurrentUser();
			// Vendor users are limited to consignments whose delivery partner, not product
			// partner, is their vendor. Other users pass once the status, method and action-right
			// checks hold.
			if (user instanceof VendorUserModel)
			{
				return ((VendorUserModel) user).getVendor().equals(consignment.getDeliveryPartner());
			}
			return true;
		}

		return false;
	}
}
