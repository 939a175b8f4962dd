/*
 * Serializable holder for the list of Mention entries attached to a message.
 */
package com.jh.publicContactinterface.model;

import java.io.Serializable;
import java.util.List;

/**
 * 消息附加内容：@提到的人
 */
public class ExtraContent implements Serializable {
	private List<Mention> mentions;

	public List<Mention> getMentions() {
		return mentions;
	}

	public void setMentions(List<Mention> mentions) {
		this.mentions = mentions;
	}
}
