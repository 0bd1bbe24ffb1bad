/*
 * Stand-in of the backoffice framework's sync task: the items to synchronize along one sync job,
 * with the parameters of the run.
 */
package com.hybris.backoffice.sync;

import de.hybris.platform.catalog.model.SyncItemJobModel;
import de.hybris.platform.core.model.ItemModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncTask
{
	private final List<ItemModel> items;
	private final SyncItemJobModel syncJob;
	private Map<String, Object> parameters = new HashMap<>();

	public SyncTask(final List<ItemModel> items, final SyncItemJobModel syncJob)
	{
		this.items = items;
		this.syncJob = syncJob;
	}

	public List<ItemModel> getItems()
	{
		return items;
	}

	public SyncItemJobModel getSyncJob()
	{
		return syncJob;
	}

	public Map<String, Object> getParameters()
	{
		return parameters;
	}

	public void setParameters(final Map<String, Object> parameters)
	{
		this.parameters = parameters;
	}
}
