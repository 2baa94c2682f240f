/*
 * Renders each code to a PNG and packs the images into a zip at a content Uri. execute opens the
 * zip stream on a single-thread save executor and splits the codes into chunks rendered through
 * ThreadUtils.runOnThreadPool; each finished image is posted back to that executor as one zip
 * entry, so only one thread writes the stream. Success is reported when the count of written
 * entries reaches codes.size(), while the first failure goes through loadFail instead, and either
 * way onComplete closes the stream and executor and notifies the listener on the UI thread.
 */
package com.zalmetia.task;

import android.graphics.Bitmap;
import android.net.Uri;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.code.Code;
import com.zalmetia.code.CodeCreateParam;
import com.zalmetia.code.CodeCreateResult;
import com.zalmetia.listener.OnCompleteListener;
import com.zalmetia.listener.OnValueChangedListener;
import com.zalmetia.task.response.BaseResponse;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 保存压缩包的任务
 */
public class CodeSaveZipTask {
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
     * Shared by the success and failure paths; only the path that clears isLoading fills it in.
     */
    private final BaseResponse response = new BaseResponse();

    /**
     * Entries written so far; incremented only on the save executor, it decides completion and the
     * progress percentage.
     */
    private final AtomicInteger finishedCount = new AtomicInteger();

    private OnValueChangedListener<Integer> onProgressChangedListener;

    private ExecutorService saveExecutor;

    /**
     * Written only from tasks on saveExecutor's thread, one entry at a time.
     */
    private ZipOutputStream zipOutputStream;


    public CodeSaveZipTask(Uri uri, List<Code> codes, CodeCreateParam param, OnCompleteListener<BaseResponse> onTaskCompleteListener) {
        this.uri = uri;
        this.codes = codes;
        this.param = param;
        this.onTaskCompleteListener = onTaskCompleteListener;
    }

    /**
     * This first task opens the stream and queues the chunks; entry tasks posted by pool threads
     * queue behind it on the same single thread, so they only run once it has finished.
     */
    public void execute() {
        saveExecutor = Executors.newSingleThreadExecutor();
        saveExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    zipOutputStream = new ZipOutputStream(new BufferedOutputStream(MainApplication.getContent().openOutputStream(uri)));
                    int size = codes.size();
                    // Chunk size rounds up: 10 codes with threadDesignCount 8 give 10/8 = 1 plus 1
                    // for the remainder, so chunks of 2 and five chunks in all.
                    int taskSize = size / threadDesignCount;
                    if (size % threadDesignCount > 0) taskSize++;
                    int start = 0;
                    while (isLoading.get() && start < size) {
                        int end = start + taskSize;
                        if (end > size) end = size;

                        final int finalStart = start;
                        final int finalEnd = end;
                        ThreadUtils.runOnThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                if (!isLoading.get()) return;

                                int index = finalStart;
                                // Each pool task renders its range in order and stops between
                                // codes once isLoading is cleared.
                                while (isLoading.get() && index < finalEnd) {
                                    try {
                                        final Code code = codes.get(index);
                                        index++;
                                        // Rendering and PNG compression happen on the pool thread;
                                        // only the bytes are passed on.
                                        DataResponse taskResponse = CodeImageTask.createCodeImage(code, param);
                                        if (taskResponse.isSuccessful()) { // 创建成功
                                            // 将图片压缩存储
                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                            ((CodeCreateResult) taskResponse.result).image.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                            final byte[] bytes = stream.toByteArray();
                                            // index was already incremented, so names are 1-based
                                            // and the first code becomes 1.png; entry order in the
                                            // zip follows the order tasks reach the executor, not
                                            // list order.
                                            final int rowNumber = index;
                                            saveExecutor.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Tasks that run after completion or failure skip
                                                    // writing.
                                                    if (!isLoading.get()) return;

                                                    try {
                                                        ZipEntry zipEntry = new ZipEntry(rowNumber + ".png");
                                                        // putNextEntry, write and closeEntry run back to
                                                        // back on the single save thread, so entries never
                                                        // interleave.
                                                        zipOutputStream.putNextEntry(zipEntry);
                                                        zipOutputStream.write(bytes);
                                                        zipOutputStream.closeEntry();

                                                        // Whichever entry is written last triggers success;
                                                        // isLoading is cleared first, so queued entries are
                                                        // skipped and later failures are ignored.
                                                        if (finishedCount.incrementAndGet() >= codes.size()) { // 结束
                                                            isLoading.set(false);
                                                            response.status = ResponseType.Success;
                                                            response.message = MainApplication.getResString(R.string.save_successed);
                                                            onComplete(response);
                                                        }
                                                        onProgress();
                                                    } catch (Throwable e) {
                                                        loadFail(MainApplication.getResString(R.string.code_image_save_fail));
                                                    }
                                                }
                                            });
                                        } else { // 创建失败
                                            // index 已自增，即为从1开始的行号
                                            loadFail(String.format(MainApplication.getResString(R.string.code_save_row_error), index)
                                                    + "：" + taskResponse.message);
                                            // Only this chunk's loop stops; other chunks stop when
                                            // they next see isLoading cleared.
                                            break;
                                        }
                                    } catch (Throwable e) {
                                        loadFail(MainApplication.getResString(R.string.code_image_save_fail));
                                        break;
                                    }
                                }
                            }
                        });

                        start = end;
                    }
                } catch (Throwable e) {
                    // Covers failures opening the output stream, reported with the image-save
                    // message.
                    loadFail(MainApplication.getResString(R.string.code_image_save_fail));
                }
            }
        });
    }

    /**
     * 进度变更
     */
    private void onProgress() {
        ThreadUtils.runOnUIThreadFromThread(new Runnable() {
            @Override
            public void run() {
                // Integer percentage, e.g. 5 of 8 entries gives 500/8 = 62.
                onProgressChangedListener.onChanged(finishedCount.get() * 100 / codes.size());
            }
        });
    }

    private void loadFail(String message) {
        // Only the call that flips isLoading to false reports, so at most one error reaches the
        // listener and none after a success.
        if (isLoading.getAndSet(false)) {
            response.status = ResponseType.Error;
            response.message = message;
            onComplete(response);
        }
    }

    /**
     * Closing the zip stream also closes the buffered and Uri streams beneath it; shutdown lets
     * queued entry tasks run, but they stop at their isLoading check.
     */
    private void onComplete(final BaseResponse result) {
        try {
            if (zipOutputStream != null) zipOutputStream.close();
        } catch (Throwable ignored) {
        }
        try {
            if (saveExecutor != null) {
                saveExecutor.shutdown();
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
