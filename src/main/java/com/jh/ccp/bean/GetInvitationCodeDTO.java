/*
 * Invitation-code result: an inviter account plus a list of per-app entries, each holding an
 * account, an invitation code, an app id and a timestamp.
 */
package com.jh.ccp.bean;

import java.util.Date;
import java.util.List;

/**
 * 获取邀请码返回参数
 */
public class GetInvitationCodeDTO {
    private String inviterAccount;//用户账号
    private List<AccountfAppDTO> accountAppInfos;

    public String getInviterAccount() {
        return inviterAccount;
    }

    public List<AccountfAppDTO> getAccountAppInfos() {
        return accountAppInfos;
    }

    public void setAccountAppInfos(List<AccountfAppDTO> accountAppInfos) {
        this.accountAppInfos = accountAppInfos;
    }

    public void setInviterAccount(String inviterAccount) {
        this.inviterAccount = inviterAccount;
    }

    /**
     * Returns a new, empty AccountfAppDTO on every call, bound to this object. Because
     * AccountfAppDTO is a non-static inner class, it cannot be created without an enclosing
     * GetInvitationCodeDTO. This method is the shown way to get one.
     */
    public AccountfAppDTO getAccountfAppDTO() {
        return new AccountfAppDTO();
    }

    /**
     * Each instance keeps a hidden reference to the GetInvitationCodeDTO that created it. All four
     * fields start as null until set.
     */
    public class AccountfAppDTO {
        private String Account;//账号
        private String InvitationCode;       //邀请码
        private String AppId;
        private Date SubTime;            //时间戳

        public String getAccount() {
            return Account;
        }

        public void setAccount(String account) {
            Account = account;
        }

        public String getAppId() {
            return AppId;
        }

        public void setAppId(String appId) {
            AppId = appId;
        }

        public String getInvitationCode() {
            return InvitationCode;
        }

        public void setInvitationCode(String invitationCode) {
            InvitationCode = invitationCode;
        }

        public Date getSubTime() {
            return SubTime;
        }

        public void setSubTime(Date subTime) {
            SubTime = subTime;
        }
    }
}
