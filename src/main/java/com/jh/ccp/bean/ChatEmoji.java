package com.jh.ccp.bean;

/**
 * 表情：图片资源id和对应的文字，同 com.jh.contact.domain.ChatEmoji
 */
public class ChatEmoji extends com.jh.contact.domain.ChatEmoji {
}
