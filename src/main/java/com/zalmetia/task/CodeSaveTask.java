/*
 * Turns each given text into a Code with one shared barcode format, decode method Create and a
 * single creation time, optionally stores each through CodeDbManager, and reports progress after
 * every text. The list, in input order, goes to the listener in onComplete together with
 * ThreadTask's abort flag.
 */
package com.zalmetia.task;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.zalmetia.code.Code;
import com.zalmetia.code.database.CodeDbManager;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.listener.OnValueChangedListener;
import com.zalmetia.model.scan.DecodeMethodType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CodeSaveTask extends ThreadTask<List<Code>> {
    private final String[] texts;

    private final BarcodeFormat format;

    private final boolean isSave;

    private final OnTaskCompleteListener<List<Code>> onTaskCompleteListener;

    private OnValueChangedListener<Integer> onProgressChangedListener;
    /**
     * 完成的个数
     */
    private int finishedCount;

    public CodeSaveTask(String[] texts, BarcodeFormat format, boolean isSave, OnTaskCompleteListener<List<Code>> onTaskCompleteListener) {
        this.texts = texts;
        this.format = format;
        this.isSave = isSave;
        this.onTaskCompleteListener = onTaskCompleteListener;
    }

    public void setOnProgressChangedListener(OnValueChangedListener<Integer> onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    private void onProgress() {
        ThreadUtils.runOnUIThreadFromThread(new Runnable() {
            @Override
            public void run() {
                // Integer percentage, e.g. 1 of 3 texts gives 33; with no texts the loop never
                // calls this, so the division never sees zero.
                onProgressChangedListener.onChanged(finishedCount * 100 / texts.length);
            }
        });
    }

    @Override
    protected List<Code> done() {
        List<Code> codes = new ArrayList<>();
        String decodeMethod = DecodeMethodType.Create.name();
        // One timestamp for the whole batch, so all created codes share the same createTime.
        Date createTime = new Date();
        CodeDbManager dbManager = new CodeDbManager();
        finishedCount = 0;
        for (String text : texts) {
            Result result = new Result(text, format);
            // The type string is the name of ZXing's parsed result type for this text, so
            // differently shaped texts can get different type names.
            Code code = new Code(result, ResultParser.parseResult(result).getType().name(), decodeMethod, createTime);
            codes.add(code);
            // Codes are returned even when isSave is false; only the database write is skipped.
            if (isSave) dbManager.addCode(code);
            finishedCount++;
            onProgress();
        }
        return codes;
    }

    @Override
    protected void onComplete(boolean isAsyncAborted, List<Code> codes) {
        onTaskCompleteListener.onComplete(isAsyncAborted, codes);
    }
}
