/*
 * Keeps an in-memory list of order records and resolves an order by id, first from that list and
 * otherwise from the pay server. Orders enter the list through the onOrderCreated overloads, which
 * turn raw callback parameters into an OrderInfoBean and then either replace an equal entry or
 * append it. fetchOrderInfoById reads the list through queryOrderCache and, on a miss, calls
 * getOrderIdByApi. That method posts the game, the channel and the login user together with the
 * order number, decrypts the reply, and feeds the result back into the list. A single lazily
 * created instance owns the list.
 */
package com.melleria.sdk.utils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.melleria.base.ConfigService;
import com.melleria.base.helper.HttpHelper;
import com.melleria.base.utils.AesUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.BaseBean;
import com.melleria.sdk.bean.OrderInfoBean;
import com.melleria.sdk.env.UrlManager;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.Callback;
import com.melleria.sdk.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderInfoProvider {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private volatile static OrderInfoProvider instance;

    private OrderInfoProvider() {
    }

    public static OrderInfoProvider getInstance() {
        if (instance == null) {
            synchronized (OrderInfoProvider.class) {
                if (instance == null) {
                    instance = new OrderInfoProvider();
                }
            }
        }
        return instance;
    }

    //订单缓存
    private final List<OrderInfoBean> orderCaches = new ArrayList<>();

    /**
     * Missing or wrongly typed values fall back to defaults: orderId becomes an empty string, and
     * currency becomes "HKD". Amount becomes "0" unless it is a String or an Integer, so Integer
     * 100 gives "100". If the blank check flags any of the three, the order is dropped.
     */
    public void onOrderCreated(Map<String, Object> callbackParams) {
        String orderId = callbackParams.get("orderId") instanceof String ? (String) callbackParams.get("orderId") : "";
        String amount = callbackParams.get("amount") instanceof String ? (String) callbackParams.get("amount") :
                (callbackParams.get("amount") instanceof Integer ? String.valueOf((int) callbackParams.get("amount")) : "0");
        String currency = callbackParams.get("currency") instanceof String ? (String) callbackParams.get("currency") : "HKD";
        //订单信息不合规，暂不添加订单
        if (PreCheck.isAnyBlank(orderId, amount, currency)) return;
        onOrderCreated(orderId, amount, currency);
    }

    /**
     * The pay channel always comes from the configured game info, not from the caller.
     */
    public void onOrderCreated(String orderId, String amount, String currency) {
        OrderInfoBean bean = new OrderInfoBean();
        bean.setCurrency(currency);
        bean.setOrderId(orderId);
        bean.setPayChannel(ConfigService.getService().getGameInfo().getChannel());
        bean.setPrice(amount);
        onOrderCreated(bean);
    }

    /**
     * Replaces the first entry that OrderInfoBean.equals matches and keeps its position, so an
     * order reported twice is stored once; otherwise the bean is appended.
     */
    public void onOrderCreated(OrderInfoBean orderInfoBean) {
        for (int i = 0; i < orderCaches.size(); i++) {
            if (orderCaches.get(i).equals(orderInfoBean)) {
                orderCaches.set(i, orderInfoBean);
                return;
            }
        }
        orderCaches.add(orderInfoBean);
    }


    /**
     * Scans the list in order for an exact order id match; a blank id and a miss both return null.
     */
    public OrderInfoBean queryOrderCache(String orderId) {
        if (PreCheck.isAnyBlank(orderId)) return null;
        for (int i = 0; i < orderCaches.size(); i++) {
            if (orderId.equals(orderCaches.get(i).getOrderId())) {
                return orderCaches.get(i);
            }
        }
        return null;
    }

    /**
     * The reserve string is sent as the game order number, and the same value is written into the
     * decoded bean's orderId, so later cache lookups by reserve find it.
     */
    public void getOrderIdByApi(String reserve, OptCallBack<OrderInfoBean> optCallBack) {
        String json = GsonUtils.toJson(orderInfoParams(reserve));
        HttpHelper.postJson(json).url(UrlManager.getPayDomain() + "/sdk/order/get.do").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable e) {
                optCallBack.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    BaseBean bean = GsonUtils.gson().fromJson(response.string(), new TypeToken<BaseBean>() {
                    }.getType());
                    // Status "0" marks success; any other status turns the server message into the
                    // error.
                    if ("0".equals(bean.getStatus())) {
                        // The data field is decrypted with AesUtil before parsing; a null data
                        // field or a null parse result shows up as the NullPointerException caught
                        // below.
                        OrderInfoBean orderInfoBean = GsonUtils.gson().fromJson(AesUtil.decrypt(bean.getData().toString()), new TypeToken<OrderInfoBean>() {
                        }.getType());
                        orderInfoBean.setOrderId(reserve);
                        optCallBack.onComplete(orderInfoBean);
                    } else {
                        optCallBack.onError(new Throwable(bean.getMessage()));
                    }
                } catch (JsonSyntaxException e) {
                    optCallBack.onError(e);
                } catch (NullPointerException e) {
                    optCallBack.onError(e);
                }
            }
        });

    }

    /**
     * Reads the game, the channel and the login user's id and token at call time, so they reflect
     * whoever is logged in when the request is built.
     */
    private static Map<String, Object> orderInfoParams(String gameOrderNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("game", ConfigService.getService().getGameInfo().getGame());
        params.put("channelNo", ConfigService.getService().getGameInfo().getChannel());
        params.put("userId", UserManager.getInstance().getLoginUser().getUserId());
        params.put("token", UserManager.getInstance().getLoginUser().getToken());
        params.put("gameOrderNo", gameOrderNo);
        return params;
    }

    /**
     * 先从缓存中查询订单结果，如果没有找到，再从主动请求查询
     */
    public void fetchOrderInfoById(String reserve, OptCallBack<OrderInfoBean> callBack) {
        OrderInfoBean orderInfoBean = queryOrderCache(reserve);
        if (orderInfoBean == null) {
            getOrderIdByApi(reserve, new OptCallBack<OrderInfoBean>() {
                @Override
                public void onComplete(OrderInfoBean obj, Object... args) {
                    // Only a non-null result is passed on, and it is handed to the caller before
                    // it is added to the cache.
                    if (obj != null) {
                        callBack.onComplete(obj);
                        onOrderCreated(obj);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    callBack.onError(e);
                }
            });

        } else {
            // A cache hit completes within this call and makes no request.
            callBack.onComplete(orderInfoBean);
        }
    }
}
