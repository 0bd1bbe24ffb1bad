/*
 * Stand-in of the backoffice framework's notification-area service: the framework's notification
 * service as the notification area offers it.
 */
package com.hybris.backoffice.widgets.notificationarea;

public interface NotificationService extends com.hybris.cockpitng.util.notifications.NotificationService
{
	// nothing beyond the framework's notification service
}
