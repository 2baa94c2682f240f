/*
 * Reads barcode values from a user-chosen CSV or Excel file, turns each row into a Code, and can
 * also save them all to the database. The file's MIME type, or a ".csv" URI suffix, picks one of
 * two parallel branches: CSVParser for CSV, or a jxl Workbook for anything else. Both branches
 * turn the 1-based row, column and optional label column into 0-based indexes. Each value is
 * checked with CodeHandler against the chosen format, and the first bad row ends the task with a
 * Fail response. A list is saved and returned only when every row is valid, and any thrown error
 * becomes an Error response.
 */
package com.zalmetia.task;

import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.result.ResultParser;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.code.Code;
import com.zalmetia.code.CodeCheckResult;
import com.zalmetia.code.CodeHandler;
import com.zalmetia.code.database.CodeDbManager;
import com.zalmetia.file.FileManager;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.validation.Validation;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * 导入文件导入条码
 */
public class CodeImportFileTask extends ThreadTask<DataResponse<List<Code>>> {

    /**
     * Barcode format that every imported value is checked against and stored with in its Code.
     */
    private final BarcodeFormat format;

    /**
     * 1-based sheet number, used only for workbooks; the CSV branch ignores it.
     */
    private final int excelIndex;

    /**
     * 1-based first row to import; rows above it are skipped, so 2 skips a single header line.
     */
    private final int row;

    /**
     * 1-based column that holds the code value.
     */
    private final int column;

    /**
     * 1-based label column, or null when rows carry no label.
     */
    private final Integer labelColumn;

    /**
     * Maximum number of rows to import from the start row, or null to read to the end.
     */
    private final Integer count;

    private final Uri uri;

    /**
     * When true, the finished list is also written through CodeDbManager.
     */
    private final boolean isSave;

    private final OnTaskCompleteListener<DataResponse<List<Code>>> onTaskCompleteListener;

    public CodeImportFileTask(Uri uri,
                              BarcodeFormat format,
                              int excelIndex,
                              int column,
                              int row,
                              Integer labelColumn,
                              Integer count,
                              boolean isSave,
                              OnTaskCompleteListener<DataResponse<List<Code>>> onTaskCompleteListener) {
        this.uri = uri;
        this.format = format;
        this.excelIndex = excelIndex;
        this.column = column;
        this.row = row;
        this.labelColumn = labelColumn;
        this.count = count;
        this.isSave = isSave;
        this.onTaskCompleteListener = onTaskCompleteListener;
    }

    /**
     * Runs the whole import and returns Success with the codes, Fail with a row-specific message
     * for bad input, or Error with a generic or out-of-memory message when anything throws.
     */
    @Override
    protected DataResponse<List<Code>> done() {
        DataResponse<List<Code>> result = new DataResponse<>();
        try {
            // Declared outside the inner try so the finally can close the stream and the later
            // return paths can close the workbook.
            Workbook wb = null;
            InputStream is = null;
            try {
                is = MainApplication.getContent().openInputStream(uri);

                String fileType = FileManager.getFileMimeType(uri);
                // A file counts as CSV when its MIME type is one of three CSV names or its URI
                // ends in ".csv" in any letter case; everything else falls through to the workbook
                // parser below.
                if ("text/comma-separated-values".equalsIgnoreCase(fileType)
                        || "application/csv".equalsIgnoreCase(fileType)
                        || "text/csv".equalsIgnoreCase(fileType)
                        || uri.toString().toLowerCase().endsWith(".csv")) {
                    // CSV 文件用 CSVParser 解析
                    CSVFormat csvFormat = CSVFormat.DEFAULT;
                    if ("text/comma-separated-values".equalsIgnoreCase(fileType)) {
                        csvFormat.withDelimiter(',');
                    }
                    // try-with-resources closes the parser and its reader on every return inside
                    // this block; the outer finally still closes the raw stream.
                    try (CSVParser records = new CSVParser(new InputStreamReader(is), csvFormat)) {

                        // i counts parsed records from 0, so startRow is the 0-based index of the
                        // first imported record.
                        int startRow = row - 1;
                        boolean isSpecifyCount = count != null;
                        int lastRow = 0;
                        if (isSpecifyCount) {
                            // Index of the last record to import. Example: row 2 and count 3 give
                            // startRow 1 and lastRow 3, so records 1, 2 and 3 become codes.
                            lastRow = count + startRow - 1;
                        }
                        int codeIndex = column - 1;
                        boolean isLabelHidden = labelColumn == null;
                        // With no label column this 0 is a placeholder that is never read, because
                        // isLabelHidden guards every use.
                        int labelIndex = isLabelHidden ? 0 : labelColumn - 1;
                        CodeHandler handler = new CodeHandler();
                        List<Code> codes = new ArrayList<>();
                        String decodeMethod = DecodeMethodType.Create.name();
                        // One timestamp shared by every code in this import.
                        Date time = new Date();
                        int i = 0;
                        for (CSVRecord record : records) {
                            // Records before the start row are only counted, never checked.
                            if (i < startRow) {
                                if (isSpecifyCount && i >= lastRow) {
                                    break;
                                }
                                i++;
                                continue;
                            }
                            int valueSize = record.size();
                            // A record shorter than the code column fails the whole import and
                            // reports the 1-based row number i + 1.
                            if (codeIndex >= valueSize) {
                                result.status = ResponseType.Fail;
                                result.message = String.format(
                                        MainApplication.getResString(R.string.import_row_code_empty),
                                        i + 1);
                                return result;
                            }
                            String value = record.get(codeIndex);
                            CodeCheckResult checkResult =
                                    handler.check(value, format);
                            // The first value rejected by CodeHandler ends the import with its
                            // tip; nothing has been saved yet.
                            if (!checkResult.isValid) {
                                result.status = ResponseType.Fail;
                                result.message = handler.spliceBatchCreateTip(
                                        checkResult.tip,
                                        i);
                                return result;
                            }

                            String label = null;
                            // A record without the label column leaves the label null; a present
                            // but blank label is kept as it is.
                            if (!isLabelHidden && labelIndex < valueSize) {
                                String labelValue = record.get(labelIndex);
                                boolean hasLabelValue = !Validation.isBlank(labelValue);
                                // A label over 100 characters fails its row rather than being cut
                                // short.
                                if (hasLabelValue && labelValue.length() > 100) {
                                    result.status = ResponseType.Fail;
                                    result.message =
                                            String.format(
                                                    MainApplication.getResString(R.string.code_create_row_error),
                                                    i + 1)
                                                    + "："
                                                    + MainApplication.getResString(R.string.code_image_label_failed);
                                    return result;
                                }
                                label = labelValue;
                            }

                            // zxing Result with only the text and format, no raw bytes or points,
                            // so that ResultParser can classify the content and its type name can
                            // be stored with the code.
                            com.google.zxing.Result tempResult = new com.google.zxing.Result(
                                    value,
                                    null,
                                    null,
                                    format);
                            codes.add(new Code(tempResult,
                                    ResultParser.parseResult(tempResult).getType().name(),
                                    decodeMethod,
                                    time,
                                    label,
                                    null));
                            // Stops after the record at lastRow has been added; with no count the
                            // loop runs to the last record.
                            if (isSpecifyCount && i >= lastRow) {
                                break;
                            }
                            i++;
                        }
                        // Reached when every record lies before the start row.
                        if (codes.isEmpty()) {
                            result.status = ResponseType.Fail;
                            result.message = MainApplication.getResString(R.string.import_empty);
                            return result;
                        }

                        // Saving happens only after every row has passed, so a failed import
                        // leaves the database unchanged.
                        if (isSave) {
                            // 保存列表
                            CodeDbManager codeDbManager = new CodeDbManager();
                            for (int index = 0; index < codes.size(); index++) {
                                // 保存
                                codeDbManager.addCode(codes.get(index));
                            }
                        }

                        result.result = codes;
                        result.status = ResponseType.Success;
                        result.message = MainApplication.getResString(R.string.import_success);
                        return result;
                    }
                }

                // Non-CSV input is parsed by jxl as an Excel workbook from the same stream.
                wb = Workbook.getWorkbook(is);
                Sheet sheet;
                // excelIndex is 1-based. Example: 3 on a workbook with 2 sheets gives index 2,
                // which is not below 2, so the import fails and names the sheet number.
                if (excelIndex - 1 < wb.getNumberOfSheets()) {
                    sheet = wb.getSheet(excelIndex - 1);
                } else {
                    result.status = ResponseType.Fail;
                    result.message = String.format(
                            MainApplication.getResString(R.string.import_sheet_index_fail),
                            excelIndex);

                    close(wb);
                    return result;
                }

                int codeColumn = column - 1;
                boolean isLabelHidden = labelColumn == null;
                int labelIndex = isLabelHidden ? 0 : labelColumn - 1;
                int startRow = row - 1;

                // 遍历数据
                int totalRow = sheet.getRows();
                // 0-based index of the sheet's last row, then lowered by count. Example: 10 rows,
                // row 3 and count 5 give startRow 2 and lastRow min(6, 9) = 6, so rows 2 to 6 are
                // read.
                int lastRow = totalRow - 1;
                if (startRow <= lastRow) {
                    if (count != null) {
                        lastRow = Math.min(count + startRow - 1, lastRow);
                    }
                } else {
                    // A start row past the end of the sheet leaves nothing to import.
                    result.status = ResponseType.Fail;
                    result.message = MainApplication.getResString(R.string.import_code_empty);
                    close(wb);
                    return result;
                }

                CodeHandler handler = new CodeHandler();
                List<Code> codes = new ArrayList<>();
                String decodeMethod = DecodeMethodType.Create.name();
                Date time = new Date();

                // This loop variable shadows the row field, so inside the loop it is the 0-based
                // sheet row and row + 1 is the number shown to the user.
                for (int row = startRow; row <= lastRow; row++) {
                    // 逐行读取
                    Cell[] rows = sheet.getRow(row);
                    // A row with no cell at the code column fails the import with its 1-based row
                    // number.
                    if (rows == null || codeColumn >= rows.length) {
                        result.status = ResponseType.Fail;
                        result.message = String.format(
                                MainApplication.getResString(R.string.import_row_code_empty),
                                row + 1);
                        close(wb);
                        return result;
                    }

                    Cell cell = rows[codeColumn];
                    if (cell == null) {
                        result.status = ResponseType.Fail;
                        result.message =
                                String.format(
                                        MainApplication.getResString(R.string.import_row_code_empty),
                                        row + 1);
                        close(wb);
                        return result;
                    }
                    // getContents returns the cell as a string whatever the cell's type.
                    String value = cell.getContents();

                    CodeCheckResult checkResult =
                            handler.check(value, format);
                    if (!checkResult.isValid) {
                        result.status = ResponseType.Fail;
                        result.message = handler.spliceBatchCreateTip(
                                checkResult.tip,
                                row);
                        close(wb);
                        return result;
                    }

                    String label = null;
                    // Unlike the CSV branch, a null label cell is also skipped, which leaves the
                    // label null.
                    if (!isLabelHidden && labelIndex < rows.length) {
                        Cell labelValue = rows[labelIndex];
                        if (labelValue != null) {
                            String labelText = labelValue.getContents();
                            boolean hasLabelValue = !Validation.isBlank(labelText);
                            if (hasLabelValue && labelText.length() > 100) {
                                result.status = ResponseType.Fail;
                                result.message =
                                        String.format(
                                                MainApplication.getResString(R.string.code_create_row_error),
                                                row + 1)
                                                + "："
                                                + MainApplication.getResString(R.string.code_image_label_failed);
                                close(wb);
                                return result;
                            } else {
                                label = labelText;
                            }
                        }
                    }


                    com.google.zxing.Result tempResult = new com.google.zxing.Result(
                            value,
                            null,
                            null,
                            format);
                    codes.add(new Code(tempResult,
                            ResultParser.parseResult(tempResult).getType().name(),
                            decodeMethod,
                            time,
                            label,
                            null));
                }

                // Reached when count is zero or less, because lastRow then falls below startRow
                // and the loop never runs; e.g. count 0 gives lastRow = startRow - 1.
                if (codes.isEmpty()) {
                    result.status = ResponseType.Fail;
                    result.message = MainApplication.getResString(R.string.import_empty);
                    close(wb);
                    return result;
                }

                if (isSave) {
                    // 保存列表
                    CodeDbManager codeDbManager = new CodeDbManager();
                    for (int index = 0; index < codes.size(); index++) {
                        // 保存
                        codeDbManager.addCode(codes.get(index));
                    }
                }

                result.result = codes;
                result.status = ResponseType.Success;
                result.message = MainApplication.getResString(R.string.import_success);
                // The workbook is also closed on the success path, and the method then falls
                // through to the final return.
                close(wb);
            } finally {
                // Closing the stream can throw, and the outer catch turns that into an Error
                // response.
                if (is != null) {
                    is.close();
                }
            }
        } catch (Throwable e) {
            // Error, not Fail, marks a thrown stream, parse or database failure, as distinct from
            // rejected input.
            result.status = ResponseType.Error;
            // Reading a large file into jxl and the list can exhaust memory; catching Throwable
            // lets that case be reported with its own message.
            if (e instanceof OutOfMemoryError) {
                result.message = MainApplication.getResString(R.string.code_import_memory_error);
            } else {
                result.message = MainApplication.getResString(R.string.import_error);
            }
        }

        return result;
    }

    /**
     * Closes the workbook and swallows any failure, so a close error can't replace the response
     * already built.
     */
    private void close(Workbook work) {
        try {
            work.close();
        } catch (Throwable ignored) {

        }
    }

    /**
     * Passes the task's success flag and response to the listener supplied at construction.
     */
    @Override
    protected void onComplete(boolean isSuccessed, DataResponse<List<Code>> taskResult) {
        onTaskCompleteListener.onComplete(isSuccessed, taskResult);
    }
}
