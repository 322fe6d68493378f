package com.gl.android.http;

/**
 * The server's JSON answer: code 0 is success, msg the server's message, item the data.
 */
public class JsonBean {
	private int code;
	private String msg;
	private Object item;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getItem() {
		return item;
	}

	public void setItem(Object item) {
		this.item = item;
	}
}
