/*
 * Stand-in for the constants interface of the native SSA-NAME3 library; SsaBase implements it and
 * uses none of its values, so it holds none.
 */
package ssa.ssaname3;

public interface N3Constants
{
}
