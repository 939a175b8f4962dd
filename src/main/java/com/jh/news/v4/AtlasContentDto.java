/*
 * Response for the atlas content and recommended reading call: the inherited ReturnInfo part plus
 * a Data list whose Bean items each pair a list of atlas images with a list of related news.
 */
package com.jh.news.v4;

import com.jh.common.bean.ReturnInfo;
import com.jh.news.news.model.ReturnNewsDTO;

import java.io.Serializable;
import java.util.List;

/**
 * 图集内容 / 推荐阅读接口的返回：Data 中每项含图片列表和推荐新闻列表。
 */
public class AtlasContentDto extends ReturnInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Bean> Data;

	public List<Bean> getData() {
		return Data;
	}

	public void setData(List<Bean> data) {
		Data = data;
	}

	/**
	 * Bean is a non-static inner class, so code that creates one needs an enclosing
	 * AtlasContentDto (dto.new Bean()), and Java serialization of a Bean also writes that
	 * enclosing object.
	 */
	public class Bean implements Serializable {

		private static final long serialVersionUID = 1L;

		private List<AtlasContentImageDto> PhotosList;
		private List<ReturnNewsDTO> NewsList;

		public List<AtlasContentImageDto> getPhotosList() {
			return PhotosList;
		}

		public void setPhotosList(List<AtlasContentImageDto> photosList) {
			PhotosList = photosList;
		}

		public List<ReturnNewsDTO> getNewsList() {
			return NewsList;
		}

		public void setNewsList(List<ReturnNewsDTO> newsList) {
			NewsList = newsList;
		}
	}

}
