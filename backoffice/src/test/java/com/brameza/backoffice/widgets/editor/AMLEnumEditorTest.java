/*
 * Tests how the enum editor fills a combobox for an item's enum attribute. render() builds an
 * editor context typed Enum(<class name>) that carries the parent item, draws the editor into a
 * Div inside host.run and returns the combobox model. Values the editor reports through its
 * listener are collected in told. A CREATED earned miles record is offered only CREATED and
 * CANCELLED and nothing is reported. An EVOUCHER_QR product gets MAPPING both selected and
 * reported straight away.
 */
package com.brameza.backoffice.widgets.editor;

import static org.junit.Assert.assertEquals;

import com.brameza.core.enums.MilesEarnStatus;
import com.brameza.core.enums.ProductType;
import com.brameza.core.enums.SubCollectionMethod;
import com.brameza.core.model.EarnedMilesModel;
import com.hybris.cockpitng.editors.EditorContext;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.product.ProductModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Div;
import org.zkoss.zul.ListModelList;

import standin.host.BackofficeHost;


public class AMLEnumEditorTest
{
	private BackofficeHost host;
	/**
	 * Collects each value passed to the editor's listener; JUnit creates a new instance per test,
	 * so every test starts with an empty list.
	 */
	private final List<Object> told = new ArrayList<>();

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
	public void createdEarnedMilesCannotGoToPendingOrSubmitFail()
	{
		final EarnedMilesModel earned = new EarnedMilesModel();
		earned.setStatus(MilesEarnStatus.CREATED);

		final ListModelList<Object> values = render(earned, MilesEarnStatus.CREATED, MilesEarnStatus.class);

		// Only CREATED and CANCELLED are offered for a record in CREATED.
		assertEquals(Arrays.asList(MilesEarnStatus.CREATED, MilesEarnStatus.CANCELLED), values);
		assertEquals(Collections.singleton(MilesEarnStatus.CREATED), values.getSelection());
		// Showing the initial value reports nothing to the listener.
		assertEquals(Collections.emptyList(), told);
	}

	@Test
	public void evoucherProductGetsMappingAtOnce()
	{
		final ProductModel product = new ProductModel();
		product.setProductType(ProductType.EVOUCHER_QR);

		// No initial value is given, yet MAPPING is selected and reported, and the only input that
		// differs here is the parent product's type.
		final ListModelList<Object> values = render(product, null, SubCollectionMethod.class);

		assertEquals(Collections.singleton(SubCollectionMethod.MAPPING), values.getSelection());
		assertEquals(Collections.singletonList(SubCollectionMethod.MAPPING), told);
	}

	@SuppressWarnings("unchecked")
	private ListModelList<Object> render(final ItemModel parentObject, final Object initialValue, final Class<?> enumType)
	{
		final AMLEnumEditor editor = host.create(AMLEnumEditor.class);
		// The type string is built from the enum class name, and the parent item is passed under
		// parentObject.
		final EditorContext<Object> context = new EditorContext<>(initialValue, "Enum(" + enumType.getName() + ")",
				Collections.singletonMap("parentObject", parentObject), true);
		return host.run(() -> {
			final Div parent = new Div();
			editor.render(parent, context, told::add);
			// The combobox is expected as the Div's first child, and its model holds both the
			// offered values and their selection.
			return (ListModelList<Object>) ((Combobox) parent.getFirstChild()).getModel();
		});
	}
}
