/*
 * Pairs a jxl writable sheet with a start index and an expected task count, and counts finished
 * tasks in an AtomicInteger so several threads can report completion without extra locking.
 */
package com.zalmetia.task.data;

import java.util.concurrent.atomic.AtomicInteger;

import jxl.write.WritableSheet;

public class SheetSetting {
    public WritableSheet sheet;
    public int start;
    public int count;
    public final AtomicInteger finishCount=new AtomicInteger();

    public SheetSetting(WritableSheet sheet, int startIndex, int dataLength){
        this.sheet=sheet;
        start=startIndex;
        count=dataLength;
    }

    /**
     * Returns true from the count-th call onward; with count 3 the calls give false, false, true,
     * and with count 0 the first call already gives true.
     */
    public boolean completeOneTask(){
        return finishCount.incrementAndGet()>=count;
    }
}
