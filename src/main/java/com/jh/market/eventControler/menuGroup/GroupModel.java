/*
 * Group ID, name and icon, parsed from a menu item's extended string. The fields are public, and
 * GroupService reads them directly rather than through the getters.
 */
package com.jh.market.eventControler.menuGroup;

public class GroupModel {
    public String SquareId;//群组ID
    public String SquareName;//群组名
    public String SquareIco;//群组图标

    public String getSquareId() {
        return SquareId;
    }

    public void setSquareId(String squareId) {
        SquareId = squareId;
    }

    public String getSquareName() {
        return SquareName;
    }

    public void setSquareName(String squareName) {
        SquareName = squareName;
    }

    public String getSquareIco() {
        return SquareIco;
    }

    public void setSquareIco(String squareIco) {
        SquareIco = squareIco;
    }
}
