/*
 * Checks which catalogs getAllReadableCatalogs returns for each kind of signed-in user. setUp
 * saves two shared catalogs and V1ProductCatalog, plus a vendor V1 that owns V1ProductCatalog.
 * signIn makes a group named after the role and one user in it, then signs in. The user is a
 * vendor user tied to the given vendor, or a plain user when the vendor is null. catalogs maps the
 * result to IDs and sorts them, so the populator's own order does not matter.
 */
package com.brameza.backoffice.services;

import static org.junit.Assert.assertEquals;

import com.hybris.cockpitng.core.context.CockpitContext;

import de.hybris.platform.catalog.CatalogService;
import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLCatalogTreeModelPopulatorTest
{
	private BackofficeHost host;
	private ModelService modelService;
	/**
	 * Owner of V1ProductCatalog, shared by all tests; it is saved only after its catalog exists.
	 */
	private VendorModel vendor;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		modelService = host.bean("modelService");
		// These three IDs are the only catalogs the tests create, so admin is expected to see
		// exactly three.
		for (final String id : new String[] { "bramezaProductCatalog", "bramezaContentCatalog", "V1ProductCatalog" })
		{
			final CatalogModel catalog = modelService.create(CatalogModel.class);
			catalog.setId(id);
			modelService.save(catalog);
		}
		vendor = modelService.create(VendorModel.class);
		vendor.setCode("V1");
		// Looks up the catalog by ID, which works because the loop above has already saved it.
		vendor.setCatalog(host.<CatalogService> bean("catalogService").getCatalogForId("V1ProductCatalog"));
		modelService.save(vendor);
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void vendorAdministratorSeesTheOwnCatalogOnly()
	{
		signIn("vendoradministratorrole", vendor);

		// A vendor administrator gets only the own vendor's catalog and none of the shared ones.
		assertEquals(Collections.singletonList("V1ProductCatalog"), catalogs());
	}

	@Test
	public void otherRolesSeeTheCatalogsOfTheirRole()
	{
		signIn("vendorwarehousestaffrole", vendor);
		// Warehouse staff of V1 see their vendor's catalog plus the content catalog. String
		// sorting puts "V1ProductCatalog" first because uppercase 'V' sorts before lowercase 'b'.
		assertEquals(Arrays.asList("V1ProductCatalog", "bramezaContentCatalog"), catalogs());

		signIn("backofficeproductmanagergroup", null);
		// With no vendor, the product manager group yields just the product catalog.
		assertEquals(Collections.singletonList("bramezaProductCatalog"), catalogs());

		host.signIn("admin");
		assertEquals(3, catalogs().size());
	}

	private List<String> catalogs()
	{
		final AMLCatalogTreeModelPopulator populator = host.bean("aMLCatalogTreeModelPopulator");
		// An empty anonymous CockpitContext is enough for the populator here.
		return populator.getAllReadableCatalogs(new CockpitContext()
		{
			// the tree's context
		}).stream().map(CatalogModel::getId).sorted().collect(Collectors.toList());
	}

	/**
	 * The user uid is "u_" plus the role, so each role gives one distinct user.
	 */
	private void signIn(final String role, final VendorModel vendorOfUser)
	{
		final UserGroupModel group = modelService.create(UserGroupModel.class);
		group.setUid(role);
		modelService.save(group);
		// The vendor argument decides the user type, and the cast below relies on that choice.
		final UserModel user = vendorOfUser == null ? modelService.create(UserModel.class)
				: modelService.create(VendorUserModel.class);
		user.setUid("u_" + role);
		user.setGroups(Collections.singleton(group));
		if (vendorOfUser != null)
		{
			((VendorUserModel) user).setVendor(vendorOfUser);
		}
		modelService.save(user);
		host.signIn(user.getUid());
	}
}
