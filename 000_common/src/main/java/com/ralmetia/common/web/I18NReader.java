/*
 * Thin reader over the ResourceBundle it is given, such as the current locale's messages bundle
 * from BaseController.getI18NReader; each getter returns the text under one fixed
 * msg.<action>.<result> key.
 */
package com.ralmetia.common.web;

import java.util.ResourceBundle;

/**
 * 标准操作结果提示语, 取自当前语言的资源包.
 */
public class I18NReader {

	private final ResourceBundle rb;

	public I18NReader(ResourceBundle rb) {
		this.rb = rb;
	}

	public String getAddSuccessMsg() {
		// ResourceBundle.getString throws MissingResourceException when a key is absent from the
		// bundle and its parents, so each key must be present for every locale in use.
		return rb.getString("msg.add.success");
	}

	public String getAddFailureMsg() {
		return rb.getString("msg.add.failure");
	}

	public String getEditSuccessMsg() {
		return rb.getString("msg.edit.success");
	}

	public String getEditFailureMsg() {
		return rb.getString("msg.edit.failure");
	}

	public String getDeleteSuccessMsg() {
		return rb.getString("msg.delete.success");
	}

	public String getDeleteFailureMsg() {
		return rb.getString("msg.delete.failure");
	}

	public String getQuerySuccessMsg() {
		return rb.getString("msg.query.success");
	}

	public String getQueryFailureMsg() {
		return rb.getString("msg.query.failure");
	}

	public String getUpdateSuccessMsg() {
		return rb.getString("msg.update.success");
	}

	public String getUpdateFailureMsg() {
		return rb.getString("msg.update.failure");
	}
}
