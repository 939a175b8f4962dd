package com.jh.contact.group.task;

//SHELL
public class ApplyApproveTask {
}
