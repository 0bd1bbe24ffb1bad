/*
 * Stand-in of the backoffice host's start: runs one wizard step of the extension through the host,
 * as the backoffice runs it when a user uploads a file in an import wizard, and prints what the user
 * would see.
 *
 * Arguments: <user uid> <wizard handler class> <model key>=<form class>:<file property>=<file>
 * e.g. admin com.brameza.backoffice.csvhandler.CurrencyImportHandler
 *      csvForm=com.brameza.backoffice.excel.CsvImportWizardForm:excelFile=example/currencies.csv
 */
package standin.host;

import com.hybris.cockpitng.editor.defaultfileupload.FileUploadResult;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandler;

import de.hybris.platform.core.model.c2l.CurrencyModel;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.springframework.beans.BeanWrapperImpl;

public final class Start
{
	private Start()
	{
	}

	public static void main(final String[] args) throws Exception
	{
		try (BackofficeHost host = new BackofficeHost())
		{
			host.signIn(args[0]);
			final FlowActionHandler handler = (FlowActionHandler) host.create(Class.forName(args[1]));
			final String[] model = args[2].split("=", 2);
			final String[] form = model[1].split(":", 2);
			final String[] file = form[1].split("=", 2);
			final BeanWrapperImpl formBean = new BeanWrapperImpl(Class.forName(form[0]));
			final FileUploadResult upload = new FileUploadResult();
			upload.setName(new File(file[1]).getName());
			upload.setData(Files.readAllBytes(new File(file[1]).toPath()));
			formBean.setPropertyValue(file[0], upload);

			final String outcome = host.runWizard(handler, Collections.singletonMap(model[0], formBean.getWrappedInstance()), null);

			System.out.println("wizard: " + outcome);
			host.getMessages().forEach(message -> System.out.println("message box: " + message));
			for (final Map.Entry<String, byte[]> download : host.getDownloads().entrySet())
			{
				System.out.println("download: " + download.getKey() + "\n" + new String(download.getValue(), "UTF-8"));
			}
			final FlexibleSearchService search = host.bean("flexibleSearchService");
			for (final CurrencyModel currency : search.getModelsByExample(new CurrencyModel()))
			{
				System.out.println("currency: " + currency.getIsocode() + " " + currency.getConversion());
			}
		}
	}
}
