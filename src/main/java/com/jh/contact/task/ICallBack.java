package com.jh.contact.task;

//SHELL
public interface ICallBack<T> {
}
