/*
 * Stand-in of the commerce platform's flexible search service: searches the models kept by the
 * in-memory model service for those like an example.
 */
package de.hybris.platform.servicelayer.search.impl;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.servicelayer.exceptions.AmbiguousIdentifierException;
import de.hybris.platform.servicelayer.exceptions.ModelNotFoundException;
import de.hybris.platform.servicelayer.model.impl.DefaultModelService;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

public class DefaultFlexibleSearchService implements FlexibleSearchService
{
	private DefaultModelService modelService;

	@Override
	public <T> T getModelByExample(final T example)
	{
		final List<T> found = getModelsByExample(example);
		return single(found, () -> new ModelNotFoundException("no " + ((ItemModel) example).getItemtype() + " like the example"),
				() -> new AmbiguousIdentifierException(found.size() + " " + ((ItemModel) example).getItemtype()
						+ " items like the example"));
	}

	/**
	 * The only model found; for none or several, the exception the look-up throws in that case.
	 */
	public static <T> T single(final List<T> found, final Supplier<RuntimeException> none,
			final Supplier<RuntimeException> several)
	{
		// The platform's class offers no such public helper; the base store stub reuses it with
		// exceptions of its own.
		if (found.isEmpty())
		{
			throw none.get();
		}
		if (found.size() > 1)
		{
			throw several.get();
		}
		return found.get(0);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> List<T> getModelsByExample(final T example)
	{
		final Map<String, Object> wanted = ((ItemModel) example).getAllValues();
		final List<T> found = new ArrayList<>();
		for (final ItemModel candidate : modelService.getKeptModels())
		{
			if (example.getClass().isInstance(candidate) && matches(wanted, candidate.getAllValues()))
			{
				found.add((T) candidate);
			}
		}
		return found;
	}

	/** Every value set (not null) on the example equals the candidate's; localized values per Locale given. */
	private static boolean matches(final Map<String, Object> wanted, final Map<String, Object> values)
	{
		for (final Map.Entry<String, Object> entry : wanted.entrySet())
		{
			final Object want = entry.getValue();
			final Object have = values.get(entry.getKey());
			if (want instanceof Map && (have == null || have instanceof Map))
			{
				if (!matchesPerKey((Map<?, ?>) want, (Map<?, ?>) have))
				{
					return false;
				}
			}
			else if (want != null && !Objects.equals(want, have))
			{
				return false;
			}
		}
		return true;
	}

	private static boolean matchesPerKey(final Map<?, ?> wantPerKey, final Map<?, ?> havePerKey)
	{
		for (final Map.Entry<?, ?> entry : wantPerKey.entrySet())
		{
			if (entry.getValue() != null
					&& (havePerKey == null || !Objects.equals(entry.getValue(), havePerKey.get(entry.getKey()))))
			{
				return false;
			}
		}
		return true;
	}

	public void setModelService(final DefaultModelService modelService)
	{
		this.modelService = modelService;
	}
}
