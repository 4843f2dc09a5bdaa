// Stand-in for Qiyu's visitor info (com.qiyukf.unicorn.api.YSFUserInfo): id, auth token and the data
// rows (a JSON array of {key, value, label}) the staff see.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String authToken;
    public String data;
}
