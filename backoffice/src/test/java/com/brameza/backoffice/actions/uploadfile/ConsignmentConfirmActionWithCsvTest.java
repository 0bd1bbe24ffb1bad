/*
 * Checks the consignment CSV upload actions. With a selected home-delivery consignment, the
 * confirm action runs and then the consignment import wizard handler is given a CSV. The tracking
 * number and URL from the matching row end up on the consignment, and a Consignment binding is
 * sent out. When nothing is selected, the upload actions return an error.
 */
package com.brameza.backoffice.actions.uploadfile;

import static org.junit.Assert.assertEquals;

import com.brameza.backoffice.csvhandler.ConSignMentImportHandler;
import com.brameza.backoffice.excel.CsvImportWizardForm;
import com.brameza.core.enums.ProductType;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.editor.defaultfileupload.FileUploadResult;

import de.hybris.platform.basecommerce.enums.ConsignmentStatus;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class ConsignmentConfirmActionWithCsvTest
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
	public void uploadFromASelectedConsignmentRunsTheHomeDeliveryImport()
	{
		final ModelService modelService = host.bean("modelService");
		final ConsignmentModel consignment = modelService.create(ConsignmentModel.class);
		consignment.setCode("c1");
		consignment.setStatus(ConsignmentStatus.CREATED);
		// The consignment is saved in status CREATED with the home-delivery collection method, and
		// the test exercises the home-delivery variant of the action.
		consignment.setCollectionMethod(ProductType.HOME_DELIVERY);
		modelService.save(consignment);

		// The action runs before the wizard, and its own result is not checked. Only the later
		// wizard outcome, the consignment fields and the host outputs are asserted.
		host.runAction(host.create(ConsignmentConfirmHomeDeliveryActionWithCsv.class), consignment, null);
		final FileUploadResult upload = new FileUploadResult();
		// The CSV has a header line and then one data line. Its first value, c1, is the
		// consignment code, followed by the tracking URL, tracking number and a date.
		upload.setData("ref,url,number,date\nc1,http://track,T1,2024-01-31\n".getBytes(StandardCharsets.UTF_8));
		final CsvImportWizardForm form = new CsvImportWizardForm();
		form.setExcelFile(upload);
		final Map<String, Object> model = new HashMap<>();
		// The handler takes the uploaded file from the form stored under "csvForm".
		model.put("csvForm", form);

		assertEquals("done", host.runWizard(host.bean("conSignMentImportHandler"), model, null));
		assertEquals("T1", consignment.getTrackingNumber());
		assertEquals("http://track", consignment.getTrackingUrl());
		// The "bindedTarget" output is a map whose "typeCode" entry names the consignment type.
		assertEquals("Consignment", ((Map<?, ?>) host.getOutputs().get("bindedTarget")).get("typeCode"));
	}

	@Test
	public void noSelectionIsAnError()
	{
		// A null context yields ActionResult.ERROR from both actions.
		assertEquals(ActionResult.ERROR, host.runAction(host.create(UploadCsvFile.class), null, null).getResultCode());
		assertEquals(ActionResult.ERROR,
				host.runAction(host.create(ConsignmentRedemptionletterConfirmWithCsv.class), null, null).getResultCode());
	}
}
