package com.pelmedor.gold.service;

/**
 * 网络加载结果的回调
 */
public interface NetResult {
}
