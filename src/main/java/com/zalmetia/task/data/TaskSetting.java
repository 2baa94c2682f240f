/*
 * Tracks a scan range whose task count is end minus start, so 10 to 15 gives 5; completeOneTask
 * turns true at the fifth call and uses a plain unsynchronized counter.
 */
package com.zalmetia.task.data;

public class TaskSetting {
    public int start;
    public int end;

    public int count;
    public int finishCount;

    public TaskSetting(int scanStart,int scanEnd){
        start=scanStart;
        end=scanEnd;
        count=scanEnd-scanStart;
    }

    public boolean completeOneTask(){
        finishCount++;
        return finishCount>=count;
    }
}
