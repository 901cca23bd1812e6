/*
 * Holds one feedback entry, its reply and their submit and reply times.
 */
package com.obnonia.bus;

class Suggest {
	public String type;
	public String content;
	public String notes;
	public String submittime;
	public String replytime;
	public String reply;
}
