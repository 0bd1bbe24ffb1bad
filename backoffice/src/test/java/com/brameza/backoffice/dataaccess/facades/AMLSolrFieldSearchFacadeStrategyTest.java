/*
 * Checks which products the search facade strategy returns, depending on the signed-in user's
 * group and vendor. setUp creates bramezaProductCatalog and vendor V1's own V1ProductCatalog, each
 * with an active staged version. It then adds P1 in the first catalog with V1 as delivery partner,
 * P2 in V1's catalog, and P3 in the first catalog with no partner. Each test signs in a user made
 * by user(), which joins a group named after the role and, when a vendor is given, becomes a
 * vendor user of it. search returns the sorted codes of all results.
 */
package com.brameza.backoffice.dataaccess.facades;

import static org.junit.Assert.assertEquals;

import com.hybris.cockpitng.search.data.SearchQueryData;

import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLSolrFieldSearchFacadeStrategyTest
{
	private BackofficeHost host;
	private ModelService modelService;
	/**
	 * V1 owns V1ProductCatalog and is the delivery partner of P1 and, in one test, of P4.
	 */
	private VendorModel vendor;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		modelService = host.bean("modelService");
		final CatalogVersionModel brameza = version("bramezaProductCatalog");
		final CatalogVersionModel own = version("V1ProductCatalog");
		vendor = modelService.create(VendorModel.class);
		vendor.setCode("V1");
		vendor.setCatalog(own.getCatalog());
		modelService.save(vendor);
		product("P1", brameza, vendor);
		product("P2", own, null);
		product("P3", brameza, null);
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void vendorProductManagerFindsOnlyTheOwnCatalogsProducts()
	{
		user("vendorproductmanagerrole", vendor);

		// Only P2, the product in the vendor's own catalog, comes back; P1 is delivered by V1 but
		// lies in bramezaProductCatalog.
		assertEquals(Collections.singletonList("P2"), search("Product"));
	}

	@Test
	public void deliveryProductManagerFindsTheProductsAssignedToTheVendorOutsideTheBramezaCatalog()
	{
		// P4 sits in a third catalog and is delivered by V1. P1, also delivered by V1, is excluded
		// because it is in bramezaProductCatalog, and P2 has no partner.
		product("P4", version("V2ProductCatalog"), vendor);
		user("deliveryproductmanagerrole", vendor);

		assertEquals(Collections.singletonList("P4"), search("Product"));
	}

	@Test
	public void productManagerGroupFindsTheBramezaCatalogOnly()
	{
		user("backofficeproductmanagergroup", null);
		// A group member with no vendor sees the two bramezaProductCatalog products, P1 and P3.
		assertEquals(2, search("Product").size());

		// Signing in again switches the user within the same host; admin is not restricted and
		// sees all three products.
		host.signIn("admin");
		assertEquals(3, search("Product").size());
	}

	private List<String> search(final String type)
	{
		final AMLSolrFieldSearchFacadeStrategy strategy = host.bean("aMLSolrFieldSearchFacadeStrategy");
		final List<?> found = strategy.search(new SearchQueryData(type)).getAllResults();
		// Each result is cast to ProductModel, so a non-product result would fail the cast.
		// Sorting makes the lists comparable regardless of result order.
		return found.stream().map(product -> ((ProductModel) product).getCode()).sorted().collect(Collectors.toList());
	}

	private void user(final String role, final VendorModel vendorOfUser)
	{
		final UserGroupModel group = modelService.create(UserGroupModel.class);
		group.setUid(role);
		modelService.save(group);
		// A VendorUserModel is created only when a vendor is given, so the cast below is reached
		// only for vendor users.
		final UserModel user = vendorOfUser == null ? modelService.create(UserModel.class)
				: modelService.create(VendorUserModel.class);
		// The user's uid is the role with a "u_" prefix, so it differs from the group's uid.
		user.setUid("u_" + role);
		user.setGroups(Collections.singleton(group));
		if (vendorOfUser != null)
		{
			((VendorUserModel) user).setVendor(vendorOfUser);
		}
		modelService.save(user);
		host.signIn(user.getUid());
	}

	private CatalogVersionModel version(final String catalogId)
	{
		final CatalogModel catalog = modelService.create(CatalogModel.class);
		catalog.setId(catalogId);
		final CatalogVersionModel version = modelService.create(CatalogVersionModel.class);
		version.setCatalog(catalog);
		version.setVersion("Staged");
		// Each catalog's staged version is also its active version.
		catalog.setActiveCatalogVersion(version);
		modelService.save(catalog);
		modelService.save(version);
		return version;
	}

	private void product(final String code, final CatalogVersionModel version, final VendorModel deliveryPartner)
	{
		final ProductModel product = modelService.create(ProductModel.class);
		product.setCode(code);
		product.setCatalogVersion(version);
		// A null partner leaves the product without a delivery partner.
		product.setDeliveryPartner(deliveryPartner);
		modelService.save(product);
	}
}
