package com.ralvalor.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The data file of the outside-service stand-ins: one JSON file, named by the system property
 * stubs.data, read anew on each call.
 */
public final class StubData {

    private StubData() {
    }

    private static Path file() {
        String name = System.getProperty("stubs.data");
        if (name == null) {
            throw new IllegalStateException("system property stubs.data is not set");
        }
        return Paths.get(name);
    }

    public static synchronized JSONObject read() {
        try {
            return JSON.parseObject(new String(Files.readAllBytes(file()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stub data: " + e.getMessage(), e);
        }
    }

    public static synchronized void write(JSONObject data) throws IOException {
        Files.write(file(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The object under name, empty when the file has none.
     */
    public static JSONObject section(JSONObject data, String name) {
        JSONObject section = data.getJSONObject(name);
        return section == null ? new JSONObject() : section;
    }
}
