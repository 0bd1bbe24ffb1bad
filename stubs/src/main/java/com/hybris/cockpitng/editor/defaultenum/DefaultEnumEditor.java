/*
 * Stand-in of the backoffice framework's enumeration editor: a read-only combo box of the values
 * of the enumeration named by the value type ("Enum(class)" or the class name); a Java enum gives
 * its constants, an enumeration class its public static constants of its own type.
 */
package com.hybris.cockpitng.editor.defaultenum;

import com.hybris.cockpitng.editors.EditorContext;
import com.hybris.cockpitng.editors.EditorListener;
import com.hybris.cockpitng.labels.LabelService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.ListModelList;

public class DefaultEnumEditor
{
	@Resource
	protected LabelService labelService;

	public void render(final Component parent, final EditorContext<Object> context, final EditorListener<Object> listener)
	{
		final Combobox box = new Combobox();
		parent.appendChild(box);
		final ListModelList<Object> model = new ListModelList<>(getAllValues(context.getValueType(), context.getInitialValue()));
		if (context.getInitialValue() != null)
		{
			model.setSelection(Collections.singletonList(context.getInitialValue()));
		}
		box.setModel(model);
		box.setReadonly(true);
		box.setItemRenderer((item, data, index) -> {
			item.setValue(data);
			item.setLabel(labelService == null ? String.valueOf(data) : labelService.getObjectLabel(data));
		});
		box.addEventListener("onChange", event -> {
			final Comboitem selected = box.getSelectedItem();
			listener.onValueChanged(selected == null ? null : selected.getValue());
		});
		box.setDisabled(!context.isEditable());
	}

	/**
	 * All values of the enumeration of the value type, in a new list the caller may change.
	 */
	protected List<Object> getAllValues(final String valueType, final Object initialValue)
	{
		final Class<?> enumClass = loadClass(valueType, initialValue);
		final List<Object> values = new ArrayList<>();
		if (enumClass == null)
		{
			return values;
		}
		if (enumClass.isEnum())
		{
			values.addAll(Arrays.asList(enumClass.getEnumConstants()));
			return values;
		}
		for (final Field field : enumClass.getFields())
		{
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == enumClass)
			{
				try
				{
					values.add(field.get(null));
				}
				catch (final IllegalAccessException e)
				{
					// not a readable constant
				}
			}
		}
		return values;
	}

	private static Class<?> loadClass(final String valueType, final Object initialValue)
	{
		if (valueType != null)
		{
			final int open = valueType.indexOf('(');
			final String className = open >= 0 ? valueType.substring(open + 1, valueType.lastIndexOf(')')) : valueType;
			try
			{
				return Class.forName(className.trim(), true, Thread.currentThread().getContextClassLoader());
			}
			catch (final ClassNotFoundException e)
			{
				// fall back to the initial value's class
			}
		}
		return initialValue == null ? null : initialValue.getClass();
	}

	public void setLabelService(final LabelService labelService)
	{
		this.labelService = labelService;
	}
}
