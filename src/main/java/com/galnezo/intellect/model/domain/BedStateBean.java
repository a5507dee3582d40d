/*
 * Holds a device's current state as a response envelope: a code and msg string pair wrapping one
 * nested DataBean. Lombok's @Data generates accessors, equals, hashCode and toString, and the two
 * constructor annotations give an empty constructor and an all-fields one, so an instance can be
 * built empty and then filled through setters.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 设备当前状态信息
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BedStateBean {
	private String                  code;

	/**
	 * The no-args constructor leaves this null, so callers must check it before reading any state
	 * value.
	 */
	private BedStateBean.DataBean   data;

	private String                  msg;

	@Data
	@NoArgsConstructor
	@AllArgsConstructor
	public static class DataBean {
		private String               content;

		private boolean              result;

		/**
		 * These state values are primitive ints, so an unset one reads as 0 rather than null;
		 * content and update_version are the only String fields here.
		 */
		private int                  fg_primary_sw;

		private int                  l_back;

		private int                  l_bodymove;

		private int                  l_desiccant;

		private int                  l_heart_rate;

		private int                  l_heat;

		private int                  l_heat_time;

		private int                  l_knead_sw;

		private int                  l_knead_time;

		private int                  l_legs;

		private int                  l_mode;

		private int                  l_prevent_bedsore;

		private int                  l_remove_mites;

		private int                  l_respiratory_rate;

		private int                  l_snoring;

		private int                  l_sync;

		private int                  l_temperature;

		private int                  l_tow;

		private int                  l_waist;

		private int                  l_warm;

		private int                  ota_status;

		private int                  outorin_bed;

		private int                  set_l_temperatrue;

		private int                  song;

		private String               update_version;
	}
}
