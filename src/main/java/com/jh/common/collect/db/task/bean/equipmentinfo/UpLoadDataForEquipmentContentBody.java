/*
 * Pairs the common collection info (bi) with the device details (ai) to make one content entry.
 * UpLoadDataForEquipmentDTO carries a list of these entries under a single header.
 */
package com.jh.common.collect.db.task.bean.equipmentinfo;

import com.jh.common.collect.db.task.bean.CollectUpLoadContentBase;

public class UpLoadDataForEquipmentContentBody {
    private CollectUpLoadContentBase bi;
    private UpLoadDataForEquipmentContentAi ai;

    public CollectUpLoadContentBase getBi() {
        return bi;
    }

    public void setBi(CollectUpLoadContentBase bi) {
        this.bi = bi;
    }


    public UpLoadDataForEquipmentContentAi getAi() {
        return ai;
    }

    public void setAi(UpLoadDataForEquipmentContentAi ai) {
        this.ai = ai;
    }
}
