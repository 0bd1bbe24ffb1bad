/*
 * Synchronizes items by running each outbound synchronization job that the facade reports for the
 * source catalog version. For every job it builds a SyncTask over the items and hands it to
 * performSynchronization, one call per job in list order. An empty job list means nothing runs.
 */
package com.brameza.backoffice.services.impl;

import com.brameza.backoffice.services.BrameZaSyncService;
import com.google.common.collect.Lists;
import com.hybris.backoffice.sync.SyncTask;
import com.hybris.backoffice.sync.facades.SynchronizationFacade;

import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.catalog.model.SyncItemJobModel;
import de.hybris.platform.core.model.ItemModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class BrameZaSyncServiceImpl implements BrameZaSyncService {

    private SynchronizationFacade synchronizationFacade;

    @Override
    public void syncVendorItemsToAML(List<ItemModel> itemsToSync, CatalogVersionModel sourceCatalog) {
        List<SyncItemJobModel> syncItemJobs = synchronizationFacade.getOutboundSynchronizations(sourceCatalog);
        syncItemJobs.stream().forEach(syncJob -> {
            synchronizationFacade.performSynchronization(createSyncTask(itemsToSync, syncJob));
        });
    }

    /**
     * Each task gets its own ArrayList copy of the items, and its parameters start as an empty
     * map.
     */
    protected SyncTask createSyncTask(final Collection<ItemModel> items, final SyncItemJobModel syncJob) {
        final SyncTask syncTask = new SyncTask(Lists.newArrayList(items), syncJob);
        syncTask.setParameters(new HashMap<>());
        return syncTask;
    }

    public void setSynchronizationFacade(SynchronizationFacade synchronizationFacade) {
        this.synchronizationFacade = synchronizationFacade;
    }

}
