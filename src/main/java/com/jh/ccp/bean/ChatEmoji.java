package com.jh.ccp.bean;

public class ChatEmoji {
}
