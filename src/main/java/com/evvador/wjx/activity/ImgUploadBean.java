/*
 * Turns a loosely typed parameter map into fixed upload settings; mapToBean reads each key once
 * and toInt makes numbers and numeric strings alike into ints, so callers only use plain getters.
 */
package com.evvador.wjx.activity;

import java.util.Map;

/**
 * 上传图片的参数: type 0 由用户选择,1 相册,2 相机; cutType 1 裁剪,2 按宽压缩; url 上传地址;
 * requestWidth, requestHeight 要求的宽高(可以是字串)
 */
public class ImgUploadBean {
	private int type;
	private int cutType;
	private int width;
	private int height;
	private String url;

	/**
	 * A missing key yields 0 for the ints and null for url; the requestWidth and requestHeight
	 * keys land in width and height.
	 */
	public static ImgUploadBean mapToBean(Map<String, Object> map) {
		ImgUploadBean bean = new ImgUploadBean();
		bean.type = toInt(map.get("type"));
		bean.cutType = toInt(map.get("cutType"));
		bean.width = toInt(map.get("requestWidth"));
		bean.height = toInt(map.get("requestHeight"));
		Object url = map.get("url");
		bean.url = url == null ? null : url.toString();
		return bean;
	}

	/**
	 * Example: 50 or 50.7 give 50 through intValue, " 50 " gives 50 after trim, and null or blank
	 * text gives 0; any other text makes Integer.parseInt throw NumberFormatException out of
	 * mapToBean.
	 */
	private static int toInt(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return value == null || value.toString().trim().isEmpty() ? 0 : Integer.parseInt(value.toString().trim());
	}

	public int getType() {
		return type;
	}

	public int getCutType() {
		return cutType;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getUrl() {
		return url;
	}
}
