/*
 * Access-ordered LinkedHashMap capped in two ways: by entry count through removeEldestEntry after
 * each put, and by serialized byte size through Write. Both paths remove the least recently
 * accessed entries first and offer each one to the optional escape listener. The backing map's
 * capacity comes from the threshold through the supplied callback. calcSize measures bytes by
 * serializing the whole container into a counting stream.
 */
package com.allelor.framework.utils.data.cache.container;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 【核心容器】内部基于LinkedHashMap
 * 内存级别的缓存容器,里面数据得最近最少访问使用量【内存稀有】被优先移除缓存级别.
 */
public class CacheDataMemoryLinkedContainer<Key, Value> extends LinkedHashMap<Key, Value> implements Serializable {
    private static final long serialVersionUID = 4314483512937979488L;
    private CacheDataMemoryOneEscapeListener escapeListener;
    /**
     * Entry-count limit; the constructor always replaces this default of 128.
     */
    private int Threshold = 128;
    private DefineThresholdToCapacityCallback defCapacity;
    /**
     * Byte limit that Write compares with calcSize of the whole container.
     */
    private long memoryMaxSize;

    public CacheDataMemoryLinkedContainer(long memoryMaxSize, int Threshold, DefineThresholdToCapacityCallback define) {
        // The true argument selects access order, so each get, Read included, moves an entry to
        // the tail and away from eviction.
        super(define.getCapacity(Threshold), 0.75f, true);
        this.defCapacity = define;
        this.Threshold = Threshold;
        this.memoryMaxSize = memoryMaxSize;
    }

    public DefineThresholdToCapacityCallback getDefCapacity() {
        return defCapacity;
    }

    public void setDefCapacity(DefineThresholdToCapacityCallback defCapacity) {
        this.defCapacity = defCapacity;
    }

    public long getMemoryMaxSize() {
        return memoryMaxSize;
    }

    public void setMemoryMaxSize(long memoryMaxSize) {
        this.memoryMaxSize = memoryMaxSize;
    }

    public int getThreshold() {
        return Threshold;
    }

    private boolean setThreshold(int threshold) {
        boolean flag = true;
        // A value is accepted only if it does not exceed the capacity derived from the current
        // threshold; otherwise it is rejected and false is returned.
        if (threshold > defCapacity.getCapacity(this.Threshold)) {
            System.err.println("【注意】：容器阈值设定已超过容量，设定失效！");
            flag = false;
        } else {
            this.Threshold = threshold;
        }
        return flag;
    }

    public int getCapacity() {
        return defCapacity.getCapacity(this.Threshold);
    }

    public CacheDataMemoryOneEscapeListener getEscapeListener() {
        return escapeListener;
    }

    public void setEscapeListener(CacheDataMemoryOneEscapeListener escapeListener) {
        this.escapeListener = escapeListener;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Key, Value> eldest) {
        // Runs after each insertion. Once size exceeds Threshold, for example the 129th entry with
        // a threshold of 128, the eldest entry is dropped if the listener returns true, or always
        // when no listener is set.
        return this.size() > this.Threshold ? this.escapeListener != null ? this.escapeListener
                .execute(this, eldest) : true : false;
    }

    /**
     * 写入一级缓存：根据内存大小
     *
     * @param k 主键
     * @param v 值
     */
    public Value Write(Key k, Value v) throws CacheDataMemoryOverflowException {
        Value val = put(k, v);
        long curr = calcSize(this);
        Iterator<Map.Entry<Key, Value>> iter = this.entrySet().iterator();
        // A failed measurement yields -1, which skips this loop for any non-negative limit. Here
        // the listener's return value does not prevent removal.
        while (curr >= memoryMaxSize) {
            System.err.println("【警告】当前一级缓存容器占用内存：key:" + k + curr + ",超过了预定值：" + memoryMaxSize);
            // Reached only after every entry, the one just written included, has been removed and
            // the empty container still measures at or over the limit.
            if (!iter.hasNext())
                throw new CacheDataMemoryOverflowException("【缓存异常溢出】key:" + k + "一级缓存已经被清空但仍不满足本次写入的缓存大小，若你仍然坚持缓存本次数据，请在捕获本次异常出将数据写入磁盘缓存。");
            // Entries leave oldest first, each handed to the escape listener (level two) as in
            // removeEldestEntry. The entry just written sits at the tail, so it is removed last.
            Map.Entry<Key, Value> eldest = iter.next();
            if (escapeListener != null)
                escapeListener.execute(this, eldest);
            iter.remove();
            curr = calcSize(this);
        }
        System.out.println("【正常缓存数据】key:" + k + "当前一级缓存容器占用内存：" + curr + ",预定值：" + memoryMaxSize);
        return val;
    }

    /**
     * 读取一级缓存
     *
     * @param k 主键
     */
    public Value Read(Key k) {
        Value val = get(k);
        return val;
    }

    /**
     * 删除一级缓存
     *
     * @param k 主键
     */
    public Value Delete(Key k) {
        return remove(k);
    }

    /**
     * 清空一级缓存
     */
    public void Clear() {
        clear();
    }

    /**
     * 计算对象序列化后的字节数，失败时返回-1
     */
    public static long calcSize(final Serializable o) {
        long ret = -1;
        // Discards bytes and keeps only their count, so the serialized form is never stored.
        class DumbOutputStream extends OutputStream {
            long count = 0;

            @Override
            public void write(int b) throws IOException {
                count++;
            }
        }
        ;
        DumbOutputStream buf = new DumbOutputStream();
        ObjectOutputStream os = null;
        try {
            os = new ObjectOutputStream(buf);
            os.writeObject(o);
            ret = buf.count;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // os is still null if the ObjectOutputStream constructor threw; the empty catch
                // swallows the resulting exception.
                os.close();
            } catch (Exception e) {
            }
        }
        return ret;
    }
}
