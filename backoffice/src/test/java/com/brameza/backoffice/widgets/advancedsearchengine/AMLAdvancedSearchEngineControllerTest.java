/*
 * Tests how the advanced search engine controller rewrites search data for vendor users. setUp
 * saves vendor V1 with user vendor1 and composes the widget with a controller held in a field.
 * search feeds AdvancedSearchData into the controller's searchData input and reads back the
 * AdvancedSearchQueryData it outputs as searchQuery. For a vendor, a consignment search gains a
 * default condition group and a code search replaces that group. Free-text codes become exact code
 * matches, and billing invoice searches switch to AND; admin gets none of these changes.
 */
package com.brameza.backoffice.widgets.advancedsearchengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brameza.core.enums.SubCollectionMethod;
import com.hybris.backoffice.widgets.advancedsearch.engine.AdvancedSearchQueryData;
import com.hybris.backoffice.widgets.advancedsearch.impl.AdvancedSearchData;
import com.hybris.backoffice.widgets.advancedsearch.impl.SearchConditionData;
import com.hybris.backoffice.widgets.advancedsearch.impl.SearchConditionDataList;
import com.hybris.cockpitng.core.config.impl.jaxb.hybris.advancedsearch.FieldType;
import com.hybris.cockpitng.search.data.ValueComparisonOperator;

import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLAdvancedSearchEngineControllerTest
{
	private BackofficeHost host;
	private AMLAdvancedSearchEngineController controller;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		final ModelService modelService = host.bean("modelService");
		final VendorModel vendor = modelService.create(VendorModel.class);
		vendor.setCode("V1");
		final VendorUserModel user = modelService.create(VendorUserModel.class);
		user.setUid("vendor1");
		user.setVendor(vendor);
		modelService.saveAll(Arrays.asList(vendor, user));
		// The same controller and host serve every search call within a test.
		controller = new AMLAdvancedSearchEngineController();
		host.compose("backoffice/widgets/amladvancedsearchengine/amladvancedsearchengine.zul", controller);
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void vendorConsignmentSearchIsLimitedToConfirmedOrNotMappedConsignments()
	{
		// Signing in after the widget is composed changes the user seen by the searches that
		// follow.
		host.signIn("vendor1");
		final List<SearchConditionData> conditions = search(data("Consignment", null)).getConditions();

		// Expected shape: one OR list holding one list of three alternatives. These are
		// mappingConfirmed equal to true, the sub-collection method NOT_IN MAPPING, and an
		// IS_EMPTY check.
		assertEquals(1, conditions.size());
		final List<SearchConditionData> defaults = ((SearchConditionDataList) conditions.get(0)).getConditions();
		assertEquals(ValueComparisonOperator.OR, conditions.get(0).getOperator());
		assertEquals(1, defaults.size());
		final List<SearchConditionData> alternatives = ((SearchConditionDataList) defaults.get(0)).getConditions();
		assertEquals("mappingConfirmed", alternatives.get(0).getFieldType().getName());
		assertEquals(Boolean.TRUE, alternatives.get(0).getValue());
		assertEquals(Collections.singletonList(SubCollectionMethod.MAPPING), alternatives.get(1).getValue());
		assertEquals(ValueComparisonOperator.NOT_IN, alternatives.get(1).getOperator());
		assertEquals(ValueComparisonOperator.IS_EMPTY, alternatives.get(2).getOperator());
	}

	@Test
	public void vendorSearchByCodeDropsTheDefaultConditions()
	{
		host.signIn("vendor1");
		final AdvancedSearchData data = data("Consignment", null);
		// Running the same data twice first must not stack default groups. After the code
		// condition is added, the query holds only that condition.
		search(data);
		search(data);
		data.addCondition(field("code"), ValueComparisonOperator.EQUALS, "C0001");

		final List<SearchConditionData> conditions = search(data).getConditions();

		assertEquals(1, conditions.size());
		assertEquals("C0001", conditions.get(0).getValue());
	}

	@Test
	public void vendorFreeTextDCodeIsMatchedExactlyInEveryCodeList()
	{
		host.signIn("vendor1");
		// D12345 is the free text and also the value of CONTAINS conditions on code and name,
		// spread over two OR lists.
		final AdvancedSearchData data = data("Consignment", "D12345");
		data.addConditionList(ValueComparisonOperator.OR,
				Arrays.asList(new SearchConditionData(field("code"), "D12345", ValueComparisonOperator.CONTAINS),
						new SearchConditionData(field("name"), "D12345", ValueComparisonOperator.CONTAINS)));
		data.addConditionList(ValueComparisonOperator.OR,
				Arrays.asList(new SearchConditionData(field("code"), "D12345", ValueComparisonOperator.CONTAINS)));

		final List<SearchConditionData> conditions = search(data).getConditions();

		// Each list keeps only its code condition, now with EQUALS instead of CONTAINS, and the
		// name condition is dropped.
		assertEquals(2, conditions.size());
		for (final SearchConditionData condition : conditions)
		{
			final List<SearchConditionData> codeOnly = ((SearchConditionDataList) condition).getConditions();
			assertEquals(1, codeOnly.size());
			assertEquals("code", codeOnly.get(0).getFieldType().getName());
			assertEquals(ValueComparisonOperator.EQUALS, codeOnly.get(0).getOperator());
		}
	}

	@Test
	public void billingSearchMatchesEveryConditionForVendorsOnly()
	{
		// As admin, the data's OR operator is kept and a consignment search gets no conditions.
		// Only after signing in as vendor1 does a billing invoice search switch to AND.
		assertEquals(ValueComparisonOperator.OR, search(data("BillingInvoice", null)).getGlobalOperator());
		assertTrue(search(data("Consignment", null)).getConditions().isEmpty());

		host.signIn("vendor1");
		assertEquals(ValueComparisonOperator.AND, search(data("BillingInvoice", null)).getGlobalOperator());
	}

	private AdvancedSearchQueryData search(final AdvancedSearchData data)
	{
		// Sends the data on the searchData socket and returns the value the controller put out on
		// searchQuery.
		host.input(controller, "searchData", data);
		return (AdvancedSearchQueryData) host.getOutputs().get("searchQuery");
	}

	private static AdvancedSearchData data(final String typeCode, final String text)
	{
		// Passes null to the constructor. Every search starts with OR as its global operator, so
		// any other operator in the result was set by the controller.
		final AdvancedSearchData data = new AdvancedSearchData(null);
		data.setTypeCode(typeCode);
		data.setSearchQueryText(text);
		data.setGlobalOperator(ValueComparisonOperator.OR);
		return data;
	}

	private static FieldType field(final String name)
	{
		final FieldType field = new FieldType();
		field.setName(name);
		return field;
	}
}
