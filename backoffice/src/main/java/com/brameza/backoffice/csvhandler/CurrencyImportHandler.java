/*
 * Applies exchange rates from an uploaded UTF-8 CSV to existing currencies. perform reads the file
 * bytes from the wizard model, parses every row and hands each row after the header to
 * processLine. processLine looks up the currency by the ISO code in column 0, sets its conversion
 * from column 1 and saves it. A row that fails is copied, with its error text, into a shared
 * buffer. When any row fails, the buffer is offered for download as a CSV with an extra Error
 * column, and the wizard is closed in every case.
 */
package com.brameza.backoffice.csvhandler;

import com.brameza.backoffice.actions.AMLExportBaseAction;
import com.brameza.backoffice.excel.CsvImportWizardForm;
import com.brameza.backoffice.utils.AMLCSVReader;
import com.brameza.core.service.BrameZaBillingService;
import com.brameza.core.service.BrameZaCurrencyService;
import com.hybris.cockpitng.config.jaxb.wizard.CustomType;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandlerAdapter;

import de.hybris.platform.core.model.c2l.CurrencyModel;
import de.hybris.platform.servicelayer.config.ConfigurationService;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.user.UserService;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.zul.Messagebox;

public class CurrencyImportHandler extends BaseImportHandler{
    private static final Logger LOG = LoggerFactory.getLogger(CurrencyImportHandler.class);

    @Resource(name = "modelService")
    private ModelService modelService;

    @Resource(name = "userService")
    private UserService userService;

    @Resource(name = "brameZaBillingService")
    private BrameZaBillingService brameZaBillingService;

    @Resource(name = "configurationService")
    private ConfigurationService configurationService;

    @Resource(name = "brameZaCurrencyService")
    private BrameZaCurrencyService currencyService;



    @Override
    public void perform(final CustomType customType, final FlowActionHandlerAdapter adapter, final Map<String, String> parameters) {
        // This read sits outside the try block, so a missing form or file throws out of perform
        // instead of reaching the message box.
        final byte[] data = adapter.getWidgetInstanceManager().getModel().getValue("csvForm", CsvImportWizardForm.class).getExcelFile().getData();

        userService.getCurrentUser();
        try {
            StringBuilder writeBuffer = new StringBuilder();
            InputStreamReader inputReader = new InputStreamReader(new ByteArrayInputStream(data), "utf-8");
            AMLCSVReader reader = new AMLCSVReader(inputReader);
            List<String[]> lines = reader.readAll();
            // The header row is not counted: a file of 11 lines gives a total of 10. For an empty
            // file the total is -1, the loop is skipped and failedRow stays 0, so lines.get(0)
            // below is never read.
            int total = lines.size() - 1;
            int failedRow = 0;
            //skip first line
            for (int i = 1; i < lines.size(); i++) {
                // processLine saves a good row at once and appends a bad row to writeBuffer, so
                // the buffer holds only failed rows.
                if (!processLine(lines.get(i), writeBuffer)) {
                    failedRow++;
                }
            }

            if(failedRow != 0){
                // Inserting at position 0 puts the original header, plus an Error column, above
                // the failed rows already collected.
                String header = arrToString(lines.get(0)) + "Error," + '\n';
                writeBuffer.insert(0, header);
                // With 2 bad rows out of 10 this shows "2 out of 10 Currency failed to update."
                Messagebox.show(failedRow + " out of " + total + " Currency failed to update.");
                AMLExportBaseAction.download(writeBuffer.toString(), "Failed Currency Upload.csv");
            }

        } catch (Exception e) {
            // Rows saved by processLine before the exception stay saved, because each row is saved
            // on its own.
            String errorMessage = String.format("service=[%s],action=[%s],result=[%s],description=[%s],errorMessage=[%s]",
                    "CostItemImportHandler",
                    "import product cost",
                    "failed",
                    "Error when handle csv file",
                    e.getMessage());
            LOG.error(errorMessage,e);
            Messagebox.show("Error when handle csv file");
        }

        // Runs after both a normal import and a caught exception.
        adapter.done();

    }

    /**
     * Returns true only when both columns are filled, the currency exists and the rate parses.
     * Every check runs, so all reasons for a row are collected and joined with no separator: an
     * empty code with rate "abc" gives "Currency IsoCode is MandatoryConversion Should be Number".
     */
    private boolean processLine(String[] line, StringBuilder writeBuffer) {
        boolean result = true;
        String srcLine = arrToString(line);

        StringBuilder tempBuffer = new StringBuilder();

        // A row with fewer than two columns is written back with a single format message and goes
        // through no other check.
        if (line.length < 2) {
            tempBuffer.append("Csv format is not right.");
            writeBuffer.append(srcLine).append(tempBuffer.toString()).append('\n');
            return false;
        }
        CurrencyModel currency = null;
        String currencyIsoCode = line[0];
        String conversion = line[1];
        Double conversionDouble = null;


        if (StringUtils.isEmpty(currencyIsoCode)) {
            tempBuffer.append("Currency IsoCode is Mandatory");
            result = false;
        }else{
            currency = currencyService.getCurrencyForCode(currencyIsoCode);
            if(currency == null){
                tempBuffer.append("Currency IsoCode is not exit");
                result = false;
            }

        }
        if(StringUtils.isEmpty(conversion)){
            tempBuffer.append("Conversion is Mandatory");
            result = false;
        }else{
            try {

                // "1.25" parses to 1.25, but "1,25" throws NumberFormatException and the row is
                // marked as failed.
                conversionDouble= Double.valueOf(conversion);
            } catch (Exception e) {
                String errorMessage = String.format("service=[%s],action=[%s],result=[%s],description=[%s],errorMessage=[%s]",
                        "CostItemImportHandler",
                        "processLine",
                        "failed",
                        "Conversion Should be Number",
                        e.getMessage());
                LOG.error(errorMessage,e);

                tempBuffer.append("Conversion Should be Number");
                result = false;
            }
        }

        // A true result guarantees that currency was found and conversionDouble was parsed, so
        // neither is null here.
        if (result) {
            currency.setConversion(conversionDouble);
            modelService.save(currency);

        } else {
            writeBuffer.append(srcLine).append(tempBuffer.toString()).append('\n');
        }
        return result;
    }

}
