/*
 * Wraps Gson to turn objects into JSON and JSON back into beans or lists.
 */
package cn.jaldatix.business.article.vod.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtil {

    private static Gson mGson = new Gson();

    public static String beanToJson(Object obj) {
        return mGson.toJson(obj);
    }


    public static <T> T jsonToBean(String json, Class<T> beanType) {
        return mGson.fromJson(json, beanType);
    }


    /**
     * listType must be a generic Type that carries the element type, because List.class alone
     * would not tell Gson what the elements are.
     */
    public static <T> List<T> jsonToList(String json, Type listType) {
        Gson mGson = new Gson();
        List<T> list = mGson.fromJson(json, listType);
        return list;
    }
}
