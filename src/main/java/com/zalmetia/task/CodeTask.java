/*
 * Fetches codes from CodeDbManager.getCodes with the type, keyword and date fixed at construction,
 * plus 20 as the last argument, in ThreadTask's done step, then passes the list with the abort
 * flag to the listener.
 */
package com.zalmetia.task;

import com.zalmetia.code.Code;
import com.zalmetia.code.database.CodeDbManager;
import com.zalmetia.listener.OnTaskCompleteListener;

import java.util.Date;
import java.util.List;

public class CodeTask extends ThreadTask<List<Code>> {
    private final String type;
    private final String keyword;
    private final Date date;

    private final OnTaskCompleteListener<List<Code>> onTaskCompleteListener;

    /**
     * The three filter values are stored unchanged and read only when done runs.
     */
    public CodeTask(String type, String keyword, Date date, OnTaskCompleteListener<List<Code>> onTaskCompleteListener) {
        this.type = type;
        this.keyword = keyword;
        this.date = date;
        this.onTaskCompleteListener = onTaskCompleteListener;
    }

    @Override
    protected List<Code> done() {
        return new CodeDbManager().getCodes(type, keyword, date, 20);
    }

    @Override
    protected void onComplete(boolean isAsyncAborted, List<Code> codes) {
        onTaskCompleteListener.onComplete(isAsyncAborted, codes);
    }
}
