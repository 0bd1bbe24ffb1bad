/*
 * Stand-in of the backoffice framework's notification event: what the user is told, from where,
 * and how serious it is.
 */
package com.hybris.backoffice.widgets.notificationarea.event;

public class NotificationEvent
{
	/** How serious a notification is. */
	public enum Level
	{
		SUCCESS, INFO, WARNING, FAILURE
	}

	private final String source;
	private final String eventType;
	private final Level level;
	private final Object[] referenceObjects;

	public NotificationEvent(final String source, final String eventType, final Level level, final Object... referenceObjects)
	{
		this.source = source;
		this.eventType = eventType;
		this.level = level;
		this.referenceObjects = referenceObjects;
	}

	public String getSource()
	{
		return source;
	}

	public String getEventType()
	{
		return eventType;
	}

	public Level getLevel()
	{
		return level;
	}

	public Object[] getReferenceObjects()
	{
		return referenceObjects;
	}
}
