/*
 * Turns JSON text into objects with one shared Gson instance. It returns null instead of throwing
 * when the input is empty, the target is null or the text does not parse.
 */
package com.telnonor.unicom.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

/**
 * 解析JSON工具类，支持GSON解析.
 *
 */
public class ResultParserUtils {

    private static Gson gson = new Gson();

    /**
     * 单层JSON数据解析
     *
     * @param <T>
     * @param json
     * @param cls
     * @return
     */
    public static <T> T parseJSON(String json, Class<T> cls) {
        T t = null;
        // Null comes back for null or empty json, a null class, or a JsonSyntaxException; other
        // Gson exceptions are not caught here.
        if (!TextUtils.isEmpty(json) && cls != null) {
            try {
                t = gson.fromJson(json, cls);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    /**
     * 多层JSON数据解析
     *
     * @param <T>
     * @param json
     * @param typeToken
     * @return
     */
    public static <T> T parseJSON(String json, TypeToken<T> typeToken) {
        T t = null;
        if (!TextUtils.isEmpty(json) && typeToken != null) {
            try {
                // The TypeToken keeps generic arguments, so new
                // TypeToken<List<MessageDataListVo>>(){} yields a typed list, which a plain Class
                // cannot express.
                t = gson.fromJson(json, typeToken.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return t;
    }

}
