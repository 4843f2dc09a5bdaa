/*
 * Receives log records and turns three tagged kinds of JSON payload into event reports, which it
 * dispatches through PlugRouter to reporting plugins. Game events gain public parameters: channel,
 * media, device and user fields, and a base-info map. Purchase events (type "5" for a non-Shushu
 * plug) are first priced from an order lookup. They are then checked by FlyingPayPerfPlugin
 * "check" before the possibly rewritten event is sent and a pay-performance record is logged. The
 * "EVENT_CATEGORY" plug set is cached in mPlugs and shared by the gate, the "all" fan-out and the
 * marketing project-id lookup.
 */
package com.melleria.overseas;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.melleria.base.ConfigService;
import com.melleria.base.entity.MarketingConfig;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.OrderInfoBean;
import com.melleria.sdk.framework.BaseFramework;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.log.Exporter;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.OrderInfoProvider;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DataReportExporter extends Exporter {

    /**
     * Stays null until the first canPass call finds a non-null set. It is never re-queried after
     * that, so a non-null but empty set keeps every report blocked. volatile makes one thread's
     * write visible to other logging threads.
     */
    volatile Set<Plug> mPlugs;

    public DataReportExporter() {
    }

    /**
     * Only values[0] is read, as a JSON string, and tags other than the three below are ignored.
     * Any exception, including an empty values array, is caught and logged, so logging never
     * throws back to the caller.
     */
    @Override
    public void log(int level, String tag, String[] keys, String[] values, long created) {
        try {
            if ("DATA-REPORT".equals(tag)) {
                if (canPass()) {
                    gameReport(values[0]);
                }

            } else if ("SDK-REPORT".equals(tag)) {
                if (canPass()) {
                    sdkReport(values[0]);
                }
            } else if ("FLYING-REPORT".equals(tag)) {
                if (canPass()) {
                    flyingReport(values[0]);
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * A null router result leaves mPlugs null, so the lookup is retried on the next call. The
     * method returns true only when at least one event plug exists.
     */
    private boolean canPass() {
        if (mPlugs == null) {
            mPlugs = PlugRouter.getRouter().getPlugsByCategory("EVENT_CATEGORY");
        }
        return mPlugs != null && mPlugs.size() >= 1;
    }

    /**
     * Expects a JSON object with plugName, eventKey and eventValue, and drops the event when the
     * key or value is blank. Unlike gameReport, it adds no public parameters, does no pay check
     * and sends no marketing copy.
     */
    private void sdkReport(String value) {
        try {
            MLog.d("SDK传入上报数据：" + value);
            JSONObject jsonObject = new JSONObject(value);
            String plugName = jsonObject.optString("plugName");
            String eventKey = jsonObject.optString("eventKey");
            if (PreCheck.isAnyBlank(eventKey)) {
                MLog.e("SDK数据上报异常：eventKey 为空！");
                return;
            }
            String eventValue = jsonObject.optString("eventValue");
            if (PreCheck.isAnyBlankOrNull(eventValue)) {
                MLog.e("SDK数据上报异常：eventValue 为空！");
                return;
            }
            // equalsIgnoreCase lets any casing of the Shushu plug name take the async "sdkReport"
            // path. Every other name is called synchronously with "eventReport".
            if ("ShushuReportPlugin".equalsIgnoreCase(plugName)) {
                PlugRouter.getRouter().executeSDKFuncAsync(null,
                        plugName, "sdkReport", eventKey, eventValue);
            } else {
                PlugRouter.getRouter().executeSDKFuncSync(plugName, "eventReport", eventKey, eventValue);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * The main game pipeline. It sends a marketing copy, parses eventValue, adds public parameters
     * and fills defaults. Non-purchase events are reported directly. Purchases without an orderId
     * are checked with the game price. Purchases with an orderId first look up the order, whose
     * price and currency replace the game's values before the check.
     */
    private void gameReport(String value) {
        try {
            MLog.d("游戏传入上报数据：" + value);
            JSONObject jsonObject = new JSONObject(value);
            String plugName = jsonObject.optString("plugName");
            String eventKey = jsonObject.optString("eventKey");

            String eventValue = jsonObject.optString("eventValue");

            // 归因数据分报到数数
            trackMarketingToShushu(plugName, eventKey, eventValue);

            // The marketing copy has already been sent at this point, so a blank eventKey only
            // stops the channel report.
            if (PreCheck.isAnyBlank(eventKey)) {
                MLog.e("数据上报异常：eventKey 为空！");
                return;
            }
            //将String 类型的eventValue改成json类型，"OrderItem":"abc1", "[\"orderItem\":\"abc1\"]"  "{\"orderItem\":\"abc1\"}
            JSONObject gameEventValue = new JSONObject();
            // A null or blank eventValue keeps the empty object, and a parse failure is logged and
            // also keeps it. For example, eventValue "abc" is reported as {} plus public
            // parameters.
            if (!PreCheck.isAnyBlankOrNull(eventValue)) {
                try {
                    gameEventValue = new JSONObject(eventValue);
                } catch (JSONException e) {
                    MLog.e("数据上报异常：游戏传入参数创建JSONObject异常：" + e);
                }
            }
            // Mutates gameEventValue in place. It must run before "type" and "userId" are read
            // below, because it writes both for non-Shushu plugs.
            gameReportAddPublicParms(plugName, eventKey, gameEventValue);
            // This snapshot is taken before the price, currency, payChannel and validOrder
            // defaults are written below. So direct reports and the lookup-failure fallback send
            // the event without those defaults, and only the purchase path carries them.
            String originalGameEventValue = gameEventValue.toString();
            MLog.d("游戏传入上报数据：添加完公共参数后》" + gameEventValue);

            String type = gameEventValue.optString("type", "");
            String currency;
            String price;
            String priceFly;
            String timeStamp;

            String userId = gameEventValue.optString("userId", "");
            currency = gameEventValue.optString("currency", "USD");
            price = gameEventValue.optString("price", "0");
            String payChannel = gameEventValue.optString("payChannel", "googlePlay");
            // The defaults are written back so that later toString calls include them. validOrder
            // "-1" means no order matched yet. The lookup callback sets "1" on a match and "0" on
            // error.
            gameEventValue.put("price", price);
            gameEventValue.put("currency", currency);
            gameEventValue.put("payChannel", payChannel);
            gameEventValue.put("validOrder", "-1");

            // Only type "5" with a non-Shushu plug takes the purchase path. Type "4" (set for
            // eventKey "login") also triggers a send-back with the current time before the direct
            // report.
            if (!isNeedFlyingPayPerf(type, plugName)) {
                MLog.d("不是付费事件，直接上报");
                if ("4".equals(type)) {
                    //登录事件回传飞天的时间戳为当前系统时间戳
                    String createdTime = String.valueOf(System.currentTimeMillis());
                    //上报登陆用户数据到飞天，由飞天回传
                    flyingKeyEventSendBack(plugName, eventKey, originalGameEventValue, userId, createdTime);
                }
                doGameReport(plugName, eventKey, originalGameEventValue);
                return;
            }
            //付费事件 .orderId 是否为空
            String orderId = gameEventValue.optString("orderId", "");
            // Captured once before the lookup, so the check carries the reporting time rather than
            // the callback time.
            timeStamp = String.valueOf(System.currentTimeMillis());
            // A missing orderId still runs the check, using the game price divided by 100 with
            // validOrder left at "-1". For example, price "499" is sent as "4.99" and "0" as
            // "0.0". A non-numeric price throws and ends in the outer catch.
            if (PreCheck.isAnyBlankOrNull(orderId)) {
                MLog.e("purchase 上报失败，缺少 orderId");
                ShushuLogHelper.getInstance().logDataReportError("gameReport", value, "purchase 上报失败， 缺少 orderId");
                priceFly = String.valueOf(Double.parseDouble(price) / 100);
                checkPay(plugName, eventKey, gameEventValue.toString(), userId, priceFly, currency, timeStamp);
                return;
            }

            //查询订单
            final String gameCurrency = currency;
            final String gamePrice = price;
            // The callback captures these effectively final copies and keeps writing into the same
            // JSONObject instance.
            final JSONObject finalGameEventValue = gameEventValue;
            final String finalPlugName = plugName;
            final String finalEventKey = eventKey;
            final String finalYserId = userId;
            final String finalTimeStamp = timeStamp;
            try {
                // The rest of the purchase handling happens inside this callback, not after the
                // call.
                OrderInfoProvider.getInstance().fetchOrderInfoById(orderId, new OptCallBack<OrderInfoBean>() {
                    @Override
                    public void onComplete(OrderInfoBean orderInfoBean, Object... params) {
                        try {
                            // With no matching order, the game price and currency are checked and
                            // validOrder stays "-1".
                            if (orderInfoBean == null) {
                                ShushuLogHelper.getInstance().logDataReportError("fetchOrderInfoByIdFailed", value, "match orderinfo by orderid failed, " + value);
                                checkPay(finalPlugName, finalEventKey, finalGameEventValue.toString(), finalYserId, String.valueOf(Double.parseDouble(gamePrice) / 100), gameCurrency, finalTimeStamp);
                                return;
                            }
                            ShushuLogHelper.getInstance().logDataReportError("fetchOrderInfoByIdSucceed", value, GsonUtils.toJson(orderInfoBean));
                            String orderInfoprice = orderInfoBean.getPrice();
                            String orderInfoCurrency = orderInfoBean.getCurrency();
                            // The order's price, currency and payChannel override the game's
                            // values. The check uses the order price divided by 100, so order
                            // price "999" is sent as "9.99".
                            finalGameEventValue.put("price", orderInfoprice);
                            finalGameEventValue.put("currency", orderInfoCurrency);
                            finalGameEventValue.put("payChannel", orderInfoBean.getPayChannel());
                            finalGameEventValue.put("validOrder", "1");

                            MLog.d("fetchOrderInfoById 写入成功: " + String.valueOf(finalGameEventValue));
                            checkPay(finalPlugName, finalEventKey, finalGameEventValue.toString(), finalYserId, String.valueOf(Double.parseDouble(orderInfoprice) / 100), orderInfoCurrency, finalTimeStamp);
                        } catch (Exception eExecOrder) {
                            MLog.e("fetchOrderInfoById 查询商品信息成功，但是写回事件属性时失败");
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ShushuLogHelper.getInstance().logDataReportError("fetchOrderInfoByIdFailed", value, "failed, " + throwable);
                        MLog.e("doPurchaseEventReport Failed: " + (throwable == null ? "null Response" : throwable.toString()) + ", " + finalGameEventValue);
                        try {
                            // "0" separates a lookup error from a missing match ("-1") and a match
                            // ("1"). The check then proceeds with the game price.
                            finalGameEventValue.put("validOrder", "0");
                        } catch (JSONException e) {
                            //不会发生
                        }
                        checkPay(finalPlugName, finalEventKey, finalGameEventValue.toString(), finalYserId, String.valueOf(Double.parseDouble(gamePrice) / 100), gameCurrency, finalTimeStamp);
                    }
                });
            } catch (Exception e) {
                // If starting the lookup throws, the snapshot is reported with Shushu suppressed,
                // and a pay-performance record carries the exception message.
                MLog.e(e);
                doGameReport(plugName, eventKey, originalGameEventValue, true);
                ShushuLogHelper.getInstance().payPerfReport(plugName, eventKey, originalGameEventValue, "", "解析参数发生异常：" + e.getMessage(), eventKey, originalGameEventValue, null);
            }

        } catch (Exception e) {
            // Parse failures and exceptions from the earlier steps end here. They are logged and
            // recorded, and nothing is reported.
            MLog.e("数据上报异常 gameReport：", e);
            ShushuLogHelper.getInstance().logDataReportError("gameReport", value, "数据上报异常gameReport：" + e.getMessage());
        }
    }

    /**
     * Adds fields in a fixed order: the type code and pay channel for known keys, then media and
     * channel, then, for non-Shushu plugs only, Androidid, userId and type, and last the base-info
     * map. Only JSONException is caught here. Other failures, such as a null base-info map,
     * propagate to gameReport's outer catch.
     */
    private void gameReportAddPublicParms(String plugName, String eventKey, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            String channel = ConfigService.getService().getGameInfo().getChannel();

            // 支付渠道：GP 渠道号对应 googlePlay
            String payChannel;
            // Any channel other than "310001" is used as-is. The "" + concatenation turns a null
            // channel into the text "null".
            if (TextUtils.equals(channel, "310001")) {
                payChannel = "googlePlay";
            } else {
                payChannel = "" + channel;
            }
            String eventType = "";
            // Matching is case-sensitive. For example, "purchase" falls to default and gets no
            // type, so it skips the pay check unless the game itself sent type "5".
            switch (eventKey) {
                case "login":
                    eventType = "4";
                    break;
                case "Purchase":
                    eventType = "5";
                    // Shushu receives the key "pay_channel" and other plugs receive "payChannel".
                    if ("ShushuReportPlugin".equalsIgnoreCase(plugName)) {
                        jsonObject.put("pay_channel", payChannel);
                    } else {
                        jsonObject.put("payChannel", payChannel);
                    }
                    break;
                case "AddCart":
                    eventType = "7";
                    if ("ShushuReportPlugin".equalsIgnoreCase(plugName)) {
                        jsonObject.put("pay_channel", payChannel);
                    } else {
                        jsonObject.put("payChannel", payChannel);
                    }
                    break;
                case "CompleteTutorial":
                    eventType = "6";
                    break;
                case "HotReloadStart":
                    eventType = "8";
                    break;
                case "HotReloadEnd":
                    eventType = "9";
                    break;
                // Both spellings map to type "3".
                case "Character":
                case "Charactar":
                    eventType = "3";
                    break;
                case "Register":
                    eventType = "2";
                    jsonObject.put("package_name", BaseFramework.getInstance().getHostContext().getPackageName());
                    break;
                default:
                    MLog.d("游戏传入上报数据：自定义事件>" + eventKey);
            }

            jsonObject.put("media", ConfigService.getService().getGameInfo().getMedia() + "");
            //游戏渠道
            jsonObject.put("channel", channel + "");
            //符合添加属性的事件
            if (!"ShushuReportPlugin".equalsIgnoreCase(plugName)) {
                String androidId = PhoneUtil.getAndroidId(BaseFramework.getInstance().getHostContext());
                // The logged-in user's id overwrites any userId the game sent. "" + turns a null
                // id into "null".
                String userId = UserManager.getInstance().getLoginUser().getUserId();
                //androidId
                jsonObject.put("Androidid", androidId);
                //userId
                jsonObject.put("userId", userId + "");
                // Custom events get no type here, so a game-supplied type is kept.
                if (!TextUtils.isEmpty(eventType)) {
                    jsonObject.put("type", eventType);
                }
            }

            // These keys are written last, so any entry with the same name as a field added above
            // replaces it.
            Map<?, ?> baseReportInfoMap = (Map<?, ?>) PlugRouter.getRouter().executeSDKFuncSync("DeviceAccessPlugin", "getFilterReportBaseInfoMap");
            for (Map.Entry<?, ?> entry : baseReportInfoMap.entrySet()) {
                jsonObject.put((String) entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            MLog.e("数据上报异常 gameReport添加公共参数异常：", e);
        }
    }

    /**
     * Requires a non-blank key and value. It forwards the raw eventValue string to doGameReport
     * with Shushu allowed, adding no parameters and doing no check.
     */
    private void flyingReport(String value) {
        try {
            MLog.d("飞天关键事件传入上报数据：" + value);
            JSONObject jsonObject = new JSONObject(value);
            String plugName = jsonObject.optString("plugName");
            String eventKey = jsonObject.optString("eventKey");
            if (PreCheck.isAnyBlank(eventKey)) {
                MLog.e("飞天关键事件 数据上报异常：eventKey 为空！");
                return;
            }
            String eventValue = jsonObject.optString("eventValue");
            if (PreCheck.isAnyBlankOrNull(eventValue)) {
                MLog.e("飞天关键事件 数据上报异常：eventValue 为空！");
                return;
            }
            doGameReport(plugName, eventKey, eventValue);
        } catch (Exception e) {
            MLog.e("飞天关键事件 数据上报异常 gameReport：", e);
            ShushuLogHelper.getInstance().logDataReportError("flyingReport", value, "飞天关键事件 数据上报异常flyingReport：" + e.getMessage());
        }
    }

    /**
     * 发送数据到第三方渠道
     *
     * @param plugName   插件名称
     * @param eventKey   上报事件名称
     * @param eventValue 上报参数
     */
    private void doGameReport(String plugName, String eventKey, String eventValue) {
        doGameReport(plugName, eventKey, eventValue, false);
    }

    /**
     * A blank plug name drops the event. "all" fans out only to the two plug names tested below,
     * among the cached plugs, so Shushu never receives "all" events. The pass2ShuShuReport flag
     * therefore only matters for a plug named directly.
     */
    private void doGameReport(String plugName, String eventKey, String eventValue, boolean pass2ShuShuReport) {
        if (PreCheck.isAnyBlankOrNull(plugName)) {
            MLog.d("传入上报渠道为空，不执行上报");
            return;
        }
        if ("all".equals(plugName)) {

            // Every caller is reached only after canPass returned true, so mPlugs is non-null
            // here.
            MLog.d("firebase和appsflyer渠道上报: " + mPlugs.size());
            for (Plug plug : mPlugs) {
                if ("AppsflyerLogPlugin".equals(plug.getPlugName())
                        || "FirebasePlugin".equals(plug.getPlugName())) {
                    sendEventToChannel(plug.getPlugName(), eventKey, eventValue, pass2ShuShuReport);
                }
            }
        } else {
            sendEventToChannel(plugName, eventKey, eventValue, pass2ShuShuReport);
        }
    }

    /**
     * 发送渠道数据
     *
     * @param plugName          插件名称
     * @param eventKey          上报事件名称
     * @param eventValue        上报参数
     * @param pass2ShuShuReport 为 true 时不向数数插件上报
     */
    private void sendEventToChannel(String plugName, String eventKey, String eventValue, boolean pass2ShuShuReport) {
        try {
            // Shushu is called asynchronously with "gameReport", and other plugs synchronously
            // with "eventReport". Exceptions are logged so that one failing plug does not stop the
            // "all" loop.
            if ("ShushuReportPlugin".equalsIgnoreCase(plugName)) {
                if (!pass2ShuShuReport) {
                    PlugRouter.getRouter().executeSDKFuncAsync(null, plugName, "gameReport", eventKey, eventValue);
                }
            } else {
                PlugRouter.getRouter().executeSDKFuncSync(plugName, "eventReport", eventKey, eventValue);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 此方法用于上报归因数据到 Shushu通道(分报)
     *
     * @param pluginName 插件名称
     * @param eventName  上报事件名称
     * @param eventValue 上报参数
     */
    private void trackMarketingToShushu(String pluginName, String eventName, String eventValue) {
        // A report switch of "0" turns this off, and a missing marketing config leaves it on. The
        // copy goes to Shushu "sdkReport" under the key "sdkMarketing". Throwable is caught, so a
        // failure here never stops the game report that follows.
        try {

            MarketingConfig marketingConfig = ConfigService.getService().getConfigInfo().getMarketingConfig();
            if (marketingConfig != null && "0".equals(marketingConfig.getReportToShushuSwitch())) {
                //调控关闭，不执行分报上报
                return;
            }

            String marketProjectIds = null;
            if ("all".equals(pluginName)) {
                // 渠道名称-projectId
                Map<String, Object> projectIdsMap = new HashMap<>();
                // Unlike the "all" fan-out, this loop asks every cached plug for its project id,
                // Shushu included. The JSON is rebuilt on each pass, so the last value covers all
                // plugs. An empty set leaves marketProjectIds null.
                for (Plug plug : mPlugs) {
                    String channel = plug.getPlugName();
                    Object projectId = PlugRouter.getRouter().executeSDKFuncSync(
                            channel, "getProjectId");
                    projectIdsMap.put(channel, projectId);
                    marketProjectIds = GsonUtils.toJson(projectIdsMap);
                }
            } else {
                // A single plug's id is turned into a string, so a null id becomes "null".
                marketProjectIds = PlugRouter.getRouter().executeSDKFuncSync(pluginName,
                        "getProjectId") + "";
            }

            Map<String, String> marketingMap = new HashMap<>();
            marketingMap.put("marketPluginName", pluginName);
            marketingMap.put("marketEventName", eventName);
            marketingMap.put("marketEventValue", eventValue);
            marketingMap.put("marketProjectId", marketProjectIds);
            marketingMap.put("marketPackageName", BaseFramework.getInstance().getHostContext().getPackageName());
            PlugRouter.getRouter().executeSDKFuncAsync(null,
                    "ShushuReportPlugin", "sdkReport", "sdkMarketing", GsonUtils.toJson(marketingMap));
        } catch (Throwable t) {
            MLog.e("trackMarketingToShushu failed ", t);
        }
    }

    /**
     * 是否飞天付费埋点生效
     *
     * @return 付费事件且非数数插件时为 true
     */
    private boolean isNeedFlyingPayPerf(String eventType, String plugName) {
        // Returns true only for type "5" with a non-Shushu plug. For example, ("5",
        // "ShushuReportPlugin") returns false and ("5", "all") returns true.
        if (!"5".equals(eventType)) {
            return false;
        }
        //数数分报不走飞天付费打点
        if ("ShushuReportPlugin".equalsIgnoreCase(plugName)) {
            return false;
        }
        return true;

    }

    /**
     * 调用飞天付费校验，校验成功后按校验结果处理上报，校验出错时按原始事件上报。
     */
    private void checkPay(final String plugName, final String originalEventName, final String originalValue,
                          String userId, String orderAmount, final String originalCurrency, String timeStamp) {

        // The check receives the userId, the amount already divided by 100, the currency and the
        // timestamp. The result is turned into a string and parsed as a string map. On error, the
        // original event is reported with Shushu suppressed and no pay-performance record is
        // written.
        PlugRouter.getRouter().executeSDKFuncAsync(new OptCallBack<Object>() {
            @Override
            public void onComplete(Object result, Object... params) {
                Map<String, String> resultMap = null;

                try {
                    // Text that is not valid JSON throws JsonSyntaxException, which leaves
                    // resultMap null. dealCheckPayResult then reports the original event.
                    resultMap = GsonUtils.gson().fromJson(result + "", new TypeToken<Map<String, String>>() {
                    }.getType());
                    //校验结果未返回币种时使用原币种
                    if (resultMap != null && PreCheck.isAnyBlankOrNull(resultMap.get("currency"))) {
                        resultMap.put("currency", originalCurrency);
                    }
                } catch (JsonSyntaxException e) {
                    MLog.e(e);
                }
                dealCheckPayResult(resultMap, plugName, originalEventName, originalValue);
            }

            @Override
            public void onError(Throwable throwable) {
                MLog.d("fly check onError: " + throwable);
                doGameReport(plugName, originalEventName, originalValue, true);
            }
        }, "FlyingPayPerfPlugin", "check", userId, orderAmount, originalCurrency, timeStamp);
    }

    /**
     * Falls back to the logged-in user's id when userId is blank. The plugin result and any error
     * are only logged, and neither affects the event report.
     */
    private void flyingKeyEventSendBack(String pluginName, String eventKey, String eventValue, String userId, String createdTime) {
        //上报登陆用户数据，如果用户id这个字段为空的时候取下loginUser用户中的用户id并将值赋给userId
        if (PreCheck.isAnyBlankOrNull(userId)) {
            userId = UserManager.getInstance().getLoginUser().getUserId();
        }
        // 上报登陆用户数据给飞天

        String finalUserId = userId;
        PlugRouter.getRouter().executeSDKFuncAsync(new OptCallBack<Object>() {
            @Override
            public void onComplete(Object o, Object... objects) {
                MLog.e("FlyingSendBackPlugin:" + o);
            }

            @Override
            public void onError(Throwable throwable) {
                MLog.e(throwable);
            }
        }, "FlyingSendBackPlugin", "sendBackStart", finalUserId, eventValue, createdTime);
    }


    /**
     * 付费前数据检测回调数据处理及shushu付费优化埋点上报
     *
     * @param resultMap 飞天校验结果
     */
    private void dealCheckPayResult(Map<String, String> resultMap, String plugName, String originalEventName, String originalValue) {
        // The report variables start as the originals, so the final record shows the originals
        // unless a rewrite happened. A null or empty result, a status other than "1", or an
        // exception all send the original event. Shushu is suppressed in every case.
        String message = "";
        String flyingResult = "";
        String reportEventName = originalEventName;
        String reportValue = originalValue;
        String reportPluginName = plugName;
        try {
            if (resultMap == null || resultMap.isEmpty()) {
                doGameReport(plugName, originalEventName, originalValue, true);
            } else {
                String status = resultMap.get("status");
                message = resultMap.get("message");
                flyingResult = resultMap.get("flyingResult");
                if ("1".equals(status)) {
                    Map<String, String> gameEventValueResultMap = new HashMap<String, String>();
                    JSONObject oldJsonObject = new JSONObject(originalValue);
                    //复制老的上报设置，然后修改成新的
                    for (Iterator<String> iter = oldJsonObject.keys(); iter.hasNext(); ) {
                        String key = iter.next();
                        gameEventValueResultMap.put(key, oldJsonObject.optString(key));
                    }
                    // The check result's eventKey replaces the original name. If it is blank,
                    // nothing is sent at all (see below).
                    reportEventName = resultMap.get("eventKey");
                    String priceFly = resultMap.get("price");
                    String price = "";
                    if (!PreCheck.isAnyBlankOrNull(resultMap.get("price"))) {
                        try {
                            BigDecimal priceFlyDecimal = new BigDecimal(priceFly);
                            //数据分析乘于100
                            int priceInt = priceFlyDecimal.multiply(new BigDecimal(100)).intValue();
                            MLog.d("付费优化价格处理 priceFly=" + priceFly + " , priceInt=" + priceInt);
                            price = String.valueOf(priceInt);
                        } catch (NumberFormatException e) {
                            MLog.e(e);
                        }
                    }

                    if (!PreCheck.isAnyBlankOrNull(price)) {
                        // The previous price and currency are preserved under the lt-prefixed keys
                        // before being replaced.
                        gameEventValueResultMap.put("ltOriginalPrice", String.valueOf(gameEventValueResultMap.get("price")));
                        gameEventValueResultMap.put("price", price);
                    }
                    if (!PreCheck.isAnyBlankOrNull(resultMap.get("currency"))) {
                        gameEventValueResultMap.put("ltOriginalCurrency", String.valueOf(gameEventValueResultMap.get("currency")));
                        gameEventValueResultMap.put("currency", resultMap.get("currency"));
                    }
                    reportValue = GsonUtils.toJson(gameEventValueResultMap);
                    MLog.d("fly report before, originalEventName: " + originalEventName + ", originalValue: " + originalValue);
                    MLog.d("fly report after, reportEventName: " + reportEventName + ", reportValue: " + reportValue);
                    if (!PreCheck.isAnyBlankOrNull(reportEventName)) {
                        doGameReport(reportPluginName, reportEventName, reportValue, true);
                    } else {
                        // In this case the record below still shows the rewritten name and value,
                        // even though no event was sent.
                        message += "：eventKey为空";
                    }
                } else {
                    doGameReport(reportPluginName, originalEventName, originalValue, true);
                }
            }
        } catch (Exception e) {
            MLog.e(e);
            doGameReport(reportPluginName, originalEventName, originalValue, true);
        }
        // Runs on every path through this method, including when nothing was sent. It records the
        // final name and value next to the originals.
        ShushuLogHelper.getInstance().payPerfReport(reportPluginName, reportEventName, reportValue, flyingResult, message, originalEventName, originalValue, null);
    }

}
