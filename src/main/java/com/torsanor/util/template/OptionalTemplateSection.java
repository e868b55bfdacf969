package com.torsanor.util.template;

import java.util.Map;

/**
 * An optional section is part of the built template only once it has been committed.
 */
public class OptionalTemplateSection extends TemplateSection {
	private boolean committed = false;

	OptionalTemplateSection(TemplateSection parent) {
		super(parent);
	}

	/**
	 * Marks the section to be built.
	 * @see com.torsanor.util.template.TemplateSection#commit()
	 */
	protected String commit() {
		committed = true;
		return getName();
	}

	/**
	 * @see com.torsanor.util.template.TemplateSection#duplicate()
	 */
	protected TemplateSection duplicate() {
		OptionalTemplateSection duplicate = new OptionalTemplateSection(getParent());
		duplicate.copyFrom(this);
		duplicate.committed = this.committed;
		return duplicate;
	}

	/**
	 * An uncommitted section builds to nothing, children included.
	 * @see com.torsanor.util.template.TemplateSection#build(java.util.Map)
	 */
	String build(Map tokenReplacements) {
		return committed ? super.build(tokenReplacements) : "";
	}
}
