/*
 * Stand-in of the backoffice framework's annotation of a widget controller method that receives
 * the data coming in on an input socket.
 */
package com.hybris.cockpitng.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SocketEvent
{
	String socketId();
}
