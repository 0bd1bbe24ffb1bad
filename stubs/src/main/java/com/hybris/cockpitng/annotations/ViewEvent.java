/*
 * Stand-in of the backoffice framework's annotation of a widget controller method that handles a
 * ZK event of a view component, by the component's id.
 */
package com.hybris.cockpitng.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ViewEvent
{
	String componentID();

	String eventName();
}
