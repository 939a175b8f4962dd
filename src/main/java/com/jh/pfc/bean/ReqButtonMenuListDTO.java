package com.jh.pfc.bean;

public class ReqButtonMenuListDTO {
}
