/*
 * Wraps one ServieceDto, which holds an app id, a scene id and an employee id as strings with
 * getters and setters.
 */
package com.jh.contact.domain;

public class RequestAppServiceDto {
	private ServieceDto dto;

	public ServieceDto getDto(){
		return dto;
	}

	public void setDto(ServieceDto dto){
		this.dto = dto;
	}

	/**
	 * An inner class, not static, so each instance has to be created through an enclosing
	 * RequestAppServiceDto.
	 */
	public class ServieceDto{
		private String AppId;
		private String SceneId;
		private String EmployeeId;
		public String getAppId() {
			return AppId;
		}
		public void setAppId(String appId) {
			AppId = appId;
		}
		public String getSceneId() {
			return SceneId;
		}
		public void setSceneId(String sceneId) {
			SceneId = sceneId;
		}
		public String getEmployeeId() {
			return EmployeeId;
		}
		public void setEmployeeId(String employeeId) {
			EmployeeId = employeeId;
		}
	}
}
