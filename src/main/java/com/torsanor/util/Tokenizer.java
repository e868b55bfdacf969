package com.torsanor.util;

/**
 * A class to replace the old StringTokenizer. This implementation
 * allows us to tokenize strings by a character rather than the string
 * of text.
 * 
 */
public class Tokenizer
{
	/**
	 * Treated as read-only after construction; only currentPos changes.
	 */
	private String stringToTokenize;
	private char delimitor;
	/**
	 * Index of the next character to read. After a token that ends at the string's end, it becomes
	 * length + 1.
	 */
	private int currentPos = 0;
	
	/**
	 * Creates a tokenizer using the given string tokenized by the
	 * given delimitor.
	 * @param stringToTokenize string to split apart.
	 * @param delimitor character that splits up the string.
	 */
	public Tokenizer(String stringToTokenize, char delimitor)
	{
		this.stringToTokenize = stringToTokenize;
		this.delimitor = delimitor;
	}
	
	/* Getters and setter for the tokenizer state */
	protected final String getStringToTokenize()
	{
		return stringToTokenize;
	}
	protected final int getCurrentPos()
	{
		return currentPos;
	}
	/**
	 * Stored as given. hasMoreTokens treats any value at or past the length as the end.
	 */
	protected final void setCurrentPos(int currentPos)
	{
		this.currentPos = currentPos;
	}
	protected final char getDelimitor()
	{
		return delimitor;
	}
	
	/**
	 * Returns the next token in the string
	 * @return the next token in the string. Returns <code>null</code>
	 * if no more tokens are left. 
	 */
	public String nextToken()
	{
		// If the string is zero length or has no more tokens return null.
		if (hasMoreTokens() == false)
			return null;
		
		// We have a token to return. Parse the string up to the next 
		// delimitor and return.
		StringBuffer token = new StringBuffer();
		// Consecutive delimiters give empty tokens: "a,,b" with ',' yields "a", "", "b". A
		// trailing delimiter adds no empty token: "a," yields "a", then nothing, because the
		// position reaches 2 == length.
		while ((currentPos < stringToTokenize.length()) && 
			   (stringToTokenize.charAt(currentPos) != delimitor))
		{
			token.append(stringToTokenize.charAt(currentPos));
			currentPos++;
		}

		// Advance the current position past the delimidtor.
		
		currentPos++;
		
		// The skip above runs even when no delimiter was found, so the position can be one past
		// the end.
		return token.toString();
	}
	
	/**
	 * Returns true if there are more tokens to read before the 
	 * end of the string is reached.
	 * @return true if there are more tokens to read before the 
	 * end of the string is reached.
	 */
	public boolean hasMoreTokens()
	{
		// For an empty string this is false at once, so nextToken returns null without returning
		// any token.
		return (currentPos < stringToTokenize.length());
	}
 }
