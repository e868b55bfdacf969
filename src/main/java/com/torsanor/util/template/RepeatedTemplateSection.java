package com.torsanor.util.template;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * 
 * A repeated section will generate multiple versions of its children as the section
 * is created and duplicated.  However, the top-level section holds the information 
 * used to generate the sub-sections.
 *
 */
public class RepeatedTemplateSection extends TemplateSection {
	//Holds all of the child sub-sections.  So, for example, if there were "n" repeated sections
	//found as children, then there would be "n" sections in the collection.
	private Collection repeatedSections = new LinkedList();
	/**
	 * Zero marks the source section; commit numbers copies from 1, so a copy never has number 0.
	 */
	private int repeatNumber = 0; //when a section is created from this repeated section, it needs a number
	
	RepeatedTemplateSection(TemplateSection parent) {
		super(parent);
	}

	/**
	 * Create a sub-section from another section (the original).  The repeat number
	 * indicates which sub-section is being created.
	 * 
	 * @param original
	 * @param repeatNumber
	 */
	RepeatedTemplateSection(TemplateSection original, int repeatNumber) {
		// copyFrom brings the original's name, text and deep-copied children, but not its tokens
		// or copies; the number is then appended, so "row" becomes "row2".
		super(original.getParent());
		copyFrom(original);
		this.repeatNumber = repeatNumber;
		setName(getName() + String.valueOf(repeatNumber));
	}
	
	/**
	 * @return true if this section is the source section used to create the sub-section.
	 * Such a section does not have a repeat number yet.
	 */
	private boolean isSourceRepeatedSection() {
		return (repeatNumber == 0) ? true : false;
	}
	
	/**
	 * Overridden this method to check sub-sections for the requested section after
	 * checking its own sections.
	 * @see com.torsanor.util.template.TemplateSection#resolveSectionName(java.lang.String)
	 */
	TemplateSection resolveSectionName(String sectionName)
	{
		if (isSourceRepeatedSection()) {
			TemplateSection resolvedSection =
				super.resolveSectionName(sectionName);
			if (resolvedSection == null) {
				Iterator sectionIterator = repeatedSections.iterator();
				while (sectionIterator.hasNext()) {
					resolvedSection =  ((TemplateSection) sectionIterator.next()).resolveSectionName(sectionName);
					if (resolvedSection != null)
						return resolvedSection;
				}
				return null;
			}
			else {
				return resolvedSection;
			}
		}
		else {
			return super.resolveSectionName(sectionName);
		}
	}
	
	/**
	 * Called to "finalize" the building of the template.  This method will return the
	 * name of the sub-section that was just assembled and closed. 
	 * @see com.torsanor.util.template.TemplateSection#commit()
	 */
	protected String commit() 
	{
		// Each commit snapshots the source's current text and children as the next numbered copy;
		// size()+1 makes the first copy 1 and the third 3.
		if (isSourceRepeatedSection()) {
			RepeatedTemplateSection newSection = 
				new RepeatedTemplateSection(this, repeatedSections.size() + 1);
			// The number is set on the copy and its children, so "${#SECTION_NUMBER}" in any of
			// them renders as that copy's number.
			newSection.replaceToken("#SECTION_NUMBER", "" + newSection.repeatNumber);
			repeatedSections.add(newSection);
			return newSection.getName();
		}
		else {
			return getName();
		}
	}

	/**
	 *@see com.torsanor.util.template.TemplateSection#duplicate()
	 */
	protected TemplateSection duplicate()
	{
		RepeatedTemplateSection duplicate =
			new RepeatedTemplateSection(this.getParent());
		duplicate.copyFrom(this);
		duplicate.repeatNumber = this.repeatNumber;
		Iterator sectionIterator = repeatedSections.iterator();
		while (sectionIterator.hasNext()) {
			duplicate.repeatedSections.add( 
			((RepeatedTemplateSection) sectionIterator.next()).duplicate());
		}
		return duplicate;
	}
	
	/**
	 * Overrriden this method so that it can build the text specifically for the 
	 * source repeat section and the remaining sub-sections as well.
	 * @see com.torsanor.util.template.TemplateSection#build(java.util.Map)
	 */
	String build(Map globalTokenReplacments)
	{
		// The source emits no text of its own, only its copies in commit order, then applies its
		// own tokens to the joined result.
		if (isSourceRepeatedSection()) {
			Iterator sectionIterator = repeatedSections.iterator();
			String builtText = "";
			while (sectionIterator.hasNext()) {
				builtText += 
					((TemplateSection) sectionIterator.next()).build(globalTokenReplacments);
			}
			return replaceTokensUsingThisSectionsTokens(builtText);
		}
		else {
			return super.build(globalTokenReplacments);
		}
	}
}
