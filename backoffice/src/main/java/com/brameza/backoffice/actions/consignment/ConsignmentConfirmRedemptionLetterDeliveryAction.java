/*
 * Confirms, from the backoffice, that a redemption letter for a consignment has been delivered.
 * canPerform enables the action only for CREATED redemption-letter consignments and users with the
 * matching action right, and limits vendor users to consignments of their own delivery partner.
 * perform then checks that the logistic fields are filled in, moves the consignment to its next
 * status and saves it. Both methods take the consignment from the action context and the user from
 * the current session.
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

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.zul.Messagebox;

public class ConsignmentConfirmRedemptionLetterDeliveryAction extends AbstractComponentWidgetAdapterAware implements CockpitAction<ConsignmentModel, ConsignmentModel> {

	private static final Logger LOG = LoggerFactory.getLogger(ConsignmentConfirmRedemptionLetterDeliveryAction.class);
	
	@Resource(name = "notificationService")
	private NotificationService notificationService;
	
	@Resource(name = "modelService")
	private ModelService modelService;
	
	@Resource(name = "userService")
	private UserService userService;
	
	@Resource(name = "permissionCRUDService")
	private PermissionCRUDService permissionCRUDService;

	@Override
	public ActionResult<ConsignmentModel> perform(ActionContext<ConsignmentModel> ctx) {
		ConsignmentModel consignment = ctx.getData();
		// The result starts as SUCCESS, but the error path returns a new ERROR result, so
		// OBJECT_PERSISTED is added only after a real save.
		ActionResult<ConsignmentModel> result = new ActionResult<ConsignmentModel>(ActionResult.SUCCESS);
		
		// Both null and empty tracking values are rejected, and the redemption letter send date is
		// also required. A null consignment gets the same message.
		if(consignment ==null ||StringUtils.isEmpty(consignment.getTrackingUrl()) || StringUtils.isEmpty(consignment.getTrackingNumber()) 
				||consignment.getRedemptionLetterSendDate()==null){
			Messagebox.show("Please input all the logistic information required for Redemption Letter.");
			// Nothing is saved here and the status stays CREATED, so the action stays enabled for
			// another try once the fields are filled in.
			return new ActionResult<ConsignmentModel>(ActionResult.ERROR);
		}
		
		// COMMITMENT consignments go to DELIVERING. Any other sub collection method, including
		// null, goes to SHIPPED.
		if(SubCollectionMethod.COMMITMENT.equals(consignment.getSubCollectionMethod())){
			consignment.setStatus(ConsignmentStatus.DELIVERING);
		}else{
			consignment.setStatus(ConsignmentStatus.SHIPPED);
		}
		// After this save the status is DELIVERING or SHIPPED rather than CREATED, so canPerform
		// no longer enables the action and it runs once per consignment.
		modelService.save(consignment);

		result.getStatusFlags().add(ActionResult.StatusFlag.OBJECT_PERSISTED);
		LOG.info("service=[{}],action[{}],product[{}],result[{}]", "ConsignmentConfirmRedemptionLetterDeliveryAction", "Consignment confirm redemption letter delivery" , consignment.getCode() , result.getResultCode());
		
		return result;
	}

	@Override
	public boolean canPerform(ActionContext<ConsignmentModel> ctx) {
		ConsignmentModel consignment = ctx.getData();
		if(consignment==null){
			return false;
		}
		// Only CREATED consignments collected by REDEMPTION_LETTER qualify, and the user also
		// needs the consignmentRedemptionLetterDelivery right.
		if(ConsignmentStatus.CREATED.equals(consignment.getStatus()) && ProductType.REDEMPTION_LETTER.equals(consignment.getCollectionMethod())
				&& permissionCRUDService.canChangeAttribute("ActionRight", "consignmentRedemptionLetterDelivery")){
			UserModel user = userService.getCurrentUser();
			if(user instanceof VendorUserModel){
				// Vendor users are matched against the delivery partner, not the product partner.
				return ((VendorUserModel)user).getVendor().equals(consignment.getDeliveryPartner());
			}
			// Every user who is not a vendor user, including an admin, gets here only through the
			// right check above; unlike the e-voucher action, there is no admin shortcut.
			return true;
		}
		// Any other status, collection method or missing right disables the action; for example, a
		// consignment that perform already moved to SHIPPED.
		return false;
	}

}
