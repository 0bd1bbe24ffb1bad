/*
 * Stand-in hook of the backoffice framework's socket wiring: the host sets one to receive what a
 * widget or an action sends to an output socket.
 */
package com.hybris.cockpitng.engine;

@FunctionalInterface
public interface OutputListener
{
	void onOutput(String socketId, Object data);
}
