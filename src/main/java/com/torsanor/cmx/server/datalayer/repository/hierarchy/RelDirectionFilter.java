package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import java.io.Serializable;
import java.util.Collection;

/**
 * The relationship directions a client can ask for, relative to the entities it asks about:
 * the parents and the children of an entity (through directed relationship types), and its
 * undirected and bi-directional relationships.
 */
public class RelDirectionFilter implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final RelDirectionFilter PARENTS = new RelDirectionFilter( "PARENTS" );
    public static final RelDirectionFilter CHILDREN = new RelDirectionFilter( "CHILDREN" );
    public static final RelDirectionFilter UNDIRECTED = new RelDirectionFilter( "UNDIRECTED" );
    public static final RelDirectionFilter BIDIRECTIONAL = new RelDirectionFilter( "BIDIRECTIONAL" );

    private static final RelDirectionFilter[] ALL = { PARENTS, CHILDREN, UNDIRECTED, BIDIRECTIONAL };

    private final String name;

    private RelDirectionFilter( String name )
    {
        this.name = name;
    }

    /**
     * Returns the filter of the given name, in any letter case, or null if there is none.
     */
    public static RelDirectionFilter getInstance( String name )
    {
        for ( int index = 0; index < ALL.length; index++ )
        {
            if ( ALL[index].name.equalsIgnoreCase( name == null ? null : name.trim() ) )
                return ALL[index];
        }
        return null;
    }

    /**
     * Does the collection hold every filter, so that it filters nothing?
     */
    public static boolean containsAll( Collection filters )
    {
        for ( int index = 0; index < ALL.length; index++ )
        {
            if ( !filters.contains( ALL[index] ) )
                return false;
        }
        return true;
    }

    /**
     * Compares by name, so a deserialized copy equals its constant.
     */
    public boolean equals( Object obj )
    {
        return obj instanceof RelDirectionFilter && ((RelDirectionFilter) obj).name.equals( name );
    }

    public int hashCode()
    {
        return name.hashCode();
    }

    public String toString()
    {
        return name;
    }
}
