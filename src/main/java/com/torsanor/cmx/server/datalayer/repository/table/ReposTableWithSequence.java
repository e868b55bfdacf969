package com.torsanor.cmx.server.datalayer.repository.table;

/**
 * A table whose keys are generated from a sequence; the sequence is chosen by the key type of
 * the table.
 */
public interface ReposTableWithSequence
{
    int getKeyType();

    void setSequenceType(SequenceType sequenceType);
}
