/*
 * Tests cancelling consignments through the cancel order view and its controller. The first test
 * draws the renderer cell, clicks its first child and answers OK. It then composes the view and
 * presses confirm three times: first without a remark, then with a remark but no identity token in
 * the session, then with a token. Afterwards the consignment, its miles, its cost and its order
 * are all cancelled, and the order is sent on cancelOrderReset. The second test cancels two
 * consignments of one product in turn and checks that the order's redemption count flag stays TRUE
 * until both are gone.
 */
package com.brameza.backoffice.widgets.consignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.brameza.backoffice.renders.AMLCancleOrderRenderer;
import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.enums.MilesEarnStatus;
import com.brameza.core.model.BillingCostModel;
import com.brameza.core.model.EarnedMilesModel;
import com.brameza.core.model.RedemptionRestrictionHistoryModel;
import com.brameza.core.service.AMLSessionService;
import com.brameza.thirdparty.idp.bean.IdpToken;
import com.hybris.cockpitng.engine.impl.DefaultWidgetInstanceManager;

import de.hybris.platform.basecommerce.enums.ConsignmentStatus;
import de.hybris.platform.core.enums.OrderStatus;
import de.hybris.platform.core.model.order.OrderModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Textbox;

import standin.host.BackofficeHost;


public class AMLCancelOrderControllerTest
{
	private BackofficeHost host;
	/**
	 * Used to put the identity token into the session and to clear it again.
	 */
	private AMLSessionService sessionService;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		sessionService = host.bean("sessionService");
	}

	@After
	public void tearDown()
	{
		// The first test puts a token under this attribute, so it is cleared before the host
		// closes.
		sessionService.setAttribute("idp_all_token_info", null);
		host.close();
	}

	@Test
	public void shippedConsignmentIsCancelledWithItsMilesCostsAndOrder()
	{
		final ModelService modelService = host.bean("modelService");
		final EarnedMilesModel miles = modelService.create(EarnedMilesModel.class);
		final BillingCostModel cost = modelService.create(BillingCostModel.class);
		final OrderModel order = modelService.create(OrderModel.class);
		final ConsignmentModel consignment = modelService.create(ConsignmentModel.class);
		consignment.setCode("c1");
		consignment.setStatus(ConsignmentStatus.CREATED);
		consignment.setMilesToBeEarned(Collections.singleton(miles));
		consignment.setCosts(Collections.singletonList(cost));
		consignment.setOrder(order);
		// Both sides of the link are set, so the order's consignments contain this consignment and
		// the consignment points back to the order.
		order.setConsignments(new HashSet<>(Collections.singleton(consignment)));
		modelService.saveAll(Arrays.asList(miles, cost, order, consignment));

		final DefaultWidgetInstanceManager listView = host.newWidgetInstanceManager();
		final Listcell cell = host.run(() -> {
			final Listcell parent = new Listcell();
			((AMLCancleOrderRenderer) host.bean("aMLCancleOrderRenderer")).render(parent, null, consignment, null, listView);
			return parent;
		});
		// The first child of the rendered cell starts the cancel flow, and the prompt that follows
		// is answered OK.
		host.click(cell.getFirstChild());
		host.answer("OK");

		final AMLCancelOrderController controller = host.create(AMLCancelOrderController.class);
		final Component view = host.compose("backoffice/widgets/amlcancelorder/amlcancelorder.zul", controller);
		// No remark is entered yet, so this press is expected to give the remark message.
		host.click(view.getFellow("confirm"));
		final Textbox remarks = (Textbox) view.getFellow("remarks");
		host.run(() -> {
			remarks.setValue("customer asked");
			return null;
		});
		// The remark is now set but the session holds no token; the second checked message is
		// expected from this press.
		host.click(view.getFellow("confirm"));
		final IdpToken token = new IdpToken();
		token.setAccessToken("token");
		// With a token in the session, the third press completes the cancellation that the
		// assertions below check.
		sessionService.setAttribute("idp_all_token_info", token);
		host.click(view.getFellow("confirm"));

		// subList(1, 3) skips the message already present before the view is used and takes the
		// two messages from the first two presses.
		assertEquals(Arrays.asList("Please enter the remark infomation! ", "CLS return error code: CLS-401"),
				host.getMessages().subList(1, 3));
		assertEquals(ConsignmentStatus.CANCELLED, consignment.getStatus());
		assertEquals("customer asked", consignment.getRemarks());
		assertNotNull(consignment.getCancelDate());
		// Cancelling the consignment also cancels its earned miles and marks its cost as
		// NEVER_BILLABLE.
		assertEquals(MilesEarnStatus.CANCELLED, miles.getStatus());
		assertEquals(BillingCostStatus.NEVER_BILLABLE, cost.getCostStatus());
		assertEquals(OrderStatus.CANCELLED, order.getStatus());
		assertEquals(order, host.getOutputs().get("cancelOrderReset"));
	}

	@Test
	public void redemptionCountIsReleasedOnlyWhenNoLiveConsignmentOfTheProductRemains()
	{
		final ModelService modelService = host.bean("modelService");
		final ProductModel product = modelService.create(ProductModel.class);
		product.setCode("p1");
		final RedemptionRestrictionHistoryModel history = modelService.create(RedemptionRestrictionHistoryModel.class);
		history.setProduct(product);
		history.setCountFlag(Boolean.TRUE);
		final OrderModel order = modelService.create(OrderModel.class);
		order.setRedemptionHistory(Collections.singletonList(history));
		order.setConsignments(new HashSet<>());
		// Two consignments, c1 and c2, share product p1, so after the first one is cancelled a
		// live consignment of p1 still remains.
		for (final String code : Arrays.asList("c1", "c2"))
		{
			final ConsignmentModel consignment = modelService.create(ConsignmentModel.class);
			consignment.setCode(code);
			consignment.setStatus(ConsignmentStatus.CREATED);
			consignment.setProduct(product);
			consignment.setOrder(order);
			order.getConsignments().add(consignment);
		}
		modelService.save(order);

		// the cancel view is opened for each consignment in turn
		for (final ConsignmentModel consignment : new ArrayList<>(order.getConsignments()))
		{
			// This is checked before each cancellation, and it must still be TRUE before the
			// second one because the other consignment of p1 is live at that point.
			assertEquals(Boolean.TRUE, history.getCountFlag());
			final AMLCancelOrderController controller = host.create(AMLCancelOrderController.class);
			final Component view = host.compose("backoffice/widgets/amlcancelorder/amlcancelorder.zul", controller);
			host.run(() -> {
				((Textbox) view.getFellow("remarks")).setValue("customer asked");
				return null;
			});
			// Here the consignment reaches the controller through its inputObject socket rather
			// than through the renderer click used in the first test.
			host.input(controller, "inputObject", consignment);
			host.click(view.getFellow("confirm"));
		}
		// The flag turns FALSE only once both consignments of p1 are cancelled.
		assertEquals(Boolean.FALSE, history.getCountFlag());
	}
}
