package com.jh.publicContactinterface.model;

//SHELL
public class ExtraContent {
}
