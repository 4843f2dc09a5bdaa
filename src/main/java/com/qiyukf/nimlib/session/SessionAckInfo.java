/*
 * Describes a session read acknowledgement by session type, target id and timestamp. It can be
 * written either as a tagged packet or as a JSON object, and read back only from JSON. The two
 * JSON methods are not symmetric: toJson drops a null type or empty target, while fromJson rejects
 * any object that lacks a key.
 */
package com.qiyukf.nimlib.session;

import android.text.TextUtils;

import com.qiyukf.nimlib.push.packet.property.PacketProperties;
import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.json.JSONObject;

public final class SessionAckInfo {

    private SessionTypeEnum type;
    private String target;
    private long timestamp;

    public SessionAckInfo() {
    }

    /**
     * Used only by fromJson, which always passes a non-null boxed long.
     */
    private SessionAckInfo(SessionTypeEnum type, String target, Long timestamp) {
        this.type = type;
        this.target = target;
        this.timestamp = timestamp;
    }

    public final void setType(SessionTypeEnum type) {
        this.type = type;
    }

    public final void setTarget(String target) {
        this.target = target;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns empty properties unless both target and type are set; otherwise tag 2 holds the
     * target and tag 3 the timestamp.
     */
    public final PacketProperties toPacket() {
        PacketProperties packetProperties = new PacketProperties();
        if (!TextUtils.isEmpty(target) && type != null) {
            // tag 1 holds 1 for team sessions, 0 otherwise
            packetProperties.put(1, SessionTypeEnum.Team == type ? 1 : 0);
            packetProperties.put(2, target);
            packetProperties.put(3, timestamp);
        }

        return packetProperties;
    }

    /**
     * Timestamp is always written, even when it is 0, while type and target are skipped if unset.
     */
    public final JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            if (type != null) {
                object.put("type", type.getValue());
            }
            if (!TextUtils.isEmpty(target)) {
                object.put("target", target);
            }
            object.put("timestamp", timestamp);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Returns null on null input, on any missing key, on a type other than P2P or Team, or on an
     * empty target. For example, a Team type with target "" and timestamp 5 yields null.
     */
    public static SessionAckInfo fromJson(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            if (!object.has("type") || !object.has("target") || !object.has("timestamp")) {
                return null;
            }
            SessionTypeEnum type;
            // getInt throws when the value is not numeric; the catch below then makes the method
            // return null.
            int typeValue = object.getInt("type");
            if (SessionTypeEnum.P2P.getValue() == typeValue) {
                type = SessionTypeEnum.P2P;
            } else if (SessionTypeEnum.Team.getValue() == typeValue) {
                type = SessionTypeEnum.Team;
            } else {
                return null;
            }
            String target = object.optString("target");
            if (TextUtils.isEmpty(target)) {
                return null;
            }
            // optLong yields 0 if the value cannot be read as a number.
            long timestamp = object.optLong("timestamp");
            return new SessionAckInfo(type, target, timestamp);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
