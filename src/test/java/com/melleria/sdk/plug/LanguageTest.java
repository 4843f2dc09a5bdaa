/*
 * Reads the language list into a TreeMap, so the code-to-name pairs print sorted by code whatever
 * order the server used. Then it switches to ko and reads the ko file's version and a text in
 * Korean.
 */
package com.melleria.sdk.plug;

import com.melleria.host.AppTestBase;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;

/** The language list, the system language, a switch and the SDK's texts in the new language. */
public class LanguageTest extends AppTestBase {

    @Test
    public void theGameSwitchesTheSdkToAnotherLanguageOfTheLanguageFiles() throws Exception {
        assertEquals("en", unity("GetCurrentLanguage"));
        assertEquals("en", unity("GetSdkSysLanguageCode"));

        unity("GetLanguageTypes cb");
        Map<?, ?> list = Replies.last();
        assertEquals("1", list.get("status"));
        Map<Object, Object> names = new TreeMap<>();
        for (Object entry : (List<?>) list.get("data")) {
            names.put(((Map<?, ?>) entry).get("languageCode"), ((Map<?, ?>) entry).get("name"));
        }
        assertEquals("{en=English, ja=日本語, ko=한국어}", names.toString());

        unity("SwitchLanguage ko cb");
        assertEquals("1", Replies.last().get("status"));
        assertEquals("ko", unity("GetCurrentLanguage"));
        // getCurrentVersion takes a language code and answers the version of that language file,
        // which is "1" for ko here.
        assertEquals("1", unity("ExecuteSDKFuncSync LocalizationPlugin getCurrentVersion ko"));
        // The same key that reads "Agree" in English now comes from the ko file, because the
        // switch has finished.
        assertEquals("동의", unity("ExecuteSDKFuncSync LocalizationPlugin getText lt_privacy_common_agree"));
    }
}
