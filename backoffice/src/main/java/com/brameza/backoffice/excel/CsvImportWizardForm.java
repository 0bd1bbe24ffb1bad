/*
 * Holds the files picked in the CSV import wizard: one Excel upload and one ZIP upload, each null
 * until set. The deprecated set of upload results starts as an empty HashSet rather than null, and
 * its setter stores whatever reference it is given, null included.
 */
package com.brameza.backoffice.excel;

import com.hybris.cockpitng.editor.defaultfileupload.FileUploadResult;

import java.util.HashSet;
import java.util.Set;

public class CsvImportWizardForm
{
    private FileUploadResult excelFile;
    private FileUploadResult zipFile;
    private Set<FileUploadResult> fileUploadResult = new HashSet<>();

    public FileUploadResult getExcelFile()
    {
        return excelFile;
    }

    public void setExcelFile(final FileUploadResult excelFile)
    {
        this.excelFile = excelFile;
    }

    public FileUploadResult getZipFile()
    {
        return zipFile;
    }

    public void setZipFile(final FileUploadResult zipFile)
    {
        this.zipFile = zipFile;
    }

    @Deprecated
    public Set<FileUploadResult> getFileUploadResult()
    {
        return fileUploadResult;
    }

    @Deprecated
    public void setFileUploadResult(final Set<FileUploadResult> fileUploadResult)
    {
        this.fileUploadResult = fileUploadResult;
    }
}
