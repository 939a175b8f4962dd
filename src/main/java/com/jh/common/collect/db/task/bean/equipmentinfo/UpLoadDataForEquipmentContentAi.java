/*
 * Holds the device details of one collected record, all as plain Strings that the setters store
 * without any check or conversion. It forms the ai part of an UpLoadDataForEquipmentContentBody,
 * next to the shared bi part. Values such as the screen resolution stay in whatever text form the
 * collector wrote, and a field that is never set stays null.
 */
package com.jh.common.collect.db.task.bean.equipmentinfo;

/**
 * 设备信息采集数据
 */
public class UpLoadDataForEquipmentContentAi {
    private String equipmentmodels;//设备型号
    private String equipmentos;//设备操作系统
    private String equipmentosversion;//设备操作系统版本
    private String equipmentscreenresolution;//设备屏幕分辨率
    private String equipmentser;//设备串号
    private String macaddress;//Mac地址

    public String getEquipmentos() {
        return equipmentos;
    }

    public void setEquipmentos(String equipmentos) {
        this.equipmentos = equipmentos;
    }

    public String getEquipmentscreenresolution() {
        return equipmentscreenresolution;
    }

    public void setEquipmentscreenresolution(String equipmentscreenresolution) {
        this.equipmentscreenresolution = equipmentscreenresolution;
    }

    public String getEquipmentosversion() {
        return equipmentosversion;
    }

    public void setEquipmentosversion(String equipmentosversion) {
        this.equipmentosversion = equipmentosversion;
    }

    public String getEquipmentmodels() {
        return equipmentmodels;
    }

    public void setEquipmentmodels(String equipmentmodels) {
        this.equipmentmodels = equipmentmodels;
    }

    public String getEquipmentser() {
        return equipmentser;
    }

    public void setEquipmentser(String equipmentser) {
        this.equipmentser = equipmentser;
    }

    public String getMacaddress() {
        return macaddress;
    }

    public void setMacaddress(String macaddress) {
        this.macaddress = macaddress;
    }

}
