/*
 * Wraps a creator's "attribs" JSON object as an AttributesCls; ActivityInboxCls gets at a
 * creator's names and picture through it, and it is Serializable for the same reason.
 */
package com.brabelor.template;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreatorContainer implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("attribs")
	AttributesCls attributesCls;

	public AttributesCls getAttributesCls() {
		return attributesCls;
	}

	public void setAttributesCls(AttributesCls attributesCls) {
		this.attributesCls = attributesCls;
	}

	
}
