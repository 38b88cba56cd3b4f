/*
 * Data holder of one account's identifiers and contact fields, without behavior.
 */
package com.lannomex.entity;

public class Account {
	public String three_number;
	public String phone;
	public String email;
	public String sessionId;
	public String rCode1;
	public String rCode2;
	public String countryCode;
}
