/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.torsanor.util.connectionpool;

class ConnectionPool$1
{
}
