/*
 * One level band, from dial_s to dial_e, both ends included when matched.
 */
package com.briletro.journal.riji.view;

public class UserLevelDial {
	public int dial_s;
	public int dial_e;  //包含该值
}
