package com.brinotia.lib.simplehttp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/** Gson in and out. */
class JsonUtils {
  private static final Gson GSON = new Gson();

  static String toJson(Object object) {
    return GSON.toJson(object);
  }

  static <T> T fromJson(String json, Class<T> clazz) {
    return GSON.fromJson(json, clazz);
  }

  static <T> T fromJson(String json, TypeToken<T> typeToken) {
    return GSON.fromJson(json, typeToken.getType());
  }
}
