/*
 * Checks how the reference-editor search-condition handler turns a condition text into a value.
 * Each test builds catalogs through the model service, then asks the handler through value(),
 * which runs the call inside the host. The inputs cover a vendor user with an empty context, "@"
 * references to a catalog or catalog version, a path through the context's parentObject, and a
 * backslash escape.
 */
package com.brameza.backoffice.widgets.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLReferenceEditorSearchConditionHandlerTest
{
	/**
	 * A new host for each test: setUp builds it and signs in as admin, and tearDown closes it.
	 */
	private BackofficeHost host;
	private ModelService modelService;
	private AMLReferenceEditorSearchConditionHandler handler;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		modelService = host.bean("modelService");
		handler = host.bean("aMLReferenceEditorSearchConditionHandler");
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void vendorWithoutParentObjectSearchesTheActiveVersionOfTheOwnCatalog()
	{
		// version() makes this version the active one of its catalog, so it is the version the
		// handler should pick for the vendor.
		final CatalogVersionModel staged = version("V1ProductCatalog", "Staged");
		final VendorModel vendor = modelService.create(VendorModel.class);
		vendor.setCode("V1");
		vendor.setCatalog(staged.getCatalog());
		final VendorUserModel user = modelService.create(VendorUserModel.class);
		user.setUid("vendor1");
		user.setVendor(vendor);
		modelService.saveAll(Arrays.asList(vendor, user));
		// The vendor user is signed in only after saveAll, so the user and its vendor exist when
		// the handler reads them.
		host.signIn("vendor1");

		// The placeholder has spaces around it, and the context has no parentObject, so the value
		// comes from the signed-in vendor's catalog: its active version, which is staged.
		assertSame(staged, value(" {parentObject.catalogVersion} ", new HashMap<>()));
	}

	@Test
	public void catalogReferencesParentPathsAndEscapesAreResolved()
	{
		final CatalogVersionModel online = version("bramezaProductCatalog", "Online");
		final ProductModel parent = modelService.create(ProductModel.class);
		parent.setCatalogVersion(online);

		// A catalog reference is "@catalog_" followed by the catalog id; the map key and the last
		// argument name the same property.
		assertSame(online.getCatalog(), handler.getValue(Collections.singletonMap("catalog", "@catalog_bramezaProductCatalog"),
				new HashMap<>(), "catalog"));
		// A catalog-version reference is "@catalogVersion_", the catalog id, "_" and the version
		// name.
		assertSame(online, handler.getValue(
				Collections.singletonMap("catalogVersion", "@catalogVersion_bramezaProductCatalog_Online"), new HashMap<>(),
				"catalogVersion"));
		// Here the context holds the parent product, so the path resolves to that product's
		// catalog version, which is online.
		assertSame(online, value("{parentObject.catalogVersion}", Collections.singletonMap("parentObject", parent)));
		// The Java literal "a\\tb" is a, backslash, t, b; the expected value holds a real tab, so
		// the handler turns the escape into a tab.
		assertEquals("a\tb", value("a\\tb", new HashMap<>()));
	}

	/**
	 * Puts the condition under the key "value", asks for that same key, and runs the call inside
	 * the host.
	 */
	private Object value(final String condition, final Map<String, Object> context)
	{
		return host.run(() -> handler.getValue(Collections.singletonMap("value", condition), context, "value"));
	}

	/**
	 * Saves the catalog and the version in one call because each points to the other, the version
	 * being the catalog's active version.
	 */
	private CatalogVersionModel version(final String catalogId, final String versionName)
	{
		final CatalogModel catalog = modelService.create(CatalogModel.class);
		catalog.setId(catalogId);
		final CatalogVersionModel version = modelService.create(CatalogVersionModel.class);
		version.setCatalog(catalog);
		version.setVersion(versionName);
		catalog.setActiveCatalogVersion(version);
		modelService.saveAll(Arrays.asList(catalog, version));
		return version;
	}
}
