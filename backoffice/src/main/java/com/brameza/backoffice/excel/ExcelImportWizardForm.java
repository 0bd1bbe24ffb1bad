package com.brameza.backoffice.excel;

/**
 * The import wizard's form under the name the Excel import steps use; the same form as
 * {@link CsvImportWizardForm}.
 */
public class ExcelImportWizardForm extends CsvImportWizardForm
{
}
