/*
 * Mutable holder for a mobile number with its operator name, state name and coordinates, exposed
 * through plain getters and setters with no validation.
 */
package com.dorrivio.tracker.model;

public class NumberModel{
	private String mobilenumber;
	private String operatorname;
	private String statename;
	
	/**
	 * Both coordinates are kept as strings, so nothing here parses them or checks their range.
	 */
	private String lat;
	private String lang;
	public String getMobilenumber() {
		return mobilenumber;
	}
	public void setMobilenumber(String mobilenumber) {
		this.mobilenumber = mobilenumber;
	}
	public String getOperatorname() {
		return operatorname;
	}
	public void setOperatorname(String operatorname) {
		this.operatorname = operatorname;
	}
	public String getStatename() {
		return statename;
	}
	public void setStatename(String statename) {
		this.statename = statename;
	}
	
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
}
