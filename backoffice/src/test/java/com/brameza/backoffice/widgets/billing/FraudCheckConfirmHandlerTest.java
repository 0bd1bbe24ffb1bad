/*
 * Walks a consignment that is on hold through the fraud check confirmation. First the renderer
 * draws its cell for the consignment, the cell's last child is clicked and the prompt is answered
 * OK. Then the fraud check confirm handler's wizard runs twice. The first run, with no remark, is
 * refused with a message. The second stores the remark as the pass reason, sets the consignment to
 * CREATED, triggers the process's WaitForApprove event and puts the order on the cancelOrderReset
 * output.
 */
package com.brameza.backoffice.widgets.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brameza.backoffice.form.ConfirmWithRemarkForm;
import com.brameza.backoffice.renders.AMLCancleOrderRenderer;
import com.hybris.cockpitng.engine.impl.DefaultWidgetInstanceManager;

import de.hybris.platform.basecommerce.enums.ConsignmentStatus;
import de.hybris.platform.core.model.order.OrderModel;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.ordersplitting.model.ConsignmentProcessModel;
import de.hybris.platform.processengine.impl.DefaultBusinessProcessService;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zkoss.zul.Listcell;

import standin.host.BackofficeHost;


public class FraudCheckConfirmHandlerTest
{
	private BackofficeHost host;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void approvedFraudCheckReleasesTheWaitingConsignment()
	{
		final ModelService modelService = host.bean("modelService");
		final ConsignmentProcessModel process = modelService.create(ConsignmentProcessModel.class);
		process.setCode("c1-process");
		final OrderModel order = modelService.create(OrderModel.class);
		final ConsignmentModel consignment = modelService.create(ConsignmentModel.class);
		// CREATED_ON_HOLD is the starting state that the handler is expected to lift to CREATED.
		consignment.setStatus(ConsignmentStatus.CREATED_ON_HOLD);
		consignment.setOrder(order);
		// The event checked at the end is this process's code followed by _WaitForApprove, so
		// c1-process gives c1-process_WaitForApprove.
		consignment.setConsignmentProcesses(Collections.singletonList(process));
		modelService.saveAll(Arrays.asList(process, order, consignment));
		final DefaultWidgetInstanceManager listView = host.newWidgetInstanceManager();
		// Rendering runs inside host.run, which returns the filled cell so that its children can
		// be clicked.
		final Listcell cell = host.run(() -> {
			final Listcell parent = new Listcell();
			((AMLCancleOrderRenderer) host.bean("aMLCancleOrderRenderer")).render(parent, null, consignment, null, listView);
			return parent;
		});
		// The last child of the cell starts this flow; the cancel test for consignments clicks the
		// first child of the same renderer's cell.
		host.click(cell.getLastChild());
		host.answer("OK");

		final ConfirmWithRemarkForm form = new ConfirmWithRemarkForm();
		final Map<String, Object> model = new HashMap<>();
		model.put("confirmForm", form);
		assertNull(host.runWizard(host.bean("fraudCheckConfirmHandler"), model, null));
		// One message is already present before the wizard runs, so the refusal is read at index
		// 1.
		assertEquals("Please fill in fraud check reason!", host.getMessages().get(1));

		// The same form and model map are reused, so the only change in the second run is the
		// remark set here.
		form.setRemark("known member");
		assertEquals("done", host.runWizard(host.bean("fraudCheckConfirmHandler"), model, null));
		assertEquals("known member", consignment.getFraudCheckPassReason());
		assertEquals(ConsignmentStatus.CREATED, consignment.getStatus());
		assertEquals(Collections.singletonList("c1-process_WaitForApprove"),
				((DefaultBusinessProcessService) host.bean("businessProcessService")).getTriggeredEvents());
		assertEquals(order, host.getOutputs().get("cancelOrderReset"));
	}
}
