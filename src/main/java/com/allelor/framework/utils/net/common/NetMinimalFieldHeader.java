/*
 * Holds an ordered collection of NetMinimalField entries that are looked up by name regardless of
 * case. Two structures are kept in step: fields holds every entry in insertion order, and fieldMap
 * groups the same entries under their lower-cased name. addField appends, setField replaces all
 * same-named entries at the position of the first, and removeFields drops a whole group. Getters
 * return copies, and iteration is read-only.
 */
package com.allelor.framework.utils.net.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 公共参数
 */
public class NetMinimalFieldHeader implements Iterable<NetMinimalField> {

    /**
     * Insertion order, with duplicates of the same name allowed.
     */
    private final List<NetMinimalField> fields = new LinkedList<NetMinimalField>();
    /**
     * Keys are names lower-cased with Locale.US, so "Token" and "TOKEN" share one list and the
     * default locale's casing rules do not change the key.
     */
    private final Map<String, List<NetMinimalField>> fieldMap = new HashMap<String, List<NetMinimalField>>();

    /**
     * 添加
     * @param field 参数
     */
    public void addField(final NetMinimalField field) {
        if (field == null) {
            return;
        }
        // getName() must not return null, or this throws NullPointerException.
        final String name = field.getName().toLowerCase(Locale.US);
        List<NetMinimalField> list = fieldMap.get(name);
        if (list == null) {
            list = new LinkedList<NetMinimalField>();
            fieldMap.put(name, list);
        }
        list.add(field);
        fields.add(field);
    }

    /**
     * 获得所有
     * @return
     */
    public List<NetMinimalField> getFields() {
        return new ArrayList<NetMinimalField>(fields);
    }

    /**
     * 获得指定
     * @param name 参数名
     * @return
     */
    public NetMinimalField getField(final String name) {
        if (name == null) {
            return null;
        }
        final String key = name.toLowerCase(Locale.US);
        final List<NetMinimalField> list = fieldMap.get(key);
        NetMinimalField field = null;
        if (list != null && !list.isEmpty()) {
            // With duplicates, the one added first is returned.
            field = list.get(0);
        }
        return field;
    }


    /**
     * 获得与key一组的参数
     * @param name 参数名
     * @return
     */
    public List<NetMinimalField> getFields(final String name) {
        if (name == null) {
            // A null name gives null, while an unknown name gives an empty, immutable list.
            return null;
        }
        final String key = name.toLowerCase(Locale.US);
        final List<NetMinimalField> list = fieldMap.get(key);
        if (list == null || list.isEmpty()) {
            return Collections.emptyList();
        } else {
            return new ArrayList<NetMinimalField>(list);
        }
    }

    /**
     * 删除指定的参数
     * @param name
     * @return
     */
    public int removeFields(final String name) {
        if (name == null) {
            return 0;
        }
        final String key = name.toLowerCase(Locale.US);
        List<NetMinimalField> list = fieldMap.remove(key);
        if (list == null || list.isEmpty()) {
            return 0;
        }
        // Drops each entry of fields that equals a member of the removed group, keeping the two
        // structures in step.
        fields.removeAll(list);
        return list.size();
    }

    /**
     * 设置参数，替换所有同名参数
     * @param field
     */
    public void setField(final NetMinimalField field) {
        if (field == null) {
            return;
        }
        final String key = field.getName().toLowerCase(Locale.US);
        final List<NetMinimalField> list = fieldMap.get(key);
        if (list == null || list.isEmpty()) {
            this.addField(field);
        } else {
            list.clear();
            list.add(field);
            // Example: fields [A, b, C, B] and setField(B2) removes b and B, records index 1, and
            // gives [A, B2, C]. Nothing before the first match is removed, so the recorded index
            // is still valid after removal.
            int firstOccurrence = -1;
            int index = 0;
            final Iterator<NetMinimalField> it = this.fields.iterator();

            while (it.hasNext()) {
                NetMinimalField f = it.next();
                if (f.getName().equalsIgnoreCase(field.getName())) {
                    it.remove();
                    if (firstOccurrence == -1) {
                        firstOccurrence = index;
                    }
                }
                index++;
            }
            this.fields.add(firstOccurrence, field);
        }
    }

    /**
     * 只读迭代器
     */
    @Override
    public Iterator<NetMinimalField> iterator() {
        // Calling remove throws UnsupportedOperationException, and changing the header during
        // iteration makes the iterator throw ConcurrentModificationException.
        return Collections.unmodifiableList(this.fields).iterator();
    }

    @Override
    public String toString() {
        return this.fields.toString();
    }

}
