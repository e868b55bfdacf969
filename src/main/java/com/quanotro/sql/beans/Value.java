package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the Union of the various elements that can be in value type columns
 *
 */
public class Value implements IValue, ValueTypes {
    /**
     * Version id for serialization.
     */
	private static final long serialVersionUID = 7923966313528982813L;

    private int type;
    
    private ColumnReference columnReference;
    private Literal literal;
    private Function function;
    private ConcatenatedString concatenatedString;
    private CastFunction castFunction;
   
    public Value()
    {    	
    }
    
    
    /**
     * Populate this value with a columnReference
     * @param c
     */
    public Value(ColumnReference c)
    {
    	type = COLUMN_REFERENCE_VALUE;
    	columnReference = c;
    }
    
    /**
     * Populate this value with a literal
     * @param l
     */
    public Value(Literal l)
    {
    	type = LITERAL_VALUE;
    	literal = l;    	
    }
    
    /**
     * Populate this value with a function
     * @param f
     */
    public Value(Function f)
    {
    	type = FUNCTION_VALUE;
    	function = f;
    }
    
    /**
     * Populate this value with a ConcatenatedString
     * (list of columns and literals)
     * @param c
     */
    public Value(ConcatenatedString c)
    {
    	type = CONCATENATED_VALUE;
    	concatenatedString = c;
    }
    
    /**
     * Populate this value with a castFunction
     * @param f
     */
    public Value(CastFunction f)
    {
    	type = CAST_FUNCTION ;
    	castFunction = f;
    }
    

	/**
	 * Returns the columnReference.
	 * @return ColumnReference
	 */
	public ColumnReference getColumnReference() {
		return columnReference;
	}

	/**
	 * Returns the function.
	 * @return Function
	 */
	public Function getFunction() {
		return function;
	}

	/**
	 * Sets the function.
	 * @param function The function to set
	 */
	public void setFunction(Function function) {
		this.function = function;
	}

	/**
	 * Returns the literal.
	 * @return Literal
	 */
	public Literal getLiteral() {
		return literal;
	}

	/**
	 * Sets the literal.
	 * @param literal The literal to set
	 */
	public void setLiteral(Literal literal) {
		this.literal = literal;
	}

    /* (non-Javadoc)
     * @see com.quanotro.sql.beans.IValue#getConcatenatedString()
     */
    public ConcatenatedString getConcatenatedString() {
		return concatenatedString;
	}

	/* (non-Javadoc)
	 * @see com.quanotro.sql.beans.IValue#setConcatenatedString(com.quanotro.sql.beans.ConcatenatedString)
	 */
	public void setConcatenatedString(ConcatenatedString concatenated) {
		this.concatenatedString = concatenated;
	}

    /**
     * Returns the castFunction.
     * @return CastFunction
     */
    public CastFunction getCastFunction() {
        return castFunction;
    }

    /**
     * Sets the castFunction.
     * @param castFunction The castFunction to set
     */
    public void setCastFunction(CastFunction castFunction) {
        this.castFunction = castFunction;
    }
    
    /* (non-Javadoc)
     * @see com.quanotro.sql.beans.IValue#getType()
     */
    public int getType()
    {
    	return type;
    }
    
    /* (non-Javadoc)
     * @see com.quanotro.sql.beans.IValue#setType(int)
     */
    public void setType(int newType) {
        type = newType;
    }

    /* (non-Javadoc)
     * @see com.quanotro.sql.beans.VisitableParserObject#accept(com.quanotro.sql.beans.ParserObjectVisitor)
     */
    public void accept( ParserObjectVisitor visitor ) {
        visitChildren( visitor );
        visitor.visit( this );
    }
    
    /**
     * Passes the visitor to the child element selected by the type.
     */
    protected void visitChildren( ParserObjectVisitor visitor ) {
        switch ( type ) {
            case COLUMN_REFERENCE_VALUE: if ( columnReference != null )
                columnReference.accept( visitor ); 
                break;
            case LITERAL_VALUE:
                break;
            case FUNCTION_VALUE: if ( function != null )
                function.accept( visitor );
                break;
            case CONCATENATED_VALUE:
                break;
            case CAST_FUNCTION: if ( castFunction != null )
                castFunction.accept( visitor );
                break;
        }
    }

    /* (non-Javadoc)
     * @see com.quanotro.sql.beans.VisitableParserObject#getChildren()
     */
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>( );
        switch ( type ) {
            case COLUMN_REFERENCE_VALUE: if ( columnReference != null )
                                             children.add( columnReference ); 
                                            break;
            case LITERAL_VALUE:
                                            break;
            case FUNCTION_VALUE:            if ( function != null )
                                                children.add( function );
                                            break;
            case CONCATENATED_VALUE:
                                            break;
            case CAST_FUNCTION: if ( castFunction != null )
                                    children.add( castFunction );
                                break;
        }
        return children;
    }

    public void replaceChild( VisitableParserObject childToReplace, VisitableParserObject newChild )
            throws ChildNotFoundException { 
        throw new UnsupportedOperationException( );
    }
}
