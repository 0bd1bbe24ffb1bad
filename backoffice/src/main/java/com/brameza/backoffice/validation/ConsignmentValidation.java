/*
 * Checks backoffice edits to consignments, choosing a rule set from the consignment's collection
 * method. Home-delivery, email-delivery and redemption-letter consignments go to the inherited
 * bramezaValidation with a matching config constant. Home delivery then gets a second check of
 * which partner group may change which fields. Any other object or collection method falls through
 * to the inherited performValidation. The user-right check compares the edited consignment with
 * the copy loaded by its primary key through the model service.
 */
package com.brameza.backoffice.validation;

import com.brameza.backoffice.asiaenum.ValidationConfigEnum;
import com.brameza.core.enums.ProductType;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.validation.ValidationContext;
import com.hybris.cockpitng.validation.impl.DefaultValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationSeverity;

import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.user.UserService;
import de.hybris.platform.util.localization.Localization;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsignmentValidation extends BaseValidation
{

	@Resource
	private ModelService modelService;

	@Resource
	private UserService userService;

	private static final Logger LOG = LoggerFactory.getLogger(ConsignmentValidation.class);

	@Override
	public List<ValidationInfo> performValidation(final WidgetInstanceManager widgetInstanceManager, final Object currentObject,
			final ValidationContext validationContext)
	{
		if (currentObject instanceof ConsignmentModel)
		{
			// The collection method is read again in each branch. A null collection method matches
			// none of the three constants and ends in the inherited validation.
			if (ProductType.HOME_DELIVERY.equals(((ConsignmentModel) currentObject).getCollectionMethod()))
			{
				final List<ValidationInfo> result = bramezaValidation(widgetInstanceManager, currentObject, validationContext,
						ValidationConfigEnum.CONSIGNMENT_HOME);
				// For home delivery, config errors are returned first. The user-right check only
				// runs when the config check returns null or an empty list, and its result,
				// possibly empty, is then the whole answer.
				if (result != null && !result.isEmpty())
				{
					return result;
				}

				return validateUserRight(currentObject);

			}
			else if (ProductType.EMAIL_DELIVERY.equals(((ConsignmentModel) currentObject).getCollectionMethod()))
			{
				return bramezaValidation(widgetInstanceManager, currentObject, validationContext, ValidationConfigEnum.CONSIGNMENT_EMAIL);
			}
			else if(ProductType.REDEMPTION_LETTER.equals(((ConsignmentModel) currentObject).getCollectionMethod()))
			{
				return bramezaValidation(widgetInstanceManager, currentObject, validationContext,
						ValidationConfigEnum.REDEMPTION_LETTER);
			}
		}

		LOG.info("service=[{}],action=[{}],description=[{}]", "ConsignmentValidation", "performValidation",
				"Validation-> No need of Validation with current ConsignmentModel");
		return super.performValidation(widgetInstanceManager, currentObject, validationContext);
	}

	/**
	 * Returns an empty list for any user who is not a VendorUserModel. Vendor users get at most
	 * two ERROR entries, one per partner group rule. Both rules are checked independently, so one
	 * save can report both.
	 */
	private List<ValidationInfo> validateUserRight(final Object currentObject)
	{
		final UserModel currentUser = userService.getCurrentUser();
		final List<ValidationInfo> result = new ArrayList<>();
		if (!(currentUser instanceof VendorUserModel))
		{
			return result;
		}
		final ConsignmentModel currentConsignment = (ConsignmentModel) currentObject;
		// Loads the stored version of the consignment by its primary key, so isChanged can be
		// given both the edited and the stored object.
		final Object originModel = modelService.get(currentConsignment.getPk());

		// Group membership is looked up by these fixed UIDs. Proof-of-delivery edits need the
		// product partner group, and delivery date or tracking edits need the delivery partner
		// group.
		final UserGroupModel productPartner = userService.getUserGroupForUID("iRedeem-productpartnergroup");
		final UserGroupModel deliveryPartner = userService.getUserGroupForUID("iRedeem-deliverypartnergroup");

		try
		{
			if (isChanged(currentConsignment, originModel, "deliveryProofs")
					&& !userService.isMemberOfGroup(currentUser, productPartner))
			{
				final DefaultValidationInfo validationInfo = new DefaultValidationInfo();
				final String msg = Localization.getLocalizedString("consignment.properyt.userRight.product");
				validationInfo.setValidationMessage(msg);
				validationInfo.setConfirmed(false);
				validationInfo.setValidationSeverity(ValidationSeverity.ERROR);
				result.add(validationInfo);
			}
			if (isChanged(currentConsignment, originModel, "deliveryDate", "trackingNumber", "trackingUrl")
					&& !userService.isMemberOfGroup(currentUser, deliveryPartner))
			{
				final DefaultValidationInfo validationInfo = new DefaultValidationInfo();
				final String msg = Localization.getLocalizedString("consignment.properyt.userRight.delivery");
				validationInfo.setValidationMessage(msg);
				validationInfo.setConfirmed(false);
				validationInfo.setValidationSeverity(ValidationSeverity.ERROR);
				result.add(validationInfo);
			}
		}
		catch (final Exception e)
		{
			LOG.error("service=[{}],action=[{}],description=[{}],Message=[{}],Cause=[{}]", "ConsignmentValidation",
					"performValidation",
					new StringBuilder("Validation-> getError when validateUserRight").append(e.getMessage()).append(e.getCause())
							.toString(),
					e);
		}
		return result;
	}
}
