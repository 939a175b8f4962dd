package com.jh.contact;

/**
 * 客服场景：应用的客服场景（intent带scene_type时只有该场景），点一个即分配该场景的客服并开始聊天
 */
public class CustomerServiceSceneActivity extends CustomerServiceListActivity {
}
