/*
 * Routes background work to one of three lazily built single-thread pools (data, net, daemon), to
 * an executor supplied from outside, or to the Android main thread. Every public add method
 * funnels into innerAddTask, which picks a target by type name, logs the queue sizes it sampled
 * and wraps the task in TaskRunnable. Delayed tasks wait on a main-looper Handler and are recorded
 * in a map keyed by task, so removeBackTask can cancel them before they fire. Pools, the map and
 * the handler are each created on first use under a lock on this instance.
 */
package com.hihonor.hianalytics.hnha;

import android.os.Handler;
import android.os.Looper;

import com.hihonor.hianalytics.threads.ThreadTask2;
import com.hihonor.hianalytics.threads.TaskRunnable;
import com.hihonor.hianalytics.util.SystemUtils;
import com.hihonor.hianalytics.util.TimeUtils2;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskThreadManager {
    private static final String AFTER = "after";
    private static final String BACK_DELAY = "backDelay(";
    private static final String BACK_DIRECT = "backDirect";
    private static final String BACK_IN_MAIN = "backInMain";
    private static final String DATA = "Data";
    private static final String DATA_DIRECT = "dataDirect";
    private static final String ERROR_MSG = "innerAddTask typeName=";
    /**
     * Because the pools have zero core threads, an idle worker exits after this many milliseconds
     * and is recreated by the next submission.
     */
    private static final long KEEP_ALIVE_TIME = 60000L;
    /**
     * Once this many tasks are waiting, execute rejects further submissions; innerAddTask catches
     * the exception and only logs it.
     */
    private static final int MAX_QUEUE_SIZE = 5000;
    private static final String MAIN = "Main";
    private static final String MAIN_DELAY = "mainDelay(";
    private static final String MAIN_DIRECT = "mainDirect";
    private static final String NET = "Net";
    private static final String NET_DIRECT = "netDirect";
    private static final String TAG = "TaskThreadManager";
    private static final String TASK_NULL = " with task null";
    private ThreadPoolExecutor dataExecutor;
    private ThreadPoolExecutor netExecutor;

    private ThreadPoolExecutor daemonExecutor;

    /**
     * Holds the runnable posted to the main handler for each pending delayed task. Posting the
     * same task again replaces the entry, so only the latest post can be cancelled through
     * removal.
     */
    private ConcurrentHashMap<ThreadTask2, Runnable> delayTasks;
    private Executor backExecutor = null;
    private Handler mainHandler = null;

    /**
     * Sets up off the caller's thread: reads the process name and builds the data and net pools,
     * then logs how long that took.
     */
    public TaskThreadManager() {
        Thread initThread = new Thread(() -> {
            SystemUtils.getProcessName();
            long curT = TimeUtils2.now();
            getDataExecutor();
            getNetExecutor();
            HaLogger.d(TAG, "init spendTime=" + TimeUtils2.formatSpendTime(TimeUtils2.now() - curT) +
                ",isUnlock=" + SystemUtils.isUnlock() + ",isDefault=" + SystemUtils.isDefault());
        });
        initThread.setName("HaSDK-init");
        initThread.start();
    }

    /**
     * With core size 0, max size 1 and a bounded queue, a pool runs at most one worker, so its
     * tasks execute one at a time in submission order.
     */
    private ThreadPoolExecutor createExecutor(String name) {
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(MAX_QUEUE_SIZE);
        NamedThreadFactory threadFactory = new NamedThreadFactory(name);
        return new ThreadPoolExecutor(0, 1, KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS, workQueue, threadFactory);
    }

    /**
     * Recognised type names are "Data", "Net" and "Main"; any other name, such as "Daemon", takes
     * the back path. When delayMillis is positive no executor is chosen here, because the task
     * comes back through this method with zero delay once the delay elapses.
     */
    private void innerAddTask(ThreadTask2 task, long delayMillis, String typeName, String source) {
        int logLevel = 3;
        if (task == null) {
            HaLogger.e(TAG, () -> "innerAddTask delayMillis=" + delayMillis + ",typeName=" + typeName + ",source=" + source + TASK_NULL);
            return;
        }
        Executor executor = null;
        // Executor reported on failure; only known once the task is being dispatched
        Executor loggedExecutor = null;
        // Queue sizes of the data, net and daemon pools in that order, for logging only; -1 means
        // that pool was not sampled.
        long[] sizes = {-1, -1, -1};
        try {
            boolean isMain = MAIN.equals(typeName);
            if (delayMillis <= 0) {
                if (DATA.equals(typeName)) {
                    ThreadPoolExecutor dataExecutor = getDataExecutor();
                    executor = dataExecutor;
                    sizes[0] = dataExecutor.getQueue().size();
                } else if (NET.equals(typeName)) {
                    ThreadPoolExecutor netExecutor = getNetExecutor();
                    executor = netExecutor;
                    sizes[1] = netExecutor.getQueue().size();
                } else if (isMain) {
                    // Main tasks leave executor null and are dispatched through the main handler
                    // further down.
                    logLevel = 3;
                } else {
                    // The back path prefers the executor set through setExecutor, then the daemon
                    // pool, then the data or net pool.
                    executor = getAliveExecutor();
                    if (executor == null) {
                        ThreadPoolExecutor daemonExecutor = getDaemonExecutor();
                        executor = daemonExecutor;
                        if (daemonExecutor != null) {
                            sizes[2] = daemonExecutor.getQueue().size();
                        }
                    }
                    if (executor == null) {
                        // No back executor available: use the less busy of the data and net executors
                        ThreadPoolExecutor dataExecutor2 = getDataExecutor();
                        executor = dataExecutor2;
                        ThreadPoolExecutor netExecutor2 = getNetExecutor();
                        sizes[0] = dataExecutor2.getQueue().size();
                        sizes[1] = netExecutor2.getQueue().size();
                        // For example, queue sizes data=3 and net=1 send the task to net; a tie
                        // such as 2 and 2 keeps it on data.
                        if (sizes[0] > sizes[1]) {
                            logLevel = 2;
                            executor = netExecutor2;
                        } else {
                            logLevel = 2;
                        }
                    } else {
                        logLevel = 2;
                    }
                }
            }
            final Executor selectedExecutor = executor;
            loggedExecutor = selectedExecutor;
            HaLogger.log(logLevel, TAG, () -> buildInnerAddTaskMessage(delayMillis, typeName, source, sizes, task, selectedExecutor));
            // The delayed wrapper first drops its own map entry and then re-dispatches with zero
            // delay, keeping the type and prefixing the source. A Daemon task delayed 500 ms is
            // logged again with source "afterbackDelay(500)".
            if (delayMillis > 0) {
                TaskRunnable taskRunnable = new TaskRunnable(() -> {
                    getDelayTasks().remove(task);
                    innerAddTask(task, 0L, typeName, AFTER + source);
                });
                getDelayTasks().put(task, taskRunnable);
                getMainHandler().postDelayed(taskRunnable, delayMillis);
            } else if (isMain) {
                // When the caller is already on the main thread the task runs synchronously
                // instead of being posted behind other messages.
                if (isMainThread()) {
                    new TaskRunnable(task).run();
                } else {
                    getMainHandler().post(new TaskRunnable(task));
                }
            } else if (selectedExecutor == null) {
                HaLogger.e(TAG, ERROR_MSG + typeName + ",source=" + source + ",task=" + task + " with executor null");
            } else {
                selectedExecutor.execute(new TaskRunnable(task));
            }
        } catch (Throwable th) {
            final Executor failedExecutor = loggedExecutor;
            HaLogger.e(TAG, () -> ERROR_MSG + typeName + ",source=" + source + ",task=" + task + ",executor=" + failedExecutor + ",exception=" + SystemUtils.getDesensitizedException(th));
        }
    }

    public void addBackTask(ThreadTask2 task) {
        innerAddTask(task, 0, "Daemon", BACK_DIRECT);
    }

    public void addBackTaskDelayed(ThreadTask2 task, long delayMillis) {
        innerAddTask(task, delayMillis, "Daemon", BACK_DELAY + delayMillis + ")");
    }

    /**
     * Only cancels a delayed task whose delay has not yet elapsed; tasks already handed to an
     * executor or posted for immediate running are unaffected. The type name is used only in log
     * messages.
     */
    private void innerRemoveTask(final ThreadTask2 task, String typeName) {
        if (task == null) {
            HaLogger.e(TAG, () -> {
                return "innerRemoveTask typeName=" + typeName + TASK_NULL;
            });
            return;
        }
        Runnable taskRunnable = getDelayTasks().remove(task);
        if (taskRunnable == null) {
            HaLogger.i(TAG, () -> {
                return "innerRemoveTask typeName=" + typeName + ",task=" + task + " with no exist delayTask";
            });
            return;
        }
        HaLogger.d(TAG, () -> {
            return "innerRemoveTask typeName=" + typeName + ",task=" + task + ",delayTask=" + taskRunnable;
        });
        // Unposts the wrapper; because its map entry was already removed above, a cancelled task
        // leaves nothing behind.
        getMainHandler().removeCallbacks(taskRunnable);
    }

    /**
     * A null argument is ignored, so a previously set executor stays in place.
     */
    public void setExecutor(Executor executor) {
        if (executor != null) {
            this.backExecutor = executor;
        }
    }

    public void addDataTask(ThreadTask2 task) {
        innerAddTask(task, 0L, DATA, DATA_DIRECT);
    }

    public void addMainTaskDelayed(ThreadTask2 task, long delayMillis) {
        innerAddTask(task, delayMillis, MAIN, MAIN_DELAY + delayMillis + ")");
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * A shut-down or terminated ExecutorService is treated as absent so back tasks fall through to
     * the daemon pool; a plain Executor cannot be checked and is always returned.
     */
    private Executor getAliveExecutor() {
        if (backExecutor == null) {
            return null;
        }
        if (backExecutor instanceof ExecutorService) {
            ExecutorService fixExecutor = (ExecutorService) backExecutor;
            if (fixExecutor.isShutdown() || fixExecutor.isTerminated()) {
                return null;
            }
            return backExecutor;
        }
        return backExecutor;
    }

    public Executor getExecutor() {
        return backExecutor;
    }

    public void addMainTask(ThreadTask2 task) {
        innerAddTask(task, 0L, MAIN, MAIN_DIRECT);
    }

    public void addNetTask(ThreadTask2 task) {
        innerAddTask(task, 0L, "Net", NET_DIRECT);
    }

    /**
     * On the main thread the task is sent to the back path; on any other thread it runs
     * synchronously on the caller's thread, without a pool.
     */
    public void addTaskNotMainOnBack(final ThreadTask2 task) {
        if (task == null) {
            HaLogger.w(TAG, "addTaskNotMainOnBack task is null");
        } else if (isMainThread()) {
            innerAddTask(task, 0L, "Daemon", BACK_IN_MAIN);
        } else {
            HaLogger.i(TAG, () -> {
                return "addTaskNotMainOnBack task=" + task;
            });
            new TaskRunnable(task).run();
        }
    }

    public void removeBackTask(ThreadTask2 task) {
        innerRemoveTask(task, "Daemon");
    }

    /**
     * The disabled flag is checked before and after creation, so a pool built while the flag was
     * being set is kept in the field but not returned. A null result sends back tasks to the data
     * or net pool.
     */
    private ThreadPoolExecutor getDaemonExecutor() {
        if (RuntimeState.isDaemonDisabled()) {
            return null;
        }
        if (this.daemonExecutor != null) {
            return this.daemonExecutor;
        }
        synchronized (this) {
            if (this.daemonExecutor == null && !RuntimeState.isDaemonDisabled()) {
                this.daemonExecutor = createExecutor("Daemon");
            }
        }
        if (RuntimeState.isDaemonDisabled()) {
            return null;
        }
        return this.daemonExecutor;
    }

    /**
     * Never returns null, which is why the data pool is the last fallback for back tasks.
     */
    private ThreadPoolExecutor getDataExecutor() {
        if (this.dataExecutor != null) {
            return this.dataExecutor;
        }
        synchronized (this) {
            if (this.dataExecutor == null) {
                this.dataExecutor = createExecutor(DATA);
            }
        }
        return this.dataExecutor;
    }

    private ConcurrentHashMap<ThreadTask2, Runnable> getDelayTasks() {
        if (this.delayTasks != null) {
            return this.delayTasks;
        }
        synchronized (this) {
            if (this.delayTasks == null) {
                this.delayTasks = new ConcurrentHashMap<>();
            }
        }
        return this.delayTasks;
    }

    /**
     * Bound to the main looper, so posted and delayed runnables run on the main thread whatever
     * thread scheduled them.
     */
    private Handler getMainHandler() {
        if (this.mainHandler != null) {
            return this.mainHandler;
        }
        synchronized (this) {
            if (this.mainHandler == null) {
                this.mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        return this.mainHandler;
    }

    private ThreadPoolExecutor getNetExecutor() {
        if (this.netExecutor != null) {
            return this.netExecutor;
        }
        synchronized (this) {
            if (this.netExecutor == null) {
                this.netExecutor = createExecutor("Net");
            }
        }
        return this.netExecutor;
    }

    /**
     * Called only inside the supplier passed to HaLogger.log, and reads the sizes array after
     * selection has filled it.
     */
    private static String buildInnerAddTaskMessage(long delayMillis, String typeName, String source, long[] sizes, ThreadTask2 task, Executor executor) {
        return "innerAddTask delayMillis=" + delayMillis + ",typeName=" + typeName + ",source=" + source + ",size=(" + sizes[0] + "," + sizes[1] + "," + sizes[2] + ")" + ",task=" + task + ",executor=" + executor;
    }
}
