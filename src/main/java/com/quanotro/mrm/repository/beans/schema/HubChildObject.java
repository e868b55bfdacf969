package com.quanotro.mrm.repository.beans.schema;

import java.io.Serializable;

/**
 * Marks repository objects that are not hub objects themselves but belong to one, such as the
 * components of a match rule or the columns of a validation rule.
 */
public interface HubChildObject extends Serializable {
}
