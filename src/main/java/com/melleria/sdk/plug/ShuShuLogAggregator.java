/*
 * Buffers event entities in a singleton and hands them to a listener in batches. A flush runs when
 * an added entity matches a critical scenario, when the cache reaches thresholdNum, or on the
 * periodic timer. Each flush passes at most batchNum of the oldest entries and removes them. init
 * applies config overrides and then starts the timer; stopPeriodicFlush cancels it. Cache access
 * is synchronized on the instance, so addLog and the timer thread never interleave.
 */
package com.melleria.sdk.plug;

import com.melleria.base.ConfigService;
import com.melleria.base.entity.SdkIntegrationDetectorPlatformConfig;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.log.MLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * desc 数数上报数据聚合器，在数据达到指定条数后批量上传到后台，减少接口请求量
 */
public class ShuShuLogAggregator {
    private static final String TAG = "ShuShuLogAggregator";
    /**
     * 默认聚合条件：累计的记录数量达到该数值
     */
    private static final int DEFAULT_LOG_THRESHOLD = 20;
    /**
     * 默认聚合条件：距离上次聚合执行后的时间间隔（单位为毫秒）
     */
    private static final int DEFAULT_INTERVAL_MS = 10 * 1000;
    /**
     * 默认的一次聚合阈值
     */
    private static final int DEFAULT_BATCH_NUM = 20;
    /**
     * 1秒对应的毫秒数
     */
    private static final int UNIT_MILLISECOND_IN_SECOND = 1000;

    /**
     * 支持的事件
     */
    private static final List<String> SUPPORTED_EVENTS = Arrays.asList("init_ltsdk", "logout_ltsdk", "login_ltsdk", "recharge_ltsdk");

    /**
     * 支持的具体场景
     */
    private static final List<String> SUPPORTED_SCENARIOS = Arrays.asList("\"SDK初始化\"", "登录账号", "注销账号", "获取商品详情", "商品支付");

    /**
     * 关键事件，添加后立即flush
     */
    private static final List<String> CRITICAL_EVENTS = List.of("SDK初始化", "登录账号",
            "商品支付");

    /**
     * 日志聚合回调
     */
    private OnLogsFlushListener listener;

    /**
     * 触发事件的log记录数量
     */
    private int thresholdNum = DEFAULT_LOG_THRESHOLD;

    /**
     * 触发事件的log时间间隔
     */
    private int intervalMs = DEFAULT_INTERVAL_MS;

    /**
     * 触发一次上报的最大阈值
     */
    private int batchNum = DEFAULT_BATCH_NUM;

    /**
     * 日志缓存列表
     */
    private final List<ShushuEntity> logCache = new ArrayList<>();

    /**
     * 定时上报timer
     */
    private final Timer timer = new Timer();

    private ShuShuLogAggregator() {
    }

    public static ShuShuLogAggregator getInstance() {
        return ShuShuLogAggregator.SingletonHolder.INSTANCE;
    }

    public void init() {
        SdkIntegrationDetectorPlatformConfig config = ConfigService.getService().getConfigInfo().getSdkIntegrationDetectorPlatformConfig();
        if (null != config) {
            // Config values are strings: blank keeps the default, and the interval is in seconds,
            // so "15" becomes 15000 ms. A non-numeric value throws NumberFormatException before
            // the timer starts.
            if (!PreCheck.isAnyBlank(config.getThreshold())) {
                this.thresholdNum = Integer.parseInt(config.getThreshold());
            }
            if (!PreCheck.isAnyBlank(config.getInterval())) {
                this.intervalMs = Integer.parseInt(config.getInterval()) * UNIT_MILLISECOND_IN_SECOND;
            }
            if (!PreCheck.isAnyBlank(config.getBatchSize())) {
                this.batchNum = Integer.parseInt(config.getBatchSize());
            }
        }
        // The timer reads intervalMs only here, so a later setIntervalMs does not change the
        // running schedule.
        this.startPeriodicFlush();
    }

    /**
     * 设置阈值，默认DEFAULT_LOG_THRESHOLD
     *
     * @param thresholdNum 需要大于0
     */
    public void setThresholdNum(int thresholdNum) {
        // No range check: with 0, the cache size always meets the threshold after an add, so every
        // addLog flushes.
        this.thresholdNum = thresholdNum;
    }

    /**
     * 设置时间间隔，默认DEFAULT_INTERVAL_MS
     *
     * @param intervalMs 需要大于0
     */
    public void setIntervalMs(int intervalMs) {
        this.intervalMs = intervalMs;
    }

    /**
     * 设置每次触发事件后发送的日志数量，默认DEFAULT_BATCH_NUM
     *
     * @param batchNum 大于0，且小于thresholdNum
     */
    public void setBatchNum(int batchNum) {
        // With 0, each flush hands over an empty list and removes nothing; a negative value makes
        // subList throw.
        this.batchNum = batchNum;
    }

    /**
     * 添加一条日志
     *
     * @param entity 日志实体
     */
    public synchronized void addLog(ShushuEntity entity) {
        SdkIntegrationDetectorPlatformConfig config = ConfigService.getService().getConfigInfo().getSdkIntegrationDetectorPlatformConfig();
        // A missing config accepts the entity; a config with the switch off drops it without
        // caching.
        if (null != config) {
            if (!config.isOpen()) {
                MLog.d(TAG, "开关未开，不上报新增的埋点事件");
                return;
            }
        }
        MLog.d(TAG, String.format(Locale.CHINESE, "eventKey=%s, eventName=%s", entity.eventKey, entity.eventValue));
        // Cached before the checks, but a flush sends only the oldest batchNum entries, so a
        // critical entity arriving as the 25th with batchNum 20 waits.
        logCache.add(entity);

        if (isCriticalEvent(entity)) {
            MLog.d(TAG, "trigger flushLogs with criticalEvents");
            flushLogs();
            return;
        }

        // With thresholdNum 20 and batchNum 5, reaching 20 sends 5 and leaves 15, so the next
        // flush comes five adds later.
        if (logCache.size() >= thresholdNum) {
            MLog.d(TAG, "trigger flushLogs with threshold");
            flushLogs();
        }
    }

    /**
     * 添加单条日志到本地缓存
     *
     * @param entity 日志实体
     */
    public synchronized void addLogToCache(ShushuEntity entity) {
        // Skips the switch and both flush checks; the entity leaves with the next triggered or
        // timed flush.
        logCache.add(entity);
    }

    /**
     * 是否是关键一类事件
     */
    private boolean isCriticalEvent(ShushuEntity entity) {
        for (String critical : CRITICAL_EVENTS) {
            // Substring match, so eventValue must be non-null.
            if (entity.eventValue.contains(critical)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置日志上报listener
     *
     * @param listener OnLogsFlushListener
     */
    public void setOnLogsFlushListener(OnLogsFlushListener listener) {
        // Until a listener is set, flushLogs removes nothing and entries keep accumulating.
        this.listener = listener;
    }

    /**
     * 执行日志上报回调
     */
    private synchronized void flushLogs() {
        // 没有日志数据则没有必要执行上传逻辑
        if (logCache.isEmpty()) {
            return;
        }
        MLog.d(TAG, "flushLogs, num = " + logCache.size());
        if (null != this.listener) {
            // onFlush runs while this instance's lock is held, on the caller's thread or the Timer
            // thread; other threads calling addLog wait until it returns.
            this.listener.onFlush(this.getLogsToFlush(this.batchNum));
        }
    }

    /**
     * 定时上报
     */
    private void startPeriodicFlush() {
        SdkIntegrationDetectorPlatformConfig config = ConfigService.getService().getConfigInfo().getSdkIntegrationDetectorPlatformConfig();
        if (null != config) {
            // Without config the timer runs; a config with the timer switch off leaves flushing to
            // the count and critical triggers.
            if (!config.isTimerOpen()) {
                return;
            }
        }
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MLog.d(TAG, "trigger flushLogs with timer");
                flushLogs();
            }
        }, this.intervalMs, this.intervalMs);
    }

    /**
     * 获取一定数量的日志（最小1，最大{@link #batchNum}）
     *
     * @param batchNum 数量
     * @return List<ShushuEntity>
     */
    private List<ShushuEntity> getLogsToFlush(int batchNum) {
        if (logCache.isEmpty()) {
            return Collections.emptyList();
        }
        if (logCache.size() <= batchNum) {
            List<ShushuEntity> copy = new ArrayList<>(logCache); // 创建副本
            logCache.clear();
            return copy;
        }
        List<ShushuEntity> flushCache = new ArrayList<>(logCache.subList(0, batchNum));
        // removeAll matches by equals, which ShushuEntity leaves as identity, so an instance
        // cached twice is removed from every position.
        logCache.removeAll(flushCache);
        return flushCache;
    }

    /**
     * 停止定时上报（在程序结束时调用）
     */
    public void stopPeriodicFlush() {
        // A Timer cannot be rescheduled once cancelled, so init after this throws
        // IllegalStateException.
        this.timer.cancel();
    }

    public interface OnLogsFlushListener {
        /**
         * 触发条件：关键事件、达到日志记录条数或超出指定时间
         *
         * @param logs 日志列表（最多batchNum条）
         */
        void onFlush(List<ShushuEntity> logs);
    }

    /**
     * 判断某个事件是否需要上报到框架，(渠道->框架)
     *
     * @param entity 事件实体
     * @return true 需要;false 不需要
     */
    public static boolean needAggregate(ShushuEntity entity) {
        // eventKey must equal a supported event and eventValue must contain one scenario; the
        // first scenario keeps its quote marks, so that text must appear quoted.
        boolean scenariosMatched = SUPPORTED_SCENARIOS.stream().anyMatch(entity.eventValue::contains);
        return SUPPORTED_EVENTS.contains(entity.eventKey) && scenariosMatched;
    }

    private static class SingletonHolder {
        private static final ShuShuLogAggregator INSTANCE = new ShuShuLogAggregator();
    }
}
