/*
 * Wraps a Play Billing client for one activity: it connects the client, looks up a product before
 * starting a purchase, consumes purchases by several routes, and reports outcomes to one
 * BillingUpdatesListener. Most billing work is put in a Runnable and passed to
 * executeServiceRequest, which runs it at once when connected; otherwise it starts a connection
 * and runs the Runnable only after setup reports OK. Only one purchase is tracked at a time:
 * initiatePurchaseFlow stores the payload and order in fields, and onPurchasesUpdated or a failed
 * product lookup clears them. Failures that have no listener to receive them are posted on the
 * event bus through failNotify.
 */
package com.melleria.sdk.plug.pay.manager;

import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.Gson;
import com.melleria.base.ConfigService;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.eventbus.MBus;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.plug.pay.PayReportHelper;
import com.melleria.sdk.plug.pay.data.OrderBean;
import com.melleria.sdk.plug.pay.data.PayCommunicateDataBean;
import com.melleria.sdk.utils.SeaResUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the client's purchase listener in the constructor, so every purchase outcome from
 * the library arrives in onPurchasesUpdated below.
 */
public class GoogleBillingManager implements PurchasesUpdatedListener {

    /**
     * Built once in the constructor and set to null by onDestroy; wrapped requests made after that
     * fail inside their try blocks and are only logged.
     */
    private BillingClient mBillingClient;
    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    /**
     * Set true only when setup reports OK, and false on disconnect or onDestroy. It is always
     * checked together with isReady(), because the flag alone can be out of date.
     */
    private boolean isServiceConnected;
    /**
     * Payload of the purchase in progress. While it is non-blank, initiatePurchaseFlow refuses a
     * new purchase, so it must be cleared on every path that ends a purchase.
     */
    private String mDeveloperPayload;
    /**
     * Order paired with mDeveloperPayload; it is handed to the listener in onPurchasesUpdated and
     * cleared there together with the payload.
     */
    private OrderBean mOrder;
    private String mUserId;

    public BillingClient getBillingClient() {
        return mBillingClient;
    }

    /**
     * Calls the client directly, without executeServiceRequest, so the caller must make sure the
     * client is connected and onDestroy has not run.
     */
    public void getBillingConfigAsync(BillingConfigResponseListener billingConfigResponseListener) {
        GetBillingConfigParams getBillingConfigParams =
                GetBillingConfigParams.newBuilder().build();
        mBillingClient.getBillingConfigAsync(getBillingConfigParams, billingConfigResponseListener);
    }

    // 通知外部接口
    public interface BillingUpdatesListener {
        /**
         * 谷歌支付结果回调
         */
        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases, String out_trade_no, OrderBean orderBean, String type);

        /**
         * 消耗商品回调（应用内  & 应用外）
         *
         * @param purchase      应用外为null
         */
        void onConsumeFinished(BillingResult result, String purchaseToken, Purchase purchase, OrderBean orderBean, String type);

        /**
         * 应用外支付检测回调
         */
        boolean onPurchasesOutApp(List<Purchase> purchases);

        /**
         * Called each time a connection started by the constructor, or by a reconnect after
         * SERVICE_DISCONNECTED, finishes with OK.
         */
        void onBillingClientSetupFinished();

        /**
         * Receives plain text messages from consumeAllPurchases when the client is null, the query
         * code is not OK, or no purchases are found.
         */
        void onNotify(Object msg);
    }

    /**
     * Builds the client and starts connecting at once; requests made before setup finishes start a
     * connection of their own through executeServiceRequest.
     */
    public GoogleBillingManager(final Activity activity, BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        try {
            // Pending purchases are enabled for one-time products only, so a purchase that is paid
            // later still comes back through onPurchasesUpdated.
            PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
            mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases(pendingPurchasesParams).build();
            //启动谷歌通信服务
            startServiceConnection(new Runnable() {
                @Override
                public void run() {
                    if (mBillingUpdatesListener != null) {
                        mBillingUpdatesListener.onBillingClientSetupFinished();
                    }
                }
            });
        } catch (Exception e) {
            // The payload and order fields are still null at this point in the constructor, so the
            // failure bundle carries no order data.
            MLog.e("BillingManager_error:", e);
            Bundle extras = new Bundle();
            extras.putString("pritatixNo", mDeveloperPayload);
            if (mOrder != null) {
                extras.putString("productId", mOrder.getProductId());
            }
            failNotify("(-301)", extras);
        }
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // The library calls this for every purchase outcome; this method passes it on to the
        // listener with the stored order context.
        MLog.d(String.format("收到谷歌支付回调 onPurchasesUpdated BillingResult{%s} \n List<Purchase>: %s", billingResult, purchases));
        // 支付过程中断开连接,尝试重新连接
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            startServiceConnection(new Runnable() {
                @Override
                public void run() {
                    if (mBillingUpdatesListener != null) {
                        mBillingUpdatesListener.onBillingClientSetupFinished();
                    }
                }
            });
        }
        if (mBillingUpdatesListener != null) {
            // Type "" marks a normal purchase result; the launch-failure path uses "1" instead.
            mBillingUpdatesListener.onPurchasesUpdated(billingResult, purchases, mDeveloperPayload, mOrder, "");
        } else {
            Bundle extras = new Bundle();
            extras.putString("pritatixNo", mDeveloperPayload);
            if (mOrder != null) {
                extras.putString("productId", mOrder.getProductId());
                extras.putString("userId", mOrder.getUserId());
            }
            failNotify("(-302)", extras);
        }
        // Clearing both fields after the listener returns frees the single-purchase guard in
        // initiatePurchaseFlow, whatever the result was.
        mDeveloperPayload = null;
        mOrder = null;
    }

    /**
     * Starts a purchase in two async steps: a product detail lookup, then launching the billing
     * screen. The final result comes later through onPurchasesUpdated, not from this method.
     */
    public void initiatePurchaseFlow(final String productId,
                                     final String productType,
                                     final String userId,
                                     final String developerPayload,
                                     final OrderBean orderBean) {
        try {
            //上笔订单仍在处理中，直接返回
            if (PreCheck.isNoneBlank(mDeveloperPayload)) {
                MLog.d("上笔订单正在处理中......");
                BillingResult billingResult = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE).build();
                mBillingUpdatesListener.onPurchasesUpdated(billingResult, null, null, orderBean, "");
                return;
            }
            // The fields are set before the async lookup so that the guard already holds while the
            // lookup is running.
            mDeveloperPayload = developerPayload;
            mOrder = orderBean;
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build());
            //发起支付请求之前查询商品信息
            queryProductDetailsAsync(productList, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                    // The lookup is reported before its result is checked, so failed lookups are
                    // reported as well.
                    PayReportHelper.getInstance().chargeReport("QueryProductDetailsAsync", developerPayload, productId, billingResult, null, "拉起谷歌前查询商品信息 userId=" + userId);
                    try {
                        // A null or non-OK lookup ends the purchase here. The fields are cleared
                        // so that the next call is not blocked by the guard.
                        if (billingResult == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            mBillingUpdatesListener.onPurchasesUpdated(billingResult, null, developerPayload, orderBean, "");
                            mDeveloperPayload = null;
                            mOrder = null;
                            return;
                        }
                        List<ProductDetails> productDetailsList = queryProductDetailsResult == null ? null : queryProductDetailsResult.getProductDetailsList();
                        // An OK result with no products is turned into ITEM_UNAVAILABLE, so the
                        // listener sees one failure code for both a missing and an empty list.
                        if ((productDetailsList == null || productDetailsList.size() < 1)) {
                            MLog.e("查询到的商品信息为空");
                            BillingResult newResult = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE).build();
                            mBillingUpdatesListener.onPurchasesUpdated(newResult, null, developerPayload, orderBean, "");
                            mDeveloperPayload = null;
                            mOrder = null;
                            return;
                        }
                        // The query held one product, so only the first details entry is used.
                        initiateGooglePurchaseFlow(productDetailsList.get(0), userId, orderBean);
                    } catch (Exception e) {
                        MLog.e("BillingManager_initiatePurchaseFlow_onProductDetailsResponse: ", e);
                        if (mBillingUpdatesListener != null) {
                            mBillingUpdatesListener.onPurchasesUpdated(null, null, null, orderBean, "");
                        }
                    }
                }
            });
        } catch (Exception e) {
            MLog.e("BillingManager_initiatePurchaseFlow: ", e);
            if (mBillingUpdatesListener != null) {
                mBillingUpdatesListener.onPurchasesUpdated(null, null, null, orderBean, "");
            }
        }
    }

    /**
     * Launches the billing screen for already fetched details. This goes through
     * executeServiceRequest again because the connection may have dropped during the lookup.
     */
    private void initiateGooglePurchaseFlow(final ProductDetails productDetails, final String userId, final OrderBean orderBean) {
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                try {
                    //是否为发起个性化
                    boolean memberPersonOpen = isGooglePayPersonalizationOpen();
                    BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build();
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                    productDetailsParamsList.add(productDetailsParams);
                    String pritatixNo = orderBean.getPritatixNo();
                    // Splits pritatixNo into two halves for the account and profile id fields. For
                    // example, a 10-character value gives 5 and 5, and an 11-character one gives 5
                    // and 6. A null value throws and ends in the catch below.
                    String obfuscatedAccountId = pritatixNo.substring(0, pritatixNo.length() / 2);
                    String obfuscatedProfileId = pritatixNo.substring(pritatixNo.length() / 2);
                    MLog.d("PritatixNo: " + pritatixNo);
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).setObfuscatedAccountId(obfuscatedAccountId).setObfuscatedProfileId(obfuscatedProfileId).setIsOfferPersonalized(memberPersonOpen).build();
                    // OK here only means the screen opened; the purchase outcome comes later
                    // through onPurchasesUpdated.
                    BillingResult billingResult = mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        MLog.d("拉起谷歌支付失败:" + billingResult.getResponseCode());
                        // Type "1" marks a launch failure. The stored payload is passed, unlike
                        // the null passed in the catch block.
                        mBillingUpdatesListener.onPurchasesUpdated(billingResult, null, mDeveloperPayload, orderBean, "1");
                    }
                } catch (Exception e) {
                    MLog.e("BillingManager_initiateGooglePurchaseFlow_error: ", e);
                    if (mBillingUpdatesListener != null) {
                        mBillingUpdatesListener.onPurchasesUpdated(null, null, null, orderBean, "");
                    }
                }
            }
        };
        executeServiceRequest(purchaseFlowRequest);
    }

    /**
     * Queries one in-app product and gives the library's result straight to the listener. An
     * exception inside is not turned into a listener call.
     */
    public void queryProductDetailsAsync(final String productId, final ProductDetailsResponseListener listener) {
        Runnable queryProductDetailsRequest = new Runnable() {
            @Override
            public void run() {
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build());
                QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                mBillingClient.queryProductDetailsAsync(productDetailsParams, listener);
            }
        };
        executeServiceRequest(queryProductDetailsRequest);
    }

    /**
     * Queries any list of products. The caller's listener is wrapped so the raw result is logged
     * first, and a null listener is allowed.
     */
    public void queryProductDetailsAsync(final List<QueryProductDetailsParams.Product> itemList, final ProductDetailsResponseListener listener) {
        //查询商品信息
        Runnable queryProductDetailsRequest = new Runnable() {
            @Override
            public void run() {
                try {
                    QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(itemList).build();
                    mBillingClient.queryProductDetailsAsync(
                            productDetailsParams,
                            new ProductDetailsResponseListener() {
                                @Override
                                public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                                    MLog.d(String.format("谷歌回调:billingResult{ %s }\n queryProductDetailsResult :%s", billingResult, queryProductDetailsResult));
                                    if (listener != null) {
                                        listener.onProductDetailsResponse(billingResult, queryProductDetailsResult);
                                    }
                                }
                            }
                    );
                } catch (Exception e) {
                    MLog.e("BillingManager_queryProductDetailsAsync: ", e);
                    if (listener != null) {
                        // Reporting (null, null) on exception lets callers such as
                        // initiatePurchaseFlow treat it as a failed lookup instead of waiting for
                        // a callback that never comes.
                        listener.onProductDetailsResponse(null, null);
                    }
                }
            }
        };

        executeServiceRequest(queryProductDetailsRequest);
    }

    /**
     * 查询应用内支付流水（当前仅检查连接，不执行查询）
     */
    public void queryBillingRecord(final String itemType, final PurchaseHistoryResponseListener listener) {
        // Even with no query, going through executeServiceRequest starts a connection when none is
        // up.
        Runnable queryPurchaseHistoryRequest = new Runnable() {
            @Override
            public void run() {
                if (mBillingClient == null) {
                    MLog.e("[queryBillingRecord]Billing client was null");
                }
            }
        };
        executeServiceRequest(queryPurchaseHistoryRequest);
    }

    /**
     * 查询应用内支付流水
     */
    public void queryBillingPurchasesRecord(final String itemType, final PurchasesResponseListener listener) {
        Runnable queryPurchasesRequest = new Runnable() {
            @Override
            public void run() {
                if (mBillingClient == null) {
                    MLog.e("[queryBillingPurchasesRecord]Billing client was null");
                    return;
                }
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(itemType).build();
                mBillingClient.queryPurchasesAsync(
                        queryPurchasesParams,
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                if (listener != null) {
                                    listener.onQueryPurchasesResponse(billingResult, list);
                                }
                            }
                        }
                );
            }
        };
        executeServiceRequest(queryPurchasesRequest);
    }

    /**
     * 应用内支付关单
     */
    public void consumeAllPurchases(final String itemType, final OrderBean orderBean) {
        Runnable queryPurchasesRequest = new Runnable() {
            @Override
            public void run() {
                if (mBillingClient == null) {
                    MLog.e("[consumeAllPurchases]Billing client was null");
                    if (mBillingUpdatesListener != null) {
                        mBillingUpdatesListener.onNotify("Billing client was null");
                    }
                    return;
                }
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(itemType).build();
                mBillingClient.queryPurchasesAsync(
                        queryPurchasesParams,
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                // A non-OK code and an empty list both end with an onNotify
                                // message and no consume calls.
                                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                    String msg = "result code (" + billingResult.getResponseCode() + ") was bad - quitting";
                                    MLog.e(msg);
                                    if (mBillingUpdatesListener != null) {
                                        mBillingUpdatesListener.onNotify(msg);
                                    }
                                } else if (purchases == null || purchases.isEmpty()) {
                                    MLog.e("result [ list == null ]!!! or [ list isEmpty ]");
                                    if (mBillingUpdatesListener != null) {
                                        mBillingUpdatesListener.onNotify("result [ list == null ]!!! or [ list isEmpty ]");
                                    }
                                } else {
                                    for (Purchase purchase : purchases) {
                                        // All purchases are consumed with the same orderBean. The
                                        // per-purchase consume attaches it only to a purchase
                                        // whose productId matches it.
                                        consumeAsync(purchase, orderBean);
                                    }
                                }
                            }
                        }
                );
            }
        };
        executeServiceRequest(queryPurchasesRequest);
    }

    /**
     * Consumes by token alone for purchases made outside the app. The listener gets a null
     * purchase and order with the out-of-app type label.
     */
    public void consumeAsync(final String purchaseToken) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("params", purchaseToken);
        // The start event is tracked before any connection check, so it is logged even when the
        // consume never runs.
        ShushuLogHelper.getInstance().trackEvent("pay_google_consumeasync_start", eventParams);


        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                //直接访问消耗接口
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult result, String purchaseToken) {
                        // The same map sent with the start event gets the result added, so the
                        // complete event carries both the token and the result.
                        eventParams.put("result", "" + result);
                        ShushuLogHelper.getInstance().trackEvent("pay_google_consumeasync_complete", eventParams);


                        mBillingUpdatesListener.onConsumeFinished(result, purchaseToken, null, null, "应用外支付");
                    }
                });
            }
        };
        executeServiceRequest(consumeRequest);
    }

    /**
     * 消耗已拥有的商品（应用内支付<ITEM_ALREADY_OWNED>）
     */
    void consumeAsync(final Purchase purchase, final OrderBean orderBean) {
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                //直接访问消耗接口
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult result, String purchaseToken) {
                        String orderNo = "", s_productId = "";
                        OrderBean order = null;
                        try {
                            //对比订单中的productId
                            Gson gson = GsonUtils.gson();
                            // Reads productId from the purchase's original JSON. For example, if
                            // the JSON says "gem_100" and the order's productId is also "gem_100",
                            // the order and its pritatixNo are attached. Otherwise the order is
                            // null and orderNo stays "".
                            Map map = gson.fromJson(purchase.getOriginalJson(), Map.class);
                            // A missing key gives the string "null", which does not match a real
                            // productId, so the order is not attached.
                            s_productId = String.valueOf(map.get("productId"));
                            if (orderBean != null && s_productId.equals(orderBean.getProductId())) {
                                order = orderBean;
                                orderNo = orderBean.getPritatixNo();
                            }
                        } catch (Exception e) {
                            MLog.e("BillingManager_consumeAsync_onConsumeResponse: ", e);
                        }
                        Map<String, Object> extraMap = new HashMap<>();
                        extraMap.put("purchase", purchase.getOriginalJson());
                        // The report runs even when parsing failed, with an empty order number and
                        // product id.
                        PayReportHelper.getInstance().chargeReport("ConsumeResultItemAlreadyOwned", orderNo, s_productId, result, extraMap, "消耗商品(应用内支付<ITEM_ALREADY_OWNED>)");
                        //消耗回调
                        mBillingUpdatesListener.onConsumeFinished(result, purchaseToken, purchase, order, "ITEM_ALREADY_OWNED");
                    }
                });
            }
        };
        executeServiceRequest(consumeRequest);
    }

    /**
     * Consumes a lost order's token and reports to the listener passed in, not the field listener.
     * Nothing is reported when that listener is null.
     */
    public void consumeAsyncForLostOrder(final String purchaseToken, final Purchase purchase,
                                         final OrderBean orderBean, final BillingUpdatesListener billingUpdatesListener) {
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult result, String purchaseToken) {
                        if (billingUpdatesListener != null) {
                            billingUpdatesListener.onConsumeFinished(result, purchaseToken, purchase, orderBean, "补单");
                        }
                    }
                });
            }
        };
        executeServiceRequest(consumeRequest);
    }

    /**
     * Consumes a purchase for points redemption. A supplied listener alone gets the raw result;
     * otherwise the field listener gets it with the "pointsRedemption" type.
     */
    public void consumeForPointsRedemptionAsync(final Purchase purchase, final OrderBean orderBean,
                                                final ConsumeResponseListener consumeResponseListener) {
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // The bundle is built before the client check so that both failure codes below
                // carry the order identifiers.
                Bundle extras = new Bundle();
                if (orderBean != null) {
                    extras.putString("pritatixNo", orderBean.getPritatixNo());
                    extras.putString("userId", orderBean.getUserId());
                    extras.putString("productId", orderBean.getProductId());
                }
                //mBillingClient为空时
                if (mBillingClient == null) {
                    // A null client here means onDestroy has already run.
                    failNotify("(-303)", extras);
                    return;
                }
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                if (consumeResponseListener != null) {
                    mBillingClient.consumeAsync(consumeParams, consumeResponseListener);
                } else {
                    mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult result, String purchaseToken) {
                            MLog.d("BillingManager_consumeAsync_onConsumeResponse: " + result);
                            //mBillingUpdatesListener 置空时
                            if (mBillingUpdatesListener == null) {
                                // With no field listener the result is lost, so a failure event is
                                // posted instead.
                                failNotify("(-304)", extras);
                                return;
                            }
                            mBillingUpdatesListener.onConsumeFinished(result, purchaseToken, purchase, orderBean, "pointsRedemption");
                        }
                    });
                }
            }
        };
        executeServiceRequest(consumeRequest);
    }

    /**
     * Consumes an in-app purchase. It works like consumeForPointsRedemptionAsync but without the
     * log and with the in-app type label.
     */
    public void consumeAsync(final Purchase purchase, final OrderBean orderBean,
                             final ConsumeResponseListener consumeResponseListener) {
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                Bundle extras = new Bundle();
                if (orderBean != null) {
                    extras.putString("pritatixNo", orderBean.getPritatixNo());
                    extras.putString("userId", orderBean.getUserId());
                    extras.putString("productId", orderBean.getProductId());
                }
                //mBillingClient为空时
                if (mBillingClient == null) {
                    failNotify("(-303)", extras);
                    return;
                }
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                if (consumeResponseListener != null) {
                    mBillingClient.consumeAsync(consumeParams, consumeResponseListener);
                } else {
                    mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult result, String purchaseToken) {
                            //mBillingUpdatesListener 置空时
                            if (mBillingUpdatesListener == null) {
                                failNotify("(-304)", extras);
                                return;
                            }
                            mBillingUpdatesListener.onConsumeFinished(result, purchaseToken, purchase, orderBean, "应用内支付");
                        }
                    });
                }
            }
        };
        executeServiceRequest(consumeRequest);
    }

    /**
     * 查询app外支付
     */
    public void checkOutAppPurchase() {
        Runnable checkOutPurchaseRequest = new Runnable() {
            @Override
            public void run() {
                if (mBillingClient == null) {
                    MLog.e("[checkOutAppPurchase] Billing client was null ");
                    return;
                }
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams
                        .newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
                mBillingClient.queryPurchasesAsync(
                        queryPurchasesParams,
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {

                                // Each failure case is only logged, so the listener is not called
                                // when nothing is found.
                                if (billingResult == null) {
                                    MLog.e("[checkOutAppPurchase] QueryPurchasesResponse billingResult == null");
                                } else if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                    MLog.e("result code (" + billingResult.getResponseCode() + ") was bad - quitting");
                                } else if (list == null || list.isEmpty()) {
                                    MLog.e("result [ getPurchasesList() == null ]!!! or [ getPurchasesList() isEmpty ]");
                                } else {
                                    mBillingUpdatesListener.onPurchasesOutApp(list);
                                }
                            }
                        }
                );
            }
        };

        executeServiceRequest(checkOutPurchaseRequest);
    }

    /**
     * Connects only when not connected or not ready. When already connected, executeOnSuccess is
     * not run, so this is a no-op for the listener.
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        try {
            if (!isServiceConnected || !mBillingClient.isReady()) {
                mBillingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // The Runnable runs only on OK. Any other setup code drops the queued
                        // request without a callback.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            isServiceConnected = true;
                            if (executeOnSuccess != null) {
                                executeOnSuccess.run();
                            }
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // The flag is cleared so the next executeServiceRequest reconnects first;
                        // requests already dropped are not retried.
                        isServiceConnected = false;
                    }
                });
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Runs the request now if the flag and isReady() both say connected; otherwise it connects and
     * runs the request after OK setup. Exceptions thrown by a request that runs at once are caught
     * and logged here.
     */
    private void executeServiceRequest(Runnable runnable) {
        try {
            if (isServiceConnected && mBillingClient.isReady()) {
                runnable.run();
            } else {
                // If billing service is not connected, connect first and run the request on success.
                startServiceConnection(runnable);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 断开谷歌支付连接
     */
    public void onDestroy() {
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
            isServiceConnected = false;
        }
    }

    /**
     * 根据配置开关判断谷歌内购是否为个性化。
     *
     * @return 开关值为 "1" 时为 true，否则或出错时为 false
     */
    public boolean isGooglePayPersonalizationOpen() {
        boolean isOpen = false;
        //个性化权限开关
        try {
            // A null anywhere in this config chain throws and is caught, which leaves
            // personalization off.
            String memberPersInitiatePay = ConfigService.getService().getConfigInfo().getGooglePlayPayConfig().getOpenPersonalizationSwitch();
            //值为 1 的时候，谷歌发起支付是个性化。
            isOpen = "1".equals(memberPersInitiatePay);
        } catch (Exception e) {
            MLog.e("isGooglePayPersonalizationOpen_error:", e);
        }
        return isOpen;
    }

    /**
     * Posts a payment failure on the event bus. The message is the localized failure text followed
     * by the code, for example the text plus "(-301)".
     */
    private void failNotify(String msg, Bundle extras) {
        try {
            // A null bundle is replaced so the keys below can always be written.
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putString("productId", mDeveloperPayload);
            if (mOrder != null) {
                extras.putString("userId", mOrder.getUserId());
            }
            PayCommunicateDataBean dataBean = new PayCommunicateDataBean();
            //设置支付失败状态
            dataBean.setStatus("2");
            dataBean.setMessage(SeaResUtil.getString("lt_android_pay_fail_msg") + msg);
            dataBean.setDataBundle(extras);
            dataBean.setActionType("4");
            // Errors while posting are caught and logged, so a failure report never throws to its
            // caller.
            MBus.getDefault().post(dataBean);
        } catch (Exception e) {
            MLog.e("failNotify:", e);
        }
    }
}
