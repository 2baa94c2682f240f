/*
 * Generates a run of consecutive numeric barcode values between a start and an end number,
 * counting up or down, and returns them as Codes. Each number is wrapped in the prefix, optional
 * zero padding and suffix. Inputs under 19 characters use long arithmetic and longer ones use
 * BigInteger, with the same up and down loops in each. Each value is checked with CodeHandler, and
 * the first rejection ends the task with a Fail response. After each code a percentage is posted
 * to the progress listener on the UI thread, and only a complete run is saved.
 */
package com.zalmetia.task;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.result.ResultParser;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.code.Code;
import com.zalmetia.code.CodeCheckResult;
import com.zalmetia.code.CodeHandler;
import com.zalmetia.code.database.CodeDbManager;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.listener.OnValueChangedListener;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 批量生成条码
 */
public class CodeNumberTask extends ThreadTask<DataResponse<List<Code>>> {

    private final BarcodeFormat format;

    /**
     * Decimal start and end strings, parsed with Long.parseLong or BigInteger; either one may be
     * the larger.
     */
    private final String start;

    private final String end;

    /**
     * Prefix and suffix are added around each number, outside any zero padding.
     */
    private final String prefix;

    private final String suffix;

    /**
     * Requests padding, which takes effect only when the parsed start and end have different digit
     * counts.
     */
    private final boolean isFillZero;

    private final boolean isSave;

    private final OnTaskCompleteListener<DataResponse<List<Code>>> onTaskCompleteListener;

    /**
     * Called by onProgress once for every generated code.
     */
    private OnValueChangedListener<Integer> onProgressChangedListener;

    /**
     * Number of values in the range, set in done before the first progress report and used as the
     * divisor for the percentage.
     */
    private long count = 1;

    /**
     * Codes generated so far in the current run, reset at the start of done.
     */
    private long finishedCount;

    public CodeNumberTask(BarcodeFormat format,
                          String start,
                          String end,
                          String prefix,
                          String suffix,
                          boolean isFillZero,
                          boolean isSave,
                          OnTaskCompleteListener<DataResponse<List<Code>>> onTaskCompleteListener) {
        this.format = format;
        this.start = start;
        this.end = end;
        this.prefix = prefix;
        this.suffix = suffix;
        this.isFillZero = isFillZero;
        this.isSave = isSave;
        this.onTaskCompleteListener = onTaskCompleteListener;
    }

    public void setOnProgressChangedListener(OnValueChangedListener<Integer> listener) {
        onProgressChangedListener = listener;
    }

    /**
     * Posts the whole-number percentage to the UI thread; e.g. 3 of 8 finished gives 300 / 8 = 37.
     * The fields are read when the runnable runs, so the UI may see a later count.
     */
    private void onProgress() {
        // 总共条码数量已完成进度 单位：%
        ThreadUtils.runOnUIThreadFromThread(new Runnable() {
            @Override
            public void run() {
                onProgressChangedListener.onChanged((int) (finishedCount * 100 / count));
            }
        });
    }

    /**
     * Builds prefix + zeros + value + suffix. Example: prefix "A", suffix "B", value "7",
     * maxLength 3 and padding on give "A007B".
     */
    private String getCodeValue(boolean isFillZero, String value, int maxLength) {
        StringBuilder valueStrBuilder = new StringBuilder();
        if (isFillZero) {
            // 自动填充位数
            for (int i = value.length(); i < maxLength; i++) {
                valueStrBuilder.append(0);
            }
        }
        // Inserting the prefix at index 0 after the zeros have been appended puts it in front of
        // them.
        valueStrBuilder.insert(0, prefix);
        valueStrBuilder.append(value);
        valueStrBuilder.append(suffix);
        return valueStrBuilder.toString();
    }

    /**
     * Walks the range one step at a time, inclusive at both ends, so start "5" and end "3" yield
     * 5, 4, 3.
     */
    @Override
    protected DataResponse<List<Code>> done() {
        DataResponse<List<Code>> result = new DataResponse<>();
        finishedCount = 0;
        CodeHandler handler = new CodeHandler();
        List<Code> codes = new ArrayList<>();
        String decodeMethod = DecodeMethodType.Create.name();
        Date time = new Date();
        com.google.zxing.Result tempResult;
        String codeValue;
        int startStrLength = start.length();
        int endStrLength = end.length();
        // 普通long 到 9223372036854775807
        if (startStrLength < 19 && endStrLength < 19) {
            // 数字可以用基础数字比较
            long startLong = Long.parseLong(start);
            long endLong = Long.parseLong(end);
            // Lengths come from the parsed numbers, so leading zeros in the input don't count:
            // "001" has length 1.
            int startResultLength = Long.toString(startLong).length();
            int endResultLength = Long.toString(endLong).length();
            // Example: start "1" and end "100" with isFillZero give lengths 1 and 3, so values are
            // padded to 3 digits, "001" to "100"; "10" to "99" get no padding because both have 2
            // digits.
            boolean isPadLeftFillZero = isFillZero && startResultLength != endResultLength;
            if (startLong <= endLong) {

                // Inclusive range size; 1 to 100 gives 100.
                count = endLong - startLong + 1;

                // 正排序
                while (startLong <= endLong) {
                    // Ascending runs pad to the length of the end number, the larger one.
                    codeValue = getCodeValue(isPadLeftFillZero, Long.toString(startLong), endResultLength);
                    CodeCheckResult checkResult =
                            handler.check(codeValue, format);
                    if (!checkResult.isValid) {
                        // 结束退出
                        result.status = ResponseType.Fail;
                        // codes.size() is the 0-based position of the rejected value in the run;
                        // codes built so far are dropped and nothing is saved.
                        result.message = handler.spliceBatchCreateTip(
                                checkResult.tip,
                                codes.size());
                        return result;
                    }

                    tempResult =
                            new com.google.zxing.Result(codeValue, format);
                    codes.add(new Code(tempResult,
                            ResultParser.parseResult(tempResult).getType().name(),
                            decodeMethod,
                            time));
                    startLong++;

                    finishedCount++;
                    onProgress();
                }
            } else {

                count = startLong - endLong + 1;

                // 逆排序
                while (startLong >= endLong) {
                    // Descending runs pad to the length of the start number, which is the larger
                    // one here.
                    codeValue = getCodeValue(isPadLeftFillZero, Long.toString(startLong), startResultLength);
                    CodeCheckResult checkResult =
                            handler.check(codeValue, format);
                    if (!checkResult.isValid) {
                        // 结束退出
                        result.status = ResponseType.Fail;
                        result.message = handler.spliceBatchCreateTip(
                                checkResult.tip,
                                codes.size());
                        return result;
                    }

                    tempResult =
                            new com.google.zxing.Result(codeValue, format);
                    codes.add(new Code(tempResult,
                            ResultParser.parseResult(tempResult).getType().name(),
                            decodeMethod,
                            time));
                    startLong--;

                    finishedCount++;
                    onProgress();
                }
            }
        } else {
            // 数字超出基础比较,使用大数据
            BigInteger startBigInteger = new BigInteger(start);
            BigInteger endBigInteger = new BigInteger(end);

            // 得到正数数量
            count = endBigInteger.subtract(startBigInteger).abs().longValue() + 1;

            int startResultLength = startBigInteger.toString().length();
            int endResultLength = endBigInteger.toString().length();
            boolean isPadLeftFillZero = isFillZero && startResultLength != endResultLength;


            // The sign of compareTo picks the direction, just as the long comparison does above.
            if (startBigInteger.compareTo(endBigInteger) <= 0) {
                // 正排序
                while (startBigInteger.compareTo(endBigInteger) <= 0) {
                    codeValue = getCodeValue(isPadLeftFillZero, startBigInteger.toString(), endResultLength);
                    CodeCheckResult checkResult =
                            handler.check(codeValue, format);
                    if (!checkResult.isValid) {
                        // 结束退出
                        result.status = ResponseType.Fail;
                        result.message = handler.spliceBatchCreateTip(
                                checkResult.tip,
                                codes.size());
                        return result;
                    }

                    tempResult =
                            new com.google.zxing.Result(codeValue, format);
                    codes.add(new Code(tempResult,
                            ResultParser.parseResult(tempResult).getType().name(),
                            decodeMethod,
                            time));
                    startBigInteger = startBigInteger.add(BigInteger.ONE);

                    finishedCount++;
                    onProgress();
                }
            } else {
                // 逆排序
                while (startBigInteger.compareTo(endBigInteger) >= 0) {
                    codeValue = getCodeValue(isPadLeftFillZero, startBigInteger.toString(), startResultLength);
                    CodeCheckResult checkResult =
                            handler.check(codeValue, format);
                    if (!checkResult.isValid) {
                        // 结束退出
                        result.status = ResponseType.Fail;
                        result.message = handler.spliceBatchCreateTip(
                                checkResult.tip,
                                codes.size());
                        return result;
                    }

                    tempResult =
                            new com.google.zxing.Result(codeValue, format);
                    codes.add(new Code(tempResult,
                            ResultParser.parseResult(tempResult).getType().name(),
                            decodeMethod,
                            time));
                    startBigInteger = startBigInteger.subtract(BigInteger.ONE);

                    finishedCount++;
                    onProgress();
                }
            }
        }

        // Reached only after every value has passed the check, so the database never receives a
        // partial run.
        if (isSave) {
            CodeDbManager codeDbManager = new CodeDbManager();
            for (int index = 0; index < codes.size(); index++) {
                // 保存
                codeDbManager.addCode(codes.get(index));
            }
        }

        result.result = codes;
        result.status = ResponseType.Success;
        result.message = MainApplication.getResString(R.string.create_successed);
        return result;
    }

    /**
     * Forwards the base task's completion flag and response to the listener given at construction.
     */
    @Override
    protected void onComplete(boolean isSuccessed, DataResponse<List<Code>> taskResult) {
        onTaskCompleteListener.onComplete(isSuccessed, taskResult);
    }
}
