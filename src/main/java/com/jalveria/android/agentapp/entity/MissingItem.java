/*
 * Holds an item's id, name, price and checked flag, and converts the whole object to and from a
 * Base64 string of its Java serialized form so it can be passed around as text. createInstance
 * reverses serializeString.
 */
package com.jalveria.android.agentapp.entity;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MissingItem implements Serializable,IBaseOrderDetailItemObject{
	/**
	 * Strings made by serializeString only decode while this value and the field layout stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private boolean isSelected = false;
	private double price; 
	/**
	 * Decodes the Base64 text, reads one object and casts it. Any failure, including a malformed
	 * string or an object of another class, prints the stack trace and returns null.
	 */
	public static MissingItem createInstance(String serialized){
		try {
			byte[] data=Base64.decode(serialized, Base64.DEFAULT);
			ObjectInputStream ois=new ObjectInputStream(new ByteArrayInputStream(data));
			MissingItem item=(MissingItem)ois.readObject();
			ois.close();
			return item;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	public String serializeString(){
		try {
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			ObjectOutputStream oos=new ObjectOutputStream(baos);
			oos.writeObject(this);
			// Closing flushes the object stream, so the byte array is complete before it is
			// encoded.
			oos.close();
			return new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * @return the id
	 */
	@Override
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	@Override
	public SponsorCoupon setId(String id) {
		this.id = id;
		return null;
	}

	/**
	 * @return the name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the isSelected
	 */
	public boolean isIschecked() {
		return isSelected;
	}

	/**
	 * @param isSelected
	 *            the isSelected to set
	 */
	public void setIschecked(boolean isSelected) {
		this.isSelected = isSelected;
	}
	/**
	 * @return the price
	 */
	@Override
	public double getPrice() {
		return price;
	}
	/**
	 * @param price the price to set
	 */
	public void setPrice(double price) {
		this.price = price;
	}
	@Override
	public boolean isSelected() {
		return false;
	}
	@Override
	public void setSelected(boolean value) {
	}
	@Override
	public String getThumbnail() {
		return null;
	}

}
