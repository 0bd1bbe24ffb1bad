/*
 * Replaces the default enum editor with a read-only combobox whose options and starting value
 * depend on the object being edited. For a product, the value is forced from the product type and
 * passed to the editor listener at once. For an earned-miles entry in CREATED status, the PENDING
 * and SUBMITFAIL options are removed. An inner open listener reports a selection only when the
 * dropdown closes on a value that differs from the one it opened on.
 */
package com.brameza.backoffice.widgets.editor;

import com.brameza.core.enums.MilesEarnStatus;
import com.brameza.core.enums.ProductType;
import com.brameza.core.enums.SubCollectionMethod;
import com.brameza.core.model.EarnedMilesModel;
import com.hybris.cockpitng.core.util.Validate;
import com.hybris.cockpitng.editor.defaultenum.DefaultEnumEditor;
import com.hybris.cockpitng.editors.EditorContext;
import com.hybris.cockpitng.editors.EditorListener;

import de.hybris.platform.core.model.product.ProductModel;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zk.ui.event.OpenEvent;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.ListModelList;

public class AMLEnumEditor extends DefaultEnumEditor
{

	/**
	 * A marker object that the item renderer skips, so its item gets no value or label.
	 */
	private static final Object OPTIONAL_OBJECT = new Object();


	@Override
	public void render(final Component parent, final EditorContext<Object> context, final EditorListener<Object> listener)
	{
		Validate.notNull("All parameters are mandatory", parent, context, listener);
		final Combobox box = new Combobox();
		parent.appendChild(box);
		Object initialValue = context.getInitialValue();
		final String valueType = context.getValueType();
		final Object parentObject = context.getParameter("parentObject");
		// The removals below change this list in place, so it must be mutable.
		final List<Object> allValues = this.getAllValues(valueType, initialValue);
		if (parentObject instanceof ProductModel)
		{
			final ProductModel productModel = (ProductModel) parentObject;
			// Because && binds tighter than ||, the null check guards only the EVOUCHER_ prefix
			// test. Calling equals with a null type just returns false.
			if (ProductType.REDEMPTION_LETTER.equals(productModel.getProductType())
					|| productModel.getProductType() != null && productModel.getProductType().getCode().startsWith("EVOUCHER_"))
			{
				// Each render overwrites the stored value: redemption letters and e-vouchers get
				// MAPPING, and every other product type gets null.
				initialValue = SubCollectionMethod.MAPPING;
				listener.onValueChanged(SubCollectionMethod.MAPPING);
			}
			else
			{
				initialValue = null;
				listener.onValueChanged(null);
			}
		}
		else if (parentObject instanceof EarnedMilesModel)
		{
			final MilesEarnStatus status = ((EarnedMilesModel) parentObject).getStatus();
			if (MilesEarnStatus.CREATED.equals(status))
			{
				allValues.remove(MilesEarnStatus.PENDING);
				allValues.remove(MilesEarnStatus.SUBMITFAIL);
			}
			// On a change event whose typed value is CREATED, the same two statuses are also
			// removed from the box's model.
			box.addEventListener(Events.ON_CHANGE, event -> {
				selectEvent(event, allValues, box);
			});
		}
		final ListModelList model = new ListModelList(allValues);
		// A collection as the starting value selects all of its elements, while a single value is
		// wrapped in a one-element list.
		if (initialValue != null)
		{
			if (initialValue instanceof Collection)
			{
				model.setSelection((Collection) initialValue);
			}
			else
			{
				model.setSelection(Collections.singletonList(initialValue));
			}
		}
		box.setModel(model);
		// Read-only stops free-text entry in the box.
		box.setReadonly(true);
		box.setAutodrop(true);
		box.setItemRenderer((item, data, index) -> {
			if (data != OPTIONAL_OBJECT)
			{
				item.setValue(data);
				// Falls back to String.valueOf when the label service returns a blank label.
				String itemLabel = this.labelService.getObjectLabel(data);
				if (StringUtils.isBlank(itemLabel))
				{
					itemLabel = String.valueOf(data);
				}
				item.setLabel(itemLabel);
			}
		});
		box.addEventListener(Events.ON_OPEN, new AMLComboboxOpenListener(listener, box));
		box.setDisabled(!context.isEditable());
	}

	private void selectEvent(final Event event, final List<Object> allValues, final Combobox box)
	{
		if (event instanceof InputEvent && "CREATED".equals(((InputEvent) event).getValue()))
		{
			// This cast holds because the box's model is the ListModelList set in render, which is
			// also a List.
			final List<Object> allValue = (List<Object>) box.getModel();
			allValue.remove(MilesEarnStatus.PENDING);
			allValue.remove(MilesEarnStatus.SUBMITFAIL);
		}
	}

	private static class AMLComboboxOpenListener implements EventListener<OpenEvent>
	{
		private final EditorListener<Object> listener;
		private final Combobox box;
		/**
		 * The value selected when the dropdown opened, compared against the selection when it
		 * closes.
		 */
		Object valueOnOpen;

		public AMLComboboxOpenListener(final EditorListener<Object> listener, final Combobox box)
		{
			this.valueOnOpen = null;
			this.listener = listener;
			this.box = box;
		}

		@Override
		public void onEvent(final OpenEvent event) throws Exception
		{
			if (event.isOpen())
			{
				this.valueOnOpen = this.getSelectedItemValue();
			}
			else
			{
				final Object selectedVal = this.getSelectedItemValue();
				if (ObjectUtils.notEqual(selectedVal, this.valueOnOpen))
				{
					this.listener.onValueChanged(selectedVal);
				}
			}
		}

		private Object getSelectedItemValue()
		{
			Object selectedVal = null;
			final Comboitem selectedItem = this.box.getSelectedItem();
			if (selectedItem != null)
			{
				selectedVal = selectedItem.getValue();
			}

			return selectedVal;
		}

	}

}
