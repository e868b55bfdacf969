package com.quanotro.mrm.repository.change.hm;

/**
 * Declares no members; instances carry no state or behavior.
 */
public class ModifyHmEntityObject {
}
