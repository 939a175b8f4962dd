package com.jh.pfc.activity;

public class PublishImgShowActivity extends android.app.Activity {
}
