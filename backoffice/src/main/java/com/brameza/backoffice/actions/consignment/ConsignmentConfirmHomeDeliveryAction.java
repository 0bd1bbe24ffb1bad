/*
 * Confirms home delivery of a consignment from the backoffice. canPerform offers it only for
 * CREATED consignments whose collection method equals HOME_DELIVERY, when the current user can
 * change consignmentHomeDelivery on ActionRight. A vendor user must additionally have a vendor
 * equal to the consignment's delivery partner. perform requires a non-empty tracking URL, a
 * non-empty tracking number and a delivery date. With all three present it sets the status to
 * DELIVERING and saves. If any is missing it shows a message and returns ERROR without saving.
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

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.zul.Messagebox;

public class ConsignmentConfirmHomeDeliveryAction extends AbstractComponentWidgetAdapterAware implements CockpitAction<ConsignmentModel, ConsignmentModel> {

	private static final Logger LOG = LoggerFactory.getLogger(ConsignmentConfirmHomeDeliveryAction.class);
	
	@Resource(name = "modelService")
	private ModelService modelService;
	
	@Resource(name = "userService")
	private UserService userService;
	
	@Resource(name = "permissionCRUDService")
	private PermissionCRUDService permissionCRUDService;

	@Override
	public ActionResult<ConsignmentModel> perform(ActionContext<ConsignmentModel> ctx) {
		ConsignmentModel consignment = ctx.getData();
		ActionResult<ConsignmentModel> result = new ActionResult<ConsignmentModel>(ActionResult.SUCCESS);
		
		// Both null and empty tracking values are rejected, and the delivery date is also required.
		if( StringUtils.isNotEmpty(consignment.getTrackingUrl()) && StringUtils.isNotEmpty(consignment.getTrackingNumber()) 
				&& consignment.getDeliveryDate() != null){
			// Leaving CREATED means canPerform will no longer offer this action for the
			// consignment.
			consignment.setStatus(ConsignmentStatus.DELIVERING);
			modelService.save(consignment);
			result.getStatusFlags().add(ActionResult.StatusFlag.OBJECT_PERSISTED);
			LOG.info("service=[{}],action[{}],product[{}],result[{}]", "ConsignmentConfirmHomeDeliveryAction", "Consignment confirm home delivery" , consignment.getCode() , result.getResultCode());
			
		}else{
			Messagebox.show("Please input all the logistic information required for Home Delivery.");
			// Nothing has been saved at this point, so the user can fill in the missing fields and
			// run the action again.
			return new ActionResult<ConsignmentModel>(ActionResult.ERROR);
		}
		return result;
	}

	@Override
	public boolean canPerform(ActionContext<ConsignmentModel> ctx) {
		ConsignmentModel consignment = ctx.getData();
		if(consignment==null){
			return false;
		}
		// Status, collection method and permission must all hold. Admins get no separate bypass.
		if(ConsignmentStatus.CREATED.equals(consignment.getStatus()) && ProductType.HOME_DELIVERY.equals(consignment.getCollectionMethod())
				&& permissionCRUDService.canChangeAttribute("ActionRight", "consignmentHomeDelivery")){
			UserModel user = userService.getCurrentUser();
			if(user instanceof VendorUserModel){
				// Vendor users are compared with the delivery partner here, not the product
				// partner used by the email and e-voucher actions.
				return ((VendorUserModel)user).getVendor().equals(consignment.getDeliveryPartner());
			}
			return true;
		}
		return false;
	}

}
