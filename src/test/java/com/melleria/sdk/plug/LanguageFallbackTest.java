package com.melleria.sdk.plug;

import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The language rules: a tag the language files lack is refused and the spare English is loaded from
 * the file bundled with the app; without the server the list is the bundled one (English only).
 */
public class LanguageFallbackTest extends AppTestBase {

    @Test
    public void unknownTagsAndAMissingServerFallBackToEnglish() throws Exception {
        unity("SwitchLanguage ko cb");
        assertEquals("ko", unity("GetCurrentLanguage"));

        unity("SwitchLanguage xx cb");
        Map<?, ?> refused = Replies.last();
        assertEquals("2", refused.get("status"));
        assertEquals("使用兜底语言文件[-102]en", refused.get("message"));
        assertEquals("en", unity("GetCurrentLanguage"));
        assertEquals("Agree", unity("ExecuteSDKFuncSync LocalizationPlugin getText lt_privacy_common_agree"));
        // a missing key reads as empty
        assertEquals("", unity("ExecuteSDKFuncSync LocalizationPlugin getText lt_no_such_text"));

        AppHost.server.stop();
        unity("GetLanguageTypes cb");
        // the config request fails (the backup-domain race finds no server): the bundled list answers
        Map<?, ?> list = Replies.last();
        assertEquals("1", list.get("status"));
        assertEquals(1, ((List<?>) list.get("data")).size());
        assertEquals("en", ((Map<?, ?>) ((List<?>) list.get("data")).get(0)).get("languageCode"));
        // ja was never downloaded and is not bundled: the spare English is loaded
        unity("SwitchLanguage ja cb");
        assertEquals("2", Replies.last().get("status"));
        assertEquals("en", unity("GetCurrentLanguage"));
    }
}
