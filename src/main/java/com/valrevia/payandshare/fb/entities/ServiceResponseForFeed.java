package com.valrevia.payandshare.fb.entities;

import org.json.JSONObject;

/**
 * Holds the link, name, picture, caption and description fields for shared content, read from a
 * JSON object.
 */
public class ServiceResponseForFeed {

	private String mLink;
	private String mName;
	private String mPicture;
	private String mCaption;
	private String mDescription;
	
	
	/**
	 * @return the link
	 */
	public String getLink() {
		return mLink;
	}


	/**
	 * @param link the link to set
	 */
	public void setLink(String link) {
		this.mLink = link;
	}


	/**
	 * @return the name
	 */
	public String getName() {
		return mName;
	}


	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.mName = name;
	}


	/**
	 * @return the picture
	 */
	public String getPicture() {
		return mPicture;
	}


	/**
	 * @param picture the picture to set
	 */
	public void setPicture(String picture) {
		this.mPicture = picture;
	}


	/**
	 * @return the caption
	 */
	public String getCaption() {
		return mCaption;
	}


	/**
	 * @param caption the caption to set
	 */
	public void setCaption(String caption) {
		this.mCaption = caption;
	}


	/**
	 * @return the description
	 */
	public String getDescription() {
		return mDescription;
	}


	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.mDescription = description;
	}


	public static ServiceResponseForFeed create(JSONObject jsonObject) {
		return new ServiceResponseForFeed(jsonObject);
	}
	
	/**
	 * Null input leaves all five fields null. Otherwise each absent key is stored as "" through
	 * its setter, so parsing a present object never yields a null field.
	 */
	private ServiceResponseForFeed(JSONObject jsonObject) {
		if(jsonObject!= null){
			setLink(jsonObject.optString("link"));
			setName(jsonObject.optString("name"));
			setPicture(jsonObject.optString("picture"));
			setCaption(jsonObject.optString("caption"));
			setDescription(jsonObject.optString("description"));
		}
	}
	
}
