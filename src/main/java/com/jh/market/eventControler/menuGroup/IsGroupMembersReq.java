package com.jh.market.eventControler.menuGroup;

//SHELL
public class IsGroupMembersReq {
}
