/*
 * Models the reply returned after binding a device, pairing msg and code with a DataBean holding
 * the device's name and id.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 绑定设备之后返回的实体对象
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BindResultBean {
	private String                  msg;

	private int                     code;

	private BindResultBean.DataBean data;

	@Data
	@NoArgsConstructor
	@AllArgsConstructor
	public static class DataBean {
		private String deviceName;

		private int    deviceId;
	}
}
