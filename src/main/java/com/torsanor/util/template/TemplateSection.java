package com.torsanor.util.template;

import com.torsanor.util.StringUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * A TemplateSection represents a section in a template.  Sections can contain child sections and 
 * can contain text.  They also contain tokens that are used for replacing values.
 * 
 *
 */
public abstract class TemplateSection {
	/**
	 * Holds a map of all the tokens (keys) and replacement values (value) that should be made 
	 * while building the section.
	 */
	private Map tokenReplacements = new HashMap();
	/**
	 * Name of the section
	 */
	private String name;
	/**
	 * "Child".  All sections, including sections of dynamic types, can contain other sections
	 * within them.
	 */
	private Collection sections = new LinkedList();
	/**
	 * Reference to the section that is the "parent" of this one.  Used by sections
	 * when re-assembling paths for references, etc.
	 */
	private TemplateSection parent;
	/**
	 * The actual text of the section (and child sections too).  The text can have tokens embedded
	 * in it that need to be replaced by text from this section, or by text provided by being passed
	 * down from a higher level.
	 */
	private String text = null;
	
	TemplateSection(TemplateSection parent) {
		super();
		this.parent = parent;
	}

	/**
	 * Create a template section of the specified type.  The type is one of: STATIC, OPTIONAL, or REPEATED.
	 * @param sectionType
	 * @return the newly created section
	 * @throws TemplateException
	 */
	private TemplateSection createSection(String sectionType)
	throws TemplateException
	{
		// Comparison is case-sensitive; getSectionTypeFromTemplateLine uppercases, so "{repeated}"
		// still maps here.
		if (sectionType.equals("STATIC")) {
			return new StaticTemplateSection(this);
		}
		else if (sectionType.equals("OPTIONAL")) {
			return new OptionalTemplateSection(this);
		}
		else if (sectionType.equals("REPEATED")) {
			return new RepeatedTemplateSection(this);
		}
		else {
			throw new TemplateException("The template section \"" + sectionType + "\" is not valid.");
		}
	}
	
	/**
	 * Used to replace tokens in a template string with values provided in a Map
	 * @param text The text that is searched for the tokens
	 * @param tokenReplacements The Map containing the token (key) and the replacement value.
	 * @return The text with the replacements made.
	 */
	private String replaceTokens(String text, Map tokenReplacements)
	{
		String	modifiedString = text;
		if (tokenReplacements == null) {
			return text;
		}
		// Tokens are matched as ${name}. HashMap order is undefined, so a value that itself
		// contains ${other} may or may not be replaced further.
		Iterator
			tokenIterator = tokenReplacements.keySet().iterator();
		while (tokenIterator.hasNext()) {
			String token = (String) tokenIterator.next();
			String value = (String) tokenReplacements.get(token);
			modifiedString = StringUtil.replace(modifiedString, "${" + token + "}", value);
		}
		
		return modifiedString;
	}
	
	/**
	 * @return true if this is the top-level section 
	 */
	private boolean isTheRootSection()
	{
		// Throws NullPointerException if called before parse, setName or copyFrom has set a name.
		return (name.equals("root")) ? true : false;
	}
	
	/**
	 * Called during parsing to read a complete line from the template character stream
	 * @param textStream The character stream containing the template
	 * @return the next complete line read from the template
	 */
	private String readLineFromStream(StringReader textStream)
	{
		StringBuffer line = new StringBuffer();
		try {
			int ch;
			// The '\n' is consumed but not kept; a '\r' stays in the line. End of stream and an
			// empty line both yield "".
			while (((ch = textStream.read()) != -1) && ((char) ch != '\n')) {
				line.append((char) ch);
			}
		}
		catch (IOException e) {
			//ignored; reading from an in-memory string
		}
		return line.toString();
	}

	/**
	 * Returns the name of the section from the supplied line (section start in template file)
	 * @param sectionStartLine
	 * @return the name of the section embedded in the section start line.
	 * @throws TemplateException
	 */
	private String getSectionNameFromTemplateLine(String sectionStartLine)
	throws TemplateException
	{
		if (sectionStartLine.indexOf("#section") == -1 && sectionStartLine.indexOf("#end") == -1) {
			throw new TemplateException("Invalid template format.  Section start not found when expected");
		}
		
		// The name is whatever follows the first ':'; with no ':' the whole trimmed line is
		// returned. "#section{static}: header" gives "header".
		String sectionName = sectionStartLine.substring(sectionStartLine.indexOf(':') + 1);
		return sectionName.trim();
	}
	
	/**
	 * Determines if a line from the template is an indication of the start of a new section
	 * @param templateLine A line read from the template
	 * @return true if the line is describing the start of a new section
	 */
	private boolean isTemplateLineASectionStart(String templateLine)
	{
		// Trimming lets markers be indented, but the marker must start the line, unlike the
		// contains-check in getSectionNameFromTemplateLine.
		return (templateLine.trim().length() >= 8 && templateLine.trim().substring(0, 8).equals("#section")) ? true : false;
	}
	
	/**
	 * Determines if a line from the template is an indication of the end of the currently open section
	 * @param templateLine A line read from the template
	 * @return true if the line is describing the end of the currently open section
	 */
	private boolean isTemplateLineASectionEnd(String templateLine)
	{
		return (templateLine.trim().length() >= 4 && templateLine.trim().substring(0, 4).equals("#end")) ? true : false;
	}
	
	/**
	 * @param templateLine A line read from the template
	 * @return the type of template section indicated in the template line (STATIC, OPTIONAL, REPEATED)
	 */
	private String getSectionTypeFromTemplateLine(String templateLine)
	{
		// Takes the text between the first '{' and first '}', uppercased; a line without '}'
		// throws StringIndexOutOfBoundsException.
		return templateLine.substring(templateLine.indexOf('{') + 1, templateLine.indexOf('}')).toUpperCase();
	}

	/**
	 * Test to see if the end of the template has been reached
	 * @param templateStream the character stream containing the template
	 * @return true if the end of the StringReader stream has been reached
	 * @throws TemplateException
	 */
	private boolean isEndOfTemplateStream(StringReader templateStream) 
	throws TemplateException
	{
		boolean isEndOfStream = false;
		try {
			// Peeks one character and resets, so the caller's position is unchanged; StringReader
			// ignores the read-ahead limit, so 0 is enough.
			templateStream.mark(0);
			isEndOfStream = templateStream.read() == -1;
		    templateStream.reset();
			return isEndOfStream;
		}
		catch (IOException e) {
			throw new TemplateException("Problem when testing template stream.  Couldn't handling position marking or reading in text stream.");
		}
	}

	/**
	 * Called to "finalize" the building of the template.
	 * @return the name of the section 
	 */
	protected abstract String commit();

	/**
	 * Override this method to create a new copy of the required section.  Each section should know
	 * how to most effectively create the new copy of itself from the pieces of itself (see the
	 * copyFrom method).
	 * @return a copy of the section (generally represented as a reference to a TemplateSection).
	 */
	protected abstract TemplateSection duplicate();

	/**
	 * @return the name of the section 
	 */
	protected String getName()
	{
		return name;
	}

	/**
	 * Change the name of the section
	 * @param name The new name for the section.
	 */
	protected void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * @return the parent of this section (a null indicates this is the root section)
	 */
	protected TemplateSection getParent()
	{
		return parent;
	}
	
	/**
	 * Copies the segments of the supplied section into the new section.  This includes
	 * the name, the section text, and all of the child sub-sections.  This method
	 * calls the duplicate method to get copies of the children, eliminating the need
	 * to know what type they are.
	 * @param section The TemplateSection that has the pieces to copy to this section.
	 */
	protected void copyFrom(TemplateSection section) 
	{
		// Children are deep-copied through duplicate(), so the copy's subtree is independent; the
		// token map is not copied and the parent is taken from the source.
		this.name = section.name;
		this.text = section.text;
		this.parent = section.parent;
		Iterator sectionIterator = section.sections.iterator();
		while(sectionIterator.hasNext()) {
			this.sections.add(((TemplateSection)sectionIterator.next()).duplicate());
		}
	}
	
	/**
	 * Applies the token replacements that were passed into this section to the supplied
	 * text of the section and returns the modified text. 
	 * @param text The actual section text that will get token replacement
	 * @return The text with the token replacements made.
	 */
	protected String replaceTokensUsingThisSectionsTokens(String text)
	{
		return replaceTokens(text, tokenReplacements);
	}
	
	/**
	 * Parse the section and its children from the template stream.  Child sections
	 * are parsed recursively when a section start is found; parsing of this section
	 * stops at its matching section end.
	 * @param templateStream The template used to parse the section.
	 * @throws TemplateException
	 */
	void parse(StringReader templateStream)
	throws TemplateException
	{
		// The first line must be this section's own start line; a child is handed the stream reset
		// to its start line.
		String templateLine = readLineFromStream(templateStream);
		name = getSectionNameFromTemplateLine(templateLine);
		// Only a section without a parent is checked: it must be named "root" and be STATIC.
		if (parent == null && !name.equals("root")) {
			throw new TemplateException("The root template section must be called \"root\"");
		}
		else if (parent == null && !getSectionTypeFromTemplateLine(templateLine).equals("STATIC")) {
			throw new TemplateException("The root template section must be a STATIC section"); 
		}
		StringBuffer sectionText = new StringBuffer();
		boolean foundEndOfSection = false;
		do {
			try {
				// Marking before each line lets a child's start line be pushed back so the child's
				// parse reads it as its first line.
				templateStream.mark(0);
				templateLine = readLineFromStream(templateStream);

				if (isTemplateLineASectionStart(templateLine)) {
					templateStream.reset();
					TemplateSection childSection = createSection(getSectionTypeFromTemplateLine(templateLine));
					childSection.parse(templateStream);
					// The child consumes lines through its own matching end, so this loop resumes
					// after it. Child text is not spliced in place; build appends children after
					// all of this section's text.
					sections.add(childSection);
				}
				else if (!isTemplateLineASectionEnd(templateLine)) {
					sectionText.append(templateLine);
					sectionText.append('\n');
				}
				else if (getSectionNameFromTemplateLine(templateLine).equals(name)) {
					foundEndOfSection = true;
				}
				else {
					throw new TemplateException("The end of a section was reached, but it wasn't for the correct section.  Expected: \"" + this.name + "\", but was \"" + getSectionNameFromTemplateLine(templateLine)+ "\"");
				}
			}
			catch (IOException e) {
				throw new TemplateException("Problem when parsing template.  Couldn't handling position marking in text stream.");
			}
		}
		while (!isTemplateLineASectionEnd(templateLine) && !isEndOfTemplateStream(templateStream));
		if (!foundEndOfSection) {
			throw new TemplateException("Problem when parsing template.  Didn't find end of template section \"" + name + "\"");
		}
		
		text = sectionText.toString();
	}

	/**
	 * A section is usually identified by using a dot notation with a path specification.
	 * An example of such a reference is:
	 * 		rootsection.firstsection.subsection
	 * The sections in the path are unlimited in number.  This path example would be
	 * fully resolved by looking for the section named "rootsection" in the root,
	 * then looking for the section named "firstsection" below "rootsection", then
	 * looking for the section named "subsection" below "firstsection".  
	 * 
	 * This method works recursively by looking at a section name and resolving the first
	 * entry in the name if there are multiple names.  The remaining name (without
	 * the first level) is passed down to the next section.  What happens, then,
	 * is that the section names get stripped off until there is but a single name
	 * left.  When that is resolved, a null or a reference to a section is returned.
	 * 
	 * 
	 * @param sectionName The reference to the TemplateSection to find
	 * @return the TemplateSection that is to be resolved by the reference specified by
	 * the sectionName.
	 */
	TemplateSection resolveSectionName(String sectionName)
	{
		int 
			periodPos = sectionName.indexOf('.');
		// The root never matches a bare name itself; it only forwards.
		if (periodPos == -1 && !isTheRootSection()) { //there is only one name left.  Compare it to this section's name
			if (this.name.equals(sectionName)) {
				return this;
			}
			else {
				return null;
			}
		}
		else {
			// For the root, periodPos 0 makes firstPartOfName empty, so the whole name goes to the
			// children.
			if (periodPos == -1) { //root section.  Just get a section name
				periodPos = 0;
			}
			String firstPartOfName = sectionName.substring(0, periodPos);
			// A section without children returns null for any dotted path; children are tried in
			// parse order and the first match wins.
			if ((name.equals(firstPartOfName) || isTheRootSection()) && sections.size() > 0) {
				String remainingSectionName = null;
				// The root forwards the whole path unless it begins with "root.". With children a
				// then b below it, both "a.b" and "root.a.b" reach b.
				if (isTheRootSection() && !this.name.equals(firstPartOfName)) {
					remainingSectionName = sectionName;
				}
				else {
					remainingSectionName = sectionName.substring(periodPos + 1);
				}
				Iterator sectionIterator = sections.iterator();
				while (sectionIterator.hasNext()) {
					TemplateSection resolvedSection = 
						((TemplateSection) sectionIterator.next()).resolveSectionName(remainingSectionName);
					if (resolvedSection != null) {
						return resolvedSection;
					}
				}
				return null;
			}
			else {
				return null;
			}
		}
	}
		
	/**
	 * This method will recursively add a token replacement to this section as well as to all
	 * of the child sections below.
	 * @param tokenName The token (key) to look for in the section text.
	 * @param tokenReplacementValue The replacement text for the token
	 */
	void replaceToken(String tokenName, String tokenReplacementValue)
	{
		// Only children present now receive the token; sections added later do not inherit it.
		tokenReplacements.put(tokenName, tokenReplacementValue);
		Iterator sectionIterator = sections.iterator();
		while (sectionIterator.hasNext()) {
			TemplateSection section = (TemplateSection) sectionIterator.next();
			section.replaceToken(tokenName, tokenReplacementValue);
		}
	}
	
	/**
	 * @param level the depth of the section
	 * @return a display string of the name of the section
	 */
	public String getSectionsDisplayString(int level)
	{
		// Indents four spaces per level; level 2 gives eight.
		String displayString = StringUtil.pad("", level * 4) + this.name + "\n";
		Iterator sectionIterator = sections.iterator();
		String builtDisplayString = "";
		while (sectionIterator.hasNext()) {
			builtDisplayString +=
				((TemplateSection) sectionIterator.next()).getSectionsDisplayString(level + 1);
		}
		displayString += builtDisplayString;
		return displayString;
	}
	
	/**
	 * Builds a string containing the replaced tokens.
	 * 
	 * BUG This method really has issues!  All tokens need to be registered with both the type
	 * of the token and the scope of the token in order to either let the entire hierarchy have
	 * the replacement value or just a certain section does.  For example, if section 2.2.1 wanted
	 * to replace a token, but section 2.2.22 did NOT want to have it replaced, is it done?  Even in
	 * the case where a section did a PASS_TO_CHILDREN replacement.  This would wind back up at
	 * 2.2.22 because of the nature of the recursion.
	 * @param tokenReplacements A set of replacement tokens or an empty Map to use.  Some of the sub-sections
	 * will have pre-existing replacement tokens, so unless that section is being replaced and then
	 * built, it will use its own tokens to do the replacements.
	 * @return the built (assembled) section.
	 */
	String build(Map tokenReplacements)
	{
		String builtText = this.text;
		
		//first check the passed in token replacements, because they were passed to 
		//this section and they should override (if present) pre-existing tokens
		builtText = replaceTokens(builtText, tokenReplacements);
		
		//then check this section's replacements
		builtText = replaceTokens(builtText, this.tokenReplacements); 
		
		String builtSubSections = "";
		Iterator sectionIterator = sections.iterator();
		// Children get the caller's map, or this section's own when the caller passed null, and
		// their output is appended after this section's text.
		while (sectionIterator.hasNext()) {
			builtSubSections += 
			((TemplateSection) sectionIterator.next()).build(tokenReplacements == null ? this.tokenReplacements : tokenReplacements);
		}
		builtText += builtSubSections;
		return builtText;
	}
}
