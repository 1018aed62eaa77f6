package com.sp.sdk.logic;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type token capturing List<Object> for generic deserialization.
 */
class MainModel$14$1
        extends TypeToken<List<Object>> {
    final MainModel$14 outer;

    MainModel$14$1(MainModel$14 outer) {
        this.outer = outer;
    }
}
