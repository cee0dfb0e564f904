/*
 * Serializable flight record with public fields; the constructor fills the flight number,
 * destination, date, arrival time and origin, and leaves from and fromTime null until assigned.
 */
package net.dorlevik.etrip.vo;

import java.io.Serializable;

public class FlightInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	public String flightNumber;

	public String to;

	public String from;
	
	public String toTime;
	
	public String fromTime;
	
	public String date;
	
	public Origin origin;
	
	public FlightInfo(String flightNumber, String to, String date, String toTime, Origin origin) {
		this.flightNumber = flightNumber;
		this.to = to;
		this.date = date;
		this.toTime = toTime;
		this.origin = origin;
	}

}
