/*
 * A request wrapper that holds one ADServiceReqDto under the field dto. The inner class carries
 * business, product type, second-level type, customer and employee IDs through plain getters and
 * setters.
 */
package com.jh.market.entity;

public class ADServiceDto {
    /**
     * Declared as a non-static inner class, so creating one needs an enclosing instance, as in
     * outer.new ADServiceReqDto().
     */
    public class ADServiceReqDto {
        //业务
        private String BusinessId;
        //类型
        private String ProductType;
        //类型二级
        private String ProductSecondType;

        private String CustomerId;

        private String EmployeeId;

        public String getBusinessId() {
            return BusinessId;
        }

        public void setBusinessId(String businessId) {
            BusinessId = businessId;
        }

        public String getProductType() {
            return ProductType;
        }

        public void setProductType(String productType) {
            ProductType = productType;
        }

        public String getProductSecondType() {
            return ProductSecondType;
        }

        public void setProductSecondType(String productSecondType) {
            ProductSecondType = productSecondType;
        }

        public String getCustomerId() {
            return CustomerId;
        }

        public void setCustomerId(String customerId) {
            CustomerId = customerId;
        }

        public String getEmployeeId() {
            return EmployeeId;
        }

        public void setEmployeeId(String employeeId) {
            EmployeeId = employeeId;
        }
    }


    /**
     * Null until setDto is called.
     */
    private ADServiceReqDto dto;

    public ADServiceReqDto getDto() {
        return dto;
    }

    public void setDto(ADServiceReqDto dto) {
        this.dto = dto;
    }
}
