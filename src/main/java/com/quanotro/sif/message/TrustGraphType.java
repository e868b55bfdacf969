package com.quanotro.sif.message;

import java.util.HashMap;

/**
 * Identifies known trust graph types by name. All classes should use these
 * constants; they can be looked up by id with {@link #getById(int)}
 * or by name with {@link #valueOf(String)}.
 *
 */
public class TrustGraphType extends EnumBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * Both maps must be declared before the constants, because the constructor fills them while
	 * the constants are initialized.
	 */
	private static HashMap map = new HashMap();
	
	private static HashMap nameMap = new HashMap();
	
	private TrustGraphType( String operator, int id )
	{
		super( operator, id );
		map.put( new Integer( id ), this );
		// Names are stored in upper case, so valueOf matches regardless of case. valueOf(null)
		// throws NullPointerException.
		nameMap.put(operator.toUpperCase(), this);
	}

    /**
     * Ids do not follow declaration order. getById returns null for any id other than 0, 1 or 2.
     */
    public static final TrustGraphType LINEAR = new TrustGraphType("Linear", 2);
    public static final TrustGraphType SIRL = new TrustGraphType("Slow Initial, Rapid Later", 0);
    public static final TrustGraphType RISL = new TrustGraphType("Rapid Initial, Slow Later", 1);


	public static TrustGraphType getById( int id )
	{
		return (TrustGraphType)map.get(new Integer(id));
	}
	
	public static TrustGraphType valueOf( String operator )
	{
		return (TrustGraphType)nameMap.get(operator.toUpperCase());
	}
	
}
