/*
 * Stand-in of the commerce platform's ItemModel, the base of every generated model. It keeps the
 * item's attribute values (one value per Locale for localized attributes); the generated getters
 * and setters of the subclasses read and write them through getProperty and setProperty. It also
 * keeps a copy of the values of its last save, which a transaction's rollback brings back.
 */
package de.hybris.platform.core.model;

import de.hybris.platform.core.PK;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ItemModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final String _TYPECODE = "Item";
	public static final String CREATIONTIME = "creationtime";
	public static final String MODIFIEDTIME = "modifiedtime";
	public static final String OWNER = "owner";

	/** Locale that the localized getters and setters without a Locale use. */
	public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;

	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Map<Locale, Object>> localizedValues = new LinkedHashMap<>();
	private PK pk;
	private Map<String, Object> savedValues;
	private Map<String, Map<Locale, Object>> savedLocalizedValues;

	public PK getPk()
	{
		return pk;
	}

	/** Set by the model service when the item is first saved. */
	public void setPk(final PK pk)
	{
		this.pk = pk;
	}

	/** The type code of the item's model class. */
	public String getItemtype()
	{
		try
		{
			return (String) getClass().getField("_TYPECODE").get(null);
		}
		catch (final ReflectiveOperationException e)
		{
			return getClass().getSimpleName();
		}
	}

	public Date getCreationtime()
	{
		return getProperty(CREATIONTIME);
	}

	public void setCreationtime(final Date value)
	{
		setProperty(CREATIONTIME, value);
	}

	public Date getModifiedtime()
	{
		return getProperty(MODIFIEDTIME);
	}

	public void setModifiedtime(final Date value)
	{
		setProperty(MODIFIEDTIME, value);
	}

	public ItemModel getOwner()
	{
		return getProperty(OWNER);
	}

	public void setOwner(final ItemModel value)
	{
		setProperty(OWNER, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T getProperty(final String qualifier)
	{
		return (T) values.get(qualifier);
	}

	public void setProperty(final String qualifier, final Object value)
	{
		values.put(qualifier, value);
	}

	/** A collection attribute; empty when never set, as the platform returns it. */
	protected <T> Collection<T> getCollectionProperty(final String qualifier)
	{
		final Collection<T> value = getProperty(qualifier);
		return value == null ? Collections.emptyList() : value;
	}

	protected <T> List<T> getListProperty(final String qualifier)
	{
		final List<T> value = getProperty(qualifier);
		return value == null ? Collections.emptyList() : value;
	}

	protected <T> Set<T> getSetProperty(final String qualifier)
	{
		final Set<T> value = getProperty(qualifier);
		return value == null ? Collections.emptySet() : value;
	}

	@SuppressWarnings("unchecked")
	public <T> T getProperty(final String qualifier, final Locale locale)
	{
		final Map<Locale, Object> perLocale = localizedValues.get(qualifier);
		return perLocale == null ? null : (T) perLocale.get(locale == null ? DEFAULT_LOCALE : locale);
	}

	public void setProperty(final String qualifier, final Locale locale, final Object value)
	{
		localizedValues.computeIfAbsent(qualifier, q -> new HashMap<>()).put(locale == null ? DEFAULT_LOCALE : locale, value);
	}

	/** The values set on this item, by attribute qualifier (localized ones as Map of Locale to value). */
	public Map<String, Object> getAllValues()
	{
		final Map<String, Object> all = new LinkedHashMap<>(values);
		all.putAll(localizedValues);
		return all;
	}

	/**
	 * Called by the model service on save: the current values become the saved ones. Returns the step that brings back
	 * the values saved before (a model saved for the first time keeps its values).
	 */
	public Runnable keepValuesAsSaved()
	{
		final Map<String, Object> valuesBefore = savedValues;
		final Map<String, Map<Locale, Object>> localizedBefore = savedLocalizedValues;
		savedValues = new LinkedHashMap<>(values);
		savedLocalizedValues = copyOf(localizedValues);
		return () -> restoreSavedValues(valuesBefore, localizedBefore);
	}

	private void restoreSavedValues(final Map<String, Object> valuesBefore,
			final Map<String, Map<Locale, Object>> localizedBefore)
	{
		if (valuesBefore != null)
		{
			values.clear();
			values.putAll(valuesBefore);
			localizedValues.clear();
			localizedValues.putAll(copyOf(localizedBefore));
		}
		savedValues = valuesBefore;
		savedLocalizedValues = localizedBefore;
	}

	private static Map<String, Map<Locale, Object>> copyOf(final Map<String, Map<Locale, Object>> localized)
	{
		final Map<String, Map<Locale, Object>> copy = new LinkedHashMap<>();
		localized.forEach((qualifier, perLocale) -> copy.put(qualifier, new HashMap<>(perLocale)));
		return copy;
	}

	@Override
	public boolean equals(final Object o)
	{
		if (this == o)
		{
			return true;
		}
		return pk != null && o instanceof ItemModel && pk.equals(((ItemModel) o).pk);
	}

	@Override
	public int hashCode()
	{
		return pk == null ? System.identityHashCode(this) : pk.hashCode();
	}

	@Override
	public String toString()
	{
		return getItemtype() + " (" + pk + ")";
	}
}
