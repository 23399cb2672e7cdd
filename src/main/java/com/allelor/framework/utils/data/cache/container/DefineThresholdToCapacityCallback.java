package com.allelor.framework.utils.data.cache.container;

import java.io.Serializable;

/**
 * 缓存容器计算阈值与容量的关系
 *
 */
public interface DefineThresholdToCapacityCallback extends Serializable {
    /**
     * 根据阈值计算容量
     * @param Threshold 一级缓存阈值触发数（数目，不是字节）
     * @return 容量值
     */
    int getCapacity(int Threshold);
}
