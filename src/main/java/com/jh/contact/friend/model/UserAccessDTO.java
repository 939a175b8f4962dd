package com.jh.contact.friend.model;

//SHELL
public class UserAccessDTO {
}
