package com.sp.sdk.http;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answer of an OkHttp request. obj is the body parsed by Gson into the subclass's T; a raw, Object
 * or String T gets the text.
 */
public abstract class OKHttpCallback<T> {
    public abstract void onSuccess(String data, T obj);

    public abstract void onFailure(Exception e);

    @SuppressWarnings("unchecked")
    T parse(String body) {
        // T is read from the subclass's declared superclass. A raw subclass therefore gets the
        // body text unchanged.
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return (T) body;
        }
        type = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (type == Object.class || type == String.class) {
            return (T) body;
        }
        // An empty body yields null. Malformed JSON throws, and deliver turns that into onFailure.
        return new Gson().fromJson(body, type);
    }
}
