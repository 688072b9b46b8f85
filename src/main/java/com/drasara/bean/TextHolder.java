/*
 * Mutable wrapper around a single string, which is set at construction.
 */
package com.drasara.bean;

public final class TextHolder {
	public String text;
	
	public TextHolder(String text){
		this.text = text;
	}
}
