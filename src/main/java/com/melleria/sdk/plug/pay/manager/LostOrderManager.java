/*
 * Recovers in-app purchases whose orders were saved to disk but never finished. Each saved order
 * file becomes an OrderTask in a bounded deque. One worker thread hands the tasks to a
 * three-thread pool, and each pooled runnable looks up the user's current in-app purchases through
 * the billing manager. A purchase that matches the task's product id is consumed, then its data
 * and signature are posted to the pay server's notify endpoint with retries: a "done" verdict
 * deletes the order file, and other outcomes send the task back through addTask, which spends one
 * of its fail counts. The worker parks while the deque is empty; addTask and startDealOrdersTask
 * unpark it.
 */
package com.melleria.sdk.plug.pay.manager;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.gson.reflect.TypeToken;
import com.melleria.base.ConfigService;
import com.melleria.base.constant.BaseConstant;
import com.melleria.base.entity.GooglePlayPayConfig;
import com.melleria.base.helper.HttpHelper;
import com.melleria.base.http.DomainRaceHelper;
import com.melleria.base.utils.FileUtil;
import com.melleria.base.utils.MD5Util;
import com.melleria.base.utils.MapUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.env.UrlManager;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.base.Singleton;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.Callback;
import com.melleria.sdk.http.Request;
import com.melleria.sdk.http.Response;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.plug.pay.PayReportHelper;
import com.melleria.sdk.plug.pay.data.OrderBean;
import com.melleria.sdk.plug.pay.data.OrderTask;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

/**
 * mComplementQueue, mTaskThread and mGoogleBillingManager are read by the worker thread, the pool
 * threads and the billing callbacks alike.
 */
public class LostOrderManager {

    /**
     * Lazily builds the single instance on the first getInstance call; the field initializers and
     * the constructor read ConfigService at that moment.
     */
    private static final Singleton<LostOrderManager> LostOrderManagerSingleton = new Singleton<LostOrderManager>() {
        @Override
        public LostOrderManager create() {
            return new LostOrderManager();
        }
    };

    public static LostOrderManager getInstance() {
        return LostOrderManagerSingleton.get();
    }

    /**
     * Three threads, so at most three recovery runnables query or consume at the same time;
     * further dispatched runnables wait inside the executor.
     */
    private ExecutorService mExecutor = null;

    /**
     * Capacity 50: add and addFirst throw IllegalStateException when full, which addTask catches
     * and logs, while put in packOrderTaskWithFile blocks until space frees up.
     */
    private LinkedBlockingDeque<OrderTask> mComplementQueue = new LinkedBlockingDeque<>(50);

    //-------------补单任务-------------
    private Activity mActivity;
    /**
     * Created by the first startDealOrdersTask call; until then addTask only enqueues and never
     * unparks anything.
     */
    private Thread mTaskThread;
    /**
     * Checked only at the top of each loop pass, so clearing it while the worker is parked takes
     * effect only after the next unpark.
     */
    private boolean mTaskSwitchOpen = true;
    /**
     * Public and static so other code can poll it; the worker sets it true on each dispatch and
     * false when it finds the deque empty, just before parking.
     */
    public volatile static boolean isOrderTaskRunning = false;
    private String mGame = ConfigService.getService().getGameInfo().getGame();
    private String mChannelNo = ConfigService.getService().getGameInfo().getChannel();

    /**
     * Starting fail count for tasks loaded from files; the constructor overwrites it with the
     * configured value, so loads after construction use the config.
     */
    public static int DEFAULT_FAIL_TIMES = 3;// 默认失败次数

    // 单例模式
    private LostOrderManager() {
        mExecutor = Executors.newFixedThreadPool(3);
        // With a configured value of "5" this becomes 5; a blank or unparseable value falls back
        // to 3.
        DEFAULT_FAIL_TIMES = getConfigTimes();//读取配置文件中该值
    }

    //获取补单失败重试次数
    private int getConfigTimes() {
        try {
            String times = "";
            GooglePlayPayConfig googlePlayPayConfig = ConfigService.getService().getConfigInfo().getGooglePlayPayConfig();
            if (googlePlayPayConfig != null) {
                times = googlePlayPayConfig.getOrderComplementTimes();
            }
            if (!PreCheck.isAnyBlankOrNull(times)) {
                return Integer.parseInt(times);
            }
        } catch (Exception e) {
            MLog.e("LostOrderManager_getConfigTimes:", e);
        }
        return 3;
    }

    public void setContext(Activity activity) {
        this.mActivity = activity;
    }

    private GoogleBillingManager mGoogleBillingManager;

    /**
     * Keeps only the first non-null manager; later calls with a different manager are ignored, so
     * the one used for consuming cannot be swapped after it is set.
     */
    public void setBillingManager(GoogleBillingManager googleBillingManager) {
        if (this.mGoogleBillingManager == null) {
            this.mGoogleBillingManager = googleBillingManager;
        }
    }

    public void setSwitch(boolean switchOpen) {
        this.mTaskSwitchOpen = switchOpen;
    }

    /**
     * 开启处理补单任务
     */
    public void startDealOrdersTask(GoogleBillingManager billingManager, String orderFilePath) {
        // Loads every saved order into the deque first, so the worker finds them on its first
        // check whether it is being created or woken.
        MLog.d("启动补单任务 orderFilePath：" + orderFilePath);
        isOrderTaskRunning = true;
        setBillingManager(billingManager);
        loadOrders(orderFilePath);
        // Later calls unpark the existing thread; if it is not parked yet, LockSupport keeps the
        // permit and its next park returns at once, so the wake-up is not lost.
        if (mTaskThread == null) {
            mTaskThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    engineComplementOrders();
                }
            });
            mTaskThread.start();
        } else {
            //park状态，就让当前线程进入可运行状态
            LockSupport.unpark(mTaskThread);
        }
    }

    /**
     * Dispatches without waiting for a task to finish; each task's result comes back later through
     * addTask (retry) or deleteOrderFile (finished or dropped).
     */
    private void engineComplementOrders() {
        try {
            while (mTaskSwitchOpen) {
                try {
                    //任务的队列
                    if (mComplementQueue != null && mComplementQueue.size() >= 1) {
                        //将队列中取出一个元素，在指定的时间没有取到，返回null
                        OrderTask task = mComplementQueue.poll(2, TimeUnit.SECONDS);
                        // Only this thread polls, so a null here means the two-second timeout ran
                        // out; the loop simply checks the deque again.
                        if (task == null) {
                            //没有取到就进入下一次循环
                            continue;
                        }
                        isOrderTaskRunning = true;
                        // The same task object is re-dispatched after each addTask retry, so its
                        // fail count carries over between runs.
                        mExecutor.execute(new ComplementOrderRunnable(task));
                    } else {
                        // Passing mTaskThread only sets the park blocker; the current (worker)
                        // thread is the one that parks. A spurious return just re-runs the loop,
                        // which checks the deque again.
                        isOrderTaskRunning = false;
                        //队列为空时挂起线程，等待addTask或startDealOrdersTask唤醒
                        LockSupport.park(mTaskThread);
                    }
                } catch (Exception e) {
                    // Errors inside one pass are logged and the loop keeps going; only an error
                    // escaping the loop ends the worker.
                    MLog.e("LostOrderManager_engineComplementOrders_while_error:", e);
                }
            }
        } catch (Exception e) {
            isOrderTaskRunning = false;
            MLog.e("LostOrderManager_engineComplementOrders_error:", e);
        }
    }

    /**
     * One instance per dispatch, holding the task across the asynchronous billing callbacks it
     * registers.
     */
    class ComplementOrderRunnable implements Runnable {

        OrderTask task;

        ComplementOrderRunnable(OrderTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                if (task == null) {
                    return;
                }
                //SKU类商品
                mGoogleBillingManager.queryBillingPurchasesRecord(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    // The scan stops at the first purchase whose productId equals the task's
                    // product id; no further purchases are examined after that.
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {

                        try {
                            MLog.d(String.format("ComplementOrderRunnable 【补单】提取购买记录 billingResult：%s \n purchaseList:%s", billingResult, purchasesList));
                            // A non-OK billing response re-queues the task, which costs one fail
                            // count in addTask.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (purchasesList != null && purchasesList.size() > 0) {
                                    for (Purchase purchase : purchasesList) {
                                        // A purchase JSON that cannot be parsed re-queues the task
                                        // and the scan moves on to the next purchase.
                                        Map<String, Object> purchaseDataMap = MapUtil.getInstance().getMapParams(purchase.getOriginalJson());
                                        if (purchaseDataMap == null) {
                                            //处理未消耗订单转存失败,再次放回缓存队列里面
                                            addTask(task);
                                            continue;
                                        }
                                        // String.valueOf turns a missing key into the text "null",
                                        // so a purchase without a productId never matches a real
                                        // product id.
                                        String productId = String.valueOf(purchaseDataMap.get("productId"));
                                        String purchaseToken = String.valueOf(purchaseDataMap.get("purchaseToken"));
                                        // A null order info throws here; the catch below re-queues
                                        // the task.
                                        if (task.getOrderInfo().getProductId().equals(productId)) {
                                            //消耗订单并通知服务端校验充值接口
                                            consumeOrder(purchaseToken, purchase, task, false);
                                            return;
                                        }
                                    }
                                }
                                // Reached on an empty list or when nothing matches: the unconsumed
                                // purchase is gone, so the saved order file is removed rather than
                                // retried.
                                MLog.d("没有找到对应的订单，执行删除: " + task);
                                deleteOrderFile(task);
                            } else {
                                //处理失败,再次放回缓存队列里面
                                addTask(task);
                            }
                        } catch (Exception e) {
                            MLog.e("ComplementOrderRunnable_onQueryPurchasesResponse_error:", e);
                            //处理失败,再次放回缓存队列里面
                            addTask(task);
                        }
                    }
                });
            } catch (Exception e) {
                MLog.e("ComplementOrderRunnable_error:", e);
                //处理失败,再次放回缓存队列里面
                addTask(task);
            }
        }

        /**
         * Same matching as run, but over purchase history records. Each record is rebuilt into a
         * Purchase from its JSON and signature and consumed with isHistoryOrder true. An empty
         * history also deletes the order file.
         */
        private void pollPurchaseHistory() {

            //历史购买类订单 订阅类商品获取不到购买记录
            mGoogleBillingManager.queryBillingRecord(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesHistoryList) {

                    try {
                        MLog.d(String.format("ComplementOrderRunnable 【补单】提取交易记录 billingResult：%s \n purchasesHistoryList:%s", billingResult, purchasesHistoryList));
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (purchasesHistoryList != null && purchasesHistoryList.size() > 0) {
                                for (PurchaseHistoryRecord record : purchasesHistoryList) {
                                    Map<String, Object> purchaseDataMap = MapUtil.getInstance().getMapParams(record.getOriginalJson());
                                    if (purchaseDataMap == null) {
                                        //处理未消耗订单转存失败,再次放回缓存队列里面
                                        addTask(task);
                                        continue;
                                    }
                                    // The Purchase is rebuilt so consumeOrder receives the same
                                    // type for both current and history records.
                                    Purchase purchase = new Purchase(record.getOriginalJson(), record.getSignature());

                                    String productId = String.valueOf(purchaseDataMap.get("productId"));
                                    String purchaseToken = String.valueOf(purchaseDataMap.get("purchaseToken"));
                                    if (task.getOrderInfo().getProductId().equals(productId)) {
                                        //消耗订单并通知服务端校验充值接口
                                        consumeOrder(purchaseToken, purchase, task, true);
                                        return;
                                    }
                                }
                                MLog.d("没有找到对应的订单，执行删除: " + task);
                                deleteOrderFile(task);
                            } else {
                                MLog.d("该用户没有购买记录，执行删除: " + task);
                                deleteOrderFile(task);
                            }
                        } else {
                            //处理失败,再次放回缓存队列里面
                            addTask(task);
                        }
                    } catch (Exception e) {
                        MLog.e("ComplementOrderRunnable_onPurchaseHistoryResponse_error:", e);
                        //处理失败,再次放回缓存队列里面
                        addTask(task);
                    }
                }
            });
        }

    }

    /**
     * Runs the consume step and, once it succeeds, the server notification. Every failure path
     * returns the task to addTask, and a "done" verdict deletes the order file.
     */
    private void consumeOrder(String purchaseToken, Purchase purchase, OrderTask task, boolean isHistoryOrder) {
        MLog.d("【补单】消耗订单：" + task);
        // Without a billing manager nothing can be consumed, so the task waits for a later pass at
        // the cost of one fail count.
        if (mGoogleBillingManager == null) {
            //处理失败,再次放回缓存队列里面
            addTask(task);
            return;
        }

        // Only onConsumeFinished is used; the other listener methods are left empty because this
        // flow never triggers them.
        mGoogleBillingManager.consumeAsyncForLostOrder(purchaseToken, purchase, task.getOrderInfo(), new GoogleBillingManager.BillingUpdatesListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases, String purchasesHistoryList, OrderBean orderBean, String googleProductId) {

            }

            @Override
            public boolean onPurchasesOutApp(List<Purchase> consumedPurchases) {
                return false;
            }

            @Override
            public void onBillingClientSetupFinished() {

            }

            @Override
            public void onNotify(Object data) {

            }

            @Override
            public void onConsumeFinished(BillingResult consumeBillingResult, String purchaseToken, Purchase purchase, OrderBean orderBean, String googleProductId) {
                try {
                    MLog.d(String.format("【补单】消耗订单结果 consumeBillingResult: %s \n 订单信息:%s", consumeBillingResult, orderBean));
                    //消耗结果的日志
                    PayReportHelper.getInstance().chargeReport("GoogleComplementConsumeResult", orderBean.getPritatixNo(), orderBean.getProductId(), consumeBillingResult
                            , null, "补单订单消耗");
                    // ITEM_NOT_OWNED is treated like OK, so a purchase already consumed in an
                    // earlier attempt still gets reported to the server instead of being retried
                    // forever.
                    if (consumeBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK || consumeBillingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                        String purchaseData = purchase.getOriginalJson();
                        String dataSignature = purchase.getSignature();
                        // History orders prefer the purchase data and signature stored on the
                        // order bean when it has them; the signature is taken from the bean along
                        // with the data, so the two always belong together.
                        if (isHistoryOrder && !PreCheck.isAnyBlankOrNull(orderBean.getGooglePurchaseData())) {
                            purchaseData = orderBean.getGooglePurchaseData();
                            dataSignature = orderBean.getGoogleDataSignature();
                        }
                        String payload = orderBean.getDeveloperPayload();
                        // Token is the lowercase MD5 hex of payload, then signature, then the
                        // constant, joined in that order; the server-side check depends on this
                        // exact order.
                        String token = MD5Util.getMd5(payload + dataSignature + GooglePayConstant.G_1).toLowerCase();// 生成的token
                        // purchaseData is inserted unquoted because it is already a JSON object,
                        // while the signature is quoted as a string.
                        String reportData = String.format("{\"purchaseData\":%s,\"dataSignature\":\"%s\"}", purchaseData, dataSignature);
                        //校验服务端通知参数
                        Map<String, String> notifyParams = new HashMap<>();
                        notifyParams.put("data", purchaseData);
                        notifyParams.put("sign", dataSignature);
                        notifyParams.put("developerPayload", payload);
                        notifyParams.put("token", token);
                        // maxTimes 3 allows up to four requests: the first one, then retries with
                        // times 2, 1 and 0, after which not_done is reported.
                        seaPayNotifyToServerNoTips(orderBean.getPritatixNo(), orderBean.getProductId(), notifyParams, reportData, 3, new SingleCall<String>() {

                            @Override
                            public void call(String status) {
                                try {
                                    // Any status other than "done" re-queues the task, which
                                    // spends one fail count.
                                    if ("done".equals(status)) {
                                        task.setDone(true);
                                        deleteOrderFile(task);
                                    } else {
                                        addTask(task);
                                    }
                                } catch (Exception e) {
                                    MLog.e("LostOrderManager_seaPayNotifyToServerNoTips_call_error:", e);
                                    addTask(task);
                                }
                            }
                        });
                    } else {
                        //处理失败,再次放回缓存队列里面
                        addTask(task);
                    }
                } catch (Exception e) {
                    MLog.e("LostOrderManager_consumeOrder_error:", e);
                    //处理失败,再次放回缓存队列里面
                    addTask(task);
                }
            }
        });
    }

    /**
     * 补单时通知服务端校验充值
     *
     * @param orderNo            订单号
     * @param googleProductId         产品id
     * @param notifyParams      参数
     * @param reportData        汇报数据
     * @param maxTimes          补单重试最大次数
     * @param callBack          回调函数
     */
    private void seaPayNotifyToServerNoTips(final String orderNo, String googleProductId, final Map<String, String> notifyParams, final String reportData, final int maxTimes, final SingleCall callBack) {
        // Logs a charge report, then starts the request chain. An exception before the chain
        // starts reports not_done so the caller can re-queue the task.
        try {
            MLog.d(String.format("【补单】通知服务端校验 参数:%s", notifyParams));
            // The pay domain is read on every call, so a domain change applies to the next
            // notification.
            String requestUrl = UrlManager.getPayDomain() + "/sdk/notify/v3/googleplay_notify_back.do";
            Map<String, Object> requestDataMap = new HashMap<>();
            requestDataMap.put("notifyParams", notifyParams);
            requestDataMap.put("url", requestUrl);
            requestDataMap.put("isLostOrder", "1");
            PayReportHelper.getInstance().chargeReport("PayNotifyServer", orderNo, googleProductId, null
                    , null, "(补单)调用服务端校验充值接口");
            doSeaGooglePayNotifyNoTips(orderNo, googleProductId, notifyParams, requestUrl, reportData, maxTimes, callBack);
        } catch (Exception e) {
            MLog.e("LostOrderManager_seaPayNotifyToServerNoTips_error:", e);
            if (callBack != null) {
                callBack.call("not_done");
            }
        }
    }

    /**
     * 去通知服务端接口
     *
     * @param pritatixNo          海外订单号
     * @param notifyParams      请求参数
     * @param url               URL的内容
     * @param reportData        上报数据
     * @param times             执行次数
     * @param callBack          回调
     */
    private void doSeaGooglePayNotifyNoTips(final String pritatixNo, final String googleProductId, final Map<String, String> notifyParams, final String url
            , final String reportData, final int times, final SingleCall callBack) {

        try {
            MLog.d(String.format("【补单】执行通知服务端校验 times:%s ， 参数:%s ", times, notifyParams));
            // Copies just the four signed fields into a fresh map; that map becomes the JSON body.
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("data", notifyParams.get("data"));
            paramsMap.put("sign", notifyParams.get("sign"));
            paramsMap.put("developerPayload", notifyParams.get("developerPayload"));
            paramsMap.put("token", notifyParams.get("token"));
            // Spaces are stripped from the URL before it is set on the builder.
            Request.Builder builder = HttpHelper.postJson(GsonUtils.toJson(paramsMap)).url(url.replaceAll(" ", ""));
            // The helper may send the request to backup domains; the result arrives in either
            // onFailure or onResponse below.
            DomainRaceHelper.getInstance().supportBackupDomainsRequestForBusiness(builder, new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    Map<String, Object> requestDataMap = new HashMap<>();
                    requestDataMap.put("notifyParams", notifyParams);
                    requestDataMap.put("url", url);
                    requestDataMap.put("isLostOrder", "1");
                    PayReportHelper.getInstance().chargeReport("PayNotifyServerResult", pritatixNo, googleProductId, null
                            , null, "(补单)服务端通知结果onError", "onError:" + t.getMessage());
                    // times counts the retries still left, so each recursive call lowers it by one
                    // until 0 ends the chain with not_done.
                    if (times > 0) {
                        //重试一次
                        doSeaGooglePayNotifyNoTips(pritatixNo, googleProductId, notifyParams, url, reportData, times - 1, callBack);
                    } else if (callBack != null) {
                        callBack.call("not_done");
                    }
                }
                @Override
                public void onResponse(Call call, Response httpResponse) {
                    Map<String, Object> requestDataMap = new HashMap<>();
                    requestDataMap.put("response", httpResponse);
                    requestDataMap.put("params", GsonUtils.toJson(notifyParams));
                    requestDataMap.put("code", httpResponse.getResponseCode());
                    PayReportHelper.getInstance().chargeReport("PayNotifyServerResult", pritatixNo, googleProductId, null
                            , requestDataMap, "(补单)服务端通知结果");
                    // dealResponse returns false only when it has not called the callback, so a
                    // retry or a final not_done happens here exactly once per chain.
                    if (!dealResponse(pritatixNo, googleProductId, httpResponse.string(), reportData, callBack)) {
                        if (times > 0) {
                            //重试一次
                            doSeaGooglePayNotifyNoTips(pritatixNo, googleProductId, notifyParams, url, reportData, times - 1, callBack);
                        } else if (callBack != null) {
                            callBack.call("not_done");
                        }
                    }
                }
            });

        } catch (Exception e) {
            MLog.e("LostOrderManager_doSeaGooglePayNotifyNoTips_error:", e);
            Map<String, Object> requestDataMap = new HashMap<>();
            requestDataMap.put("notifyParams", notifyParams);
            requestDataMap.put("url", url);
            requestDataMap.put("isLostOrder", "1");
            PayReportHelper.getInstance().chargeReport("PayNotifyServerResult", pritatixNo, googleProductId, null
                    , null, "(补单)调用服务端校验充值接口异常", "(补单)调用服务端校验充值接口异常:" + e.getMessage());
            if (times > 0) {
                if (callBack != null) {
                    callBack.call("not_done");
                }
            }
        }
    }

    /**
     * 处理服务端返回数据
     *
     * @param pritatixNo  海外订单号
     * @param jsonResponse      返回数据
     * @param reportData        汇报数据
     * @param call              回调
     *
     * @return 是否成功
     */
    private boolean dealResponse(String pritatixNo, String googleProductId, String jsonResponse, String reportData, SingleCall call) {

        // Returns true when it has already called the callback with a verdict, and false when the
        // caller should retry. "success", "0", "70018", "20015" and any other unlisted non-blank
        // status give done; "30001" and "70007" give not_done without an HTTP retry; a blank,
        // "error" or unparseable response gives false.
        try {
            // A response that parses to null is treated as unusable, and the caller retries.
            Map<String, String> responseMap = GsonUtils.fromJson(jsonResponse, Map.class);
            if (responseMap == null) {

                Map<String, Object> requestDataMap = new HashMap<>();
                requestDataMap.put("response", jsonResponse);
                requestDataMap.put("reportData", reportData);
                requestDataMap.put("isLostOrder", "1");
                String resultText = String.format("(补单)服务端返回数据处理失败 response[%s]", jsonResponse);
                return false;
            }
            String status = responseMap.get(BaseConstant.HTTP_RESULT_KEY_STATUS);
            // A null or blank status falls to the else branch and returns false, so the request is
            // retried.
            if (!PreCheck.isAnyBlank(status) && !"error".equals(status)) {

                if ("success".equals(status) || "0".equals(status) || "70018".equals(status)) {
                    if (call != null) {
                        call.call("done");
                    }
                    return true;

                } else if ("20015".equals(status)) {
                    //重复通知，不需要补单
                    if (call != null) {
                        call.call("done");
                    }
                    Map<String, Object> requestDataMap = new HashMap<>();
                    requestDataMap.put("response", jsonResponse);
                    requestDataMap.put("reportData", reportData);
                    requestDataMap.put("isLostOrder", "1");
                    String resultText = String.format("(补单)服务端返回status[%s]", status);
                    return true;

                } else if ("30001".equals(status) || "70007".equals(status)) {
                    if (call != null) {
                        call.call("not_done");
                    }
                    Map<String, Object> requestDataMap = new HashMap<>();
                    requestDataMap.put("response", jsonResponse);
                    requestDataMap.put("reportData", reportData);
                    requestDataMap.put("isLostOrder", "1");
                    String resultText = String.format("(补单)服务端返回status[%s]", status);
                    return true;

                } else {
                    // Any other non-error status counts as done, which deletes the order file.
                    if (call != null) {
                        call.call("done");
                    }
                    Map<String, Object> requestDataMap = new HashMap<>();
                    requestDataMap.put("response", jsonResponse);
                    requestDataMap.put("reportData", reportData);
                    requestDataMap.put("isLostOrder", "1");
                    String resultText = String.format("(补单)服务端返回status[%s]", status);
                    return true;
                }

            } else {

                Map<String, Object> requestDataMap = new HashMap<>();
                requestDataMap.put("response", jsonResponse);
                requestDataMap.put("reportData", reportData);
                requestDataMap.put("isLostOrder", "1");
                String resultText = String.format("(补单)服务端返回数据status[%s]", status);
                return false;

            }
        } catch (Exception e) {
            // A parse failure is reported with the exception message and returns false, which
            // triggers an HTTP retry.
            MLog.e("LostOrderManager_dealResponse_error:", e);
            Map<String, Object> requestDataMap = new HashMap<>();
            requestDataMap.put("response", jsonResponse);
            requestDataMap.put("reportData", reportData);
            requestDataMap.put("isLostOrder", "1");
            String resultText = String.format("(补单)处理服务端返回数据异常[%s]", e.getMessage());
            PayReportHelper.getInstance().chargeReport("PayNotifyServerResult", pritatixNo, googleProductId, null
                    , requestDataMap, "(补单)dealResponse catch", resultText);
            return false;
        }
    }

    /**
     * The file is named after the product id, so saving a second order for the same product
     * overwrites the first: at most one pending file per product.
     */
    public void saveOrder(String orderFilePath, OrderBean orderInfo) {
        try {
            String productId = orderInfo.getProductId();
            FileUtil.saveDataNew(GsonUtils.gson().toJson(orderInfo), orderFilePath, productId + ".json");
        } catch (Exception e) {
            MLog.e("LostOrderManager_saveOrder_error:", e);
        }
    }

    /**
     * Builds the path from the same productId.json naming that saveOrder uses.
     */
    public void deleteOrder(String orderFilePath, OrderBean orderInfo) {
        try {
            FileUtil.deleteFile(String.format("/%s/%s.json", orderFilePath, orderInfo.getProductId()));
        } catch (Exception e) {
            MLog.e("LostOrderManager_deleteOrder_error:", e);
        }
    }

    /**
     * Uses the directory and file name stored on the task by packOrderTaskWithFile. A blank
     * directory skips the delete, and the callback then receives false.
     */
    private void deleteOrderFile(OrderTask task) {
        if (task == null) {
            return;
        }
        String filePath = task.getFileDirPath();
        String fileName = task.getFileName();
        SingleCall callBack = task.getCallBack();
        boolean result = false;
        if(!PreCheck.isAnyBlankOrNull(filePath)){
            result= FileUtil.deleteFile(filePath, fileName);
        }
        if (callBack != null) {
            // The callback receives a Boolean here, not the "done" or "not_done" strings used by
            // the server notification.
            callBack.call(result);
        }
    }


    /**
     * Returns null when listing fails; loadOrders treats null as nothing to load.
     */
    public List<File> getUntreatedOrderFiles(String orderFilePath) {
        List<File> orderFiles = null;
        try {
            orderFiles = FileUtil.getDirAllFiles(orderFilePath);
        } catch (Exception e) {
            MLog.e("LostOrderManager_getUntreatedOrderFiles_error:", e);
        }
        return orderFiles;
    }

    /**
     * 1.添加新任务，2.添加重试任务或失败任务
     *
     * @param task 补单任务
     */
    public void addTask(OrderTask task) {
        // New tasks go to the front and are flagged as no longer new, so the same task coming back
        // later counts as a retry. Retries go to the back and lose one fail count. With 3:
        // re-queued at 2, re-queued at 1, then dropped at 0 with callback false.
        try {
            MLog.d("【补单】添加任务: "+task);
            if (mComplementQueue == null) {
                return;
            }

            if (task != null) {
                if (task.isNewTask()) {
                    mComplementQueue.addFirst(task);
                    task.setIsNewTask(false);
                } else {
                    SingleCall callBack = null;
                    try {
                        callBack = task.getCallBack();
                        int failTimes = task.getFailTimes();
                        failTimes = failTimes - 1;
                        task.setFailTimes(failTimes);
                        if (failTimes > 0) {
                            mComplementQueue.add(task);
                        } else {
                            if (callBack != null) {
                                callBack.call(false);
                            }
                        }
                    } catch (Exception e) {
                        MLog.e(e);
                        if (callBack != null) {
                            callBack.call(false);
                        }
                    }
                }
            }

            // Wakes the worker only once it exists; tasks added earlier just wait in the deque.
            if (mComplementQueue.size() > 0 && mTaskThread != null) {
                //阻塞队列有等待的任务了，就让线程去执行，和mTaskThread绑定
                LockSupport.unpark(mTaskThread);
            }
        } catch (Exception e) {
            MLog.e("LostOrderManager_addTask_error:", e);
        }
    }

    // //////////////////////////
    // 加载所有未处理的任务
    // /////////////////////////
    private void loadOrders(String orderFilePath) {
        // A listing error returns null and loads nothing; one bad file is handled inside
        // packOrderTaskWithFile and does not stop the rest.
        List<File> files = getUntreatedOrderFiles(orderFilePath);
        if (files == null) {
            return;
        }
        try {
            if (files.size() > 0) {
                for (File file : files) {
                    packOrderTaskWithFile(orderFilePath, file);
                }
            }
        } catch (Exception e) {
            MLog.e("LostOrderManager_loadOrders_error:", e);
        }
    }

    /**
     * Turns one saved JSON file into a task carrying the configured fail count and the file's
     * directory and name, which deleteOrderFile later uses. A blank file is skipped.
     */
    private void packOrderTaskWithFile(String orderFilePath, File file) {
        try {
            String fileData = FileUtil.loadDataWithPath(file.getAbsolutePath());
            if (!PreCheck.isAnyBlank(fileData)) {
                OrderBean orderInfo = GsonUtils.gson().fromJson(fileData, new TypeToken<OrderBean>() {
                }.getType());
                OrderTask task = new OrderTask();
                task.setOrderInfo(orderInfo);
                task.setFailTimes(DEFAULT_FAIL_TIMES);
                task.setFileName(file.getName());
                task.setFileDirPath(orderFilePath);
                // put blocks while 50 tasks are queued; because loadOrders runs on the caller's
                // thread, that caller waits until space frees up.
                mComplementQueue.put(task);
            }
        } catch (Exception e) {
            MLog.e("LostOrderManager_packOrderTaskWithFile_error:", e);
        }
    }
}
