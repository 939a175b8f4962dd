package com.jh.ccp.bean;

public class VIPPrivilegeDTO {
}
