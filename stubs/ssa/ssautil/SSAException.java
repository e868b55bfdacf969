/*
 * Stand-in for the exception of the native SSA-NAME3 name-matching library (not served by any
 * registry). Part of the small working replacement under stubs/ssa.
 */
package ssa.ssautil;

public class SSAException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SSAException(String msg)
    {
        super(msg);
    }
}
