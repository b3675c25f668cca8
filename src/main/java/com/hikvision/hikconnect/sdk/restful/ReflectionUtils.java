/*
 * Maps between annotated Java objects and the network layer by reflection. fromJson walks every
 * field of an instance, inherited ones included, and fills those marked Serializable from the
 * matching JSON keys, recursing into nested annotated types and lists. toHttpParams reads fields
 * marked HttpParam into name and value pairs for a request. Both get their field list from
 * getClassInfo, which caches it per class name in a static map, so walking the class hierarchy
 * happens once per class. Errors on a single field are logged and skipped, not thrown.
 */
package com.hikvision.hikconnect.sdk.restful;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.restful.annotation.HttpParam;
import com.hikvision.hikconnect.sdk.restful.annotation.Serializable;
import com.hikvision.hikconnect.sdk.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReflectionUtils {

  public static final String TAG = "ReflectionUtils";
  /**
   * Keyed by Class.getName. Entries are added on first use and never removed.
   */
  private static Map<String, ClassInfo> classInfoCache = new HashMap();

  private static ClassInfo getClassInfo(Class<?> clazz) {
    ClassInfo classInfo = classInfoCache.get(clazz.getName());
    if (classInfo == null) {
      classInfo = new ClassInfo();
      List<Field> allFields = getAllFields(clazz);
      classInfo.fields = allFields;
      classInfoCache.put(clazz.getName(), classInfo);
    }

    return classInfo;
  }

  /**
   * 用jsonObject中的值填充instance中带注解的属性
   */
  public static void fromJson(JSONObject jsonObject, Object instance) {

    Class<?> clazz = instance.getClass();

    ClassInfo classInfo = getClassInfo(clazz);
    List<Field> fields = classInfo.fields;

    for (Field field : fields) {
      Serializable ysNetSerializable = field.getAnnotation(Serializable.class);
      // Fields without the annotation, or with an empty key, keep whatever value they already
      // hold.
      if (ysNetSerializable == null || TextUtils.isEmpty(ysNetSerializable.value())) {
        continue;
      }
      String paramName = ysNetSerializable.value();
      // A missing key or an explicit JSON null also leaves the field's current value untouched.
      if (!jsonObject.has(paramName) || jsonObject.isNull(paramName)) {
        continue;
      }

      // Needed so that private fields can be written.
      field.setAccessible(true);

      try {
        // Scalar fields use the org.json opt conversions, which coerce compatible values, such as
        // a numeric string for an int field.
        if (field.getType() == String.class) {
          field.set(instance, jsonObject.optString(paramName));
        } else if (field.getType() == int.class || field.getType() == Integer.class) {

          field.set(instance, jsonObject.optInt(paramName));
        } else if (field.getType() == long.class || field.getType() == Long.class) {

          field.set(instance, jsonObject.optLong(paramName));
        } else if (field.getType() == double.class || field.getType() == Double.class) {

          field.set(instance, jsonObject.optDouble(paramName));
        } else if (field.getType() == boolean.class || field.getType() == Boolean.class) {

          field.set(instance, jsonObject.optBoolean(paramName));
        } else if (List.class.isAssignableFrom(field.getType())) {
          Type fieldType = field.getGenericType();
          // A raw List field has no type argument, so it is skipped and keeps its value.
          if (fieldType instanceof ParameterizedType) {
            ParameterizedType pType = (ParameterizedType) fieldType;
            Type[] typeArguments = pType.getActualTypeArguments();
            // The first type argument is used as the class of new element objects.
            Class<?> fieldArgClass = (Class<?>) typeArguments[0];

            List list = new ArrayList();
            Object value = jsonObject.opt(paramName);
            if (value instanceof JSONArray) {
              JSONArray jsonArray = (JSONArray) value;
              for (int k = 0; k < jsonArray.length(); k++) {
                Object item = jsonArray.opt(k);
                // JSON objects become new element instances filled recursively, while strings,
                // numbers and other items are added unchanged.
                if (item instanceof JSONObject) {
                  Object o = fieldArgClass.newInstance();
                  fromJson((JSONObject) item, o);
                  list.add(o);
                } else {
                  list.add(item);
                }
              }
            } else if (value instanceof JSONObject) {
              Object o = fieldArgClass.newInstance();
              fromJson((JSONObject) value, o);
              list.add(o);
            } else {
              list.add(value);
            }
            field.set(instance, list);
          }
        } else {
          // Other types are built through their no-arg constructor and filled recursively only
          // when the class itself carries Serializable. Otherwise the raw JSON value is assigned
          // directly, and a type mismatch there is caught below.
          Serializable annotation = field.getType().getAnnotation(Serializable.class);
          if (annotation != null) { // 是个自定义类型
            Object o = field.getType().newInstance();
            fromJson(jsonObject.optJSONObject(paramName), o);
            field.set(instance, o);
          } else {
            field.set(instance, jsonObject.opt(paramName));
          }
        }
      } catch (Exception e) {
        LogUtil.printErrorWithThrowable(TAG, e.getMessage(), e);
      }
    }
  }

  /**
   * 将对象类型转化为请求的参数
   */
  public static List<NameObjectParam> toHttpParams(Object instance) {

    Class<?> clazz = instance.getClass();
    ClassInfo classInfo = getClassInfo(clazz);
    List<Field> fields = classInfo.fields;
    List<NameObjectParam> nameValuePairs = new ArrayList<>();
    for (Field field : fields) {
      HttpParam httpParam = field.getAnnotation(HttpParam.class);
      if (httpParam == null || TextUtils.isEmpty(httpParam.paramName())) {
        continue;
      }
      String name = httpParam.paramName();
      field.setAccessible(true);
      try {
        Object value = field.get(instance);
        // Null fields are left out of the request.
        if (value == null) {
          continue;
        }
        // Each element of an Iterable becomes its own indexed pair, so a field named ids holding
        // two values gives ids[0] and ids[1].
        if (value instanceof Iterable) {
          Iterable<?> iterable = (Iterable<?>) value;

          int i = 0;
          for (Object o : iterable) {
            nameValuePairs.add(new NameObjectParam(name + "[" + i + "]", o));
            i++;
          }
        } else {
          nameValuePairs.add(new NameObjectParam(name, value));
        }
      } catch (Exception e) {
        LogUtil.printErrorWithThrowable(TAG, e.getMessage(), e);
      }
    }

    return nameValuePairs;
  }

  /**
   * 将属性的名称和属性的值暂时封装成这个对象
   */
  public static class NameObjectParam {

    public NameObjectParam(String name, Object value) {
      this.name = name;
      // Dates are turned into strings with the yyyy-MM-dd HH:mm:ss.SSS pattern in the default time
      // zone, and other values are kept as given.
      if (value instanceof Date) {
        Date date = (Date) value;
        this.value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
      } else {
        this.value = value;
      }
    }

    String name;
    Object value;
  }

  /**
   * 根据class获取其所有属性（包括父类的属性）
   * @param clazz 带获取属性的类
   * @param <T> Type
   */
  private static <T> List<Field> getAllFields(Class<T> clazz) {
    List<Field> fields = new ArrayList<>();

    Field[] declaredFields = clazz.getDeclaredFields();

    for (Field declaredField : declaredFields) {
      fields.add(declaredField);
    }

    // The class's own declared fields come first, then those of each superclass in turn, through
    // recursion that stops when getSuperclass returns null.
    Class<? super T> superClass = clazz.getSuperclass();
    if (superClass != null) {
      List<Field> superFields = getAllFields(superClass);
      fields.addAll(superFields);
    }

    return fields;
  }

  /**
   * Holds the cached field list for one class, as built by getAllFields.
   */
  public static class ClassInfo {

    public List<Field> fields;
  }
}
