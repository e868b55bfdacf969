package com.quanotro.sql.beans;

/**
 * General value object, to be implemented by specific parts of the WHERE statement. 
 */
public interface IValue extends VisitableParserObject {

}
