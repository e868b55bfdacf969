/*
 * Declares an empty package-private class with no fields, methods or behavior.
 */
package com.torsanor.cmx.server;

class Log4jManager$1 {}
