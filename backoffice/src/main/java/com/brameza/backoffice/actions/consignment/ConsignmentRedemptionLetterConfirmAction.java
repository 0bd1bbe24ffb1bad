/*
 * Confirms collection of a redemption-letter consignment from the backoffice. canPerform offers it
 * only when all of these hold: the collection method is REDEMPTION_LETTER, the status passes
 * canFulfillmentStatus, no collection date is set yet, and the user has the
 * consignmentRedemptionLetterCollection action right. perform then marks the mapping confirmed,
 * moves the consignment to DELIVERING, stamps the collection date and saves it. perform fills the
 * collection date that canPerform needs to be null, so a confirmed consignment stops offering the
 * action.
 */
package com.brameza.backoffice.actions.consignment;

import com.brameza.core.enums.ProductType;
import com.brameza.core.enums.SubCollectionMethod;
import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.actions.CockpitAction;
import com.hybris.cockpitng.engine.impl.AbstractComponentWidgetAdapterAware;
import com.hybris.cockpitng.util.notifications.NotificationService;

import de.hybris.platform.basecommerce.enums.ConsignmentStatus;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.security.permissions.PermissionCRUDService;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.Date;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsignmentRedemptionLetterConfirmAction extends AbstractComponentWidgetAdapterAware implements CockpitAction<ConsignmentModel, ConsignmentModel>
{
	private static final Logger LOG = LoggerFactory.getLogger(ConsignmentRedemptionLetterConfirmAction.class);

	@Resource(name = "notificationService")
	private NotificationService notificationService;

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
		consignment.setMappingConfirmed(Boolean.TRUE);
		consignment.setStatus(ConsignmentStatus.DELIVERING);
		consignment.setCollectionDate(new Date());

		// The result is built as SUCCESS and is not changed afterwards, so once save returns, the
		// flag and the logged result code both report success.
		modelService.save(consignment);
		result.getStatusFlags().add(ActionResult.StatusFlag.OBJECT_PERSISTED);

		LOG.info("service=[{}],action[{}],product[{}],result[{}]", "ConsignmentRedemptionLetterConfirmAction", "Consignment redemption letter confirm", consignment.getCode(),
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

		if (ProductType.REDEMPTION_LETTER.equals(consignment.getCollectionMethod()) && canFulfillmentStatus(consignment)
				&& consignment.getCollectionDate() == null
				&& permissionCRUDService.canChangeAttribute("ActionRight", "consignmentRedemptionLetterCollection"))
		{
			final UserModel user = userService.getCurrentUser();
			// A vendor user may confirm only consignments whose product partner is their own
			// vendor. Any other user passes once the checks above hold.
			if (user instanceof VendorUserModel)
			{
				return ((VendorUserModel) user).getVendor().equals(consignment.getProductPartner());
			}
			return true;
		}

		return false;
	}

	private boolean canFulfillmentStatus(final ConsignmentModel consignment)
	{
		// && binds tighter than ||, so a SHIPPED consignment passes whatever its sub collection
		// method is. A DELIVERING one passes only with sub method COMMITMENT. For example,
		// COMMITMENT with CREATED gives false.
		if (SubCollectionMethod.COMMITMENT.equals(consignment.getSubCollectionMethod())
				&& consignment.getStatus().equals(ConsignmentStatus.DELIVERING)
				|| (consignment.getStatus().equals(ConsignmentStatus.SHIPPED)))
		{
			return true;
		}

		return false;
	}

}
