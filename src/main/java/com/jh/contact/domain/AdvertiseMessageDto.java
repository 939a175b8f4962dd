package com.jh.contact.domain;

//SHELL
public class AdvertiseMessageDto {
}
