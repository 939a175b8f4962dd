package com.jh.platformComponentInterface.Interface;

public interface INotify {
	//刷新的接口 刷新数据
		public void notifyView();
		
		//刷新的接口 刷新界面
		public void selectView(int position);
}
