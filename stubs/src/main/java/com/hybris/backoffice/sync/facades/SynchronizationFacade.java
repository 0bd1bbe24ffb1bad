/*
 * Stand-in of the backoffice framework's synchronization facade: finds the sync jobs of a catalog
 * version and performs a sync task by copying its items into the job's target catalog version,
 * kept in the platform stand-in's model store.
 */
package com.hybris.backoffice.sync.facades;

import com.hybris.backoffice.sync.SyncTask;

import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.catalog.model.SyncItemJobModel;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Resource;

public class SynchronizationFacade
{
	public static final String SOURCE_VERSION = "sourceVersion";
	public static final String TARGET_VERSION = "targetVersion";
	private static final String CATALOG_VERSION = "catalogVersion";
	private static final String CODE = "code";
	private static final List<String> NOT_COPIED = Arrays.asList(CATALOG_VERSION, ItemModel.CREATIONTIME, ItemModel.MODIFIEDTIME);
	private static final AtomicLong RUNS = new AtomicLong();

	/** The facade made last (the host's Spring context makes one), for callers made with new. */
	private static SynchronizationFacade current;

	@Resource(name = "modelService")
	private ModelService modelService;

	@Resource(name = "flexibleSearchService")
	private FlexibleSearchService flexibleSearchService;

	public SynchronizationFacade()
	{
		setCurrent(this);
	}

	private static synchronized void setCurrent(final SynchronizationFacade facade)
	{
		current = facade;
	}

	public static synchronized SynchronizationFacade getCurrent()
	{
		return current;
	}

	/** The sync jobs whose source is the given catalog version. */
	public List<SyncItemJobModel> getOutboundSynchronizations(final CatalogVersionModel catalogVersion)
	{
		return findJobs(SOURCE_VERSION, catalogVersion);
	}

	/** The sync jobs whose target is the given catalog version. */
	public List<SyncItemJobModel> getInboundSynchronizations(final CatalogVersionModel catalogVersion)
	{
		return findJobs(TARGET_VERSION, catalogVersion);
	}

	/**
	 * Copies the task's items (a catalog version stands for all its items) into the job's target
	 * version and returns the code of the run; empty when the job has no target.
	 */
	public Optional<String> performSynchronization(final SyncTask syncTask)
	{
		final CatalogVersionModel target = syncTask.getSyncJob().getProperty(TARGET_VERSION);
		if (target == null)
		{
			return Optional.empty();
		}
		for (final ItemModel item : syncTask.getItems())
		{
			if (item instanceof CatalogVersionModel)
			{
				final ItemModel example = new ItemModel();
				example.setProperty(CATALOG_VERSION, item);
				new ArrayList<>(flexibleSearchService.getModelsByExample(example)).forEach(each -> copy(each, target));
			}
			else
			{
				copy(item, target);
			}
		}
		return Optional.of("sync-" + RUNS.incrementAndGet());
	}

	private List<SyncItemJobModel> findJobs(final String qualifier, final CatalogVersionModel catalogVersion)
	{
		final SyncItemJobModel example = new SyncItemJobModel();
		example.setProperty(qualifier, catalogVersion);
		return new ArrayList<>(flexibleSearchService.getModelsByExample(example));
	}

	private void copy(final ItemModel item, final CatalogVersionModel target)
	{
		final ItemModel copy = findCounterpart(item, target);
		for (final Map.Entry<String, Object> entry : item.getAllValues().entrySet())
		{
			if (NOT_COPIED.contains(entry.getKey()))
			{
				continue;
			}
			if (isLocalized(entry.getValue()))
			{
				((Map<?, ?>) entry.getValue()).forEach((locale, value) -> copy.setProperty(entry.getKey(), (Locale) locale, value));
			}
			else
			{
				copy.setProperty(entry.getKey(), entry.getValue());
			}
		}
		copy.setProperty(CATALOG_VERSION, target);
		modelService.save(copy);
	}

	/** The item of the same type and code already in the target version, or a new one. */
	private ItemModel findCounterpart(final ItemModel item, final CatalogVersionModel target)
	{
		final ItemModel example = newInstance(item);
		final Object code = item.getProperty(CODE);
		if (code != null)
		{
			example.setProperty(CODE, code);
			example.setProperty(CATALOG_VERSION, target);
			for (final ItemModel found : flexibleSearchService.getModelsByExample(example))
			{
				if (found.getClass() == item.getClass())
				{
					return found;
				}
			}
		}
		return newInstance(item);
	}

	private static ItemModel newInstance(final ItemModel item)
	{
		try
		{
			return item.getClass().getDeclaredConstructor().newInstance();
		}
		catch (final ReflectiveOperationException e)
		{
			throw new IllegalStateException("Cannot copy " + item, e);
		}
	}

	private static boolean isLocalized(final Object value)
	{
		return value instanceof Map && !((Map<?, ?>) value).isEmpty()
				&& ((Map<?, ?>) value).keySet().iterator().next() instanceof Locale;
	}

	public void setModelService(final ModelService modelService)
	{
		this.modelService = modelService;
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
