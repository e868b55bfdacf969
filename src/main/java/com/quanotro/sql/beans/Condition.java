package com.quanotro.sql.beans;

/**
 * General condition object, to be implemented by specific parts of conditional statement. 
 */
public interface Condition extends VisitableParserObject {

}
