/*
 * Checks that the list-view Excel export action writes the configured columns and the values of
 * the pageable's items into a workbook downloaded as list.xlsx. Before the test a fresh host is
 * signed in as admin, and it is closed afterwards. The test saves one product, builds a column
 * configuration, runs the action with both in its data map, and reads the download back with POI.
 */
package com.brameza.backoffice.actions.export;

import static org.junit.Assert.assertEquals;

import com.hybris.cockpitng.core.config.impl.jaxb.listview.ListColumn;
import com.hybris.cockpitng.core.config.impl.jaxb.listview.ListView;
import com.hybris.cockpitng.search.data.pageable.PageableList;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLListViewExportExcelActionTest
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
	public void listViewIsDownloadedWithColumnLabelsAndValues() throws Exception
	{
		final ModelService modelService = host.bean("modelService");
		final ProductModel product = modelService.create(ProductModel.class);
		product.setCode("P1");
		product.setName("Phone");
		product.setApprovalStatus(ArticleApprovalStatus.APPROVED);
		modelService.save(product);
		final ListView listView = new ListView();
		listView.getColumn().add(column("code", "Code", null));
		// No label is set here, so the header is expected to fall back to the qualifier, giving
		// "name".
		listView.getColumn().add(column("name", null, null));
		// A column with a Spring renderer bean is expected to be left out: four columns go in, but
		// the header assertion lists only three, with no "Vendors".
		listView.getColumn().add(column("vendors", "Vendors", "vendorsRenderer"));
		listView.getColumn().add(column("approvalStatus", "Status", null));
		// The action reads its input from these two keys of the data map: the items under
		// "pageable" and the column layout under "columnConfig".
		final Map<String, Object> data = new HashMap<>();
		data.put("pageable", new PageableList<>(Collections.singletonList(product), "Product"));
		data.put("columnConfig", listView);

		host.runAction(host.create(AMLListViewExportExcelAction.class), data, null);

		try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(host.getDownloads().get("list.xlsx"))))
		{
			final Sheet sheet = workbook.getSheetAt(0);
			assertEquals(Arrays.asList("Code", "name", "Status"), texts(sheet.getRow(0)));
			// The approval status enum is exported as its name, so APPROVED appears as plain text.
			assertEquals(Arrays.asList("P1", "Phone", "APPROVED"), texts(sheet.getRow(1)));
			// getLastRowNum is zero-based, so 1 means exactly the header row plus the one product
			// row.
			assertEquals(1, sheet.getLastRowNum());
		}
	}

	private static ListColumn column(final String qualifier, final String label, final String springBean)
	{
		final ListColumn column = new ListColumn();
		column.setQualifier(qualifier);
		column.setLabel(label);
		column.setSpringBean(springBean);
		return column;
	}

	private static List<String> texts(final Row row)
	{
		final List<String> texts = new ArrayList<>();
		// Only cells that exist in the row are visited, and getStringCellValue fails on numeric
		// cells, so every exported cell must be a text cell.
		for (final Cell cell : row)
		{
			texts.add(cell.getStringCellValue());
		}
		return texts;
	}
}
