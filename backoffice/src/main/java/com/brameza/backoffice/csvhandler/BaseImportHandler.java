/*
 * Base flow action handler for backoffice import wizards. Its own perform does nothing, and it
 * holds checks that subclasses such as the invoice approval handler can share. The blank and date
 * checks work on one parsed line or value at a time, and the date checks read their patterns from
 * ConfigurationService. unreadableWorkbookResult builds the one-entry validation result for a
 * workbook that could not be read.
 */
package com.brameza.backoffice.csvhandler;

import com.hybris.backoffice.excel.validators.data.ExcelValidationResult;
import com.hybris.backoffice.excel.validators.data.ValidationMessage;
import com.hybris.cockpitng.config.jaxb.wizard.CustomType;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandler;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandlerAdapter;

import de.hybris.platform.servicelayer.config.ConfigurationService;
import de.hybris.platform.util.localization.Localization;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;

public class BaseImportHandler implements FlowActionHandler {
    @Resource
    private ConfigurationService configurationService;

    /**
     * Left empty here; a subclass supplies the actual import.
     */
    @Override
    public void perform(CustomType cfg, FlowActionHandlerAdapter flowActionHandlerAdapter, Map<String, String> map) {

    }

    // joins the values as a CSV line, quoting values that contain a comma
    protected String arrToString(String[] arr) {
        StringBuilder strbuf = new StringBuilder();
        // Every value gets a trailing comma, the last one included: {"a", "b,c"} gives a,"b,c",
        for (String s : arr
        ) {
            if (s.contains(",")) {
                strbuf.append('"').append(s).append('"').append(',');
            } else {
                strbuf.append(s).append(',');
            }
        }
        return strbuf.toString();
    }

    protected String checkBlank(String[] line, Integer... necessary) {
        // Counts the given indexes whose value is null or empty; a value made only of spaces is
        // not counted, because isEmpty is used rather than isBlank.
        int count = Arrays.stream(necessary).map((x) -> {
            return StringUtils.isEmpty(line[x]) ? 1 : 0;
        }).reduce(Integer::sum).get();
        if (count == 0) {
            return null;
        } else {
            // Example: indexes 0 and 2 of {"", "x", ""} are both empty, count is 2, and the
            // multi-blank message is returned.
            if (count == 1) {
                return Localization.getLocalizedString("csvHandler.validation.blank.message");
            } else {
                return Localization.getLocalizedString("csvHandler.validation.mutiBlank.message");
            }
        }
    }

    protected Date checkDateFormat(String[] line, Integer dateIndex) {
        String dateString = line[dateIndex];
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date result = null;
        // An empty or null value returns null without reading the regex.
        if (!StringUtils.isEmpty(dateString)) {
            try {
                String regex = configurationService.getConfiguration().getString("common.data.regex");
                // String.matches has to match the whole string. A mismatch and a parse failure
                // both give null, the same result as empty input.
                if (dateString.matches(regex)) {
                    // SimpleDateFormat is lenient by default, so an out-of-range value that the
                    // regex lets through rolls over instead of failing.
                    result = simpleDateFormat.parse(dateString);
                } else {
                    result = null;
                }
            } catch (ParseException e) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Checks against "common.dataTime.regex" and then parses with yyyy/MM/dd HH:mm, where HH is
     * the 24-hour field. Unlike checkDateFormat there is no empty check, so a null string throws.
     */
    protected Date checkDateTimeFormat(String dateString) {
        // A new formatter is made on each call, so no formatter state is shared between calls or
        // threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date result = null;
            try {
                String regex = configurationService.getConfiguration().getString("common.dataTime.regex");
                if (dateString.matches(regex)) {
                    result = simpleDateFormat.parse(dateString);
                } else {
                    result = null;
                }
            } catch (ParseException e) {
                result = null;
            }
        return result;
    }

    /**
     * The validation results of a workbook without sheets, which comes from a file that could not
     * be read: a single result saying so.
     */
    protected List<ExcelValidationResult> unreadableWorkbookResult() {
        final ValidationMessage messageBuffer = new ValidationMessage(
                Localization.getLocalizedString("excelHandler.validation.workbook.unreadable.message"));
        final ExcelValidationResult buffer = new ExcelValidationResult(messageBuffer);
        // The same message also serves as the result's header.
        buffer.setHeader(messageBuffer);
        final List<ExcelValidationResult> result = new ArrayList<>();
        result.add(buffer);
        return result;
    }

    public ConfigurationService getConfigurationService() {
        return configurationService;
    }

    public void setConfigurationService(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }
}
