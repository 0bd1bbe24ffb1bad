/*
 * Records that an e-voucher consignment has been used, as a backoffice action. canPerform offers
 * it only when the collection method code contains "EVOUCHER_", no consumption date is set yet,
 * and the user is an admin or holds the consignmentEvoucherDelivery right. Vendor users must also
 * belong to the consignment's product partner, and the status must fit the sub-collection method.
 * perform stamps the consumption date, confirms MAPPING consignments and moves them to DELIVERING,
 * marks any linked e-voucher USED, and saves the voucher and then the consignment. The consumption
 * date it sets makes canPerform refuse the same consignment afterwards.
 */
package com.brameza.backoffice.actions.consignment;

import com.brameza.core.enums.EVoucherStatus;
import com.brameza.core.enums.SubCollectionMethod;
import com.brameza.core.model.EVoucherModel;
import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.actions.CockpitAction;
import com.hybris.cockpitng.engine.impl.AbstractComponentWidgetAdapterAware;
import com.hybris.cockpitng.util.notifications.NotificationService;

import de.hybris.platform.basecommerce.enums.ConsignmentStatus;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.security.permissions.PermissionCRUDService;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.Date;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsignmentConfirmEVoucherDeliveryAction extends AbstractComponentWidgetAdapterAware implements CockpitAction<ConsignmentModel, ConsignmentModel> {
	private static final Logger LOG = LoggerFactory.getLogger(ConsignmentConfirmEVoucherDeliveryAction.class);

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
		ActionResult<ConsignmentModel> result = new ActionResult<ConsignmentModel>(ActionResult.SUCCESS);
		
		// Setting this date is what later makes canPerform return false, so the action cannot be
		// confirmed twice for one consignment.
		consignment.setConsumptionDate(new Date());
		
		// Only MAPPING consignments change status here. A COMMITMENT consignment already had to be
		// DELIVERING to pass canPerform, so it keeps that status.
		if(consignment.getSubCollectionMethod()!=null && SubCollectionMethod.MAPPING.equals(consignment.getSubCollectionMethod())) {
			consignment.setMappingConfirmed(Boolean.TRUE);
			consignment.setStatus(ConsignmentStatus.DELIVERING);
		}
		
		EVoucherModel evoucher = consignment.getEVoucher();
		
		// A consignment with no linked voucher still gets its consumption date and is saved below.
		if(evoucher!=null) {
			evoucher.setStatus(EVoucherStatus.USED);
			modelService.save(evoucher);
		}
		
		modelService.save(consignment);
		
		// The flag tells the cockpit framework that the consignment was saved by this action.
		result.getStatusFlags().add(ActionResult.StatusFlag.OBJECT_PERSISTED);
		LOG.info("service=[{}],action[{}],product[{}],result[{}]", "ConsignmentConfirmEVoucherDeliveryAction", "Consignment confirm eVoucher delivery" , consignment.getCode() , result.getResultCode());
		
		return result;
	}

	@Override
	public boolean canPerform(ActionContext<ConsignmentModel> ctx) {
		ConsignmentModel consignment = ctx.getData();
		if(consignment!=null){
			// A null collection method returns here, before getCode is called on it below.
			if(consignment.getCollectionMethod()==null){
				return false;
			}
			if(consignment.getConsumptionDate()!=null){
				return false;
			}
			 
			// This is a substring match, so any collection method code containing EVOUCHER_
			// passes, for example EVOUCHER_MAPPING or MY_EVOUCHER_X.
			if(consignment.getCollectionMethod().getCode().indexOf("EVOUCHER_")<0){
				return false;
			}
			
			Boolean flag = checkUserAuthOrPermissionCRUD();
			if(flag.equals(Boolean.FALSE)){
				return false;
			}

			// The flag is TRUE at this point, so users who are not vendor users pass this step
			// unchanged.
			flag = checkVendorUser(consignment, flag);
			if(flag.equals(Boolean.FALSE)){
				return false;
			}

			return checkSubCollectionMethod(consignment);
		}
		
		return false;
	}

	/**
	 * Returns the incoming flag for other users. For a vendor user, it returns whether the
	 * consignment's product partner equals that user's vendor.
	 */
	private Boolean checkVendorUser(ConsignmentModel consignment, Boolean flag) {
		if(userService.getCurrentUser() instanceof VendorUserModel){
			flag = consignment.getProductPartner().equals(((VendorUserModel)userService.getCurrentUser()).getVendor());
		}
		return flag;
	}

	/**
	 * MAPPING requires EVOUCHER_SENT and COMMITMENT requires DELIVERING. A null or any other
	 * sub-collection method gives false.
	 */
	private Boolean checkSubCollectionMethod(ConsignmentModel consignment) {
		if(SubCollectionMethod.MAPPING.equals(consignment.getSubCollectionMethod())){
			return ConsignmentStatus.EVOUCHER_SENT.equals(consignment.getStatus());
		}else if(SubCollectionMethod.COMMITMENT.equals(consignment.getSubCollectionMethod())){
			return ConsignmentStatus.DELIVERING.equals(consignment.getStatus());
		}
		return false;
	}

	/**
	 * Admins skip the permission lookup. Everyone else needs change rights on the
	 * consignmentEvoucherDelivery attribute of ActionRight.
	 */
	private Boolean checkUserAuthOrPermissionCRUD() {
		Boolean flag;
		if(userService.isAdmin(userService.getCurrentUser())){
            flag = true;
        }else{
            flag = permissionCRUDService.canChangeAttribute("ActionRight","consignmentEvoucherDelivery");
        }
		return flag;
	}
}
