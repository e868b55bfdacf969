package com.quanotro.sif.message;

import java.util.ArrayList;

/**
 * A response that carries a list of records, such as the results of a search.
 */
public interface RecordsProvider {

    ArrayList getRecords();

    void setRecords(ArrayList records);

    void addRecord(Record record);
}
