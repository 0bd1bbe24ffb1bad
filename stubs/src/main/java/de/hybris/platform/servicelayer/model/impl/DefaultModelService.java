/*
 * Stand-in of the commerce platform's model service: an in-memory store. Saving gives a new model a
 * PK and keeps it (with the new models it refers to); loading by PK returns the kept instance. A
 * saved variant becomes one of its base product's variants (the two sides of their relation).
 * While a transaction runs, each save and remove registers its undo with it: a model new in it is
 * no longer kept and has no PK (a variant leaves its base's variants again), a saved one gets back
 * the values of its save before, a removed one is kept again.
 */
package de.hybris.platform.servicelayer.model.impl;

import de.hybris.platform.core.PK;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.servicelayer.exceptions.ModelLoadingException;
import de.hybris.platform.servicelayer.exceptions.UnknownIdentifierException;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.tx.Transaction;
import de.hybris.platform.variants.model.VariantProductModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultModelService implements ModelService
{
	private final Map<PK, ItemModel> kept = Collections.synchronizedMap(new LinkedHashMap<>());

	@Override
	public <T> T create(final Class<T> modelClass)
	{
		try
		{
			return modelClass.getDeclaredConstructor().newInstance();
		}
		catch (final ReflectiveOperationException e)
		{
			throw new IllegalArgumentException("cannot create a model of " + modelClass.getName(), e);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T create(final String typeCode)
	{
		final Class<? extends ItemModel> modelClass = ModelClasses.forTypeCode(typeCode);
		if (modelClass == null)
		{
			throw new UnknownIdentifierException("no model class for type code " + typeCode);
		}
		return (T) create(modelClass);
	}

	@Override
	public void save(final Object model)
	{
		saveWithNewReferences(model, Collections.newSetFromMap(new IdentityHashMap<>()));
	}

	@Override
	public void saveAll(final Collection<? extends Object> models)
	{
		final Set<Object> done = Collections.newSetFromMap(new IdentityHashMap<>());
		for (final Object model : models)
		{
			saveWithNewReferences(model, done);
		}
	}

	private void saveWithNewReferences(final Object model, final Set<Object> done)
	{
		if (!(model instanceof ItemModel) || !done.add(model))
		{
			return;
		}
		final ItemModel item = (ItemModel) model;
		final Date now = new Date();
		final Transaction tx = Transaction.current();
		if (item.getPk() == null)
		{
			item.setPk(PK.createNewPK());
			if (item.getCreationtime() == null)
			{
				item.setCreationtime(now);
			}
			tx.addUndoStep(() -> forget(item));
		}
		item.setModifiedtime(now);
		kept.put(item.getPk(), item);
		tx.addUndoStep(item.keepValuesAsSaved());
		if (item instanceof VariantProductModel)
		{
			addToVariantsOfBaseProduct((VariantProductModel) item);
		}
		for (final Object value : item.getAllValues().values())
		{
			saveNewReferences(value, done);
		}
	}

	private static void addToVariantsOfBaseProduct(final VariantProductModel variant)
	{
		final ProductModel base = variant.getBaseProduct();
		if (base != null && !base.getVariants().contains(variant))
		{
			final Collection<VariantProductModel> before = base.getVariants();
			final List<VariantProductModel> variants = new ArrayList<>(before);
			variants.add(variant);
			base.setVariants(variants);
			Transaction.current().addUndoStep(() -> base.setVariants(before));
		}
	}

	private void forget(final ItemModel item)
	{
		kept.remove(item.getPk());
		item.setPk(null);
	}

	/** New (never saved) models that the saved one refers to are saved with it. */
	private void saveNewReferences(final Object value, final Set<Object> done)
	{
		if (value instanceof ItemModel && ((ItemModel) value).getPk() == null)
		{
			saveWithNewReferences(value, done);
		}
		else if (value instanceof Collection)
		{
			for (final Object element : new ArrayList<>((Collection<?>) value))
			{
				saveNewReferences(element, done);
			}
		}
		else if (value instanceof Map)
		{
			for (final Object element : new ArrayList<>(((Map<?, ?>) value).values()))
			{
				saveNewReferences(element, done);
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T get(final PK pk)
	{
		final ItemModel model = pk == null ? null : kept.get(pk);
		if (model == null)
		{
			throw new ModelLoadingException("no item with PK " + pk);
		}
		return (T) model;
	}

	@Override
	public <T> T get(final Object source)
	{
		if (source instanceof ItemModel)
		{
			return get(((ItemModel) source).getPk());
		}
		if (source instanceof PK)
		{
			return get((PK) source);
		}
		if (source instanceof Long)
		{
			return get(PK.fromLong((Long) source));
		}
		return get(source == null ? null : PK.parse(source.toString()));
	}

	@Override
	public void remove(final Object model)
	{
		if (model instanceof ItemModel && ((ItemModel) model).getPk() != null)
		{
			final ItemModel item = (ItemModel) model;
			if (kept.remove(item.getPk()) != null)
			{
				Transaction.current().addUndoStep(() -> kept.put(item.getPk(), item));
			}
		}
	}

	/** The kept model is the loaded one itself: there is nothing to read again. */
	@Override
	public void refresh(final Object model)
	{
		// values live on the kept instance
	}

	/** No model context to empty: unsaved models are simply not kept. */
	@Override
	public void detachAll()
	{
		// nothing is attached apart from the kept models
	}

	@Override
	public <T> T getAttributeValue(final Object model, final String attributeQualifier)
	{
		return ((ItemModel) model).getProperty(attributeQualifier);
	}

	@Override
	public void setAttributeValue(final Object model, final String attributeQualifier, final Object value)
	{
		((ItemModel) model).setProperty(attributeQualifier, value);
	}

	/** Every kept model, in the order they were first saved. */
	public List<ItemModel> getKeptModels()
	{
		synchronized (kept)
		{
			return new ArrayList<>(kept.values());
		}
	}
}
