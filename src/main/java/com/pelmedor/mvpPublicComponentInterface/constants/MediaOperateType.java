package com.pelmedor.mvpPublicComponentInterface.constants;

/**
 * 媒资操作类型定义
 * */

public enum MediaOperateType
{
    /**
     * Order matters: code that compares or persists ordinal() values would shift if constants are
     * reordered or inserted.
     */
    noOperate//不能操作
    ,noShare//不能分享
    ,canOperate//可以操作
}
