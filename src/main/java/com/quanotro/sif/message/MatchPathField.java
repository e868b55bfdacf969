/*
 * A field that keeps the UID of the match path owning it and builds a qualified name from that UID
 * and its own name.
 */
package com.quanotro.sif.message;

public class MatchPathField extends Field {
    private static final long serialVersionUID = 1L;

    // the UID of the match path which owns this field.
    private String matchPathUID = null;

    public MatchPathField() {
        super();
    }

    public MatchPathField(String name) {
        super( name );
    }

    public String getMatchPathUID() {
        return matchPathUID;
    }

    public void setMatchPathUID(String matchPathUID) {
        this.matchPathUID = matchPathUID;
    }

    /**
     * UID "MP1" and name "ZIP" give "MP1.ZIP"; the UID must be set before this is called.
     */
    public String getQualifiedName() {
        return (new StringBuffer( matchPathUID ).append( "." ).append( getName() )).toString(); //$NON-NLS-1$
    }
}
