/*
 * Two small helpers: a blank test for strings, and a list encoder. The encoder writes the list
 * with Java serialization into memory and returns the bytes as a single line of Base64.
 */
package com.lannolor.android.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 序列化与字符串判断.
 */
public final class SerialUtils {

    private SerialUtils() {
    }

    /**
     * null、空串或只有空白字符时为 true.
     */
    public static boolean isBlank(String text) {
        // trim removes only characters up to U+0020, so a string of full-width spaces (U+3000) is
        // not blank.
        return text == null || text.trim().length() == 0;
    }

    /**
     * 把列表 (元素须可序列化) 按 Java 序列化后编码成 Base64 字符串, 以便存入 SharedPreferences;
     * 序列化失败时返回 null.
     */
    public static String serializeList(List list) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(bytes);
            // An element that cannot be serialized makes writeObject throw
            // NotSerializableException, which is an IOException, so the method returns null.
            out.writeObject(list);
            out.flush();
            // NO_WRAP keeps the whole encoding on one line with no newline characters.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // out stays null if the ObjectOutputStream constructor failed. The close runs after
            // the return value has been built.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
