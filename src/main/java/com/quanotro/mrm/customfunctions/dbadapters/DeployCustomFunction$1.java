/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quanotro.mrm.customfunctions.dbadapters;

class DeployCustomFunction$1 {
}
