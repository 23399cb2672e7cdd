/*
 * Mutable settings bean extending BaseData without type arguments. It holds one value from each of
 * three nested enums: the operation kind, the caching logic, and the level-access flow. Every
 * setter writes only its own field, so settings can be changed independently after construction.
 */
package com.allelor.framework.utils.data.cache1;

import com.allelor.framework.entity.BaseData;

/**
 * 缓存策略
 */
public class CacheStrategy extends BaseData {

    /**
     * 存储控制类型
     */
    private CacheControlType controlType = CacheControlType.READ;
    /**
     * 二级读取方式
     */
    private CacheProcess process = CacheProcess.POLLING_ALL;
    /**
     * 操作逻辑
     */
    private CacheOperition strategy = CacheOperition.ENTIRE;

    /**
     * Leaves controlType READ, process POLLING_ALL and strategy ENTIRE.
     */
    public CacheStrategy() {
    }
    /**
     * The parameters arrive as control type, logic, then process, unlike the setter order below.
     * Since each setter writes a separate field, the order does not matter.
     */
    public CacheStrategy(CacheControlType controlType, CacheOperition strategy, CacheProcess process) {
        setControlType(controlType);
        setProcess(process);
        setStrategy(strategy);
    }

    public CacheControlType getControlType() {
        return controlType;
    }

    public void setControlType(CacheControlType controlType) {
        this.controlType = controlType;
    }

    public CacheProcess getProcess() {
        return process;
    }

    public void setProcess(CacheProcess process) {
        this.process = process;
    }

    public CacheOperition getStrategy() {
        return strategy;
    }

    public void setStrategy(CacheOperition strategy) {
        this.strategy = strategy;
    }

    /**
     * 存储控制类型
     */
    public enum CacheControlType{
        /**
         * 写
         */
        WRITE,
        /**
         * 读
         */
        READ,
        /**
         * 删除
         */
        DELETE,
        /**
         * 清空缓存
         */
        CLEAR
    }
    /**
     * 缓存操作逻辑
     */
    public enum CacheOperition
    {
        /**
         * 仅缓存
         */
        ONLY,
        /**
         * 不缓存
         */
        NO,
        /**
         * 全部
         */
        ENTIRE,
    }
    /**
     * 缓存操作流程
     */
    public enum CacheProcess
    {
        /**
         * 一级缓存
         */
        POLLING_MEMORY,
        /**
         * 全项缓存：一级+二级
         */
        POLLING_ALL,
        /**
         * 磁盘缓存
         */
        DISK,
    }
}
