package com.melleria.sdk.plug.utils;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.melleria.base.ConfigService;
import com.melleria.base.utils.DateUtil;
import com.melleria.base.utils.ObjectUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.SPUtils;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.LocalizationLanguageUtil;
import com.melleria.sdk.utils.SeaResUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton that sends policy agree and withdraw reports and keeps each failed payload in
 * preferences, with one JSON list per type, so it can be sent again later.
 */
public class ReportPolicyUtil {

    public final static String TYPE_AGREE = "agree";
    public final static String TYPE_WITHDRAW = "withdraw";

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static class ReportPolicyUtilHolder {
        private final static ReportPolicyUtil INSTANCE = new ReportPolicyUtil();
    }

    public static ReportPolicyUtil getInstance() {
        return ReportPolicyUtil.ReportPolicyUtilHolder.INSTANCE;
    }

    private ReportPolicyUtil() {
    }

    /**
     * 上报同意相关政策
     * @param sid
     * @param isFirstPrivacy 是否显示过需要收集个人信息弹框
     */
    public void reportSeaPolicy(final String sid, boolean isFirstPrivacy) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("updateTime", DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
            params.put("version", ConfigService.getService().getGameInfo().getSdkVer());
            params.put("account", sid);
            Map<String, Object> param = new HashMap<>();
            param.put("params", params);
            // isFirstPrivacy picks which text and language are reported: the first-launch privacy
            // prompt's values, or the common read-protocol string with the current language and
            // version.
            if (isFirstPrivacy) {
                param.put("protocolText", LocalizationLanguageUtil.getInstance().getFirstPrivacyInfo());
                param.put("languageCode", LocalizationLanguageUtil.getInstance().getFirstPrivacyLanguageCode());
                param.put("languageVer", LocalizationLanguageUtil.getInstance().getFirstPrivacyLanguageVersion());
            } else {
                param.put("protocolText", SeaResUtil.getString("lt_privacy_common_read_protocol"));
                param.put("languageCode", LocalizationLanguageUtil.getInstance().getCurrentLanguage());
                param.put("languageVer", LocalizationLanguageUtil.getInstance().getCurrentVersion(""));
            }
            // The same JSON string is sent and, on failure, stored. A resend therefore replays the
            // exact payload, including its original updateTime.
            final String data = ObjectUtil.toJson(param);
            ShushuLogHelper.getInstance().clickReport("同意相关政策", data, new SingleCall<Boolean>() {
                @Override
                public void call(Boolean result) {
                    if (result) {
                        MLog.d("同意相关政策 report success " + sid);
                    } else {
                        saveFailReportPolicyData(TYPE_AGREE, data);
                    }
                    // The per-account flag "policyReport_<sid>" is set whether or not the send
                    // succeeded. A failed send is covered by the saved payload instead.
                    SPUtils.put("oversea_policy_tags_file","policyReport_" + sid, true);
                }
            });
        } catch (Exception e) {
            MLog.e("ReportPolicyUtil_reportSeaPolicy:", e);
        }
    }

    /**
     * 首次强弹框上报不同意相关政策
     */
    public void reportDisagreeFirstPolicy(final Activity activity) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("time", DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
            params.put("protocolText", LocalizationLanguageUtil.getInstance().getFirstPrivacyInfo());
            params.put("languageCode", LocalizationLanguageUtil.getInstance().getFirstPrivacyLanguageCode());
            params.put("languageVer", LocalizationLanguageUtil.getInstance().getFirstPrivacyLanguageVersion());
            final String data = ObjectUtil.toJson(params);
            // No callback is passed, so a failed send here is neither saved nor retried. Only an
            // exception while building the payload reaches the catch, which finishes the activity
            // and exits.
            ShushuLogHelper.getInstance().clickReport("首次弹窗不同意相关政策", data, null);
        } catch (Exception e) {
            MLog.e("SeaPolicyProtocolsDialog_reportDisagreeFirstPolicy_error:", e);
            activity.finish();
            System.exit(0);
        }
    }

    /**
     * 上报不同意相关政策
     * @param sid
     */
    public void reportDisagreeSeaPolicy(final String sid, final Activity activity, final String reportName) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("updateTime", DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss.SSS"));
            params.put("version", ConfigService.getService().getGameInfo().getSdkVer());
            params.put("account", sid);
            Map<String, Object> param = new HashMap<>();
            param.put("params", params);
            final String data = ObjectUtil.toJson(param);
            // Only this report name stores a failure as a withdraw entry. Any other reportName is
            // sent once with no retry. Both branches exit only inside the callback, so the send
            // has returned a result before the process ends.
            if ("取消授权并退出".equals(reportName)) {
                ShushuLogHelper.getInstance().clickReport(reportName, data, new SingleCall<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        if (result) {
                            MLog.d("上报Withdraw成功");
                        } else {
                            MLog.d("上报Withdraw失败");
                            saveFailReportPolicyData(TYPE_WITHDRAW, data);
                        }
                        activity.finish();
                        System.exit(0);
                    }
                });
            } else {
                ShushuLogHelper.getInstance().clickReport(reportName, data, new SingleCall<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        activity.finish();
                        System.exit(0);
                    }
                });
            }
        } catch (Exception e) {
            // A failure while building the payload still ends the process, the same way the
            // callbacks do.
            MLog.e("ReportPolicyUtil_reportDisagreeSeaPolicy:", e);
            activity.finish();
            System.exit(0);
        }
    }

    /**
     * 上报相关政策失败的数据再次上报
     */
    public void reportFailSeaPolicy(final String type) {
        try {
            final List<String> datas = getFailReportPolicyData(type);
            if (datas == null || datas.isEmpty()) {
                return;
            }
            for (int i = 0; i < datas.size(); i++) {
                final String param = datas.get(i);
                // Blank entries are skipped and never removed, so a list holding one cannot reach
                // size 0, and its key stays stored.
                if (PreCheck.isAnyBlank(param)) {
                    continue;
                }
                if (TYPE_AGREE.equals(type)) {
                    ShushuLogHelper.getInstance().clickReport("同意相关政策", param, new SingleCall<Boolean>() {
                        @Override
                        public void call(Boolean result) {
                            if (result) {
                                removeFailReportData(type, param);
                            }
                        }
                    });
                } else if (TYPE_WITHDRAW.equals(type)) {
                    ShushuLogHelper.getInstance().clickReport("取消授权并退出", param, new SingleCall<Boolean>() {
                        @Override
                        public void call(Boolean result) {
                            if (result) {
                                removeFailReportData(type, param);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            MLog.e("ReportPolicyUtil_reportFailSeaPolicy:", e);
        }
    }

    /**
     * 保存上报相关政策失败的数据
     * @param data
     */
    private synchronized void saveFailReportPolicyData(String type, String data) {
        if (PreCheck.isAnyBlank(data)) {
            return;
        }
        try {
            boolean isAgree = TYPE_AGREE.equals(type);
            String failDatas = "";
            if (isAgree) {
                failDatas = SPUtils.getString("oversea_policy_tags_file", "fail_report_data", "");
            } else if (TYPE_WITHDRAW.equals(type)) {
                failDatas = SPUtils.getString("oversea_policy_tags_file", "fail_report_withdraw_data", "");
            }
            List<String> failDataList = null;
            // A blank stored value starts a new list instead of being parsed. If the stored JSON
            // cannot be parsed, the catch logs it and nothing is written.
            if (!PreCheck.isAnyBlank(data) && !PreCheck.isAnyBlank(failDatas)) {
                Type paramsType = new TypeToken<List<String>>(){}.getType();
                failDataList = GsonUtils.gson().fromJson(failDatas, paramsType);
            }
            if (failDataList == null) {
                failDataList = new ArrayList<>();
            }
            failDataList.add(data);
            String dataJson = GsonUtils.gson().toJson(failDataList);
            if (TYPE_AGREE.equals(type)) {
                SPUtils.put("oversea_policy_tags_file", "fail_report_data", dataJson);
            } else if (TYPE_WITHDRAW.equals(type)) {
                SPUtils.put("oversea_policy_tags_file", "fail_report_withdraw_data", dataJson);
            }
        } catch (Exception e) {
            MLog.e("ReportPolicyUtil_saveFailReportPolicyData:", e);
        }
    }

    /**
     * 获取上报相关政策失败的数据
     */
    private List<String> getFailReportPolicyData(String type) {
        List<String> dataList = null;
        try {
            String failDatas = "";
            if (TYPE_AGREE.equals(type)) {
                failDatas = SPUtils.getString("oversea_policy_tags_file", "fail_report_data", "");
            } else if (TYPE_WITHDRAW.equals(type)) {
                failDatas = SPUtils.getString("oversea_policy_tags_file", "fail_report_withdraw_data", "");
            }
            if (!PreCheck.isAnyBlank(failDatas)) {
                Type paramsType = new TypeToken<List<String>>(){}.getType();
                dataList = GsonUtils.gson().fromJson(failDatas, paramsType);
            }
        } catch (Exception e) {
            MLog.e("ReportPolicyUtil_getFailReportPolicyData:", e);
        }
        return dataList;
    }

    private synchronized void removeFailReportData(String type, String data) {
        List<String> stored = getFailReportPolicyData(type);
        if (stored == null || !stored.remove(data)) {
            return;
        }
        if (stored.isEmpty()) {
            cleanFailReportData(type);
        } else if (TYPE_AGREE.equals(type)) {
            SPUtils.put("oversea_policy_tags_file", "fail_report_data", GsonUtils.gson().toJson(stored));
        } else if (TYPE_WITHDRAW.equals(type)) {
            SPUtils.put("oversea_policy_tags_file", "fail_report_withdraw_data", GsonUtils.gson().toJson(stored));
        }
    }

    /**
     * Writes a blank value instead of removing the key. Both readers treat a blank value as no
     * stored data.
     */
    private void cleanFailReportData(String type) {
        if (TYPE_AGREE.equals(type)) {
            SPUtils.put("oversea_policy_tags_file", "fail_report_data", "");
        } else if (TYPE_WITHDRAW.equals(type)) {
            SPUtils.put("oversea_policy_tags_file", "fail_report_withdraw_data", "");
        }
    }
}
