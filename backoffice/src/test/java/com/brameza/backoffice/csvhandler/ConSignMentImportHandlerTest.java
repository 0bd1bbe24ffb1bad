/*
 * Checks the consignment CSV import wizard for each sub type, which is passed in the ctx map under
 * subType. Each test saves consignments with a code, collection method, sub collection method and
 * status. It then uploads a CSV keyed by consignment code and checks the dates, statuses and
 * messages the handler leaves. Failed rows are counted in a host message and written back, with an
 * Error column, to a failed-file download.
 */
package com.brameza.backoffice.csvhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brameza.backoffice.excel.CsvImportWizardForm;
import com.brameza.core.enums.EVoucherStatus;
import com.brameza.core.enums.ProductType;
import com.brameza.core.enums.SubCollectionMethod;
import com.brameza.core.model.EVoucherModel;
import com.hybris.cockpitng.editor.defaultfileupload.FileUploadResult;

import de.hybris.platform.basecommerce.enums.ConsignmentStatus;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class ConSignMentImportHandlerTest
{
	private BackofficeHost host;
	private ModelService modelService;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		modelService = host.bean("modelService");
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void emailSendDatesAreSavedAndABadDateIsReported()
	{
		final ConsignmentModel good = consignment("c1", ProductType.EMAIL_DELIVERY, null, ConsignmentStatus.CREATED);
		consignment("c2", ProductType.EMAIL_DELIVERY, null, ConsignmentStatus.CREATED);

		// Dates must be yyyy-MM-dd: c1 passes and gets its email send date, while c2 in dd/MM/yyyy
		// fails. That gives 1 out of 2, and a failed file that repeats the header plus an Error
		// column and then the row with its reason.
		assertEquals("done", upload("EMAIL_DELIVERY", "ref,date\nc1,2024-01-31\nc2,31/01/2024\n"));
		assertNotNull(good.getEmailSendDate());
		assertEquals(Collections.singletonList("1 out of 2 consignment records failed to update."), host.getMessages());
		final String failed = new String(host.getDownloads().get("Failed Email Delivery Upload.csv"), StandardCharsets.UTF_8);
		assertTrue(failed, failed.endsWith("ref,date,Error,\nc2,31/01/2024,Wrong date format, please use yyyy-MM-dd.\n"));
	}

	@Test
	public void eachSubTypeSavesItsOwnFields()
	{
		// The e-voucher consignment is MAPPING with status EVOUCHER_SENT; confirming it sets the
		// consumption date, moves it to DELIVERING and marks its voucher USED.
		final EVoucherModel voucher = modelService.create(EVoucherModel.class);
		final ConsignmentModel evoucher = consignment("e1", ProductType.EVOUCHER_QR, SubCollectionMethod.MAPPING,
				ConsignmentStatus.EVOUCHER_SENT);
		evoucher.setEVoucher(voucher);
		final ConsignmentModel letter = consignment("l1", ProductType.REDEMPTION_LETTER, null, ConsignmentStatus.CREATED);
		final ConsignmentModel collected = consignment("l2", ProductType.REDEMPTION_LETTER, SubCollectionMethod.COMMITMENT,
				ConsignmentStatus.DELIVERING);

		upload("evoucherConfirm", "ref,date\ne1,2024-01-31\n");
		// The letter delivery CSV has four columns: code, tracking URL, tracking number and send
		// date.
		upload("redemptionLetterDelivery", "ref,url,number,date\nl1,http://track,T1,2024-01-31\n");
		// Confirming a COMMITMENT letter sets its collection date and the mapping-confirmed flag.
		upload("redemptionLetterConfirm", "ref,date\nl2,2024-01-31\n");

		// No message means no row failed in any of the three uploads.
		assertEquals(Collections.emptyList(), host.getMessages());
		assertNotNull(evoucher.getConsumptionDate());
		assertEquals(ConsignmentStatus.DELIVERING, evoucher.getStatus());
		assertEquals(EVoucherStatus.USED, voucher.getStatus());
		assertEquals("T1", letter.getTrackingNumber());
		assertNotNull(letter.getRedemptionLetterSendDate());
		assertNotNull(collected.getCollectionDate());
		assertTrue(collected.getMappingConfirmed().booleanValue());
	}

	@Test
	public void aLetterConfirmWithoutSubCollectionMethodDoesNotStopTheRowsAfterIt()
	{
		final ConsignmentModel unset = consignment("l1", ProductType.REDEMPTION_LETTER, null, ConsignmentStatus.SHIPPED);
		final ConsignmentModel collected = consignment("l2", ProductType.REDEMPTION_LETTER, SubCollectionMethod.COMMITMENT,
				ConsignmentStatus.DELIVERING);

		// The first letter has no sub collection method, yet both rows get a collection date and
		// no failure is reported.
		upload("redemptionLetterConfirm", "ref,date\nl1,2024-01-31\nl2,2024-01-31\n");

		assertEquals(Collections.emptyList(), host.getMessages());
		assertNotNull(unset.getCollectionDate());
		assertNotNull(collected.getCollectionDate());
	}

	private ConsignmentModel consignment(final String code, final ProductType method, final SubCollectionMethod sub,
			final ConsignmentStatus status)
	{
		final ConsignmentModel consignment = modelService.create(ConsignmentModel.class);
		consignment.setCode(code);
		consignment.setCollectionMethod(method);
		consignment.setSubCollectionMethod(sub);
		consignment.setStatus(status);
		modelService.save(consignment);
		return consignment;
	}

	/**
	 * Wraps the CSV text as UTF-8 bytes in the upload, puts the form under csvForm and the sub
	 * type in a ctx map, and returns the wizard's outcome.
	 */
	private String upload(final String subType, final String csv)
	{
		final FileUploadResult file = new FileUploadResult();
		file.setData(csv.getBytes(StandardCharsets.UTF_8));
		final CsvImportWizardForm form = new CsvImportWizardForm();
		form.setExcelFile(file);
		final Map<String, Object> model = new HashMap<>();
		model.put("csvForm", form);
		model.put("ctx", Collections.singletonMap("subType", subType));
		return host.runWizard(host.bean("conSignMentImportHandler"), model, null);
	}
}
