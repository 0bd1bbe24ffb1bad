/*
 * Cancels a consignment from a backoffice form. The consignment arrives on the inputObject socket
 * and is kept in a field, and the remarks textbox must hold a remark before the confirm click does
 * anything. If the consignment has a shipping date, clsService.reverseMiles must report success
 * before anything is changed; otherwise cancellation runs at once. cancelOrder marks the
 * consignment and its miles-to-earn entries cancelled, makes its costs never billable, and resets
 * the product's redemption count flag when no live consignment of that product remains. It cancels
 * the order once no other live consignment exists, then publishes an objectUpdated event and sends
 * the order to the cancelOrderReset socket.
 */
package com.brameza.backoffice.widgets.consignment;

import com.brameza.core.domain.ReverseMilesResult;
import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.enums.MilesEarnStatus;
import com.brameza.core.model.BillingCostModel;
import com.brameza.core.model.RedemptionRestrictionHistoryModel;
import com.brameza.core.service.AMLSessionService;
import com.brameza.core.thirdparty.cls.BrameZaClsService;
import com.brameza.thirdparty.idp.bean.IdpToken;
import com.hybris.cockpitng.annotations.SocketEvent;
import com.hybris.cockpitng.annotations.ViewEvent;
import com.hybris.cockpitng.core.events.CockpitEventQueue;
import com.hybris.cockpitng.core.events.impl.DefaultCockpitEvent;
import com.hybris.cockpitng.util.DefaultWidgetController;

import de.hybris.platform.basecommerce.enums.ConsignmentStatus;
import de.hybris.platform.core.enums.OrderStatus;
import de.hybris.platform.core.model.order.AbstractOrderModel;
import de.hybris.platform.core.model.order.OrderModel;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.select.annotation.WireVariable;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Textbox;

/**
 * Backoffice widget controller that cancels a consignment.
 *
 */
public class AMLCancelOrderController extends  DefaultWidgetController
{
	/**
	 * Key of the alert message shown for a cancelled consignment.
	 */
	private static final String PREFILL_ALERT_MESSAGE = "text.order.detail.page.two.order.enquiry.phone";
	/**
	 * consignment Model
	 */
	private ConsignmentModel consignmentModel;
	/**
	 * remarks component of Textbox.
	 */
	private Textbox remarks;

	/**
	 * A service to enqueue UI events.
	 */
	@WireVariable
	private transient CockpitEventQueue cockpitEventQueue;

	/**
	 * Instance of {@link de.hybris.platform.servicelayer.model.ModelService}.
	 */
	@WireVariable
	private transient ModelService modelService;

	/**
	 * Service used to reverse earned miles.
	 */

	@WireVariable
	private transient BrameZaClsService clsService;
	/**
	 * Holds the session attribute from which confirm reads the token passed to reverseMiles.
	 */
	@WireVariable
	private transient AMLSessionService sessionService;

	protected static final Object COMPLETED = "completed";


	/**
	 * Receives the consignment to cancel.
	 *
	 * @param inputObject
	 *           the consignment
	 */
	@SocketEvent(socketId = "inputObject")
	public void updateCancelOrderForm(final ConsignmentModel inputObject)
	{
		// Replaces the consignment that confirm and cancelOrder act on; cancelOrder later stores
		// its own updated instance here.
		setConsignmentModel(inputObject);
	}
	/**
	 * Cancels the consignment once a remark is entered; shipped consignments get their miles reversed first.
	 */
	@ViewEvent(componentID = "confirm", eventName = Events.ON_CLICK)
	public void confirm()
	{
		// A remark made only of whitespace counts as missing, because isNotBlank rejects empty and
		// blank values as well as null.
		final String remark = getRemarks().getValue();
		if (StringUtils.isNotBlank(remark))
		{
			//Add the service to reverse earnd miles
			if (consignmentModel.getShippingDate() != null)
			{
				// The token is read from the session under a fixed key and cast to IdpToken before
				// it is passed along with the consignment.
				IdpToken token=	(IdpToken)sessionService.getAttribute("idp_all_token_info");
				final ReverseMilesResult reverseMiles = clsService.reverseMiles(token,consignmentModel);

				// Cancellation runs only on success; on failure nothing is saved and the error
				// code is shown, so the operator can confirm again.
				if(reverseMiles.isSuccess())
				{
					cancelOrder();
				}
				else
				{
					Messagebox.show("CLS return error code: " +reverseMiles.getErrorCode());
				}
			}
			else
			{
				// A consignment without a shipping date skips the reversal entirely.
				cancelOrder();
			}

		}
		else
		{
			Messagebox.show("Please enter the remark infomation! ");
		}

	}


	private void cancelOrder()
	{
		// Fetches the consignment by its primary key through modelService; all the status changes
		// below are made on this instance.
		final ConsignmentModel consignment = modelService.get(consignmentModel.getPk());
		//set the cancel messge to front-end 
		consignment.setCancelAlertMessage(PREFILL_ALERT_MESSAGE, Locale.ENGLISH);
		consignment.setRemarks(getRemarks().getValue());
		//set satus to cancel
		consignment.setStatus(ConsignmentStatus.CANCELLED);
		// The cancel date is the current time; the shipping date is cleared next, so the
		// consignment no longer carries one.
		consignment.setCancelDate(new Date());
		//set shippingDate empty
		consignment.setShippingDate(null);
		//Reverse the earnedMiles for consignment
		consignment.getMilesToBeEarned().forEach(earn -> {
			earn.setStatus(MilesEarnStatus.CANCELLED);
			// Each miles-to-earn entry is saved on its own, before the consignment itself is
			// saved.
			modelService.save(earn);
		});

		modelService.save(consignment);

		// Costs are read from the field and set to NEVER_BILLABLE in memory, then stored in a
		// single saveAll call.
		final List<BillingCostModel> costs = consignmentModel.getCosts();
		costs.stream().forEach(cost -> {
			cost.setCostStatus(BillingCostStatus.NEVER_BILLABLE);
		});
		modelService.saveAll(costs);
		//Reverse the redemption times
		reverseRedemptionTimes(consignmentModel);
		// Counts the order's other consignments that are neither CANCELLED nor AUTO_CANCELLED,
		// leaving this one out by code. Example: three consignments, one other AUTO_CANCELLED and
		// one WAITING, give a count of 1, so the order stays open.
		final long count = consignmentModel.getOrder().getConsignments().stream().filter(item ->
				{
					if (!consignment.getCode().equals(item.getCode()) && !ConsignmentStatus.CANCELLED.equals(item.getStatus())
							&& !ConsignmentStatus.AUTO_CANCELLED.equals(item.getStatus()))
					{
						return true;
					}
					return false;
				}).count();
		if (count == 0)
		{
			// The order becomes CANCELLED only when every other consignment is cancelled or
			// auto-cancelled.
			final AbstractOrderModel order = consignment.getOrder();
			order.setStatus(OrderStatus.CANCELLED);
			modelService.save(order);
		}
		// Stores the updated consignment in the field, then notifies other widgets and sends the
		// order out so the form can reset.
		setConsignmentModel(consignment);
		final DefaultCockpitEvent event = new DefaultCockpitEvent("objectUpdated", consignment, null);
		cockpitEventQueue.publishEvent(event);
		sendOutput("cancelOrderReset", consignment.getOrder());
	}

	/**
	 * Clears the count flag on the first redemption history entry whose product code matches this
	 * consignment's product. It does so only when no consignment of that product in the order is
	 * still neither CANCELLED nor AUTO_CANCELLED. The order is cast to OrderModel, so it must be
	 * one.
	 */
	private void reverseRedemptionTimes(final ConsignmentModel consignment)
	{

		final OrderModel order = (OrderModel) consignment.getOrder();
		if (CollectionUtils.isNotEmpty(order.getRedemptionHistory()))
		{
			final String productCode = consignment.getProduct().getCode();
			final RedemptionRestrictionHistoryModel history = order.getRedemptionHistory().stream()
					.filter(item -> productCode.equals(item.getProduct().getCode())).findFirst().orElse(null);
			if (history != null)
			{
				// Checks every consignment in the order that has the same product code, including
				// the one being cancelled.
				final boolean hasLiveConsignment = order.getConsignments().stream()
						.filter(item -> productCode.equals(item.getProduct().getCode())
								&& !item.getStatus().equals(ConsignmentStatus.AUTO_CANCELLED)
								&& !item.getStatus().equals(ConsignmentStatus.CANCELLED))
						.findAny().isPresent();
				if (!hasLiveConsignment)
				{
					// Setting the flag to FALSE is the only change; history entries for other
					// products are left as they are.
					history.setCountFlag(Boolean.FALSE);
					modelService.save(history);
				}

			}
		}

	}

	/**
	 * Refresh the remark component
	 */
	@ViewEvent(componentID = "undo", eventName = Events.ON_CLICK)
	public void undo()
	{
		// Clears only the textbox; the consignment held by the controller stays unchanged.
		getRemarks().setValue("");
	}


	/**
	 * @return the cockpitEventQueue
	 */
	public CockpitEventQueue getCockpitEventQueue()
	{
		return cockpitEventQueue;
	}

	/**
	 * @param cockpitEventQueue
	 *           the cockpitEventQueue to set
	 */
	public void setCockpitEventQueue(final CockpitEventQueue cockpitEventQueue)
	{
		this.cockpitEventQueue = cockpitEventQueue;
	}

	/**
	 * @return the remarks
	 */
	public Textbox getRemarks()
	{
		return remarks;
	}

	/**
	 * @param remarks
	 *           the remarks to set
	 */
	public void setRemarks(final Textbox remarks)
	{
		this.remarks = remarks;
	}

	/**
	 * @return the consignmentModel
	 */
	public ConsignmentModel getConsignmentModel()
	{
		return consignmentModel;
	}

	/**
	 * @param consignmentModel
	 *           the consignmentModel to set
	 */
	public void setConsignmentModel(final ConsignmentModel consignmentModel)
	{
		this.consignmentModel = consignmentModel;
	}
}
