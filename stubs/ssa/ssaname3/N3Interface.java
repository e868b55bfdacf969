/*
 * Stand-in for the call interface of the native SSA-NAME3 name-matching library, with the calls that
 * SsaBase makes. Results are written back through the one-slot arrays; the return code is negative on
 * failure, and rspCode[0] is "0" on success.
 */
package ssa.ssaname3;

import ssa.ssautil.SSAException;

public interface N3Interface
{
    int ssan3_open(int[] sessionId, String system, String population, String controls,
            String[] rspCode, String[] ssaMsg) throws SSAException;

    int ssan3_close(int[] sessionId, String system, String population, String controls,
            String[] rspCode, String[] ssaMsg) throws SSAException;

    int ssan3_get_keys_encoded(int[] sessionId, String system, String population, String controls,
            String[] rspCode, String[] ssaMsg, String record, String encoding, int[] keyCount, String[] keys)
            throws SSAException;

    int ssan3_get_ranges_encoded(int[] sessionId, String system, String population, String controls,
            String[] rspCode, String[] ssaMsg, String record, String encoding, int[] rangeCount, String[] ranges)
            throws SSAException;

    int ssan3_match_encoded(int[] sessionId, String system, String population, String controls,
            String[] rspCode, String[] ssaMsg, String searchRecord, String searchEncoding, String fileRecord,
            String fileEncoding, String[] score, String[] decision) throws SSAException;
}
