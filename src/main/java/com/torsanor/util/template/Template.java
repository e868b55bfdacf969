package com.torsanor.util.template;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * A text template made of nested sections. The template file starts with the root section, and
 * each section runs from a line "#section{TYPE}: name" to a line "#end: name", where TYPE is
 * STATIC (always built), OPTIONAL (built once committed) or REPEATED (built once for each
 * commit). Text holds tokens "${NAME}" that are replaced in one section and its children, or in
 * the whole template.
 */
public class Template {
	private final TemplateSection root;
	/** the tokens replaced in the whole template */
	private final Map globalTokenReplacements = new HashMap();

	private Template(TemplateSection root) {
		this.root = root;
	}

	/**
	 * Reads and parses the template file.
	 * @throws TemplateException if the file cannot be read or is not a valid template
	 */
	public static Template createInstance(File templateFile) throws TemplateException {
		String text;
		try {
			text = new String(Files.readAllBytes(templateFile.toPath()));
		}
		catch (IOException e) {
			throw new TemplateException("Couldn't read the template \"" + templateFile.getPath() + "\": " + e);
		}
		TemplateSection root = new StaticTemplateSection(null);
		root.parse(new StringReader(text));
		return new Template(root);
	}

	private TemplateSection getSection(String sectionName) throws TemplateException {
		TemplateSection section = root.resolveSectionName(sectionName);
		if (section == null) {
			throw new TemplateException("The template section \"" + sectionName + "\" does not exist.");
		}
		return section;
	}

	/**
	 * @param sectionName the section, as a dotted path or a name
	 * @return true if the template holds the section
	 */
	public boolean sectionExists(String sectionName) {
		return root.resolveSectionName(sectionName) != null;
	}

	/**
	 * Commits the section: an optional section will be built, a repeated section gets a new
	 * numbered copy.
	 * @return the name of the committed section; for a repeated section the name of the new copy
	 */
	public String commitSection(String sectionName) throws TemplateException {
		return getSection(sectionName).commit();
	}

	/**
	 * Replaces the token in the section and the sections it holds.
	 */
	public void replaceToken(String sectionName, String tokenName, String value) throws TemplateException {
		getSection(sectionName).replaceToken(tokenName, value);
	}

	/**
	 * Replaces the token in the whole template, also where a section replaces it itself.
	 */
	public void globallyReplaceToken(String tokenName, String value) {
		globalTokenReplacements.put(tokenName, value);
	}

	/**
	 * @return the text of the template with the committed sections and the tokens replaced
	 */
	public String build() {
		return root.build(globalTokenReplacements);
	}

	/**
	 * @return the names of the sections, indented by level
	 */
	public String toString() {
		return root.getSectionsDisplayString(0);
	}
}
