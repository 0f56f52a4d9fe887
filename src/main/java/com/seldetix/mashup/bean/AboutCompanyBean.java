/*
 * Plain holder for a company's name, contact email, contact label and introduction text.
 */
package com.seldetix.mashup.bean;

public class AboutCompanyBean {
	 public String companyname;
	   public String contactemail;
	   public String introtext;
	   public String contactlabel;
	
}
