package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PasswordValidationPattern {
	/**
	 * The validation pattern for the system is comprised of the following parts.
	 * 
	 * minimumUniqueCharacters( at least)
	 * separater #
	 * password beginning regular expression for indicating the beginning of the string that is to be matched.
	 * separater #
	 * password middle expression is the matching set of characters in between the opening of the expresion and the ending of the expression
	 * separater #
	 * password ending regular expression for indicating the ending of the string that is to be matched.
	 * 
	 */
	
	public static final String REG_EXP_ANY_CHARACTER = ".*"; 
	public static final String REG_EXP_ALPHA_CHARACTERS = "[A-Za-z]+";
	public static final String REG_EXP_ALPHA_NUMERIC_CHARACTERS = "[A-Za-z0-9]+";
	public static final String REG_EXP_NUMERIC_CHARACTERS = "[0-9]+";
	public static final String REG_EXP_NON_ALPHA_NUMERIC_CHARACTERS = "[^A-Za-z0-9]+";
	public static final String REG_EXP_NON_ALPHA_CHARACTERS = "[^A-Za-z]+";
	public static final String REG_EXP_NON_NUMERIC_CHARACTERS = "[^0-9]+";

	private String validationPattern;
	private int minimumUniqueCharacters;
	private String passwordBeginningPattern;
	private String passwordMiddlePattern;
	private String passwordEndPattern;
	
	/**
	 * A null pattern leaves validation disabled, so every password is accepted.
	 */
	public PasswordValidationPattern() {
		this(null);
	}
	
	/**
	 * Expects "count#beginning#middle#end". For example, "3#^#[A-Za-z0-9]+#$" gives 3 unique
	 * characters and the expression "^[A-Za-z0-9]+$". Any other number of pieces, such as one
	 * caused by a "#" inside a regex, falls back to the defaults. A non-numeric count becomes 0.
	 */
	public PasswordValidationPattern(String validationPattern) {
		this.validationPattern = validationPattern;
		if (this.validationPattern != null) {
			String elements[] = splitString(validationPattern);
			if (elements != null && elements.length == 4) {
				try {
					minimumUniqueCharacters = Integer.parseInt(elements[0]);
				}
				catch (Throwable e) {
					minimumUniqueCharacters = 0;
				}
				passwordBeginningPattern = elements[1];
				passwordMiddlePattern = elements[2];
				passwordEndPattern = elements[3];
			}
			else {
				minimumUniqueCharacters = 0;
				passwordBeginningPattern = "^";
				passwordMiddlePattern = REG_EXP_ANY_CHARACTER;
				passwordEndPattern = "$";
			}
		}
		else {
			minimumUniqueCharacters = 0;
			passwordBeginningPattern = "^";
			passwordMiddlePattern = REG_EXP_ANY_CHARACTER;
			passwordEndPattern = "$";
		}
	}
	
	/**
	 * Splits on every "#" and keeps empty pieces, so "2##x#$" gives "2", "", "x", "$". A string
	 * without "#" gives one piece.
	 */
	private String[] splitString(String string) {
		int pos = 0;
		List pieces = new ArrayList();
		for (int pos2 = string.indexOf("#"); pos2 != -1; pos2 = string.indexOf("#", pos)) {
			pieces.add(string.substring(pos, pos2));
			pos = pos2+1;
		}
		
		// Add the last piece
		pieces.add(string.substring(pos));
		
		// Make the array
		String[] stringArray = new String[pieces.size()];
		return (String[])pieces.toArray(stringArray);
	}

	/**
	 * Every setter calls this, so setting any part after disableValidation enables validation
	 * again.
	 */
	private void buildPatternString() {
		validationPattern = minimumUniqueCharacters + "#" + getPasswordBeginningPattern() + "#" + getPasswordMiddlePattern() + "#" + getPasswordEndPattern();
	}
	
	public String toString() {
		return ((validationPattern != null) ? validationPattern : null);
	}
	
	public int getMinimumUniqueCharacters() {
		return minimumUniqueCharacters;
	}
	
	public void setMinimumUniqueCharacters(int minimumUniqueCharacters) {
		this.minimumUniqueCharacters = minimumUniqueCharacters;
		buildPatternString();
	}
	
	public String getPasswordBeginningPattern() {
		return ((passwordBeginningPattern == null) ? "^" : StringUtil.leftTrim(passwordBeginningPattern, "^"));
	}

	public void setPasswordBeginningPattern(String passwordBeginningPattern) {
		// Null becomes a lone "^", and a missing anchor is added in front, so the stored beginning
		// part always starts with "^".
		if (passwordBeginningPattern == null) {
			passwordBeginningPattern = "^";
		}
		else if (!passwordBeginningPattern.startsWith("^")) {
			passwordBeginningPattern = "^" + passwordBeginningPattern;
		}
		
		this.passwordBeginningPattern = passwordBeginningPattern;
		buildPatternString();
	}
	
	public String getPasswordMiddlePattern() {
		return ((passwordMiddlePattern == null) ? "" : passwordMiddlePattern);
	}

	public void setPasswordMiddlePattern(String passwordMiddlePattern) {
		this.passwordMiddlePattern = (passwordMiddlePattern == null) ? "" : passwordMiddlePattern;
		buildPatternString();
	}

	public String getPasswordEndPattern() {
		return ((passwordEndPattern == null) ? "$" : StringUtil.rightTrim(passwordEndPattern, "$"));
	}

	public void setPasswordEndPattern(String passwordEndPattern) {
		// Null becomes a lone "$", and a missing anchor is appended, so the stored end part always
		// ends with "$".
		if (passwordEndPattern == null) {
			passwordEndPattern = "$";
		}
		else if (!passwordEndPattern.endsWith("$")) { 
			passwordEndPattern = passwordEndPattern + "$";
		}
		this.passwordEndPattern = passwordEndPattern;
		buildPatternString();
	}
	
	/**
	 * Only the pattern string is cleared. The parsed parts stay and are used again once a setter
	 * rebuilds the string.
	 */
	public void disableValidation() {
		validationPattern = null;
	}
	
	public boolean isValidationDisabled() {
		return (validationPattern == null);
	}

	public boolean isPasswordValid(String password) throws PatternSyntaxException { 
		if (isValidationDisabled()) {
			return true;
		}
		
		// The unique character count is checked before the expression, so a password with too few
		// distinct characters fails even when the expression would match.
		if (minimumUniqueCharacters > StringUtil.uniqueCharacterCount(password)) {
			return false;
		}
		
		// Uses the raw fields rather than the getters. With the defaults the expression is "^.*$",
		// which matches any password. An invalid expression throws PatternSyntaxException.
		return Pattern.matches(passwordBeginningPattern + passwordMiddlePattern + passwordEndPattern, password);
	}

}
