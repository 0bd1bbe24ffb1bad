/*
 * Runs the segment import wizard on a one-sheet workbook of segment id and member id pairs and
 * checks the group memberships that result. setUp saves a customer list vip and a customer m1. A
 * valid sheet returns done, adds m1 to vip and creates m2 with vip as its group. A blank member id
 * instead returns next with a header message and imports none of the rows.
 */
package com.brameza.backoffice.csvhandler;

import static org.junit.Assert.assertEquals;

import com.brameza.backoffice.excel.ExcelImportWizardForm;
import com.hybris.backoffice.excel.validators.data.ExcelValidationResult;
import com.hybris.cockpitng.editor.defaultfileupload.FileUploadResult;

import de.hybris.platform.commerceservices.model.CustomerListModel;
import de.hybris.platform.core.model.user.CustomerModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.user.UserService;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class BulkSegmentIDImportWithItsCorrespondingAMLMemberIDHandlerTest
{
	private BackofficeHost host;
	private CustomerListModel vip;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		final ModelService modelService = host.bean("modelService");
		vip = modelService.create(CustomerListModel.class);
		vip.setUid("vip");
		final CustomerModel member = modelService.create(CustomerModel.class);
		member.setUid("m1");
		modelService.saveAll(Arrays.asList(vip, member));
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void membersJoinOrAreCreatedInTheSegment() throws Exception
	{
		// Both rows name vip; m1 exists and m2 does not, so one customer joins the segment and the
		// other is created in it.
		final String outcome = importRows(new String[] { "vip", "m1" }, new String[] { "vip", "m2" });

		assertEquals("done", outcome);
		final UserService userService = host.bean("userService");
		assertEquals(Collections.singleton(vip), userService.getUserForUID("m1").getGroups());
		final CustomerModel created = (CustomerModel) userService.getUserForUID("m2");
		assertEquals(Collections.singleton(vip), created.getGroups());
	}

	@Test
	public void blankMemberIsReportedAndNothingIsImported() throws Exception
	{
		// The blank member sits in the second data row, sheet index 2, which the header reports as
		// Row 3. The valid m1 row before it is not imported either, as m1's empty groups show.
		final String outcome = importRows(new String[] { "vip", "m1" }, new String[] { "vip", "" });

		assertEquals("next", outcome);
		final List<ExcelValidationResult> result = host.getWizardModel().getValue("excelImportValidationResult", List.class);
		assertEquals("Row 3 failed to import:\r\nThe member id is blank.", result.get(0).getHeader().getMessageKey());
		assertEquals(Collections.emptySet(), ((UserService) host.bean("userService")).getUserForUID("m1").getGroups());
	}

	/**
	 * Writes a header in cell 0 of row 0 only, then one row per pair from index 1, with the
	 * segment in column 0 and the member in column 1, and returns the wizard's outcome string.
	 */
	private String importRows(final String[]... rows) throws Exception
	{
		try (Workbook book = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream())
		{
			book.createSheet().createRow(0).createCell(0).setCellValue("Segment ID");
			for (int i = 0; i < rows.length; i++)
			{
				final Row row = book.getSheetAt(0).createRow(i + 1);
				row.createCell(0).setCellValue(rows[i][0]);
				row.createCell(1).setCellValue(rows[i][1]);
			}
			book.write(out);
			final FileUploadResult upload = new FileUploadResult();
			upload.setData(out.toByteArray());
			final ExcelImportWizardForm form = new ExcelImportWizardForm();
			form.setExcelFile(upload);
			return host.runWizard(host.bean("bulkSegmentIDImportWithItsCorrespondingAMLMemberIDHandler"),
					Collections.singletonMap("excelForm", form), null);
		}
	}
}
