/*
 * Checks the vendor filter controller, which answers a selected navigation node with the data for
 * an advanced search on vendors. setUp creates a vendor V1, a vendor user in the role
 * vendoradministratorrole, and a system property for that role, then composes the controller's
 * view. select() sends a node to the node-selected socket and reads the search data from the
 * context sent to the output socket. A vendor user gets a code condition for the own vendor, the
 * admin an empty group, and a null node sends nothing.
 */
package com.brameza.backoffice.widgets.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hybris.backoffice.navigation.NavigationNode;
import com.hybris.backoffice.widgets.advancedsearch.AdvancedSearchMode;
import com.hybris.backoffice.widgets.advancedsearch.impl.AdvancedSearchData;
import com.hybris.backoffice.widgets.advancedsearch.impl.AdvancedSearchInitContext;
import com.hybris.backoffice.widgets.advancedsearch.impl.SearchConditionData;
import com.hybris.backoffice.widgets.advancedsearch.impl.SearchConditionDataList;
import com.hybris.cockpitng.search.data.ValueComparisonOperator;

import de.hybris.platform.core.model.user.UserGroupModel;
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


public class AMLVendorFilterControllerTest
{
	private BackofficeHost host;
	private AMLVendorFilterController controller;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		final ModelService modelService = host.bean("modelService");
		final UserGroupModel role = modelService.create(UserGroupModel.class);
		role.setUid("vendoradministratorrole");
		final VendorModel vendor = modelService.create(VendorModel.class);
		vendor.setCode("V1");
		final VendorUserModel user = modelService.create(VendorUserModel.class);
		user.setUid("vendor1");
		user.setVendor(vendor);
		user.setGroups(Collections.singleton(role));
		modelService.saveAll(Arrays.asList(role, vendor, user));
		// Set before the view is composed; with "Vendor.code" for the role, the vendor user's
		// search is expected to hold a condition on the vendor's code.
		System.setProperty("permission.vendoradministratorrole", "Vendor.code");

		controller = new AMLVendorFilterController();
		host.compose("backoffice/widgets/amlvendorfilter/amlvendorfilter.zul", controller);
	}

	@After
	public void tearDown()
	{
		// System properties last for the whole JVM, so the property is cleared after each test.
		System.clearProperty("permission.vendoradministratorrole");
		host.close();
	}

	@Test
	public void vendorUserSearchesOnlyTheOwnVendor()
	{
		host.signIn("vendor1");
		final AdvancedSearchData data = select();

		// The search is on the type Vendor in advanced mode, with one condition on code and none
		// on name.
		assertEquals("Vendor", data.getTypeCode());
		assertEquals(AdvancedSearchMode.ADVANCED, data.getAdvancedSearchMode());
		assertEquals(1, data.getConditions("code").size());
		assertTrue(data.getConditions("name").isEmpty());
		final SearchConditionData own = ownVendorGroup(data).get(0);
		assertEquals("code", own.getFieldType().getName());
		// The condition takes V1 from the signed-in user's vendor and compares with EQUALS.
		assertEquals("V1", own.getValue());
		assertEquals(ValueComparisonOperator.EQUALS, own.getOperator());
	}

	@Test
	public void otherUsersGetAnEmptyGroupAndNoNodeSendsNothing()
	{
		// The admin has no vendor and is not in the role, so the group is there but empty.
		assertTrue(ownVendorGroup(select()).isEmpty());

		// Outputs are cleared so that the check below sees only what the null input sends.
		host.getOutputs().clear();
		host.input(controller, AMLVendorFilterController.SOCKET_IN_NODE_SELECTED, null);
		assertFalse(host.getOutputs().containsKey(AMLVendorFilterController.SOCKET_OUT_CONTEXT));
	}

	private AdvancedSearchData select()
	{
		// Sends a node named "vendors" and reads the init context that the controller sends out in
		// answer.
		host.input(controller, AMLVendorFilterController.SOCKET_IN_NODE_SELECTED, new NavigationNode("vendors"));
		return ((AdvancedSearchInitContext) host.getOutputs().get(AMLVendorFilterController.SOCKET_OUT_CONTEXT)).getSearchData();
	}

	/**
	 * Expects exactly one orphaned condition, a list whose first entry is a group joined by AND,
	 * and returns that group's conditions; a different shape fails the test.
	 */
	private static List<SearchConditionData> ownVendorGroup(final AdvancedSearchData data)
	{
		final List<SearchConditionData> orphans = data.getConditions(AdvancedSearchData.ORPHANED_SEARCH_CONDITIONS);
		assertEquals(1, orphans.size());
		final SearchConditionDataList group = (SearchConditionDataList) ((SearchConditionDataList) orphans.get(0)).getConditions()
				.get(0);
		assertEquals(ValueComparisonOperator.AND, group.getOperator());
		return group.getConditions();
	}
}
