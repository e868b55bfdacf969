package com.quanotro.sif.message;

/**
 * A message that identifies one record by its record key.
 */
public interface RecordKeyProvider {

    RecordKey getRecordKey();
}
