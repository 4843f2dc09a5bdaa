/*
 * Builds a connect event extension from a sent push packet through create, which also attaches
 * current network info. The target is serviceId-commandId, the context is the packet's serial id
 * as text, and the foreground flag comes from the foreground watcher in the main process or from
 * the push client elsewhere.
 */
package com.qiyukf.nimlib.report.extension;

import com.qiyukf.nimlib.app.AppForegroundWatcherCompat;
import com.qiyukf.nimlib.AppEnvironment;
import com.qiyukf.nimlib.push.PushClient;
import com.qiyukf.nimlib.push.packet.PushPacket;
import com.qiyukf.nimlib.report.constant.ConnectEventType;

public final class PacketEventExtension extends ReportEventExtension {

    public static PacketEventExtension create(
            ConnectEventType operation,
            PushPacket send,
            int exceptionCode,
            String exceptionMessage
    ) {
        PacketEventExtension extension = new PacketEventExtension(operation, send, exceptionCode, exceptionMessage);
        extension.attachCurrentNetworkInfo();
        return extension;
    }

    private PacketEventExtension(
            ConnectEventType operation,
            PushPacket send,
            int exceptionCode,
            String exceptionMessage
    ) {
        setOperationType(operation.getValue());
        // With a null packet only the operation type is set; target, code, context, description
        // and foreground keep their defaults.
        if (send != null) {
            // Service id 3 and command id 7 give the target "3-7".
            setTarget((int) send.getServiceId() + "-" + (int) send.getCommandId());
            setCode(exceptionCode);
            setContext((int) send.getSerialId() + "");
            setDescription(exceptionMessage);
            if (AppEnvironment.isMainProcess()) {
                setForeground(AppForegroundWatcherCompat.isForeground());
            } else {
                setForeground(PushClient.getInstance().isForeground());
            }
        }
    }

}
