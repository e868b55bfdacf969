/*
 * Declares an empty package-private class with no fields, methods or behavior.
 */
package com.quanotro.mrm.match.cmxma.support;

class CmxmaBase$1 {
}
