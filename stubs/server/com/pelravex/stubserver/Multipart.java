/*
 * Splits a multipart/form-data body at the Content-Type boundary. A part with both name and
 * filename goes to files and fileNames, and a part with only a name goes to fields, minus one
 * level of JSON quoting. Without a boundary all three maps stay empty, and field and number read
 * fields afterwards.
 */
package com.pelravex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A multipart/form-data body split into its text fields and its files. Retrofit's Gson converter sends a String part
 * JSON-quoted ("text"), so one level of JSON string quoting is taken off a text field.
 */
final class Multipart {

    final Map<String, String> fields = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();

    Multipart(String contentType, byte[] body) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) return;
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') break;
            int headers = indexOf(body, headEnd, start);
            int next = indexOf(body, delimiter, headers + 4);
            if (headers < 0 || next < 0) break;
            String head = new String(body, start, headers - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headers + 4, next - 2); // less the CRLF before the delimiter
            String name = param(head, "name"), fileName = param(head, "filename");
            if (name != null && fileName != null) {
                files.put(name, content);
                fileNames.put(name, fileName);
            } else if (name != null) {
                fields.put(name, unquote(new String(content, StandardCharsets.UTF_8)));
            }
            pos = next;
        }
    }

    String field(String name) {
        return fields.get(name);
    }

    int number(String name) {
        try {
            return Integer.parseInt(fields.get(name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String param(String head, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String unquote(String s) {
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            try {
                JsonElement e = new JsonParser().parse(s);
                if (e.isJsonPrimitive()) return e.getAsString();
            } catch (RuntimeException ignored) {
                // not JSON: keep the text as sent
            }
        }
        return s;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
