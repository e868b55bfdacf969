package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject;
import com.torsanor.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/****************************************************************
 * Define proxy for a query object that is composed of a query
 * data object and its SQL segment data objects.
 *****************************************************************
 */
public class QueryDataObjectProxy implements MrmPropertyAccess, Serializable{

    public QueryDataObjectProxy(){
    }
    
    public ReposQuery2DataObject getQuery(){
        return m_query;
    }
    
    public List getQuerySqlSegments(){
        return m_querySqls;
    }
    
    public void setRealDataObjets( ReposQuery2DataObject query, List querySqls ){
        m_query = query;
        m_querySqls = querySqls;
    }
    
    /*
     * (non-Javadoc)
     * @see com.quanotro.mrm.repository.introspection.MrmPropertyAccess#getProperty(
     * com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor,
     * com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
        if(propDef.getName().equals("sql")){
            // The TreeMap orders segments by sqlSeq whatever their list order, so stored seqs 2,1
            // read back as 1 then 2. If two segments share a seq, the one put last wins.
            TreeMap<Integer,String> sortedSqls = new TreeMap<Integer,String>(); 
            for(Iterator i=m_querySqls.iterator();i.hasNext();){
                ReposQuerySqlDataObject reposSql= (ReposQuerySqlDataObject)i.next();
                sortedSqls.put( reposSql.getSqlSeq(), reposSql.getSqlDetail() );
            }
            
            // Compile sorted segments
            StringBuffer buffer = new StringBuffer();
            for(Iterator<Integer> i=sortedSqls.keySet().iterator();i.hasNext();){
                Integer index = i.next();
                buffer.append(sortedSqls.get(index));
            }
            return buffer.toString();
        } else {
            // Properties other than "sql" are read from the wrapped query row.
            return propDef.get(m_query, repos);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.quanotro.mrm.repository.introspection.MrmPropertyAccess#setProperty(
     * com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor,
     * java.lang.Object, com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        if(propDef.getName().equals("sql")){
            String sql=(String)val;
            
            // Special hack - cut off the trailing "/*--" part and store it as its own segment
            String hack=null;
            int idxHack=sql.indexOf("/*--");
            if(idxHack>0){
                hack=sql.substring(idxHack);
                sql=sql.substring(0, idxHack);
            }
            
            // The list is cleared in place, so a list handed in through setRealDataObjets loses
            // its old rows too.
            m_querySqls.clear();
            // Each piece from StringUtil.breakUp gets sequence i+1, so numbering starts at 1.
            String[] tokens =StringUtil.breakUp(sql, 4000);
            for(int i=0; i<tokens.length;i++){
                ReposQuerySqlDataObject sqlDataObject = new ReposQuerySqlDataAccessObject();
                sqlDataObject.setSqlDetail(tokens[i]);
                sqlDataObject.setSqlSeq(new Integer(i+1));
                m_querySqls.add(sqlDataObject);
            }
            if(hack!=null){
                ReposQuerySqlDataObject sqlDataObject = new ReposQuerySqlDataAccessObject();
                sqlDataObject.setSqlDetail(hack);
                // The tail gets the next sequence after the body, for example 4 after three body
                // pieces, so it sorts last when read back.
                sqlDataObject.setSqlSeq(m_querySqls.size()+1);
                m_querySqls.add(sqlDataObject);
            }
        } else {
            propDef.set(m_query,val, repos);
        }
    }
    
    /**
     * These defaults let both property methods work before setRealDataObjets is called.
     */
    ReposQuery2DataObject m_query = new ReposQuery2DataAccessObject();
    List m_querySqls=new ArrayList();
}
