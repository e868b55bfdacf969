package com.torsanor.util.template;

/**
 * A static section is always part of the built template, exactly once.
 */
public class StaticTemplateSection extends TemplateSection {

	StaticTemplateSection(TemplateSection parent) {
		super(parent);
	}

	/**
	 * A static section is always built, so committing it changes nothing.
	 * @see com.torsanor.util.template.TemplateSection#commit()
	 */
	protected String commit() {
		return getName();
	}

	/**
	 * @see com.torsanor.util.template.TemplateSection#duplicate()
	 */
	protected TemplateSection duplicate() {
		StaticTemplateSection duplicate = new StaticTemplateSection(getParent());
		duplicate.copyFrom(this);
		return duplicate;
	}
}
