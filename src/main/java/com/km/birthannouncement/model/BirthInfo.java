/*
 * Serializable record of one birth's details, created empty by the no-argument constructor and
 * filled through setters. Weight and length are kept as the text given, with no unit or number
 * format imposed, and id and weekdayIndex stay 0 until set.
 */
package com.km.birthannouncement.model;

import java.io.Serializable;

public class BirthInfo implements Serializable{
	private int id;
	private String name;
	private String birthPlace;
	private String weight;
	
	private String length;
	
	
	private int weekdayIndex;
	
	
	public BirthInfo(){
		
	}

	public String getBirthPlace() {
		return birthPlace;
	}

	public int getWeekdayIndex() {
		return weekdayIndex;
	}

	public String getWeight() {
		return weight;
	}

	

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	

	public String getLength() {
		return length;
	}

	public void setBirthPlace(String birthPlace) {
		this.birthPlace = birthPlace;
	}

	

	public void setWeekdayIndex(int weekdayIndex) {
		this.weekdayIndex = weekdayIndex;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}



	public void setGestationDays(int gestationDays) {
	}

	public void setName(String name) {
		this.name = name;
	}
	public void setId(int id){
		this.id = id;
	}
	public void setLength(String length){
		this.length = length;
	}
	
	
}
