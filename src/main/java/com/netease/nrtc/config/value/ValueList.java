/*
 * An ArrayList that also carries its element Class. create copies the given array into a new list
 * and sorts it when order is non-null; otherwise it keeps the array order.
 */
package com.netease.nrtc.config.value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * 指定元素类型的取值列表（可序列化）
 */
public class ValueList<T> extends ArrayList<T> {

    public final Class<T> type;

    private ValueList(Class<T> type) {
        this.type = type;
    }

    public static <T> ValueList<T> create(T[] values, Comparator<? super T> order, Class<T> type) {
        ValueList<T> list = new ValueList<>(type);
        list.addAll(Arrays.asList(values));
        if (order != null) {
            Collections.sort(list, order);
        }
        return list;
    }
}
