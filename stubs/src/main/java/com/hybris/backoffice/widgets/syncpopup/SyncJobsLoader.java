/*
 * Stand-in of the backoffice framework's sync jobs loader: for items of one catalog version it
 * loads the push jobs (the version is their source) and the pull jobs (it is their target).
 */
package com.hybris.backoffice.widgets.syncpopup;

import com.hybris.backoffice.sync.facades.SynchronizationFacade;

import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.catalog.model.SyncItemJobModel;
import de.hybris.platform.core.model.ItemModel;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class SyncJobsLoader
{
	private List<SyncItemJobModel> pushJobs = Collections.emptyList();
	private List<SyncItemJobModel> pullJobs = Collections.emptyList();
	private final SyncJobsLoadingStatus loadingStatus;

	/** Why jobs could or could not be loaded, with the label key of the message. */
	public enum SyncJobsLoadingStatus
	{
		OK("sync.jobs.loaded"), MISSING_PERMISSIONS("sync.missing.permissions"), NO_CATALOG_VERSION(
				"sync.items.not.in.one.catalog.version");

		private final String msgLabelKey;

		SyncJobsLoadingStatus(final String msgLabelKey)
		{
			this.msgLabelKey = msgLabelKey;
		}

		public String getMsgLabelKey()
		{
			return msgLabelKey;
		}

		public boolean isOK()
		{
			return this == OK;
		}
	}

	public SyncJobsLoader(final List<ItemModel> items)
	{
		final Set<CatalogVersionModel> versions = items.stream().map(SyncJobsLoader::catalogVersionOf).collect(Collectors.toSet());
		if (versions.size() != 1 || versions.contains(null))
		{
			loadingStatus = SyncJobsLoadingStatus.NO_CATALOG_VERSION;
			return;
		}
		final CatalogVersionModel version = versions.iterator().next();
		final SynchronizationFacade facade = Objects.requireNonNull(SynchronizationFacade.getCurrent(), "synchronizationFacade");
		pushJobs = facade.getOutboundSynchronizations(version);
		pullJobs = facade.getInboundSynchronizations(version);
		loadingStatus = SyncJobsLoadingStatus.OK;
	}

	private static CatalogVersionModel catalogVersionOf(final ItemModel item)
	{
		if (item instanceof CatalogVersionModel)
		{
			return (CatalogVersionModel) item;
		}
		final Object version = item.getProperty("catalogVersion");
		return version instanceof CatalogVersionModel ? (CatalogVersionModel) version : null;
	}

	public List<SyncItemJobModel> getPushJobs()
	{
		return pushJobs;
	}

	public List<SyncItemJobModel> getPullJobs()
	{
		return pullJobs;
	}

	public SyncJobsLoadingStatus getLoadingStatus()
	{
		return loadingStatus;
	}
}
