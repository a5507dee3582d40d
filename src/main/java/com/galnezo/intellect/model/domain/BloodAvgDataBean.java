/*
 * Wraps a list of blood pressure records, each giving low and high pressure, pulse and date as
 * strings, so callers must parse them before any arithmetic.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class BloodAvgDataBean {
	private String                    code;

	private String                    msg;

	/**
	 * The no-args constructor leaves this list null, not empty.
	 */
	private List<BloodAvgDataBean.DataBean> data;

	@Data
	@NoArgsConstructor
	@AllArgsConstructor
	public static class DataBean {
		private String lowPressure;

		private String highPressure;

		private String pulse;

		private String date;
	}
}
