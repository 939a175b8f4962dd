/*
 * Pairs a group description with a chat message so both can travel as one object. Both start null,
 * and either may stay null.
 */
package com.jh.ccp.bean;

public class MessageSendPack {
    private GroupInfoDTO groupInfoDTO = null;
    private ChatEntity entity = null;
    public GroupInfoDTO getGroupInfoDTO() {
        return groupInfoDTO;
    }
    public void setGroupInfoDTO(GroupInfoDTO groupInfoDTO) {
        this.groupInfoDTO = groupInfoDTO;
    }
    public ChatEntity getEntity() {
        return entity;
    }
    public void setEntity(ChatEntity entity) {
        this.entity = entity;
    }

}
