/*
 * Aggregates statistics per event and day in a local database and reports earlier days' totals as
 * daily events. A subclass supplies the service tag, and newCommitter returns a Committer that
 * collects StatInfo rows for one event id. commit queues two tasks on the shared single-thread
 * executor. The first merges the rows into today's stored rows; the second groups older stored
 * rows by date into JSON, sends them and deletes them. Because the executor runs tasks in order,
 * the merge finishes before the history query of the same commit.
 */
package com.hihonor.hm.common.report;

import android.content.Context;

import com.hihonor.adsdk.base.R;
import com.hihonor.hianalytics.process.HiAnalyticsConfig;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;
import com.hihonor.hm.common.log.CommonLogger;
import com.hihonor.hm.common.report.db.StatDatabase;
import com.hihonor.hm.common.report.db.dao.StatDao;
import com.hihonor.hm.common.report.db.entity.StatInfo;
import com.hihonor.hm.common.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 统计上报抽象基类，统计数据存储SQLite
 */
public abstract class StatReporter {
    private static final String TAG = "StatReporter";
    private static final int REPORT_TYPE = 0;
    /**
     * This app id is set on an analytics instance only when this class creates it.
     */
    private static final String FRAMEWORK_APP_ID = "com.hihonor.hm";

    /**
     * Stays null when no instance is found or created; submit, queryAndSubmit and updateCollectUrl
     * then return without doing anything.
     */
    private HiAnalyticsInstance mHaInstance;

    protected StatDao mStatDao;

    public StatReporter(Context context) {
        this(context, null);
    }

    /**
     * 统计上报
     *
     * @param context Context
     * @param collectUrl 采集地址，为null时使用默认地址
     */
    public StatReporter(Context context, String collectUrl) {
        // getServiceTag is called from this constructor, before subclass fields are initialized,
        // so an override must not depend on instance fields.
        mStatDao = StatDatabase.getInstance(context).statDao();

        // An instance already registered under the tag is reused as is, keeping its own URL and
        // app id. Only when none exists is one built, using the resource default URL if collectUrl
        // is null.
        mHaInstance = HiAnalyticsManager.getInstanceByTag(getServiceTag());
        if (mHaInstance == null) {
            if (collectUrl == null) {
                collectUrl = context.getString(R.string.collect_url);
            }
            HiAnalyticsConfig config = new HiAnalyticsConfig.Builder()
                    .setCollectURL(collectUrl)
                    .build();
            mHaInstance = new HiAnalyticsInstance.Builder(context)
                    .setOperConf(config)
                    .create(getServiceTag());
            if (mHaInstance != null) {
                mHaInstance.setAppid(FRAMEWORK_APP_ID);
            }
        }
    }

    protected abstract String getServiceTag();

    /**
     * Each call returns a fresh Committer with its own row list, bound to this reporter's tag and
     * the given event id.
     */
    public StatReporter.Committer newCommitter(String eventId) {
        return new Committer(getServiceTag(), eventId);
    }

    /**
     * Combines a stored row with a new one by the new row's method. COUNT adds 1 whatever the new
     * value, so 3 becomes 4. SUM gives 10 + 5 = 15, MAX of 7 and 9 gives 9, and MIN gives 7. Any
     * other method keeps the new value.
     */
    private Long calculateValue(StatInfo statInfoOld, StatInfo statInfoNew) {
        switch (statInfoNew.statMethod) {
            case COUNT:
                return statInfoOld.statValue + 1;
            case SUM:
                return statInfoOld.statValue + statInfoNew.statValue;
            case MAX:
                return Math.max(statInfoOld.statValue, statInfoNew.statValue);
            case MIN:
                return Math.min(statInfoOld.statValue, statInfoNew.statValue);
            default:
                return statInfoNew.statValue;
        }
    }

    /**
     * 将Map<String,?>转为Map<String,String>
     *
     */
    private LinkedHashMap<String, String> convertToHaData(Map<String, ?> customData) {
        // Null custom data yields an empty map, and values become strings through String.valueOf,
        // so a null value is sent as "null".
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        if (customData == null) {
            return data;
        }
        for (Map.Entry<String, ?> entry : customData.entrySet()) {
            data.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return data;
    }

    // 合并今天统计的数据
    private List<StatInfo> mergeEntity(List<StatInfo> databaseEntities, List<StatInfo> entities) {
        // Builds the rows to write back. A new row that matches a stored one by StatInfo.isSame is
        // folded into that stored row; otherwise it is added as is. Stored rows that match nothing
        // are not returned.
        List<StatInfo> results = new ArrayList<>();
        for (StatInfo info : entities) {
            if (info == null) {
                continue;
            }
            boolean isNewData = true;
            for (StatInfo databaseInfo : databaseEntities) {
                if (databaseInfo.isSame(info)) {
                    // 已存在的需要做叠加操作
                    databaseInfo.statValue = calculateValue(databaseInfo, info);
                    // The stored object itself was just updated, so a second matching new row adds
                    // onto the merged value; two COUNT rows raise a stored 3 to 5.
                    results.add(databaseInfo);
                    isNewData = false;
                    break;
                }
            }
            if (isNewData) {
                results.add(info);
            }
        }
        return results;
    }

    /**
     * Runs on the report executor; any failure is logged at warning level and not rethrown.
     */
    private void updateToDatabase(String eventId, List<StatInfo> statInfos) {
        try {
            // Today's date as yyyy-MM-dd; queryAndSubmit uses the same format to tell today's rows
            // from older ones.
            String dateStr = DateUtil.getSafeDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            CommonLogger.d(TAG, "[updateToDatabase] time start=" + System.currentTimeMillis());

            // 1.获取数据库数据
            List<StatInfo> databaseEntities = mStatDao.getTodayDataByEventId(dateStr, eventId);

            // 2.如果是新的直接存入数据库，如果是旧的需要合并同类项存入数据库
            if (databaseEntities.isEmpty()) {
                // With nothing stored for today, the committed rows are inserted without merging,
                // even rows that would match each other.
                mStatDao.insertAll(statInfos);
            } else {
                List<StatInfo> results = mergeEntity(databaseEntities, statInfos);
                mStatDao.insertAll(results);
            }
            CommonLogger.d(TAG, "[updateToDatabase] time end=" + System.currentTimeMillis());
        } catch (Exception e) {
            CommonLogger.w(TAG, "[updateToDatabase] update database error: " + e.getMessage());
        }
    }

    // 检查数据库当天以外的数据进行上报
    private void submitNonTodayData(String eventId) {
        // Returns at once; the query, sending and deletion happen on the report executor's worker
        // thread.
        ReportExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                queryAndSubmit(eventId);
            }
        });
    }

    private synchronized void queryAndSubmit(String eventId) {
        if (mHaInstance == null) {
            return;
        }
        try {
            // Today's date is passed in because its rows can still be added to by later commits.
            String dateStr = DateUtil.getSafeDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            // 排除当前日期,获取其他日期
            List<StatInfo> statInfos = mStatDao.getHistoryDataByEventId(dateStr, eventId);

            if (statInfos == null || statInfos.isEmpty()) {
                return;
            }
            // Rows are deleted only after submit returns without throwing; a failure before that
            // leaves them for a later run.
            List<DailyReportEvent> events = convertToReportEvent(eventId, statInfos);
            submit(events);
            mStatDao.delete(statInfos);
        } catch (Exception e) {
            // 容错处理,避免影响真正上报业务
            CommonLogger.w(TAG, "[queryAndSubmit] " + e.getMessage());
        }
    }

    /**
     * Groups rows by date into one JSON object per day that holds a "date" key. A row with a
     * dimension is appended to an array under that dimension. A row without one is stored directly
     * as statObj: statValue, and a later row with the same statObj replaces it. Rows (d, "a", "x",
     * COUNT, 3) and (d, null, "y", SUM, 5) give
     * {"date":"d","a":[{"statObj":"x","statMethod":"COUNT","statValue":3}],"y":5}. Each day
     * becomes one DailyReportEvent whose only custom entry "data" holds that JSON as a string.
     */
    protected List<DailyReportEvent> convertToReportEvent(
            String eventId, List<StatInfo> statInfos) {
        List<DailyReportEvent> dailyReportEvents = new ArrayList<>();
        try {
            JSONObject root = new JSONObject();
            for (StatInfo info : statInfos) {
                String date = info.getDateStr();

                JSONObject dateMessage = root.optJSONObject(date);
                if (dateMessage == null) {
                    dateMessage = new JSONObject();
                    root.put(date, dateMessage);
                    dateMessage.put("date", date);
                }

                String dimension = info.dimension;
                if (dimension != null) {
                    JSONArray data = dateMessage.optJSONArray(dimension);
                    if (data == null) {
                        data = new JSONArray();
                        dateMessage.put(dimension, data);
                    }
                    JSONObject obj = new JSONObject();
                    obj.put("statObj", info.statObj);
                    obj.put("statMethod", info.statMethod.name());
                    obj.put("statValue", info.statValue);
                    data.put(obj);
                } else {
                    dateMessage.put(info.statObj, info.statValue);
                }
            }
            Iterator<String> iterator = root.keys();
            while (iterator.hasNext()) {
                String date = iterator.next();
                JSONObject customData = root.optJSONObject(date);
                Map<String, String> dataMap = new LinkedHashMap<>();
                dataMap.put("data", customData.toString());
                dailyReportEvents.add(new DailyReportEvent(date, eventId, dataMap));
            }
            return dailyReportEvents;
        } catch (Exception e) {
            // Any JSON error discards the whole batch and yields an empty list.
            return Collections.emptyList();
        }
    }

    private void submit(List<DailyReportEvent> reportEvents) {
        if (mHaInstance == null) {
            return;
        }

        for (DailyReportEvent event : reportEvents) {
            // Each day's event goes out through onStreamEvent, with its custom data converted to
            // strings.
            mHaInstance.onStreamEvent(REPORT_TYPE, event.getEventId(), convertToHaData(event.getCustomData()));
            CommonLogger.d(TAG, "submit event done. eventId= " + event.getEventId());
        }
    }

    public void updateCollectUrl(String collectUrl) {
        HiAnalyticsConfig config = new HiAnalyticsConfig.Builder()
                .setCollectURL(collectUrl)
                .build();
        if (mHaInstance != null) {
            CommonLogger.d(TAG, "updateCollectUrl: service_tag=" + getServiceTag() + ", newUrl=" + collectUrl);
            mHaInstance.refresh(REPORT_TYPE, config);
        }
    }

    /**
     * As an inner class, every Committer writes through the reporter that created it. Rows
     * accumulate in order until commit, and the add methods return this so that calls can be
     * chained.
     */
    public class Committer {
        private final String serviceTag;
        private final String eventId;
        private final List<StatInfo> statInfos = new ArrayList<>();

        private Committer(String serviceTag, String eventId) {
            this.serviceTag = serviceTag;
            this.eventId = eventId;
        }

        /**
         * 保存统计信息
         *
         * @param dimension dimension，用于对数据进行分组，可为null
         * @param statObj statObj
         * @param statMethod 统计方式
         * @param statValue 统计数据
         * @return Committer
         */
        public Committer addStat(
                String dimension, String statObj, StatInfo.StatMethod statMethod,
                long statValue) {
            StatInfo info = new StatInfo(serviceTag, eventId);
            info.dimension = dimension;
            info.statObj = statObj;
            info.statMethod = statMethod;
            info.statValue = statValue;
            statInfos.add(info);
            return this;
        }

        /**
         * 保存统计信息
         *
         * @param statObj statObj
         * @param statMethod 统计方式
         * @param statValue 统计数据
         * @return Committer
         */
        public Committer addStat(String statObj, StatInfo.StatMethod statMethod, long statValue) {
            // Same as the four-argument form, but the dimension is not set, so it keeps whatever
            // StatInfo gives it.
            StatInfo info = new StatInfo(serviceTag, eventId);
            info.statObj = statObj;
            info.statMethod = statMethod;
            info.statValue = statValue;
            statInfos.add(info);
            return this;
        }

        /**
         * 保存计数信息 统计次数+1
         *
         * @param dimension dimension，用于对数据进行分组，可为null
         * @param statObj statObj
         * @return StatReporter.Committer
         */
        public Committer addCountStat(String dimension, String statObj) {
            StatInfo info = new StatInfo(serviceTag, eventId);
            info.dimension = dimension;
            info.statObj = statObj;
            info.statMethod = StatInfo.StatMethod.COUNT;
            // The value 1 matches what calculateValue adds for COUNT, so a fresh row and a merged
            // row count the same.
            info.statValue = 1L;
            statInfos.add(info);
            return this;
        }

        /**
         * 保存计数信息 统计次数+1
         *
         * @param statObj statObj
         * @return StatReporter.Committer
         */
        public Committer addCountStat(String statObj) {
            return addCountStat(null, statObj);
        }

        /**
         * 保存sum统计信息 sum 统计值进行 statValue累加
         *
         * @param dimension dimension，用于对数据进行分组，可为null
         * @param statObj statObj
         * @param statValue 统计数据
         * @return Committer
         */
        public Committer addSumStat(String dimension, String statObj, long statValue) {
            StatInfo info = new StatInfo(serviceTag, eventId);
            info.dimension = dimension;
            info.statObj = statObj;
            info.statMethod = StatInfo.StatMethod.SUM;
            info.statValue = statValue;
            statInfos.add(info);
            return this;
        }

        /**
         * 保存sum统计信息 sum 统计值进行 statValue累加
         *
         * @param statObj statObj
         * @param statValue 统计数据
         * @return Committer
         */
        public Committer addSumStat(String statObj, long statValue) {
            return addSumStat(null, statObj, statValue);
        }

        /**
         * Rows passed here are added as they are; the Committer's tag and event id are not applied
         * to them.
         */
        public Committer addStatInfo(StatInfo... statInfos) {
            return addStatInfoList(Arrays.asList(statInfos));
        }

        public Committer addStatInfoList(List<StatInfo> statInfos) {
            this.statInfos.addAll(statInfos);
            return this;
        }

        /**
         * 提交统计数据，此方法会将统计数据存入数据库，以后触发上报
         */
        public void commit() {
            // The list itself, not a copy, is handed to the task, which reads it later on the
            // worker thread.
            ReportExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    updateToDatabase(eventId, statInfos);
                }
            });
            // Every commit also queues a history upload for this event, behind the write above.
            submitNonTodayData(eventId);
        }
    }
}
