package com.torsanor.cmx.server.hierarchy.config;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Resolves the image paths of hierarchy manager entity icons to URLs: a URL as written, a file
 * that exists, or a resource on the class path.
 */
public class EntityIconData {
	private static final EntityIconData instance = new EntityIconData();

	private EntityIconData() {
	}

	public static EntityIconData getInstanceData() {
		return instance;
	}

	/**
	 * @param path the image path
	 * @return the URL of the image, or null if the path doesn't lead to an image
	 */
	public URL getFileUrl(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		if (path.indexOf(":/") > 1) {
			try {
				return new URL(path);
			} catch (MalformedURLException e) {
				// not a URL; tried as a file or resource below
			}
		}
		File file = new File(path);
		if (file.isFile()) {
			try {
				return file.toURI().toURL();
			} catch (MalformedURLException e) {
				return null;
			}
		}
		return getClass().getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
	}
}
