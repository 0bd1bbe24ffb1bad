/*
 * Stand-in of the backoffice framework's widget controller: a ZK SelectorComposer that, once its
 * view is composed, wires the view's components to the fields named as their ids, fills the
 * @WireVariable and @Resource fields from the Spring context, adds the @ViewEvent methods as ZK
 * event listeners and calls initialize. The host hands input socket data to receiveInput (it calls
 * the @SocketEvent method of that socket) and reads output socket data through the widget instance
 * manager's OutputListener. The Spring context is the one the host put into the servlet context
 * under WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE.
 */
package com.hybris.cockpitng.util;

import com.hybris.cockpitng.annotations.SocketEvent;
import com.hybris.cockpitng.annotations.ViewEvent;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.engine.impl.DefaultWidgetInstanceManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.web.context.WebApplicationContext;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.WireVariable;

public class DefaultWidgetController extends SelectorComposer<Component>
{
	private static final long serialVersionUID = 1L;

	private transient WidgetInstanceManager widgetInstanceManager;

	@Override
	public void doAfterCompose(final Component comp) throws Exception
	{
		super.doAfterCompose(comp);
		wireViewComponents(comp);
		wireBeans(comp);
		addViewEventListeners(comp);
		initialize(comp);
	}

	/**
	 * Called once the view is composed and the fields are wired.
	 */
	public void initialize(final Component comp)
	{
		// nothing to do by default
	}

	public WidgetInstanceManager getWidgetInstanceManager()
	{
		if (widgetInstanceManager == null)
		{
			widgetInstanceManager = new DefaultWidgetInstanceManager();
		}
		return widgetInstanceManager;
	}

	public void setWidgetInstanceManager(final WidgetInstanceManager widgetInstanceManager)
	{
		this.widgetInstanceManager = widgetInstanceManager;
	}

	public void sendOutput(final String socketId, final Object data)
	{
		getWidgetInstanceManager().sendOutput(socketId, data);
	}

	/**
	 * Data coming in on an input socket: calls the controller's @SocketEvent method of that socket.
	 */
	public void receiveInput(final String socketId, final Object data)
	{
		for (Class<?> type = getClass(); type != null && type != Object.class; type = type.getSuperclass())
		{
			for (final Method method : type.getDeclaredMethods())
			{
				final SocketEvent socketEvent = method.getAnnotation(SocketEvent.class);
				if (socketEvent != null && socketEvent.socketId().equals(socketId))
				{
					invoke(method, data);
					return;
				}
			}
		}
		throw new IllegalArgumentException("No @SocketEvent method for socket " + socketId + " in " + getClass().getName());
	}

	private void wireViewComponents(final Component comp) throws IllegalAccessException
	{
		for (final Field field : fields())
		{
			if (Component.class.isAssignableFrom(field.getType()))
			{
				field.setAccessible(true);
				if (field.get(this) == null)
				{
					final Component found = field.getName().equals(comp.getId()) ? comp : comp.getFellowIfAny(field.getName(), true);
					if (field.getType().isInstance(found))
					{
						field.set(this, found);
					}
				}
			}
		}
	}

	private void wireBeans(final Component comp) throws IllegalAccessException
	{
		final BeanFactory beanFactory = getBeanFactory(comp);
		if (beanFactory == null)
		{
			return;
		}
		for (final Field field : fields())
		{
			final WireVariable wireVariable = field.getAnnotation(WireVariable.class);
			final Resource resource = field.getAnnotation(Resource.class);
			if (wireVariable == null && resource == null)
			{
				continue;
			}
			field.setAccessible(true);
			if (field.get(this) != null)
			{
				continue;
			}
			String name = wireVariable != null ? wireVariable.value() : resource.name();
			if (StringUtils.isEmpty(name))
			{
				name = field.getName();
			}
			Object bean = null;
			if (beanFactory.containsBean(name) && beanFactory.isTypeMatch(name, field.getType()))
			{
				bean = beanFactory.getBean(name);
			}
			else if (beanFactory instanceof ListableBeanFactory)
			{
				bean = beanFactory.getBeanProvider(field.getType()).getIfUnique();
			}
			if (bean != null)
			{
				field.set(this, bean);
			}
		}
	}

	private static BeanFactory getBeanFactory(final Component comp)
	{
		if (comp.getDesktop() == null || comp.getDesktop().getWebApp() == null
				|| comp.getDesktop().getWebApp().getServletContext() == null)
		{
			return null;
		}
		final Object context = comp.getDesktop().getWebApp().getServletContext()
				.getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
		return context instanceof BeanFactory ? (BeanFactory) context : null;
	}

	private void addViewEventListeners(final Component comp)
	{
		final Set<String> added = new HashSet<>();
		for (Class<?> type = getClass(); type != null && type != Object.class; type = type.getSuperclass())
		{
			for (final Method method : type.getDeclaredMethods())
			{
				final ViewEvent viewEvent = method.getAnnotation(ViewEvent.class);
				// an overridden handler listens once, through its override
				if (viewEvent != null && added.add(method.getName() + Arrays.toString(method.getParameterTypes())))
				{
					final Component target = viewEvent.componentID().equals(comp.getId()) ? comp
							: comp.getFellowIfAny(viewEvent.componentID(), true);
					if (target == null)
					{
						throw new UiException("No component " + viewEvent.componentID() + " for " + method);
					}
					target.addEventListener(viewEvent.eventName(), event -> invoke(method, event));
				}
			}
		}
	}

	private void invoke(final Method method, final Object argument)
	{
		method.setAccessible(true);
		try
		{
			if (method.getParameterCount() == 0)
			{
				method.invoke(this);
			}
			else
			{
				method.invoke(this, argument);
			}
		}
		catch (final InvocationTargetException e)
		{
			if (e.getCause() instanceof RuntimeException)
			{
				throw (RuntimeException) e.getCause();
			}
			throw new UiException(e.getCause());
		}
		catch (final IllegalAccessException e)
		{
			throw new UiException(e);
		}
	}

	private List<Field> fields()
	{
		final List<Field> fields = new ArrayList<>();
		for (Class<?> type = getClass(); type != null && type != DefaultWidgetController.class; type = type.getSuperclass())
		{
			for (final Field field : type.getDeclaredFields())
			{
				if (!Modifier.isStatic(field.getModifiers()))
				{
					fields.add(field);
				}
			}
		}
		return fields;
	}
}
