/*
 * Sends a birth-report JSON body to a server with retries, and keeps a list of failed report
 * strings in shared preferences. report starts doReport with the TIMES_PUSH retry budget. doReport
 * posts asynchronously and, from inside the callback, calls itself again with the budget reduced
 * by one. This continues until the server answers status 0 or 70013 or the budget runs out, and
 * the outcome is then passed as text to the optional SingleCall. getAddBirthReportParams builds
 * the username/birth map. saveFailData, getFailData and cleanFailData read and rewrite one JSON
 * array stored under a fixed preference file and key.
 */
package com.melleria.sdk.utils;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.melleria.base.helper.HttpHelper;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.SPUtils;
import com.melleria.sdk.bean.BaseResponseBean;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.Callback;
import com.melleria.sdk.http.Response;
import com.melleria.sdk.log.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddBirthReportUtils {
    private static final String SP_FILE_OVERSEA_BIRTH_YEAR_CHOOSE_FILE = "oversea_birth_year_choose_file";
    /**
     * Retry budget passed to doReport: with 3, one first request plus up to three retries gives at
     * most four requests before "fail 3 times" is delivered.
     */
    private static int TIMES_PUSH = 3;
    private static ExecutorService mExecutor;
    /**
     * Preference key, inside SP_FILE_OVERSEA_BIRTH_YEAR_CHOOSE_FILE, whose value is the JSON array
     * of saved failure entries.
     */
    private final String SAVE_FAIL_DATA_KEY = "fail_report_data";

    private AddBirthReportUtils() {
        mExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * The holder class creates the single instance on the first call here, relying on class
     * initialization for one-time creation.
     */
    public static AddBirthReportUtils getInstance() {
        return AddBirthReportUtilHolder.INSTANCE;
    }

    public void report(final String url, final String params, final SingleCall<String> callable) {
        doReport(url, params, TIMES_PUSH, callable);
    }

    /**
     * Each attempt is a new enqueue made from within the previous attempt's callback, so retries
     * run one after another and never in parallel. Only a status other than 0 or 70013, or a
     * transport failure, is retried. A null response, blank body or parse error ends at once with
     * "fail". callable may be null, in which case the outcome is only logged.
     */
    private void doReport(final String url, final String params, final int times, final SingleCall<String> callable) {
        HttpHelper.postJson(params).url(url).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) {
                if (response == null) {
                    MLog.d("AddBirthReportUtils | addBirth report result is null ! ");
                    if (callable != null) {
                        callable.call("fail");
                    }
                    return;
                }
                String responseBody = response.string();
                if (PreCheck.isAnyBlank(responseBody)) {
                    MLog.d("AddBirthReportUtils | addBirth report result is null ! ");
                    if (callable != null) {
                        callable.call("fail");
                    }
                    return;
                }
                try {
                    BaseResponseBean baseResponseBean = GsonUtils.gson().fromJson(responseBody, BaseResponseBean.class);
                    String status = baseResponseBean.getStatus();
                    // Status "0" is plain success and "70013" is also treated as success; any
                    // other status consumes one retry.
                    if ("0".equals(status)) {
                        if (callable != null) {
                            callable.call("success");
                        }
                    } else if ("70013".equals(status)) {
                        MLog.d("addBirth report success " + status);
                        if (callable != null) {
                            callable.call("record is exist , success ");
                        }
                    } else {
                        // Started from TIMES_PUSH = 3, times runs 3, 2, 1, 0, so a failure on the
                        // fourth attempt is final.
                        if (times < 1) {
                            if (callable != null) {
                                callable.call("fail 3 times");
                            }
                            MLog.d("addBirth report fail " + times);
                            return;
                        }
                        doReport(url, params, times - 1, callable);
                    }
                } catch (Exception e) {
                    MLog.e("AddBirthReportUtils | doReport_onResponse: ", e);
                    if (callable != null) {
                        callable.call("fail");
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                MLog.e("AddBirthReportUtils | addBirth report _ onError: ", e);
                // Same budget rule as a bad status: network errors retry until times reaches 0.
                if (times < 1) {
                    if (callable != null) {
                        callable.call("fail 3 times");
                    }
                } else {
                    doReport(url, params, times - 1, callable);
                }
            }
        });
    }

    /**
     * A null userBean yields an empty username rather than an error; null is returned only if
     * building the map throws. Example: birth "1990" and user "amy" give {username=amy,
     * birth=1990}.
     */
    public static Map<String, Object> getAddBirthReportParams(String birth, UserBean userBean) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            String userName = userBean != null ? userBean.getUserName() : "";
            params.put("username", userName);
            params.put("birth", birth);
            return params;
        } catch (Exception e) {
            MLog.e("AddBirthReportUtil_getAddBirthReportParams_error:", e);
        }
        return null;
    }

    /**
     * Read-modify-write of the stored array: parse the existing JSON, append data (duplicates are
     * kept), then write the whole list back. Blank data is ignored. If the stored JSON cannot be
     * parsed, the exception is logged and this entry is not saved.
     */
    public void saveFailData(String data) {
        if (PreCheck.isAnyBlank(data)) {
            return;
        }
        try {
            List<String> cache = null;
            String json = SPUtils.getString(SP_FILE_OVERSEA_BIRTH_YEAR_CHOOSE_FILE, SAVE_FAIL_DATA_KEY, "");
            if (!PreCheck.isAnyBlank(json)) {
                cache = GsonUtils.gson().fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            }
            if (cache == null) {
                cache = new ArrayList<>();
            }
            cache.add(data);
            SPUtils.put(SP_FILE_OVERSEA_BIRTH_YEAR_CHOOSE_FILE, SAVE_FAIL_DATA_KEY, GsonUtils.gson().toJson(cache));
        } catch (Exception e) {
            MLog.e(e);
            MLog.e("AddBirthReportUtils_saveFailData_error:", e);
        }
    }

    /**
     * Returns null both when nothing is stored and when parsing fails, so callers must handle null
     * rather than an empty list.
     */
    public List<String> getFailData(Context context) {
        try {
            List<String> cache = null;
            String json = SPUtils.getString(SP_FILE_OVERSEA_BIRTH_YEAR_CHOOSE_FILE, SAVE_FAIL_DATA_KEY, "");
            if (!PreCheck.isAnyBlank(json)) {
                cache = GsonUtils.gson().fromJson(json, new TypeToken<List<String>>() {
                }.getType());
                return cache;
            }
        } catch (Exception e) {
            MLog.e("AddBirthReportUtils_getFailData_error:", e);
        }
        return null;
    }

    /**
     * Storing an empty string makes getFailData return null and lets the next saveFailData start a
     * fresh list.
     */
    public void cleanFailData() {
        SPUtils.put(SP_FILE_OVERSEA_BIRTH_YEAR_CHOOSE_FILE, SAVE_FAIL_DATA_KEY, "");
    }

    private static class AddBirthReportUtilHolder {
        private static final AddBirthReportUtils INSTANCE = new AddBirthReportUtils();
    }
}
