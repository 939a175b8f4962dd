package com.jh.market.entity;

//SHELL
public class AdReplyReqDTO {
}
