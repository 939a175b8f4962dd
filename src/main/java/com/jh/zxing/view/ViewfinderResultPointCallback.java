/*
 * Point callback passed to the decode thread that hands each possible result point found during
 * decoding to the viewfinder's addPossibleResultPoint.
 */
package com.jh.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultPointCallback implements ResultPointCallback
{
  private final QRCodefinderView viewfinderView;

  public ViewfinderResultPointCallback(QRCodefinderView viewfinderView)
  {
    this.viewfinderView = viewfinderView;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point)
  {
    viewfinderView.addPossibleResultPoint(point);
  }
}
