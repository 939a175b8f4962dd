package com.jh.contact.model.db;

//SHELL
public class MultiMediaModel {
}
