/*
 * Stand-in of the backoffice framework's sync task execution info: a started sync task and the
 * code of the job run that performs it.
 */
package com.hybris.backoffice.sync;

public class SyncTaskExecutionInfo
{
	private final SyncTask syncTask;
	private final String cronJobCode;

	public SyncTaskExecutionInfo(final SyncTask syncTask, final String cronJobCode)
	{
		this.syncTask = syncTask;
		this.cronJobCode = cronJobCode;
	}

	public SyncTask getSyncTask()
	{
		return syncTask;
	}

	public String getCronJobCode()
	{
		return cronJobCode;
	}
}
