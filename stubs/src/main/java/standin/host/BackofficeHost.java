/*
 * Stand-in of the backoffice host that loads this extension: it loads every module's Spring XML,
 * opens a real ZK execution in-process (a desktop and a page, on spring-test's mock servlet
 * objects), starts the extensions' managers, signs a user in and runs the hosted classes the way
 * the backoffice does. It reports what the user would see: message boxes, downloads, socket outputs
 * and notifications.
 */
package standin.host;

import com.hybris.backoffice.widgets.notificationarea.event.NotificationEvent;
import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.actions.CockpitAction;
import com.hybris.cockpitng.core.impl.DefaultWidgetModel;
import com.hybris.cockpitng.engine.impl.AbstractComponentWidgetAdapterAware;
import com.hybris.cockpitng.engine.impl.DefaultWidgetInstanceManager;
import com.hybris.cockpitng.util.DefaultWidgetController;
import com.hybris.cockpitng.util.notifications.impl.DefaultNotificationService;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandler;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandlerAdapter;

import de.hybris.platform.core.Registry;
import de.hybris.platform.core.Tenant;
import de.hybris.platform.core.model.c2l.CurrencyModel;
import de.hybris.platform.core.model.c2l.LanguageModel;
import de.hybris.platform.core.model.media.MediaFolderModel;
import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.jalo.extension.Extension;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.user.UserService;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;

import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.w3c.dom.Element;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zk.ui.http.ExecutionImpl;
import org.zkoss.zk.ui.http.WebManager;
import org.zkoss.zk.ui.impl.RequestInfoImpl;
import org.zkoss.zk.ui.metainfo.PageDefinition;
import org.zkoss.zk.ui.sys.ExecutionCtrl;
import org.zkoss.zk.ui.sys.SessionsCtrl;
import org.zkoss.zk.ui.sys.UiEngine;
import org.zkoss.zk.ui.sys.WebAppCtrl;
import org.zkoss.zul.Button;
import org.zkoss.zul.Idspace;
import org.zkoss.zul.Label;
import org.zkoss.zul.impl.MessageboxDlg;

public class BackofficeHost implements AutoCloseable
{
	private static final String PATH = "/backoffice/index.zul";

	private final GenericXmlApplicationContext context;
	private final MockServletContext servletContext;
	private final WebManager webManager;
	private final MockHttpServletRequest request;
	private final MockHttpServletResponse response = new MockHttpServletResponse();
	private final Desktop desktop;
	private final Page page;
	private final List<String> messages = new ArrayList<>();
	private final Set<Component> shownDialogs = Collections.newSetFromMap(new IdentityHashMap<>());
	private final Map<String, Object> outputs = new LinkedHashMap<>();
	/** The extensions' widget connections (*-backoffice-widgets.xml): an output socket and the input it is handed on to. */
	private final Map<String, String> connections = new HashMap<>();
	/** Outputs on their way to the input that the backoffice's widget connections join them to. */
	private final Map<String, Object> pendingInputs = new HashMap<>();
	private DefaultWidgetModel wizardModel;

	public BackofficeHost()
	{
		context = new GenericXmlApplicationContext();
		context.load("classpath*:spring/*-spring.xml");
		context.refresh();
		startExtensionManagers();
		for (final Element connection : ExtensionFiles.elements("*-backoffice-widgets.xml", "widget-connection"))
		{
			connections.put(connection.getAttribute("outputId"), connection.getAttribute("inputId"));
		}
		servletContext = new MockServletContext("classpath:");
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
		webManager = new WebManager(servletContext, "/zkau");
		request = new MockHttpServletRequest(servletContext, "GET", PATH);
		final Session session = WebManager.getSession(servletContext, request, true);
		SessionsCtrl.setCurrent(session);
		desktop = webManager.getDesktop(session, request, response, PATH, true);
		final ExecutionImpl exec = new ExecutionImpl(servletContext, request, response, desktop, null);
		final PageDefinition definition = exec.getPageDefinitionDirectly("<zk/>", "zul");
		page = WebManager.newPage(((WebAppCtrl) webManager.getWebApp()).getUiFactory(),
				new RequestInfoImpl(webManager.getWebApp(), session, desktop, request, null), definition, response, PATH);
		try
		{
			engine().execNewPage(exec, definition, page, new StringWriter());
		}
		catch (final IOException e)
		{
			throw new IllegalStateException(e);
		}
		HostUiEngine.getDownloads().clear();
		createEssentialData();
	}

	/** Creates the manager that each extension's extensioninfo.xml names and registers it with the tenant, as the platform does. */
	private static void startExtensionManagers()
	{
		final Tenant tenant = Registry.getCurrentTenant();
		for (final Element module : ExtensionFiles.elements("extensioninfo.xml", "coremodule"))
		{
			try
			{
				final Extension manager = (Extension) Class.forName(module.getAttribute("manager")).getDeclaredConstructor()
						.newInstance();
				tenant.getJaloConnection().getExtensionManager().register(manager, tenant);
			}
			catch (final ReflectiveOperationException e)
			{
				throw new IllegalStateException("cannot create the extension manager " + module.getAttribute("manager"), e);
			}
		}
	}

	/**
	 * The platform's essential data after initialisation: the admin user in admingroup, the
	 * language "en", the currencies HKD and USD and the media folder "files".
	 */
	private void createEssentialData()
	{
		final ModelService modelService = bean("modelService");
		final UserGroupModel adminGroup = modelService.create(UserGroupModel.class);
		adminGroup.setUid("admingroup");
		final UserModel admin = modelService.create(UserModel.class);
		admin.setUid("admin");
		admin.setGroups(Collections.singleton(adminGroup));
		final LanguageModel english = modelService.create(LanguageModel.class);
		english.setIsocode("en");
		final MediaFolderModel files = modelService.create(MediaFolderModel.class);
		files.setQualifier("files");
		modelService.saveAll(Arrays.asList(adminGroup, admin, english, files));
		for (final String isocode : new String[] { "HKD", "USD" })
		{
			final CurrencyModel currency = modelService.create(CurrencyModel.class);
			currency.setIsocode(isocode);
			currency.setConversion(Double.valueOf(1));
			modelService.save(currency);
		}
	}

	public GenericXmlApplicationContext getContext()
	{
		return context;
	}

	@SuppressWarnings("unchecked")
	public <T> T bean(final String name)
	{
		return (T) context.getBean(name);
	}

	/** Creates a hosted class as the backoffice does: its @Resource and @Autowired fields filled. */
	public <T> T create(final Class<T> type)
	{
		return context.getAutowireCapableBeanFactory().createBean(type);
	}

	/** Makes the user with this uid the current user of the session. */
	public UserModel signIn(final String uid)
	{
		final UserService userService = bean("userService");
		final UserModel user = userService.getUserForUID(uid);
		userService.setCurrentUser(user);
		return user;
	}

	/** Runs the work inside a ZK execution of the host's desktop and page. */
	public <T> T run(final Callable<T> work)
	{
		final ExecutionImpl exec = new ExecutionImpl(servletContext, request, response, desktop, page);
		engine().activate(exec);
		try
		{
			((ExecutionCtrl) exec).setCurrentPage(page);
			return work.call();
		}
		catch (final RuntimeException e)
		{
			throw e;
		}
		catch (final Exception e)
		{
			throw new IllegalStateException(e);
		}
		finally
		{
			collectMessages();
			engine().deactivate(exec);
		}
	}

	/** Runs an action as the backoffice does: perform only when canPerform allows it. */
	public <I, O> ActionResult<O> runAction(final CockpitAction<I, O> action, final I data, final Map<String, Object> parameters)
	{
		if (action instanceof AbstractComponentWidgetAdapterAware)
		{
			((AbstractComponentWidgetAdapterAware) action).setOutputListener(this::output);
		}
		final ActionContext<I> ctx = new ActionContext<>(data, parameters == null ? new HashMap<>() : parameters,
				actionLabels());
		return run(() -> action.canPerform(ctx) ? action.perform(ctx) : null);
	}

	/** The extension's backoffice labels (backoffice/labels/labels_en.properties), which its actions get. */
	private Map<String, String> actionLabels()
	{
		final Map<String, String> labels = new HashMap<>();
		try
		{
			for (final Resource resource : context.getResources("classpath*:backoffice/labels/labels_en.properties"))
			{
				final Properties properties = PropertiesLoaderUtils.loadProperties(new EncodedResource(resource, StandardCharsets.UTF_8));
				properties.stringPropertyNames().forEach(key -> labels.put(key, properties.getProperty(key)));
			}
		}
		catch (final IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return labels;
	}

	/**
	 * Runs a wizard step: the wizard's model holds the given values (forms, "ctx", ...); returns the
	 * wizard's outcome ("done", "cancel", "next" or null).
	 */
	public String runWizard(final FlowActionHandler handler, final Map<String, Object> model, final Map<String, String> parameters)
	{
		final DefaultWidgetModel widgetModel = new DefaultWidgetModel();
		wizardModel = widgetModel;
		final Object ctx = pendingInputs.get("ctx");
		if (ctx != null)
		{
			widgetModel.setValue("ctx", ctx);
		}
		model.forEach(widgetModel::setValue);
		final DefaultWidgetInstanceManager wim = new DefaultWidgetInstanceManager(widgetModel);
		wim.setOutputListener(this::output);
		final FlowActionHandlerAdapter adapter = new FlowActionHandlerAdapter(wim);
		run(() -> {
			handler.perform(null, adapter, parameters == null ? new HashMap<>() : parameters);
			return null;
		});
		return adapter.getOutcome();
	}

	/**
	 * Composes a widget's view (a .zul on the class path) with its controller in an ID space of its
	 * own, as the backoffice opens a widget; the controller's outputs are reported like the actions'.
	 */
	public Component compose(final String view, final DefaultWidgetController controller)
	{
		controller.setWidgetInstanceManager(newWidgetInstanceManager());
		return run(() -> {
			final Execution exec = Executions.getCurrent();
			final PageDefinition definition;
			try (Reader reader = new InputStreamReader(getClass().getResourceAsStream("/" + view), StandardCharsets.UTF_8))
			{
				definition = exec.getPageDefinitionDirectly(reader, "zul");
			}
			final Idspace widget = new Idspace();
			widget.setPage(page);
			final Component root = exec.createComponents(definition, widget, null);
			controller.doAfterCompose(root);
			final Object input = pendingInputs.remove("inputObject");
			if (input != null)
			{
				controller.receiveInput("inputObject", input);
			}
			return root;
		});
	}

	/** A widget instance manager whose outputs the host reports and hands on (e.g. a list view's, for its renderers). */
	public DefaultWidgetInstanceManager newWidgetInstanceManager()
	{
		final DefaultWidgetInstanceManager wim = new DefaultWidgetInstanceManager();
		wim.setOutputListener(this::output);
		return wim;
	}

	private void output(final String socketId, final Object data)
	{
		outputs.put(socketId, data);
		if (connections.containsKey(socketId))
		{
			pendingInputs.put(connections.get(socketId), data);
		}
	}

	/** A socket input to a widget, as the backoffice hands on another widget's output. */
	public void input(final DefaultWidgetController controller, final String socketId, final Object data)
	{
		run(() -> {
			controller.receiveInput(socketId, data);
			return null;
		});
	}

	/** The user clicks the component. */
	public void click(final Component component)
	{
		run(() -> {
			Events.sendEvent(new MouseEvent(Events.ON_CLICK, component));
			return null;
		});
	}

	/** The texts of the message boxes shown so far. */
	public List<String> getMessages()
	{
		return messages;
	}

	/** The files downloaded so far, by name. */
	public Map<String, byte[]> getDownloads()
	{
		return HostUiEngine.getDownloads();
	}

	/** The model of the last wizard run, as its next step shows it (e.g. an import's validation result). */
	public DefaultWidgetModel getWizardModel()
	{
		return wizardModel;
	}

	/** The data sent on each socket, the last per socket. */
	public Map<String, Object> getOutputs()
	{
		return outputs;
	}

	public List<NotificationEvent> getNotifications()
	{
		return ((DefaultNotificationService) bean("notificationService")).getNotifications();
	}

	private void collectMessages()
	{
		for (final Component root : page.getRoots())
		{
			if (root instanceof MessageboxDlg && shownDialogs.add(root))
			{
				for (final Component label : root.queryAll("label"))
				{
					messages.add(((Label) label).getValue());
				}
			}
		}
	}

	/** The user answers the newest open message box with the button of this label ("OK", "Yes", "No", ...). */
	public void answer(final String buttonLabel)
	{
		run(() -> {
			final List<Component> roots = new ArrayList<>(page.getRoots());
			Collections.reverse(roots);
			for (final Component root : roots)
			{
				if (root instanceof MessageboxDlg)
				{
					for (final Component button : root.queryAll("button"))
					{
						if (buttonLabel.equalsIgnoreCase(((Button) button).getLabel()))
						{
							Events.sendEvent(new MouseEvent(Events.ON_CLICK, button));
							return null;
						}
					}
				}
			}
			throw new IllegalStateException("No open message box with a button " + buttonLabel);
		});
	}

	private UiEngine engine()
	{
		return ((WebAppCtrl) webManager.getWebApp()).getUiEngine();
	}

	@Override
	public void close()
	{
		webManager.destroy();
		context.close();
	}
}
