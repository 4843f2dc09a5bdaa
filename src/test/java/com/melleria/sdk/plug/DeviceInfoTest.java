package com.melleria.sdk.plug;

import com.melleria.base.utils.AesUtil;
import com.melleria.host.AppTestBase;
import com.melleria.sdk.framework.base.GsonUtils;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * GetDeviceInfo gives the device JSON, plain or encrypted, with the address the IP detector saw; the
 * async form answers although the IPv6 lookup is switched off in the settings.
 */
public class DeviceInfoTest extends AppTestBase {

    @Test
    public void theGameGetsTheDeviceInfoPlainAndEncrypted() throws Exception {
        Map<?, ?> plain = GsonUtils.fromJson((String) unity("GetDeviceInfo 0"), Map.class);
        assertEquals("127.0.0.1", plain.get("ipv4"));
        assertEquals("", plain.get("ipv6"));
        assertEquals("robolectric", plain.get("terminInfo"));

        unity("GetDeviceInfo 1 cb");
        Map<?, ?> encrypted = Replies.last();
        assertNotEquals(plain.get("ltUuid"), encrypted.get("ltUuid"));
        assertEquals(AesUtil.aesEncrypt((String) plain.get("ltUuid"), false), encrypted.get("ltUuid"));
        assertEquals(AesUtil.aesEncrypt("127.0.0.1", false), encrypted.get("ipv4"));

        unity("ExecuteSDKFuncAsync cb DeviceAccessPlugin getDeviceInfoAsync 0");
        assertEquals(plain, Replies.last());
        assertEquals("编码类型参数错误", unity("GetDeviceInfo 7"));
    }
}
