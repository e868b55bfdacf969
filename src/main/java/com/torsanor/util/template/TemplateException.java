package com.torsanor.util.template;

/**
 * Thrown when a template cannot be read or parsed, or names a section that it does not hold.
 */
public class TemplateException extends Exception {
	private static final long serialVersionUID = 1L;

	public TemplateException(String message) {
		super(message);
	}
}
