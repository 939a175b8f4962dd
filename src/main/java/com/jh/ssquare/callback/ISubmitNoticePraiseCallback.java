/*
 * Reports a submitted praise with an int result code and the praise DTO.
 */
package com.jh.ssquare.callback;

import com.jh.ssquare.dto.NoticePraiseDTO;

public interface ISubmitNoticePraiseCallback {
  public void submitNoticePraise(int result, NoticePraiseDTO noticePraiseDTO);
}
