package com.jh.contact.view;

//SHELL
public class SoftInputLayout {
}
