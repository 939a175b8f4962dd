/*
 * Holds a single employee id, with no other state or behavior.
 */
package com.jh.ccp.bean;

public class HasFeatureDTO {
    private String EmployeeId;

    public String getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(String employeeId) {
        EmployeeId = employeeId;
    }
}
