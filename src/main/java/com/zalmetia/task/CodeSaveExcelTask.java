/*
 * Writes a list of codes to an Excel workbook at a content Uri, one row per code with its text,
 * type name, optional label and a rendered PNG image. execute opens the stream and workbook on a
 * single-thread save executor, splits the codes into sheets of up to 65535 rows, and starts
 * saveSheet on the first sheet. saveSheet renders images in chunks through
 * ThreadUtils.runOnThreadPool but posts every cell and image write back to the save executor, so
 * only that one thread touches the workbook. Finishing a sheet starts the next; after the last,
 * the workbook is written and success is reported through onComplete, while failures go through
 * loadFail.
 */
package com.zalmetia.task;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.code.Code;
import com.zalmetia.code.CodeCreateParam;
import com.zalmetia.code.CodeCreateResult;
import com.zalmetia.listener.OnCompleteListener;
import com.zalmetia.listener.OnValueChangedListener;
import com.zalmetia.task.data.SheetSetting;
import com.zalmetia.task.response.BaseResponse;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.validation.Validation;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * 保存EXCEL的任务
 */
public class CodeSaveExcelTask {
    /**
     * 线程设计数
     */
    private static final int threadDesignCount = Math.max(5, Runtime.getRuntime().availableProcessors() * 2);

    private final Uri uri;

    private final List<Code> codes;

    private final CodeCreateParam param;

    private final OnCompleteListener<BaseResponse> onTaskCompleteListener;

    /**
     * 是否正在加载中
     */
    private final AtomicBoolean isLoading = new AtomicBoolean(true);
    /**
     * Shared result object; whichever path clears isLoading, success after the last sheet or
     * loadFail, fills it in and passes it to onComplete.
     */
    private final BaseResponse response = new BaseResponse();

    /**
     * Rows fully written across all sheets, incremented only on the save executor; it drives the
     * progress percentage over codes.size().
     */
    private final AtomicInteger finishedCount = new AtomicInteger();

    private OnValueChangedListener<Integer> onProgressChangedListener;

    private ExecutorService saveExecutor;

    /**
     * Created and written only on saveExecutor's thread; onComplete closes it together with
     * outputStream.
     */
    private WritableWorkbook workbook;
    private OutputStream outputStream;

    /**
     * One entry per sheet, built in execute; sheetIndex points at the sheet being filled and
     * advances when its last row is written.
     */
    private List<SheetSetting> sheetSettings;
    private int sheetIndex;

    /**
     * Longest content and type-name lengths seen in the current sheet, reset to 3 for each sheet
     * and used for column widths, so those columns are never narrower than 4.
     */
    private int codeLength;
    private int typeLength;

    public CodeSaveExcelTask(Uri uri, List<Code> codes, CodeCreateParam param, OnCompleteListener<BaseResponse> onTaskCompleteListener) {
        this.uri = uri;
        this.codes = codes;
        this.param = param;
        this.onTaskCompleteListener = onTaskCompleteListener;
    }


    /**
     * Labels a format as barcode or QR by its family and appends the enum name in brackets, e.g.
     * QR_CODE gives the qr string followed by （QR_CODE）; formats in neither group come back as the
     * bare name.
     */
    private String getTypeName(BarcodeFormat format) {
        String desc = format.name();
        switch (format) {
            case EAN_13:       // UPC/EAN系列
            case EAN_8:
            case UPC_A:
            case UPC_E:
            case ITF:
            case CODE_128:     // 一维码系列
            case CODE_93:
            case CODE_39:
            case RSS_14:
            case RSS_EXPANDED:
            case CODABAR:
                return MainApplication.getResString(R.string.barcode) + "（" + desc + "）";
            case QR_CODE:      // 二维码系列
            case DATA_MATRIX:
            case MAXICODE:
            case AZTEC:
            case PDF_417:
                return MainApplication.getResString(R.string.qr) + "（" + desc + "）";
            default:
                return desc;
        }
    }

    /**
     * Starts the save on a new single-thread executor, which then also serves as the queue for
     * every sheet write; any error while opening the stream or building the sheets is reported as
     * a save failure.
     */
    public void execute() {
        saveExecutor = Executors.newSingleThreadExecutor();
        saveExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 先把excel文件进行存储
                    outputStream = MainApplication.getContent().openOutputStream(uri);
                    workbook = Workbook.createWorkbook(outputStream);
                    int size = codes.size();

                    // Each sheet holds at most 65535 codes, as row 0 is the header, so 131071 codes
                    // give 2 full sheets plus 1 sheet with a single code. An empty list gives zero
                    // sheets, and the get(0) below then throws and reports a save failure.
                    int sheetCount = size / 65535; //每个sheet默认保存65535条数据
                    if (size % 65535 > 0) sheetCount++;
                    sheetSettings = new ArrayList<>();
                    for (int i = 0; i < sheetCount; i++) {
                        // Sheet i takes the codes from i*65535 onward; for 131071 codes the third
                        // sheet starts at 131070 with a count of min(1, 65535) = 1.
                        WritableSheet sheet = workbook.createSheet("Sheet" + (i + 1), i);
                        int start = i * 65535;
                        sheetSettings.add(new SheetSetting(
                                sheet, start, Math.min(size - start, 65535)
                        ));
                    }

                    // Only the first sheet is started here; each later sheet is started from the
                    // save executor when the previous one finishes, so sheets are filled one after
                    // another.
                    sheetIndex = 0;
                    saveSheet(sheetSettings.get(sheetIndex)); // 保存Sheet表
                } catch (Throwable e) {
                    loadFail(MainApplication.getResString(R.string.save_failed));
                }
            }
        });
    }

    /**
     * Writes the bold header row, then splits this sheet's rows into chunks of about
     * count/threadDesignCount and hands each chunk to the thread pool. It runs on the save
     * executor thread, both from execute and from the write of a sheet's last row.
     */
    private void saveSheet(final SheetSetting sheetSetting) {
        try {
            // 默认内容占位宽
            codeLength = 3;
            typeLength = 3;

            final WritableSheet sheet = sheetSetting.sheet;

            WritableFont font = new WritableFont(WritableFont.ARIAL);
            font.setBoldStyle(WritableFont.BOLD);
            WritableCellFormat cellFormat = new WritableCellFormat(font);

            // Row 0 holds the header, which is why data rows start at 1.
            sheet.addCell(new Label(0, 0, MainApplication.getResString(R.string.create_excel_head_content), cellFormat));
            sheet.addCell(new Label(1, 0, MainApplication.getResString(R.string.create_excel_head_type), cellFormat));
            sheet.addCell(new Label(2, 0, MainApplication.getResString(R.string.create_excel_head_label), cellFormat));
            sheet.addCell(new Label(3, 0, MainApplication.getResString(R.string.create_excel_head_image), cellFormat));

            // Chunk size rounds up: with 100 rows and threadDesignCount 8, 100/8 is 12 with
            // remainder 4, so 13, giving chunks [0,13), [13,26) up to [91,100), eight in all.
            int taskSize = sheetSetting.count / threadDesignCount;
            if (sheetSetting.count % threadDesignCount > 0) taskSize++;

            int start = 0;
            // Stops queuing new chunks once a failure has cleared isLoading.
            while (isLoading.get() && start < sheetSetting.count) {
                int end = start + taskSize;
                if (end > sheetSetting.count) end = sheetSetting.count;

                final int finalStart = start;
                final int finalEnd = end;

                ThreadUtils.runOnThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLoading.get()) return;

                        int index = finalStart;
                        // index is the row offset within this sheet and rowNumber the position in
                        // codes; checking isLoading here lets a failure elsewhere stop this chunk
                        // between rows.
                        while (isLoading.get() && index < finalEnd) {
                            try {
                                int rowNumber = sheetSetting.start + index;
                                final Code code = codes.get(rowNumber);
                                index++;
                                // Image rendering and PNG compression run on the pool thread; only
                                // the resulting bytes are handed to the save executor.
                                DataResponse taskResponse = CodeImageTask.createCodeImage(code, param);
                                if (taskResponse.isSuccessful()) { // 创建成功
                                    // 将图片压缩存储
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    ((CodeCreateResult) taskResponse.result).image.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                    final byte[] bytes = stream.toByteArray();
                                    // index has already been incremented, so offset 0 lands in
                                    // sheet row 1, just below the header.
                                    final int rowIndex = index;
                                    // Sheet cells, the width counters and sheetIndex are only
                                    // changed inside these posted tasks, which run one at a time
                                    // on the single save thread.
                                    saveExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Tasks still queued after a failure or after
                                            // completion return here without writing.
                                            if (!isLoading.get()) return;

                                            try {
                                                String content = code.result.getText();
                                                String type = getTypeName(code.result.getBarcodeFormat());
                                                sheet.addCell(new Label(0, rowIndex, content));
                                                sheet.addCell(new Label(1, rowIndex, type));
                                                // The label column stays empty when the label is
                                                // blank.
                                                if (!Validation.isBlank(code.label))
                                                    sheet.addCell(new Label(2, rowIndex, code.label));
                                                // The image is anchored at column 3 of the same row,
                                                // spanning one column and one row.
                                                sheet.addImage(new WritableImage(
                                                        3, rowIndex, 1, 1, bytes
                                                ));

                                                int codeLength1 = content.length();
                                                if (codeLength1 > codeLength) codeLength = codeLength1;

                                                int typeLength1 = type.length();
                                                if (typeLength1 > typeLength) typeLength = typeLength1;

                                                finishedCount.incrementAndGet();
                                                // When completeOneTask reports true, this sheet is
                                                // treated as finished and its widths are set, e.g.
                                                // content of length 5 gives width 6 and any length
                                                // of 19 or more is capped at 20.
                                                if (sheetSetting.completeOneTask()) {
                                                    sheet.setColumnView(0, Math.min(codeLength + 1, 20));
                                                    sheet.setColumnView(1, Math.min(typeLength + 1, 20));
                                                    sheet.setColumnView(2, 3);

                                                    sheetIndex++;
                                                    // The next sheet is started from this same save
                                                    // thread, so its row tasks queue behind this one.
                                                    if (sheetIndex < sheetSettings.size()) {
                                                        saveSheet(sheetSettings.get(sheetIndex)); // 保存Sheet表
                                                    } else {
                                                        // write puts all sheets into the output stream;
                                                        // isLoading is cleared only after it succeeds, so a
                                                        // failing write is still reported as an error
                                                        // through loadFail.
                                                        workbook.write();
                                                        isLoading.set(false);
                                                        response.status = ResponseType.Success;
                                                        // The message depends on whether one sheet or
                                                        // several were written.
                                                        response.message = MainApplication.getResString(sheetSettings.size() <= 1 ? R.string.save_successed : R.string.save_excels_success);
                                                        onComplete(response);
                                                    }
                                                }
                                                onProgress();
                                            } catch (Throwable e) {
                                                loadFail(MainApplication.getResString(R.string.save_failed));
                                            }
                                        }
                                    });
                                } else { // 创建失败
                                    // Reports the 1-based position in the whole list, e.g. the
                                    // first code of the second sheet has rowNumber 65535 and shows
                                    // as 65536; break ends only this chunk's loop.
                                    loadFail(String.format(MainApplication.getResString(R.string.code_save_row_error), rowNumber + 1)
                                            + "：" + taskResponse.message);
                                    break;
                                }
                            } catch (Throwable e) {
                                loadFail(MainApplication.getResString(R.string.save_failed));
                                break;
                            }
                        }
                    }
                });

                start = end;
            }
        } catch (Throwable e) {
            // An error while writing the header fails the whole save.
            loadFail(MainApplication.getResString(R.string.save_failed));
        }
    }

    /**
     * 进度变更
     */
    private void onProgress() {
        ThreadUtils.runOnUIThreadFromThread(new Runnable() {
            @Override
            public void run() {
                // Integer percentage over all codes across sheets, e.g. 3 of 7 done gives 300/7 =
                // 42.
                onProgressChangedListener.onChanged(finishedCount.get() * 100 / codes.size());
            }
        });
    }

    private void loadFail(String message) {
        // getAndSet lets only the call that flips isLoading from true to false report, so the
        // first failure wins and failures after a success are dropped.
        if (isLoading.getAndSet(false)) {
            response.status = ResponseType.Error;
            response.message = message;
            onComplete(response);
        }
    }

    /**
     * Releases workbook, stream and executor, each in its own try so one failing close does not
     * skip the rest, then delivers the result on the UI thread; shutdown still lets queued tasks
     * run, and they return at their isLoading check.
     */
    private void onComplete(final BaseResponse result) {
        try {
            if (workbook != null) workbook.close();
        } catch (Throwable ignored) {
        }
        try {
            if (outputStream != null) outputStream.close();
        } catch (Throwable ignored) {
        }
        try {
            if (saveExecutor != null) {
                saveExecutor.shutdown();
                // After this, a pool thread that still posts here throws inside its try, and the
                // loadFail it then calls does nothing because isLoading is already false.
                saveExecutor = null;
            }
        } catch (Throwable ignored) {
        }

        ThreadUtils.runOnUIThreadFromThread(new Runnable() {
            @Override
            public void run() {
                onTaskCompleteListener.onComplete(result);
            }
        });
    }

    /**
     * onProgress calls this listener without a null check, so it needs to be set before execute.
     */
    public void setOnProgressChangedListener(OnValueChangedListener<Integer> onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }
}
