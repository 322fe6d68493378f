/*
 * Sends a multipart POST. Text fields and files are added to a multipart builder, and execute
 * builds the body from it before handing off to the base execute. Browser-compatible mode sets how
 * the part headers are written.
 */
package com.gl.http;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPostHC4;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class GlHttpFile extends GlHttp {
	protected MultipartEntityBuilder mEntityBuilder;

	private GlHttpFile(String url) {
		super(url);
		request = new HttpPostHC4();

		mEntityBuilder = MultipartEntityBuilder.create();
		mEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
	}

	public static GlHttpFile getHttp(String url) {
		return new GlHttpFile(url);
	}

	@Override
	public GlHttpResponse execute() {
		// The body is built here, so it includes every field and file set before this call.
		HttpEntity entity = mEntityBuilder.build();
		((HttpPostHC4) request).setEntity(entity);
		return super.execute();
	}

	public GlHttp setParams(Map<String, Object> params) {
		for (String key : params.keySet()) {
			setParam(key, params.get(key));
		}
		return this;
	}

	public GlHttp setParam(String name, Object param) {

		// Each text part is labelled multipart/form-data with a UTF-8 charset. The value is turned
		// to text by concatenation, so null becomes "null".
		mEntityBuilder.addTextBody(name, param + "", ContentType.create("multipart/form-data", Consts.UTF_8));
		return this;
	}

	public GlHttp setFile(Map<String, File> files) {
		for (String key : files.keySet()) {
			setFile(key, files.get(key));
		}
		return this;
	}

	public GlHttp setFile(String name, File file) {
		// The part carries the file's name and the library's default binary content type.
		mEntityBuilder.addBinaryBody(name, file);
		return this;
	}

	/**
	 * The extension is taken from the last dot and matched whatever its case, so "a.JPG" gives
	 * image/jpeg. setFile does not call this.
	 */
	public String getType(File file) {

		String fileName = file.getName();
		int dot = fileName.lastIndexOf('.');
		if (dot < 0)
			return "application/octet-stream";
		String ext = fileName.substring(dot).trim().toLowerCase(Locale.ROOT);
		if (ext.equals(".jpg") || ext.equals(".jpeg"))
			return "image/jpeg";
		else if (ext.equals(".png"))
			return "image/png";
		else if (ext.equals(".gif"))
			return "image/gif";
		else
			return "application/octet-stream";

	}

}
