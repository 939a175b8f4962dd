/*
 * A request wrapper that nests one GoldSubLedgerDTO under dto, holding the ad message ID, user ID,
 * anonymous flag and app ID.
 */
package com.jh.market.entity;

public class GoldSubLedgerReqDTO {
    private GoldSubLedgerDTO dto;

    public GoldSubLedgerDTO getDto() {
        return dto;
    }

    public void setDto(GoldSubLedgerDTO dto) {
        this.dto = dto;
    }

    /**
     * Non-static inner class, so an instance must be made through an enclosing
     * GoldSubLedgerReqDTO, as in req.new GoldSubLedgerDTO().
     */
    public class GoldSubLedgerDTO {
        private String MsgId;//广告ID
        private String UserId;//用户ID
        /**
         * Stays false unless setAnonymous is called.
         */
        private boolean Anonymous;//是否匿名用户
        private String AppId;//appId

        public String getMsgId() {
            return MsgId;
        }

        public void setMsgId(String msgId) {
            MsgId = msgId;
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String userId) {
            UserId = userId;
        }

        public boolean isAnonymous() {
            return Anonymous;
        }

        public void setAnonymous(boolean anonymous) {
            Anonymous = anonymous;
        }

        public String getAppId() {
            return AppId;
        }

        public void setAppId(String appId) {
            AppId = appId;
        }
    }
}
