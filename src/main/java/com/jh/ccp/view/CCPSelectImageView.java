package com.jh.ccp.view;

public class CCPSelectImageView {
}
