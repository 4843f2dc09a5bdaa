package com.melleria.host;

import com.google.gson.Gson;
import com.mtl.check.utils.EnvUtils;

import java.io.FileReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/** A test's own settings: sections of the settings map replaced before the app starts (call it in @BeforeClass). */
public class Settings {
    @SuppressWarnings("unchecked")
    public static void set(String section, Map<String, Object> values) throws Exception {
        String path = System.getProperty(EnvUtils.ENV_FILE_PROPERTY);
        Map<String, Object> settings;
        try (Reader reader = new FileReader(path)) {
            settings = new Gson().fromJson(reader, Map.class);
        }
        settings.put(section, values);
        Files.write(Paths.get(path), new Gson().toJson(settings).getBytes(StandardCharsets.UTF_8));
    }
}
