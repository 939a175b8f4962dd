/*
 * Receives the notice list loaded for a personal home page.
 */
package com.jh.ssquare.callback;

import com.jh.ssquare.dto.NoticeContentDTO;

import java.util.List;

public interface IGetPersonalHomeCallback {
	public void getPersonalData(List<NoticeContentDTO> list);
}
