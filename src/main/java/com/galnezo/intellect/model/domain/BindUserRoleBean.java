/*
 * Models the reply to binding a user role, where data is a bare boolean flag rather than a nested
 * object.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 绑定用户角色返回实体类
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BindUserRoleBean {

	private boolean data;

	private String  code;

	private String  msg;

}
