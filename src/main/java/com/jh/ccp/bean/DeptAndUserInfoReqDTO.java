/*
 * Request parameters naming an organization id and a date-time string, both kept as plain strings
 * with no validation or parsing.
 */
package com.jh.ccp.bean;

public class DeptAndUserInfoReqDTO
{
    private String OrgId;
    private String StrDateTime;

    public String getOrgId()
    {
        return OrgId;
    }

    public void setOrgId(String orgId)
    {
        OrgId = orgId;
    }

    public String getStrDateTime()
    {
        return StrDateTime;
    }

    public void setStrDateTime(String strDateTime)
    {
        StrDateTime = strDateTime;
    }
}
