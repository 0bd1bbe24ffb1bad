/*
 * Stand-in of the backoffice framework's sync job direction in the sync popup.
 */
package com.hybris.backoffice.widgets.syncpopup;

public enum SyncJobType
{
	PUSH, PULL
}
