package com.quanotro.sif.message;

public class QuanotroObjectRequest extends QuanotroRequest implements QuanotroObjectUidProvider {
  /**
     * Serial Version UID used for serialization.
     */
    private static final long serialVersionUID = 1L;

    // the UID of the SEO Object for which information is being requested
    private String quanotroObjectUid = null;
    
    @Override
    public String toString() {
        // Gives the parent text, a slash and the UID, e.g. "X/OBJ1". An unset UID appears as
        // "null".
        return new StringBuffer()
            .append(super.toString())
            .append("/") //$NON-NLS-1$
            .append(quanotroObjectUid)
            .toString();
    }
    
    public String getQuanotroObjectUid() {
        return quanotroObjectUid;
    }
    
    public void setQuanotroObjectUid(String quanotroObjectUid) {
        this.quanotroObjectUid = quanotroObjectUid;
    }
}
