/*
 * Top-level payload for an equipment upload: one header shared by a list of
 * UpLoadDataForEquipmentContentBody entries. The list reference is stored and returned as given,
 * and it stays null until setContent is called.
 */
package com.jh.common.collect.db.task.bean.equipmentinfo;

import com.jh.common.collect.db.task.bean.CollectUpLoadHeaderBody;

import java.util.List;

public class UpLoadDataForEquipmentDTO {
    private CollectUpLoadHeaderBody header;
    private List<UpLoadDataForEquipmentContentBody> content;

    public CollectUpLoadHeaderBody getHeader() {
        return header;
    }

    public void setHeader(CollectUpLoadHeaderBody header) {
        this.header = header;
    }

    public List<UpLoadDataForEquipmentContentBody> getContent() {
        return content;
    }

    public void setContent(List<UpLoadDataForEquipmentContentBody> content) {
        this.content = content;
    }
}
