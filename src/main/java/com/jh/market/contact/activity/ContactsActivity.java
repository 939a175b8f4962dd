package com.jh.market.contact.activity;

//SHELL
public class ContactsActivity {
}
