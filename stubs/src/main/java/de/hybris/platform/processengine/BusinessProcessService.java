/*
 * Stand-in of the commerce platform's business process service: events that waiting processes
 * react to.
 */
package de.hybris.platform.processengine;

public interface BusinessProcessService
{
	/** Fires the event with the name; a process waiting for it goes on. */
	void triggerEvent(String event);
}
