/*
 * Stand-in of the backoffice framework's notification service: tells the user something (a
 * message of an event type, from a source, at a level).
 */
package com.hybris.cockpitng.util.notifications;

import com.hybris.backoffice.widgets.notificationarea.event.NotificationEvent;
import com.hybris.cockpitng.engine.WidgetInstanceManager;

public interface NotificationService
{
	void notifyUser(String source, String eventType, NotificationEvent.Level level, Object... referenceObjects);

	void notifyUser(WidgetInstanceManager widgetInstanceManager, String eventType, NotificationEvent.Level level,
			Object... referenceObjects);
}
