/*
 * Stand-in of the backoffice framework's sync popup controller: it gets the items to sync on its
 * input socket, lists the push and pull sync jobs of their catalog version, and on the sync button
 * performs the selected job through the synchronization facade.
 */
package com.hybris.backoffice.widgets.syncpopup;

import com.hybris.backoffice.sync.SyncTask;
import com.hybris.backoffice.sync.SyncTaskExecutionInfo;
import com.hybris.backoffice.sync.facades.SynchronizationFacade;
import com.hybris.cockpitng.annotations.SocketEvent;
import com.hybris.cockpitng.annotations.ViewEvent;
import com.hybris.cockpitng.util.DefaultWidgetController;
import com.hybris.cockpitng.util.notifications.NotificationService;

import de.hybris.platform.catalog.model.SyncItemJobModel;
import de.hybris.platform.core.model.ItemModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.select.annotation.WireVariable;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Textbox;

public class SyncPopupController extends DefaultWidgetController
{
	private static final long serialVersionUID = 1L;
	private static final int SEARCHBOX_MIN_JOBS = 10;

	/** A sync job as listed in the popup, with its direction. */
	public static class SyncJobEntry
	{
		private final SyncItemJobModel job;
		private final SyncJobType type;

		public SyncJobEntry(final SyncItemJobModel job, final SyncJobType type)
		{
			this.job = job;
			this.type = type;
		}

		public SyncItemJobModel getJob()
		{
			return job;
		}

		public SyncJobType getType()
		{
			return type;
		}

		@Override
		public String toString()
		{
			return type + " " + job;
		}
	}

	private final ListModelList<SyncJobEntry> pushListModel = new ListModelList<>();
	private final ListModelList<SyncJobEntry> pullListModel = new ListModelList<>();
	private List<ItemModel> syncItems = new ArrayList<>();

	private Listbox pushList;
	private Listbox pullList;
	private Textbox searchbox;
	private Label title;

	@WireVariable
	private transient SynchronizationFacade synchronizationFacade;
	@WireVariable
	private transient NotificationService notificationService;

	@SocketEvent(socketId = "inputObject")
	public void showSyncJobs(final Object input)
	{
		final List<ItemModel> items = new ArrayList<>();
		if (input instanceof Collection)
		{
			((Collection<?>) input).stream().filter(ItemModel.class::isInstance).map(ItemModel.class::cast).forEach(items::add);
		}
		else if (input instanceof ItemModel)
		{
			items.add((ItemModel) input);
		}
		syncItems = items;
		prepareView(items);
	}

	protected void prepareView(final List<ItemModel> itemsToSync)
	{
		final SyncJobsLoader loader = createSyncDataLoader(itemsToSync);
		if (loader.getLoadingStatus().isOK())
		{
			loadPushJobs(loader.getPushJobs());
			loadPullJobs(loader.getPullJobs());
			adjustTitle(itemsToSync);
			setSearchboxVisibility();
			hideListIfEmpty();
		}
		else
		{
			clearLoadedJobs();
			closeSyncPopup();
			showWarningMessageBox("sync.cannot.perform", loader.getLoadingStatus().getMsgLabelKey());
		}
	}

	protected SyncJobsLoader createSyncDataLoader(final List<ItemModel> itemsToSync)
	{
		return new SyncJobsLoader(itemsToSync);
	}

	protected void loadPushJobs(final List<SyncItemJobModel> jobs)
	{
		pushListModel.clear();
		pushListModel.addAll(packModels(jobs, SyncJobType.PUSH));
	}

	protected void loadPullJobs(final List<SyncItemJobModel> jobs)
	{
		pullListModel.clear();
		pullListModel.addAll(packModels(jobs, SyncJobType.PULL));
	}

	protected List<SyncJobEntry> packModels(final List<SyncItemJobModel> jobs, final SyncJobType type)
	{
		return jobs.stream().map(job -> new SyncJobEntry(job, type)).collect(Collectors.toList());
	}

	protected void adjustTitle(final List<ItemModel> itemsToSync)
	{
		if (title != null)
		{
			title.setValue(Labels.getLabel("sync.popup.title", "Synchronize {0} item(s)", new Object[]
			{ Integer.valueOf(itemsToSync.size()) }));
		}
	}

	protected void setSearchboxVisibility()
	{
		if (searchbox != null)
		{
			searchbox.setVisible(pushListModel.size() + pullListModel.size() >= SEARCHBOX_MIN_JOBS);
		}
	}

	protected void hideListIfEmpty()
	{
		bindAndShow(pushList, pushListModel);
		bindAndShow(pullList, pullListModel);
	}

	private static void bindAndShow(final Listbox list, final ListModelList<SyncJobEntry> model)
	{
		if (list != null)
		{
			list.setModel(model);
			list.setVisible(!model.isEmpty());
		}
	}

	protected void clearLoadedJobs()
	{
		pushListModel.clear();
		pullListModel.clear();
	}

	protected void closeSyncPopup()
	{
		final Component self = getSelf();
		if (self != null)
		{
			self.setVisible(false);
		}
	}

	protected void showWarningMessageBox(final String titleKey, final String msgLabelKey)
	{
		Messagebox.show(Labels.getLabel(msgLabelKey, msgLabelKey), Labels.getLabel(titleKey, titleKey), Messagebox.OK,
				Messagebox.EXCLAMATION);
	}

	/** The job selected in the push list, else the one selected in the pull list. */
	protected Optional<SyncItemJobModel> getSelectedSyncJob()
	{
		final Optional<SyncJobEntry> push = pushListModel.getSelection().stream().findFirst();
		final Optional<SyncJobEntry> selected = push.isPresent() ? push : pullListModel.getSelection().stream().findFirst();
		return selected.map(SyncJobEntry::getJob);
	}

	@ViewEvent(eventName = Events.ON_CLICK, componentID = "sync")
	public void onSyncButtonClick()
	{
		final Optional<SyncItemJobModel> selectedSyncJob = getSelectedSyncJob();
		if (selectedSyncJob.isPresent())
		{
			final SyncTask syncTask = createSyncTask(getSyncItems(), selectedSyncJob.get());
			final Optional<String> cronJobCode = getSynchronizationFacade().performSynchronization(syncTask);
			if (cronJobCode.isPresent())
			{
				sendOutput("startedSyncCronJob", cronJobCode.get());
				sendOutput("syncTaskExecutionInfo", new SyncTaskExecutionInfo(syncTask, cronJobCode.get()));
			}
		}
	}

	protected SyncTask createSyncTask(final Collection<ItemModel> items, final SyncItemJobModel syncJob)
	{
		final SyncTask syncTask = new SyncTask(new ArrayList<>(items), syncJob);
		syncTask.setParameters(createSyncCtx());
		return syncTask;
	}

	protected Map<String, Object> createSyncCtx()
	{
		return new HashMap<>();
	}

	protected List<ItemModel> getSyncItems()
	{
		return syncItems;
	}

	protected ListModelList<SyncJobEntry> getPushListModel()
	{
		return pushListModel;
	}

	protected ListModelList<SyncJobEntry> getPullListModel()
	{
		return pullListModel;
	}

	public SynchronizationFacade getSynchronizationFacade()
	{
		return synchronizationFacade;
	}

	public void setSynchronizationFacade(final SynchronizationFacade synchronizationFacade)
	{
		this.synchronizationFacade = synchronizationFacade;
	}

	public NotificationService getNotificationService()
	{
		return notificationService;
	}

	public void setNotificationService(final NotificationService notificationService)
	{
		this.notificationService = notificationService;
	}
}
