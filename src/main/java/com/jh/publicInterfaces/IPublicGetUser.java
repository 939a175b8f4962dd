/*
 * Supplies the current user's id as a string to any caller holding the interface.
 */
package com.jh.publicInterfaces;

/**
 * 用户类的接口
 *
 */
public interface IPublicGetUser {
    String getUserId();
}
