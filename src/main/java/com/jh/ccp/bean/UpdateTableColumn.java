package com.jh.ccp.bean;

public class UpdateTableColumn {
}
