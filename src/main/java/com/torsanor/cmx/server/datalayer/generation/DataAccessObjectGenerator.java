/*
 * Generates Java source for data access objects from an XML descriptor whose root element is
 * DATAOBJECTS. For each descriptor element, generateObjectFiles reads basename, tablenames, joins
 * and orderby. It then writes a director class, the bulk delete, insert and update classes that
 * are enabled, one interface per INTERFACE child, and the main DAO class, each by committing
 * sections and replacing tokens in a Template. Each writer rebuilds its file only when the
 * descriptor or that file's template is newer than the existing output. The tableNames field is
 * set per descriptor before any writer runs, because getPrimaryTableName reads it for the bulk
 * classes and the commit code. generateDataObjectColumnCode turns each column or CHILDREN element
 * into declarations, accessors, JDBC population, serialization and commit SQL fragments; it runs
 * against both the interface and DAO templates, and many of its sections are guarded with
 * sectionExists.
 */
package com.torsanor.cmx.server.datalayer.generation;

import com.torsanor.util.StringUtil;
import com.torsanor.util.template.Template;
import com.torsanor.util.template.TemplateException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.xml.dom.DOMCursor;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataAccessObjectGenerator extends AbstractObjectGenerator
{
    private static final Logger log = LogManager.getLogger( DataAccessObjectGenerator.class );

    // File Prefix Constants
    private static final String PREFIX = "Repos";
    /**
     * Each suffix is joined with PREFIX by getTemplateFile and getObjectFile to locate the
     * template and the output file of one generated class.
     */
    private static final String DIRECTOR_SUFX = "DataAccessObjectDirector";
    /**
     * Used for the per-INTERFACE classes; generateDataAccessObjectInterfaces also builds the
     * interface name as PREFIX + basename + this suffix, so basename Order gives
     * ReposOrderDataObject.
     */
    private static final String INTERFACE_SUFX = "DataObject";
    private static final String DAO_SUFX = "DataAccessObject";
    /**
     * The three bulk suffixes are used only when the matching allow_bulk_* attribute is true and
     * commits are allowed.
     */
    private static final String BULKDELETE_SUFX = "BulkDelete";
    private static final String BULKINSERT_SUFX = "BulkInsert";
    private static final String BULKUPDATE_SUFX = "BulkUpdate";

    // Parameter Name Constants
    private static final String TYPE_PARAM = "type";
    /**
     * Attribute names read from column elements. length must parse as an integer, and both length
     * and fixed=true are rejected for non-String columns.
     */
    private static final String LENGTH_PARAM = "length";
    private static final String FIXED_PARAM = "fixed";

    
    // Variables used only during processing of current xml.
    private String tableNames = null;

    /**
     * Prefix of every IllegalArgumentException message raised for a malformed descriptor; each
     * throw appends the specific problem.
     */
    private static final String INVALID_SCHEMA_MSG = "The Data Access Object Schema XML is invalid.";

    
    /**
     * Reads allow_commit, which defaults to true when absent or empty; any value other than a
     * case-insensitive "true" disables commits.
     */
    private boolean isCommitAllowed(Element objectDef)
    {
    	return isAttributeTrue("allow_commit", objectDef, true);
    }
    
    /**
     * A bulk operation needs both commits and its own flag. allow_commit=false overrides
     * allow_bulk_delete=true, and the flag itself defaults to false.
     */
    private boolean isBulkDeleteAllowed(Element objectDef)
    {
    	if(!isCommitAllowed(objectDef))
    		return false;
    	return isAttributeTrue("allow_bulk_delete", objectDef, false);
    }
    
    /**
     * Same rule as bulk delete, using allow_bulk_insert: false unless commits are allowed and the
     * flag is explicitly true.
     */
    private boolean isBulkInsertAllowed(Element objectDef)
    {
    	if(!isCommitAllowed(objectDef))
    		return false;
    	return isAttributeTrue("allow_bulk_insert", objectDef, false);
    }
    
    /**
     * Same rule again, using allow_bulk_update.
     */
    private boolean isBulkUpdateAllowed(Element objectDef)
    {
    	if(!isCommitAllowed(objectDef))
    		return false;
    	return isAttributeTrue("allow_bulk_update", objectDef, false);
    }
    
    
    /**
     * Answers the base class with true on every call, without looking at the target.
     */
    @Override
    protected boolean targetCleanForGeneration()
    {
    	return true;
    }
    

    /**
     * Lists the descriptor followed by the six templates this generator reads; getTemplateFile
     * resolves each template from PREFIX and a suffix.
     */
    @Override
    protected File[] specFiles()
    {
        return new File[]{
        		this.descriptorFile,
        		getTemplateFile(PREFIX, DIRECTOR_SUFX),
        		getTemplateFile(PREFIX, BULKDELETE_SUFX),
        		getTemplateFile(PREFIX, BULKINSERT_SUFX),
        		getTemplateFile(PREFIX, BULKUPDATE_SUFX),
        		getTemplateFile(PREFIX, INTERFACE_SUFX),
        		getTemplateFile(PREFIX, DAO_SUFX),
        		};
    }


    /**
     * Add additional/system columns to the XML to generate relationship code. 
     */
    @Override
    protected String preprocessXML(String xml)
    {
        // Four system column definitions replace each <SYSTEMCOLUMNS/> placeholder. CreateDate is
        // readonly and is not sent to the DB. Creator defaults to the literal "CMX".
        // LastUpdateDate and UpdatedBy are readonly but carry the lastupdatedate and updated_by
        // flags, which still puts them in the commit update list.
        String systemColumnText = 
            "\t<COLUMN name=\"CreateDate\" physicalName=\"CREATE_DATE\" type=\"Timestamp\" readonly=\"true\" "
                + "provideToDb=\"false\" default=\"null\" description=\"This is the date the row was inserted.\"/>\n" +
            "\t<COLUMN name=\"Creator\" physicalName=\"CREATOR\" creator=\"true\" type=\"String\" default='\"CMX\"' description=\"This is the username of the creator of the row.\"/>\n" +
            "\t<COLUMN name=\"LastUpdateDate\" physicalName=\"LAST_UPDATE_DATE\" type=\"Timestamp\" "
                + "readonly=\"true\" lastupdatedate=\"true\" default=\"null\" description=\"This is the last time/date the row was updated.\"/>\n" +
            "\t<COLUMN name=\"UpdatedBy\" updated_by=\"true\" physicalName=\"UPDATED_BY\" type=\"String\" "
                + "readonly=\"true\" default=\"null\" description=\"This is the username of the last updater of the row.\"/>\n" ;

        // The substitution runs on the raw text before parsing, so the placeholder must appear
        // exactly as <SYSTEMCOLUMNS/>, with no attributes or extra spacing.
        String newXml = StringUtil.replace(xml, "<SYSTEMCOLUMNS/>", systemColumnText);
        
        // The <SYSTEMCOLUMNS_OLD/> tag gets the same columns, with CREATOR renamed to CREATED_BY.
        systemColumnText = StringUtil.replace(systemColumnText, "CREATOR", "CREATED_BY");
        
        // In this variant the physical name becomes CREATED_BY, so the CREATOR-only
        // has_creator_field section in generateDataObjectColumnCode is not committed for that
        // column.
        newXml = StringUtil.replace(newXml, "<SYSTEMCOLUMNS_OLD/>", systemColumnText);
        return newXml;
    }


    @Override
    protected boolean validate(Document aDescriptor)
    {
        // Only the root tag name is checked here; errors in the child structure surface later as
        // IllegalArgumentException during generation.
        return aDescriptor.getDocumentElement().getTagName().equals("DATAOBJECTS");
    }
    
    
    /**
     * Create the Data Access Object Director class.
     * 
     * @param baseName
     * @param tableNames
     * @param joins
     * @param orderby
     * @param bulkDeleteAllowed
     * @param bulkInsertAllowed
     * @param bulkUpdateAllowed
     */
    private void generateDataAccessObjectDirector(final String baseName,
            final String tableNames, String joins, String orderby, 
            final boolean bulkDeleteAllowed, final boolean bulkInsertAllowed, final boolean bulkUpdateAllowed)
    {
        // The director file is rebuilt only if the descriptor or the director template has a later
        // timestamp than the existing output; otherwise nothing in this method runs.
        File file = getObjectFile(PREFIX, baseName, DIRECTOR_SUFX);
        if( isFileNewerThan(this.descriptorFile, file) || isFileNewerThan(getTemplateFile(PREFIX, DIRECTOR_SUFX), file) )
        {
            prepareForFileGeneration(baseName, DIRECTOR_SUFX, file);

            Template template;
            try
            {
                // Loads the director template. All token replacements and section commits below
                // act on this one instance before it is written.
                template = Template.createInstance(getTemplateFile(PREFIX, DIRECTOR_SUFX));
                template.globallyReplaceToken("BASE_NAME", baseName );
                // DATA_OBJECT_TYPE is the basename passed through convertToUnderscoreSeparated and
                // upper-cased. The bulk writers and the DAO derive it the same way, so the values
                // match across files.
                template.globallyReplaceToken("DATA_OBJECT_TYPE", StringUtil.convertToUnderscoreSeparated(baseName).toUpperCase() );
                
                // Exactly one section of each create_/no_ pair is committed, so the template
                // always receives either the bulk variant or its alternative.
                if ( bulkDeleteAllowed ) {
                	template.commitSection("create_bulk_delete");
                }
                else {
                	template.commitSection("no_bulk_delete");
                }
                
                if ( bulkInsertAllowed ) {
                	template.commitSection("create_bulk_insert");
                }
                else {
                	template.commitSection("no_bulk_insert");
                }
                
                if ( bulkUpdateAllowed ) {
                	template.commitSection("create_bulk_update");
                }
                else {
                	template.commitSection("no_bulk_update");
                }
                
                // Set once any non-NORMAL join is seen and never reset. It suppresses the 'and'
                // operator for later joins and the tablenames sections for the whole director.
                boolean hadSpecialJoin = false;
                if (joins != null && joins.length() > 0) {
                    // format is (join_type)-(table1).(key_column)=(table2).(key_column)
                    // The join type NORMAL is an inner join; any other join type is used as given.
                    StringTokenizer joinTokens = new StringTokenizer(joins,",");
                    int joinIndex = 1;  // joinIndex used to append a suffix to the a section name to make it unique
                    while(joinTokens.hasMoreTokens()){
                        String joinCondition = joinTokens.nextToken().trim();
                        StringTokenizer joinConditionTokenizer = new StringTokenizer(joinCondition);
                        // The tokenizer's delimiter changes on each call and the change persists,
                        // so each token starts with the previous delimiter, which substring(1)
                        // removes. Tracing NORMAL-ORDERS.ID=ITEMS.ORDER_ID: '-' gives NORMAL; '.'
                        // gives -ORDERS, then ORDERS; '=' gives .ID, then ID; '.' gives =ITEMS,
                        // then ITEMS; the final call skips the leading '.' and gives ORDER_ID.
                        String joinType = joinConditionTokenizer.nextToken("-");
                        String leftTableName =  joinConditionTokenizer.nextToken(".").substring(1);
                        String leftColumn =     joinConditionTokenizer.nextToken("=").substring(1);
                        String rightTableName = joinConditionTokenizer.nextToken(".").substring(1);
                        // A condition with fewer parts makes nextToken throw
                        // NoSuchElementException, which the TemplateException handler below does
                        // not catch.
                        String rightColumn =    joinConditionTokenizer.nextToken().trim();
                        
                        String joinSectionName = null;
                        // A normal join's section is addressed as normal_joins plus the running
                        // join index, which counts every join processed so far, normal or not.
                        if (joinType.equals("NORMAL")){                      
                            template.commitSection("normal_joins");
                            joinSectionName = "normal_joins" + joinIndex;
                        } else {
                            hadSpecialJoin = true;
                            if (joinIndex > 1){
                                // Multiple join types require an 'and' operator                          
                                joinSectionName = template.commitSection("other_joins");                        
                            } else {
                                // The first section is the same as the others, except it doesn't have the 'and'.
                                joinSectionName = template.commitSection("other_joins_first");                        
                            }
                            // JOIN_TYPE takes the text before '-' unchanged; for example
                            // LEFT-A.X=B.Y puts LEFT into the section.
                            template.replaceToken(joinSectionName, "JOIN_TYPE", joinType);
                        }
                        // Only the second and later joins of a chain of normal joins get an 'and'.
                        // After the first special join, hadSpecialJoin stays true and this branch
                        // never fires again.
                        if (joinIndex > 1 && !hadSpecialJoin){
                            // Add an 'and' just before the next join.
                            template.commitSection(joinSectionName + ".and_operator");                        
                        }
                        // The four tokens are filled in whichever section was chosen above. For a
                        // normal join that section's name is built by hand; for other joins
                        // commitSection returns it.
                        template.replaceToken(joinSectionName, "RIGHT_TABLE_NAME", rightTableName);
                        template.replaceToken(joinSectionName, "LEFT_TABLE_NAME", leftTableName);
                        template.replaceToken(joinSectionName, "RIGHT_COLUMN", rightColumn);
                        template.replaceToken(joinSectionName, "LEFT_COLUMN", leftColumn);
                        joinIndex++;
                    }
                }
            
                // this generates the order by clause of the sql query if the user specifies a column.                
                if ( orderby != null && orderby.length() > 0 ) {
                	// Each comma-separated entry, trimmed, gets its own orderby section, and an
                	// empty or absent orderby commits none. For example "NAME, ID" yields two
                	// sections, with COLUMN_NAME set to NAME and then ID.
                	StringTokenizer orderbyTokens = new StringTokenizer(orderby, ",");
                	while ( orderbyTokens.hasMoreTokens() ) {
                		String orderByColumn = orderbyTokens.nextToken().trim();
                		String orderbySectionName = template.commitSection("orderby");
                		template.replaceToken(orderbySectionName, "COLUMN_NAME", orderByColumn);
                	}
                }

                // Here tableNames is the parameter, the raw tablenames attribute. Each trimmed
                // entry gets a single_table section numbered from 1, plus a tablenames section
                // unless a special join was seen.
                StringTokenizer tableNameTokens = new StringTokenizer(tableNames,",");
                int tableNameIndex = 1;
                while(tableNameTokens.hasMoreTokens()){
                    String tableName = tableNameTokens.nextToken().trim();
                    if (!hadSpecialJoin){
                        template.commitSection("tablenames");
                        // tablenames copies are addressed by the same 1-based index as
                        // single_table.
                        template.replaceToken("tablenames" + tableNameIndex, "TABLE_NAME", tableName);
                    }       
                    // TABLE_NUMBER is used as a suffix for aliases/variable names.
                    template.commitSection("single_table");
                    template.replaceToken("single_table" + tableNameIndex, "TABLE_NAME", tableName);
                    // TABLE_NUMBER is the 1-based position, so "ORDERS, ITEMS" gives ORDERS with 1
                    // and ITEMS with 2.
                    template.replaceToken("single_table" + tableNameIndex, "TABLE_NUMBER", tableNameIndex + "");
                    tableNameIndex++;
                }
                // Reached only when every step above succeeded, so a template error leaves no
                // partly filled director written by this call.
                writeObjectFile(template, file, true);               
            }
            catch(TemplateException e)
            {
                // A template error is logged and ends the JVM with status -1, so no later
                // descriptor or file in the run is processed.
                log.error("Could not generate source file from template: "+getTemplateFile(PREFIX, DIRECTOR_SUFX).getPath(), e);
                System.exit(-1);
            }
        }
    }
    

    /**
     * Create all referenced DAO Interfaces. 
     * 
     * @param dataObjectSchema
     * @return comma separated list of the interface names
     */
    @SuppressWarnings("unchecked")
    private String generateDataAccessObjectInterfaces(Element dataObjectSchema)
    {
        // Iterates the direct children of the DATAOBJECT element. The Element check skips text and
        // comment nodes, but any element with a tag other than INTERFACE aborts with an
        // IllegalArgumentException.
        NodeList interfaceNodes = dataObjectSchema.getChildNodes();
        // Using a set means two INTERFACE elements with the same resolved basename add a single
        // name. The set's iteration order, and so the order of the returned list, is not fixed.
        Set interfaces = new HashSet();
        for(int i=0; i<interfaceNodes.getLength(); i++)
        {
            if(interfaceNodes.item(i) instanceof Element)
            {
                Element interfaceDef = (Element)interfaceNodes.item(i);
                if(!interfaceDef.getTagName().equals("INTERFACE"))
                    throw new IllegalArgumentException(INVALID_SCHEMA_MSG + " It is missing an INTERFACE element where one was expected.");
                // An INTERFACE without basename falls back to the DATAOBJECT basename; it is also
                // the primary interface, whose columns get commit code in the DAO.
                String baseName = interfaceDef.getAttribute("basename");
                if(baseName.length()==0)            
                    baseName = dataObjectSchema.getAttribute("basename");
                interfaces.add(PREFIX + baseName + INTERFACE_SUFX);
                File file = getObjectFile(PREFIX, baseName, INTERFACE_SUFX);
                if( isFileNewerThan(this.descriptorFile, file) || isFileNewerThan(getTemplateFile(PREFIX, INTERFACE_SUFX), file) )
                {
                    prepareForFileGeneration(baseName, INTERFACE_SUFX, file);
    
                    Template template = null;
                    try
                    {
                        template = Template.createInstance(getTemplateFile(PREFIX, INTERFACE_SUFX));
                        template.globallyReplaceToken("INTERFACE", baseName);
                        // Commit permission comes from the enclosing DATAOBJECT element, not from
                        // the INTERFACE element.
                        generateDataObjectColumnCode(template, interfaceDef, isCommitAllowed(dataObjectSchema));
                        // The interface gets the extra unknown_table section only when tablenames
                        // is exactly the -UNKNOWN- value.
                        if (dataObjectSchema.getAttribute("tablenames").equals("-UNKNOWN-"))
                        	template.commitSection("unknown_table");
                        writeObjectFile(template, file, true);               
                    }
                    catch(TemplateException e)
                    {
                        // A template error ends the JVM here too, so files written earlier in the
                        // run remain and later ones are not produced.
                        log.error("Could not generate source file from template: "+getTemplateFile(PREFIX, INTERFACE_SUFX).getPath(), e);
                        System.exit(-1);
                    }
                }                
            }
        }
        if(interfaces !=null && !interfaces.equals(""))
            log.debug("Created Data Access Object interfaces: "+interfaces);
        // The names collected here feed generateObjectFiles, which puts them into the DAO's
        // INTERFACE_LIST token.
        return StringUtil.collectionToStringList(interfaces);
    }
    
    
    /**
     * Return the string representing the default column value assignment 
     * based on the whether or not some JDBC getters ever return null for a specific column type.
     * 
     * @param typeName
     * @return default assignment 
     */
    private String getDefaultColumnValueAssignmentForType( String typeName )
    {
    	// Used when a column has no default attribute. Date and Timestamp get code that builds the
    	// current time; every other type gets the text null.
    	if ( typeName.equals("String") ) {        		
    		return "null";
    	} else if ( typeName.equals("Date") ) {
    		return "new Date( new java.util.Date().getTime() )";
    	} else if ( typeName.equals("Timestamp") ) {
    		return "new Timestamp( new java.util.Date().getTime() )";
    	} 
    	return "null";
    }

    /**
     * Return the string representing the default initial value based on the 
     * column data type.
     * 
     * @param typeName
     * @return the initialValue
     */
    private String getDefaultInitialValueForType( String typeName )
    {
    	// Used when a column has no initialValue attribute. Integer, Double, Float and Long start
    	// at zero, and every other type, including String and Boolean, starts at null; an Integer
    	// column, for example, yields new Integer(0).
    	if ( typeName.equals("String") ) {        		
    		return "null";
    	} else if ( typeName.equals("Integer") ) {
    		return "new Integer(0)";
    	} else if ( typeName.equals("Double") ) {
    		return "new Double(0.0)";
    	} else if ( typeName.equals("Float") ) {
    		return "new Float(0.0f)";
    	} else if ( typeName.equals("Long") ) {
    		return "new Long(0)";
    	} else if ( typeName.equals("Boolean") ) {
    		return "null";
    	} else if ( typeName.equals("Date") ) {
    		return "null";
    	} else if ( typeName.equals("Timestamp") ) {
    		return "null";
    	} 
    	return "null";
    }


    /**
     * Return text for a method that creates a value to be assigned based 
     * on the data type passed in.
     * 
     * @param initialValue
     * @param typeName
     * @return text for method that creates the value
     */
    private String morphValueCreationForType( String initialValue, String typeName )
    {
        //if initialValue is null or empty or equals null, just return "null"
        //if typeName is Blob just return initialValue - we can't prepopulate
        if ((initialValue != null) && !initialValue.equals("") && !initialValue.equals("null") ) {
            // Listed types wrap the text in a constructor, so "5" with Integer gives new
            // Integer(5). Blob and unlisted types such as String fall through and return the text
            // unchanged, so default='"CMX"' stays the literal "CMX".
            if ( ! typeName.equals("Blob") ) {
                    if ( typeName.equals("Integer") ) {
                            return "new Integer(" + initialValue + ")";
                    } 
                    else if ( typeName.equals("Double") ) {
                            return "new Double(" + initialValue + ")";
                    } 
                    else if ( typeName.equals("Float") ) {
                            return "new Float(" + initialValue + ")";
                    } 
                    else if ( typeName.equals("Long") ) {
                            return "new Long(" + initialValue + ")";
                    } 
                    else if ( typeName.equals("Boolean") ) {
                            return "new Boolean(" + initialValue + ")";
                    } 
                    else if ( typeName.equals("Date") ) {
                            return "new Date(" + initialValue + ")";
                    } 
                    else if ( typeName.equals("Timestamp") ) {
                            return "new Timestamp(" + initialValue + ")";
                    } 
            }
        }
        else
            return "null";
        return initialValue;
    }

    /**
     * Method morphValueGetForType
     *
     *  Return text that gets the value from the result set of a query 
     *  using a method based on the data type.
     *
     * @param initialValue
     * @param typeName
     * @return text for method that gets the value in the query result
     */
    private String morphValueGetForType( String initialValue, String typeName )
    {
        //if initialValue is null or empty or equals null, just return "null"
        //if typeName is Blob return "byteArray(" + initialValue + ")".
        //if typeName is Clob just return initialValue - we can't prepopulate
        if ((initialValue != null) && !initialValue.equals("") && !initialValue.equals("null") ) {
            // Wraps a JDBC getter call in the boxed type. Boolean columns are fetched as int and
            // compared with zero, so data.getInt( "ACTIVE" ) becomes new Boolean(data.getInt(
            // "ACTIVE" )!=0). String, Clob and unlisted types return the text as is, and Blob goes
            // through byteArray(...).
            if ( typeName.equals("Integer") ) {
                    return "new Integer(" + initialValue + ")";
            } 
            else if ( typeName.equals("Double") ) {
                    return "new Double(" + initialValue + ")";
            } 
            else if ( typeName.equals("Float") ) {
                    return "new Float(" + initialValue + ")";
            } 
            else if ( typeName.equals("Long") ) {
                    return "new Long(" + initialValue + ")";
            } 
            else if ( typeName.equals("Boolean") ) {
                    return "new Boolean(" + initialValue + "!=0)";
            } 
            else if ( typeName.equals("Blob") ) {
                    return "byteArray(" + initialValue + ")";
            } 
            else if ( typeName.equals("Clob") ) {
                    return initialValue;           
            } 
        }
        else
            return "null";
        return initialValue;    
    }

    /**
     * Get the Java type from the db type. Can't declare a variable of type
     * name db type.
     * So far, we need only change the SipDB Clob and Blob to Java types
     *  @param columnType
     *  @return java type
     */
    private String morphJavaType( String columnType )
    {
        // Only Blob and Clob change: Blob becomes byte[] and Clob becomes String. Any other name,
        // including null, is returned as given.
        String rval = columnType;
        if (columnType == null)
            return columnType;
        if (columnType.equals("Blob"))
            rval = "byte[]";
        else if (columnType.equals("Clob"))
            rval = "String";
        return rval;
    }

    /**
     * Method serializesToObject
     * 
     * Determine if this java type serializes as an object rather than as a primitive.
     * The common number and boolean types are serialized as primitives.
     * 
     * @param typeName
     * @return true if the type is serialized as an object
     */
    private boolean serializesToObject( String typeName )
    {
        // Only the five boxed types Integer, Double, Float, Long and Boolean count as primitives.
        // Anything else, including String, byte[] and java.util.Set, is handled as an object.
        boolean isObj = true;
        if (typeName.equals("Integer") || typeName.equals("Double") ||
               typeName.equals("Float") || typeName.equals("Long") || typeName.equals("Boolean"))
            isObj = false;
        return isObj;
    }
    
    /**
     * Method morphValueReadForType.
     * 
     * @param initialValue
     * @param typeName
     * @return text that converts the read value to the type
     */
    private String morphValueReadForType( String initialValue, String typeName )
    {
        //if initialValue is null or empty or equals null, just return "null"
        if ((initialValue == null) || initialValue.equals("") || initialValue.equals("null") )
            return "null";
        else if (serializesToObject( typeName ))
            return "(" + typeName + ")" + initialValue;
        else
            return morphValueGetForType(initialValue, typeName);     
    }

    
    /**
     *  Returns the "out.writeXXX" method name for the java type.
     *  If the data type is not recognized by this function, 
     *  the default method writeObject is returned.
     * 
     *  @param typeName
     *  @return String
     */
    private String getExternalizeWriteMethod( String typeName )
    {
    	// Pairs with serializesToObject: the same five types map to a primitive writer, with
    	// Boolean stored as a single byte. getValueAccessMethod supplies the matching unboxing.
    	if ( typeName.equals("Integer") ) {
    		return "writeInt";
    	} else if ( typeName.equals("Double") ) {
    		return "writeDouble";
    	} else if ( typeName.equals("Float") ) {
    		return "writeFloat";
    	} else if ( typeName.equals("Long") ) {
    		return "writeLong";
    	} else if ( typeName.equals("Boolean") ) {
    		return "writeByte";
    	}    	
    	return "writeObject";
    }


    /**
     * Get the read method based on the java type
     * 
     * @param typeName
     * @return
     */
    private String getExternalizeReadMethod( String typeName )
    {
    	// Mirrors getExternalizeWriteMethod so each field is read with the method that wrote it.
    	// The parentheses are included because the result is appended directly to "in.".
    	if ( typeName.equals("Integer") ) {
    		return "readInt()";
    	} else if ( typeName.equals("Double") ) {
    		return "readDouble()";
    	} else if ( typeName.equals("Float") ) {
    		return "readFloat()";
    	} else if ( typeName.equals("Long") ) {
    		return "readLong()";
    	} else if ( typeName.equals("Boolean") ) {
    		return "readByte()";
    	}    	
    	return "readObject()";
    }

    
    /**
     * Get the value accessor code based on the java type
     * 
     * @param typeName
     * @return
     */
    private String getValueAccessMethod( String typeName )
    {
    	// Appended to the field name in the write_primitive section. Boolean becomes a conditional
    	// yielding 1 or 0, to pair with writeByte and the !=0 test on read; object types get an
    	// empty string.
    	if ( typeName.equals("Integer") ) {
    		return ".intValue()";
    	} else if ( typeName.equals("Double") ) {
    		return ".doubleValue()";
    	} else if ( typeName.equals("Float") ) {
    		return ".floatValue()";
    	} else if ( typeName.equals("Long") ) {
    		return ".longValue()";
    	} else if ( typeName.equals("Boolean") ) {
    		return ".booleanValue() ? 1:0";
    	}    	
    	return "";
    }


    
    /**
     * Returns the "rs.getXXX" method for Java SQL objects.
     * 
     * If the data type is a standard data object not recognized by this function, 
     * the default method "getObject" is returned.
     *      
     * @param typeName
     * @return accessor name.
     */
    private String getJdbcAccessorForType( String typeName )
    {
        // endsWith lets qualified names such as java.sql.Date match. Boolean is fetched with
        // getInt because morphValueGetForType converts the integer to a Boolean. None of Date,
        // Timestamp or Time ends with another of them, so the order of the tests does not change
        // the result.
        if (typeName.endsWith("Integer"))
            return "getInt";    		
        if (typeName.endsWith("Double"))
            return "getDouble";    		
        if (typeName.endsWith("Float"))
            return "getFloat";    		
        if (typeName.endsWith("Long"))
            return "getLong";    		
        if (typeName.endsWith("Boolean"))
            return "getInt";    		
        if (typeName.endsWith("BigDecimal"))
        	return "getBigDecimal";    		
        if (typeName.endsWith("Date"))
            return "getDate";    		
        else if (typeName.endsWith("Timestamp"))
            return "getTimestamp";    		
        else if (typeName.endsWith("Time"))
            return "getTime";    		
        else if (typeName.endsWith("String"))
            return "getString";    		
        else if (typeName.endsWith("Blob"))
            return "getBlob";    		
        else if (typeName.endsWith("Clob"))
            return "getString";    		
        else return "getObject";    		
    }
    
    
    /**
     * Creates a populate method and a commit method for all columns in a Data Object Interface.
     */
    @SuppressWarnings("unchecked")
    private void generateDataObjectColumnCode(final Template dataObjectTemplate, final Element dataObjectInterfaceSchema, boolean commitAllowed)
    {
    	// An interface element with no basename attribute is the primary interface. Only its
    	// columns get the insert, delete and update code in the commit section.
    	boolean isPrimaryInterface = (dataObjectInterfaceSchema.getAttribute("basename").length()==0);
        // This flag is set by any column that carries a pkey attribute, even pkey=false. A later
        // column with pkey=true then triggers the more-than-one-key error.
        boolean primaryKeyFound = false;

    	// Walks the child elements of the interface. CHILDREN elements become Set-valued child
    	// accessors; every other element is treated as a column definition, and its tag is not
    	// checked.
    	DOMCursor domc = DOMCursor.childElements(dataObjectInterfaceSchema, null);
    	while(domc.hasCurrent())
    	{
        	if (domc.getNodeName().equals("CHILDREN"))
        	{
        		// Create extra variable declarations for each child accessor
        		try
        		{
        			// The returned name identifies this copy of child_accessor, so the three
        			// tokens below are replaced only in it and each CHILDREN element keeps its own
        			// values.
        			String sectionName = dataObjectTemplate.commitSection("child_accessor");
                    dataObjectTemplate.commitSection(sectionName);        			
        			dataObjectTemplate.replaceToken(sectionName, "FIELD_NAME", domc.getAttribute("name"));
        			dataObjectTemplate.replaceToken(sectionName, "REF_TYPE", domc.getAttribute("refType"));
        			dataObjectTemplate.replaceToken(sectionName, "REF_TYPE_KEY_COLUMN", domc.getAttribute("refTypeKeyColumn"));
        			// Child collections are serialized as java.util.Set objects, through the
        			// object write and read paths.
        			templatizeSerializable(dataObjectTemplate, "java.util.Set", domc.getAttribute("name"));
        		}
        		catch(TemplateException e)
        		{
        			// TemplateException is checked, so it is rethrown as an unchecked exception
        			// with the cursor's element appended for context.
        			throw SipRuntimeException.appendContext("Unable to access a template section; "+domc, e);
        		}
        	}    		
        	else
        	{        	
    	        Element columnSpec = domc.getElement();
    	        
    	        boolean columnIsReadOnly = false;
    	        // Every boolean attribute in this method follows one pattern: an absent or empty
    	        // attribute keeps the default, otherwise Boolean.valueOf decides, so only a
    	        // case-insensitive "true" sets the flag.
    	        if(columnSpec.getAttribute("readonly").length()>0)
    	            columnIsReadOnly = Boolean.valueOf(columnSpec.getAttribute("readonly")).booleanValue();
    	        
    	        boolean columnIsPrimaryKey = false;
    	        if(columnSpec.getAttribute("pkey").length()>0)
    	        {
    	            columnIsPrimaryKey = Boolean.valueOf(columnSpec.getAttribute("pkey")).booleanValue();
    	            if (columnIsPrimaryKey && primaryKeyFound)
    	                throw new IllegalArgumentException(INVALID_SCHEMA_MSG + " More than one column in an interface is marked as a primary key.");
    	            primaryKeyFound = true;
    	        }
    	        
    	        boolean columnIsAdditionalPrimaryKey = false;
    	        if(columnSpec.getAttribute("additional_pkey").length()>0)
    	        {
    	        	columnIsAdditionalPrimaryKey = Boolean.valueOf(columnSpec.getAttribute("additional_pkey")).booleanValue();
    	        }
    	               	
                String columnType;
    	        int fieldLength = -1;
    	        boolean isFixedLength = false;
    	        
    	        // Key columns get relaxed defaults: type String when type is omitted, a field
    	        // length of 14 when length is omitted, and fixed length when fixed is omitted. The
    	        // length and fixed attributes read further down can still override these.
    	        if (columnIsPrimaryKey || columnIsAdditionalPrimaryKey)
    	        {
	                if(columnSpec.getAttribute("type").length()==0)
	                    columnType = "String";
	                else
	                	columnType = columnSpec.getAttribute("type");

    	        	if(columnSpec.getAttribute(LENGTH_PARAM).length()==0)
	                	fieldLength = 14;

    	        	if(columnSpec.getAttribute(FIXED_PARAM).length()==0)
    	        		isFixedLength = true;
    	        }
    	        else
    	        {
	                // Non-key columns must state a type. The type drives every per-type choice
	                // below: the JDBC accessor, the serialization and the set_<type> section
	                // names.
	                if(columnSpec.getAttribute("type").length()==0)
	                    throw new IllegalArgumentException(INVALID_SCHEMA_MSG + " Column missing \"type\".");
	                columnType = columnSpec.getAttribute("type");
    	        }

    	        // get the default column value assign for override only
                String defaultAssignment = columnSpec.getAttribute("default");
                boolean columnSchemaHasDefault = false;
                // A default attribute is turned into code by morphValueCreationForType and marks
                // the column as having a schema default. Even default="null" counts: it produces
                // the text null but still sets the flag.
                if ( defaultAssignment != null && ! defaultAssignment.equals("") ) { 			   
                    defaultAssignment = morphValueCreationForType(defaultAssignment, columnType);
                    columnSchemaHasDefault = true;
                } 
                else {
                	defaultAssignment = getDefaultColumnValueAssignmentForType( columnType );
    			}
    			
                // get the variable initialValue
                String initialValue = columnSpec.getAttribute("initialValue");
                // initialValue seeds the field in column_initial_value. initialValue=3 on a Long
                // column gives new Long(3), and a Long column with no initialValue gives new
                // Long(0).
                if ( initialValue != null && ! initialValue.equals("") ) { 			   
                    initialValue = morphValueCreationForType(initialValue, columnType);
                }
                else {
                    initialValue = getDefaultInitialValueForType( columnType );
                }
                
                boolean columnIsNullable = false;
                String columnNullable = columnSpec.getAttribute("nullable");
                if(columnNullable.length()>0)
                    columnIsNullable = Boolean.valueOf(columnNullable).booleanValue();

                // Empty-to-null conversion is on by default and matters only for String columns,
                // where it adds the empty-string sections in populate, insert and update.
                boolean emptyToNull = true;
                String emptyToNullStr = columnSpec.getAttribute("emptyToNull");
                if(emptyToNullStr.length()>0)
                	emptyToNull = Boolean.valueOf(emptyToNullStr).booleanValue();
                                    
                // Every column needs physicalName, key or not, because it is the SQL column name
                // used in the JDBC getters and the commit statements.
                String columnPhysicalName = columnSpec.getAttribute("physicalName");
                if(columnPhysicalName.length()==0)
                    throw new IllegalArgumentException(INVALID_SCHEMA_MSG + " Column missing \"physicalName\".");
    			
                String columnDescription = columnSpec.getAttribute("description");

                String columnDisplayName;
                // A primary key without a name is exposed as RowId; every other column must be
                // named.
                if (columnIsPrimaryKey)
                {    	
	                columnDisplayName = columnSpec.getAttribute("name");
	                if(columnDisplayName.length()==0)
	                    columnDisplayName = "RowId";
                }
	            else
	            {
	                columnDisplayName = columnSpec.getAttribute("name");
	                if(columnDisplayName.length()==0)
	                    throw new IllegalArgumentException(INVALID_SCHEMA_MSG + " Column missing \"name\".");
	            }
    			
                // By default, provide this column to the DB unless the provideToDb attribute says otherwise.
                boolean provideToDatabase = true;
                // provideToDb=false keeps the column out of all insert, delete and update code;
                // the CreateDate system column uses it.
                if(columnSpec.getAttribute("provideToDb").length()>0)
                    provideToDatabase = Boolean.valueOf(columnSpec.getAttribute("provideToDb")).booleanValue();
                
                boolean isLastupUpdateDate = false;
                if(columnSpec.getAttribute("lastupdatedate").length()>0)
                	isLastupUpdateDate = Boolean.valueOf(columnSpec.getAttribute("lastupdatedate")).booleanValue();
                
                boolean isCreator = false;
                if(columnSpec.getAttribute("creator").length()>0)
                	isCreator = Boolean.valueOf(columnSpec.getAttribute("creator")).booleanValue();
                
                boolean isUpdatedBy = false;
                if(columnSpec.getAttribute("updated_by").length()>0)
                	isUpdatedBy = Boolean.valueOf(columnSpec.getAttribute("updated_by")).booleanValue();
                
                // length is allowed only on String columns and must parse as an int; a non-numeric
                // value throws NumberFormatException. When given, it replaces the key default of
                // 14.
                String lengthStr = columnSpec.getAttribute(LENGTH_PARAM);
                if (lengthStr.length()>0)
                {
                	if (!columnType.equals("String"))
                        throw new IllegalArgumentException(INVALID_SCHEMA_MSG + " length parameter can only be used with String type.");
                    
                	fieldLength = Integer.valueOf(lengthStr).intValue();
                }
                
                // fixed=false is accepted on any type, and only fixed=true on a non-String column
                // is rejected. On a key column an explicit value replaces the default of true.
                String fixedStr = columnSpec.getAttribute(FIXED_PARAM);
                if (fixedStr.length()>0)
                {
                	isFixedLength = Boolean.valueOf(fixedStr).booleanValue();
	                if (isFixedLength && !columnType.equals("String"))
	                    throw new IllegalArgumentException(INVALID_SCHEMA_MSG + " fixed parameter can only be used with String type.");
                }
    			
                try
                {
                    if (columnIsPrimaryKey)
                    {
                        // Replaced across the whole template, so every PRIMARY_KEY_NAME takes this
                        // key column's display name.
                        dataObjectTemplate.globallyReplaceToken("PRIMARY_KEY_NAME", columnDisplayName);
                        
                        // Use the if exists to easily prevent unsupported sections from being
                        // commited since the user has control over DAO types.  The section name
                        // for a specialized pkey type must be set_pk_from_xxxType
                        String convertFromTypeSectionName = "set_pk_from_" + columnType;
                        if ( dataObjectTemplate.sectionExists(convertFromTypeSectionName) ) {
                            // For example, a Long key commits set_pk_from_Long when that section
                            // exists, otherwise set_pk_from_unknown; if neither exists, nothing is
                            // committed.
                            dataObjectTemplate.commitSection(convertFromTypeSectionName);
                        }
                        else if ( dataObjectTemplate.sectionExists("set_pk_from_unknown") ) {
                        	dataObjectTemplate.commitSection("set_pk_from_unknown");
                        }
                    }

                    // If this is an insert template, when a column named CREATOR has a default property, 
                    // it's a creator field. We need to override the populate to set this field 
                    // to the name of the user creating the row.
                    if (columnPhysicalName.equals("CREATOR") && columnSchemaHasDefault && 
                            dataObjectTemplate.sectionExists("has_creator_field")) {
                        // Only a column whose physical name is exactly CREATOR and that has a
                        // default qualifies, such as the Creator column inserted for
                        // <SYSTEMCOLUMNS/>.
                        dataObjectTemplate.commitSection("has_creator_field");
                        dataObjectTemplate.replaceToken("has_creator_field", "CREATOR_DISPLAY_NAME", columnDisplayName);
                    }
                    // default_assignment and declare_member_variables are both optional in the
                    // template. Both use the Java type from morphJavaType, for example byte[] for
                    // a Blob column.
                    if ( dataObjectTemplate.sectionExists("default_assignment") ) {
                        String columnVariableSectionName = dataObjectTemplate.commitSection("default_assignment");
                        dataObjectTemplate.replaceToken(columnVariableSectionName, "TYPE", morphJavaType(columnType));
                        dataObjectTemplate.replaceToken(columnVariableSectionName, "FIELD_NAME", columnDisplayName);
                        dataObjectTemplate.replaceToken(columnVariableSectionName, "COLUMN_NAME", columnPhysicalName);
                        dataObjectTemplate.replaceToken(columnVariableSectionName, "COLUMN_DESCRIPTION", columnDescription);
                        dataObjectTemplate.replaceToken(columnVariableSectionName, "DEFAULT_FIELD_ASSIGNMENT", defaultAssignment);
                    }
                    if ( dataObjectTemplate.sectionExists("declare_member_variables") ) {
                        String columnVariableSectionName = dataObjectTemplate.commitSection("declare_member_variables");
                        dataObjectTemplate.replaceToken(columnVariableSectionName, "FIELD_NAME", columnDisplayName);
                        dataObjectTemplate.replaceToken(columnVariableSectionName, "TYPE", morphJavaType(columnType));
                    }
                    
                    // Commit write/read code for this datatype
                    templatizeSerializable( dataObjectTemplate, columnType, columnDisplayName );

                    // Create getter/setters
                    String columnSectionName = dataObjectTemplate.commitSection("column_accessor");
                    // column_getter and column_setter are nested in the copy of column_accessor
                    // just committed, so their names carry that copy's name as a prefix.
                    String columnGetterSectionName = columnSectionName + ".column_getter";
                    dataObjectTemplate.commitSection(columnGetterSectionName);
                    dataObjectTemplate.replaceToken(columnGetterSectionName, "TYPE", morphJavaType(columnType));
                    dataObjectTemplate.replaceToken(columnGetterSectionName, "FIELD_NAME", columnDisplayName);
                    dataObjectTemplate.replaceToken(columnGetterSectionName, "COLUMN_NAME", columnPhysicalName);
                    // Readonly columns get a getter but no setter.
                    if(!columnIsReadOnly)
                    {
                    	String columnSetterSectionName = columnSectionName + ".column_setter";
                        dataObjectTemplate.commitSection(columnSetterSectionName);
                        dataObjectTemplate.replaceToken(columnSetterSectionName, "TYPE", morphJavaType(columnType));
                        dataObjectTemplate.replaceToken(columnSetterSectionName, "FIELD_NAME", columnDisplayName);
                        dataObjectTemplate.replaceToken(columnSetterSectionName, "COLUMN_NAME", columnPhysicalName);
                    }
                    
                    
                    if(dataObjectTemplate.sectionExists("populate_column"))
                    {
                        // populate_column holds code that copies one result-set value into the
                        // field. For a fixed-length String column NAME the fetch text is
                        // data.getString( "NAME" ).trim(); for an Integer column QTY it is new
                        // Integer(data.getInt( "QTY" )).
                        String populateColumnSectionName = dataObjectTemplate.commitSection("populate_column");
                        dataObjectTemplate.replaceToken(populateColumnSectionName, "FIELD_NAME",  columnDisplayName);
                        
                        String getJdbcObject = "data." + getJdbcAccessorForType(columnType) + "( \"" + columnPhysicalName + "\" )";
                        if ( columnType.equals("String") && isFixedLength)
                            getJdbcObject += ".trim()";
                        dataObjectTemplate.replaceToken(populateColumnSectionName, "GET_JDBC_OBJECT", morphValueGetForType(getJdbcObject, columnType));
                        dataObjectTemplate.replaceToken(populateColumnSectionName, "COLUMN_NAME", columnPhysicalName);
    
                        // With emptyToNull at its default of true, each String column also commits
                        // populate_fix_empty_string.
                        if ( columnType.equals("String") && emptyToNull)
                        {
                            String fixEmptyStringSectionName = dataObjectTemplate.commitSection("populate_fix_empty_string");
                            dataObjectTemplate.replaceToken(fixEmptyStringSectionName, "FIELD_NAME", columnDisplayName);
                        }
                    }
                        // Everything below runs only for templates that contain a commit section.
                        // column_initial_value is committed here whether or not commits are
                        // allowed.
                        if(dataObjectTemplate.sectionExists("commit"))
                        {
                            // initialization code for all variables
                            String initialValueSectionName = dataObjectTemplate.commitSection("column_initial_value");
                            dataObjectTemplate.replaceToken(initialValueSectionName, "INITIAL_VALUE", initialValue);
                            dataObjectTemplate.replaceToken(initialValueSectionName, "FIELD_NAME", columnDisplayName);

                            // When allow_commit is false, each column commits reject_commit
                            // instead, and none of the SQL sections below are produced.
                            if(!commitAllowed)
                                dataObjectTemplate.commitSection("reject_commit");
                            else if (isPrimaryInterface)
                            {                        
                            	// The primary table is the first entry of tablenames, read from
                            	// the tableNames field that generateObjectFiles sets.
                            	String tableName = getPrimaryTableName();
                            	
                            	dataObjectTemplate.commitSection("commit");
                            	// For the -UNKNOWN- value, the generated code reads
                            	// this.nameOfDataObjectTable at runtime; otherwise the name is
                            	// emitted as a quoted literal, so ORDERS becomes "ORDERS".
                            	if ( tableName.equals( "-UNKNOWN-" ) )
                            		dataObjectTemplate.replaceToken("commit", "TABLE_NAME", "this.nameOfDataObjectTable");
                            	else
                            		dataObjectTemplate.replaceToken("commit", "TABLE_NAME", "\"" + tableName + "\"");
                            	// PRIMARY_KEY_COLUMN_NAME is filled only while the key column
                            	// itself is being handled.
                            	if (columnIsPrimaryKey)
                            		dataObjectTemplate.replaceToken("commit", "PRIMARY_KEY_COLUMN_NAME", columnPhysicalName);

                            	// Each column sent to the DB gets, in order, an optional
                            	// empty-string section, one insert_column entry, a type-specific
                            	// bind when the template has insert_set_column, and a logging
                            	// entry. CreateDate, with provideToDb=false, gets none of them.
                            	if(provideToDatabase) {
                            		if ( columnType.equals("String") && emptyToNull ) {
                            			String fixEmptyStringSectionName = dataObjectTemplate.commitSection("commit.insert_fix_empty_string");
                            			// need to reference a replaceTokens call that goes with nested sections
                            			dataObjectTemplate.replaceToken("commit." + fixEmptyStringSectionName, "FIELD_NAME", columnDisplayName);
                            		}

                            		// Construct the column list on the fly by adding to insertList
                            		String insertSectionName = dataObjectTemplate.commitSection("commit.insert_column");
                            		// need to reference a replaceTokens call that goes with nested sections
                            		dataObjectTemplate.replaceToken("commit." + insertSectionName, "COLUMN_NAME", columnPhysicalName);
                            		dataObjectTemplate.replaceToken("commit." + insertSectionName, "FIELD_NAME", columnDisplayName);

                            		// Construct the setter list on the fly by adding to ps.setter
                            		if ( dataObjectTemplate.sectionExists("commit.insert_set_column") ) {                         
                            			String insertSetSectionName = dataObjectTemplate.commitSection("commit.insert_set_column");
                            			// need to reference a replaceTokens call that goes with nested sections
                            			dataObjectTemplate.replaceToken("commit." + insertSetSectionName, "FIELD_NAME", columnDisplayName);
                            				// The bind section is chosen by exact type name, such
                            				// as set_Timestamp. A type with no matching section
                            				// commits set_unknown, which receives no FIELD_NAME.
                            				String insertSetTypeSectionName = insertSetSectionName + ".set_" + columnType;
                            				if ( dataObjectTemplate.sectionExists("commit."+insertSetTypeSectionName) ) {
                            					dataObjectTemplate.commitSection("commit."+insertSetTypeSectionName);
                            					dataObjectTemplate.replaceToken("commit."+insertSetTypeSectionName,"FIELD_NAME", columnDisplayName);
                            				} else {
                            					dataObjectTemplate.commitSection("commit."+insertSetSectionName + ".set_unknown");
                            				}                        				
                            		}

                            		// Log the values bound to each value for debugging purposes.
                            		dataObjectTemplate.commitSection("log_object");
                            		// When the table is only known at runtime, the log uses the
                            		// text TABLE_NAME_UNKNOWN in place of a table name.
                            		if ( tableName.equals( "-UNKNOWN-" ) )
                            			dataObjectTemplate.replaceToken("log_object", "TABLE_NAME", "TABLE_NAME_UNKNOWN");
                            		else 
                            			dataObjectTemplate.replaceToken("log_object", "TABLE_NAME", tableName );
                            		// One log_column_value copy per inserted column records its
                            		// physical name and field name.
                            		String loggingSectionName = dataObjectTemplate.commitSection("log_object.log_column_value");
                            		dataObjectTemplate.replaceToken("log_object." + loggingSectionName, "COLUMN_NAME", columnPhysicalName);
                            		dataObjectTemplate.replaceToken("log_object." + loggingSectionName, "FIELD_NAME", columnDisplayName);
                            	}

                            	// Delete code is produced only for the primary key and additional
                            	// key columns.
                            	if (provideToDatabase) {
                            		if(columnIsPrimaryKey)
                            		{
                            			// String keys choose the fixed or varying section from
                            			// isFixedLength; a key with default settings is fixed,
                            			// with FIELD_LENGTH 14. Other types pick the section by
                            			// lower-cased type name, such as delete_pkey_column_long.
                            			String deletePrimaryKeySectionName = dataObjectTemplate.commitSection( "commit.delete_set_pkey_column" );
                            			if ( columnType.toLowerCase().equals("string") ) {
                            				if ( isFixedLength ) {
                            					dataObjectTemplate.commitSection("commit." + deletePrimaryKeySectionName + ".delete_pkey_column_string_fixed" );
                            					dataObjectTemplate.replaceToken("commit." + deletePrimaryKeySectionName, "FIELD_LENGTH", String.valueOf(fieldLength));
                            				} else {
                            					dataObjectTemplate.commitSection("commit." + deletePrimaryKeySectionName + ".delete_pkey_column_string_varying");
                            				}
                            			} else {
                            				dataObjectTemplate.commitSection("commit." + deletePrimaryKeySectionName + ".delete_pkey_column_" + columnType.toLowerCase());
                            			}
                            			dataObjectTemplate.replaceToken("commit." + deletePrimaryKeySectionName, "FIELD_NAME", columnDisplayName);
                            		}
                            		
                            		// An additional key adds a column entry named by its physical
                            		// name and a typed bind, using the same fixed/varying split
                            		// for strings as the main key.
                            		if(columnIsAdditionalPrimaryKey)
                            		{
                            			// delete_pkey
                            			String pkeySectionName = dataObjectTemplate.commitSection( "commit.delete_additional_pkey_column" );
                            			dataObjectTemplate.replaceToken("commit." + pkeySectionName, "KEY_COLUMN_NAME", columnPhysicalName);

                            			String deleteAdditionalPrimaryKeySectionName = dataObjectTemplate.commitSection( "commit.delete_set_additional_pkey_column" );
                            			if ( columnType.toLowerCase().equals("string") ) {
                            				if ( isFixedLength ) {
                            					dataObjectTemplate.commitSection("commit." + deleteAdditionalPrimaryKeySectionName + ".delete_additional_pkey_column_string_fixed" );
                            					dataObjectTemplate.replaceToken("commit." + deleteAdditionalPrimaryKeySectionName, "FIELD_LENGTH", String.valueOf(fieldLength));           					
                            				} else {
                            					dataObjectTemplate.commitSection("commit." + deleteAdditionalPrimaryKeySectionName + ".delete_additional_pkey_column_string_varying");
                            				}
                            			} else {
                            				dataObjectTemplate.commitSection("commit." + deleteAdditionalPrimaryKeySectionName + ".delete_additional_pkey_column_" + columnType.toLowerCase());
                            			}
                            			dataObjectTemplate.replaceToken("commit." + deleteAdditionalPrimaryKeySectionName, "FIELD_NAME", columnDisplayName);
                            		}
                            	}

                            	if (provideToDatabase)
                            	{
                            		// Readonly columns are normally left out of the update list,
                            		// but columns flagged lastupdatedate or updated_by are still
                            		// included. Among the system columns, that includes
                            		// LastUpdateDate and UpdatedBy, while CreateDate is left out.
                            		if( !columnIsReadOnly || isLastupUpdateDate || isUpdatedBy)
                            		{
                            			if ( columnType.equals("String") && emptyToNull ) {
                            				String fixEmptyStringSectionName = dataObjectTemplate.commitSection("commit.update_fix_empty_string");
                            				dataObjectTemplate.replaceToken("commit." + fixEmptyStringSectionName, "FIELD_NAME", columnDisplayName);
                            			}

                            			// Construct the column list on the fly by adding to updateList
                            			String updateSectionName = dataObjectTemplate.commitSection("commit.update_column");
                            			// When nullable=true, is_nullable sections are added both
                            			// to the column entry and, when a typed section exists, to
                            			// the typed bind.
                            			if (columnIsNullable) {                        					
                            				dataObjectTemplate.commitSection("commit."+updateSectionName + ".is_nullable");
                            			}
                            			dataObjectTemplate.replaceToken("commit."+updateSectionName , "COLUMN_NAME", columnPhysicalName);
                            			dataObjectTemplate.replaceToken("commit."+updateSectionName , "FIELD_NAME", columnDisplayName);

                            			// Construct the setter list on the fly by adding to ps.setter
                            			String updateSetSectionName = dataObjectTemplate.commitSection("commit.update_set_column");
                            			dataObjectTemplate.replaceToken("commit."+updateSetSectionName , "FIELD_NAME", columnDisplayName);
                            			// The typed update bind is looked up as set_<type>; a type
                            			// without such a section falls back to set_unknown and
                            			// gets no nullable variant.
                            			String updateSetTypeSectionName = updateSetSectionName + ".set_";
                            			if ( dataObjectTemplate.sectionExists("commit." + updateSetTypeSectionName + columnType ) ) {
                            				dataObjectTemplate.commitSection("commit."+updateSetTypeSectionName + columnType);
                            				dataObjectTemplate.replaceToken("commit." + updateSetTypeSectionName + columnType, "FIELD_NAME", columnDisplayName);
                            				if (columnIsNullable) {
                            					dataObjectTemplate.commitSection("commit."+updateSetTypeSectionName + columnType + ".is_nullable");
                            				}
                            			}
                            			else {
                            				dataObjectTemplate.commitSection("commit."+updateSetSectionName + ".set_unknown");
                            			}
                            		}

                            		if(isLastupUpdateDate)
                            		{
                            			dataObjectTemplate.commitSection("commit.set_lastupdate_date");
                            			dataObjectTemplate.replaceToken("commit.set_lastupdate_date", "FIELD_NAME", columnDisplayName);
                            		}

                            		if(columnIsPrimaryKey)
                            		{
                            			// update_pkey receives only FIELD_LENGTH: 14 for a key
                            			// with no length attribute, otherwise the given length.
                            			String updatePrimaryKeySectionName = dataObjectTemplate.commitSection( "commit.update_pkey" );
                            			dataObjectTemplate.replaceToken("commit." + updatePrimaryKeySectionName, "FIELD_LENGTH", String.valueOf(fieldLength));           					
                            		}

                            		if(columnIsAdditionalPrimaryKey)
                            		{
                            			// update_pkey
                            			String pkeySectionName = dataObjectTemplate.commitSection("commit.update_additional_pkey_column");
                            			dataObjectTemplate.replaceToken("commit." + pkeySectionName, "KEY_COLUMN_NAME", columnPhysicalName);
                            			dataObjectTemplate.replaceToken("commit." + pkeySectionName, "FIELD_NAME", columnDisplayName);
                            			
                            			// The typed bind for an additional key follows the same
                            			// string fixed/varying choice as the delete code above.
                            			String updateAdditionalPrimaryKeySectionName = dataObjectTemplate.commitSection( "commit.update_set_additional_pkey_column" );
                            			if ( columnType.toLowerCase().equals("string") ) {
                            				if ( isFixedLength ) {
                            					dataObjectTemplate.commitSection("commit." + updateAdditionalPrimaryKeySectionName + ".update_additional_pkey_column_string_fixed" );
                            					dataObjectTemplate.replaceToken("commit." + updateAdditionalPrimaryKeySectionName, "FIELD_LENGTH", String.valueOf(fieldLength));           					
                            				} else {
                            					dataObjectTemplate.commitSection("commit." + updateAdditionalPrimaryKeySectionName + ".update_additional_pkey_column_string_varying");
                            				}
                            			} else {
                            				dataObjectTemplate.commitSection("commit." + updateAdditionalPrimaryKeySectionName + ".update_additional_pkey_column_" + columnType.toLowerCase());
                            			}
                            			dataObjectTemplate.replaceToken("commit." + updateAdditionalPrimaryKeySectionName, "KEY_COLUMN_NAME", columnPhysicalName);
                            			dataObjectTemplate.replaceToken("commit." + updateAdditionalPrimaryKeySectionName, "FIELD_NAME", columnDisplayName);
                            		}
                            	}

                            	// Committed for every lastupdatedate column, including one with
                            	// provideToDb=false.
                            	if(isLastupUpdateDate)
                            	{
                            		dataObjectTemplate.commitSection("commit.set_lastupdate_date");
                            		dataObjectTemplate.replaceToken("commit.set_lastupdate_date", "FIELD_NAME", columnDisplayName);
                            	}
                            	
                            	// CREATOR_FIELD_NAME and UPDATED_BY_FIELD_NAME are replaced across
                            	// the whole template, not only inside the committed section.
                            	if ( isCreator )
                            	{
                            		dataObjectTemplate.commitSection("commit.set_creator");
                            		dataObjectTemplate.globallyReplaceToken("CREATOR_FIELD_NAME", columnDisplayName);
                            	}                            	
                            	
                                if ( isUpdatedBy )
                                {
                                	dataObjectTemplate.commitSection("commit.set_updated_by");
                                	dataObjectTemplate.globallyReplaceToken("UPDATED_BY_FIELD_NAME", columnDisplayName);
                                }

                            	if(columnIsAdditionalPrimaryKey)
                            	{
                            		// KEY_COLUMN_NAME here takes the display name, while the
                            		// delete and update key sections above use the physical column
                            		// name.
                            		String fullPrimaryKeySection = dataObjectTemplate.commitSection( "full_pkey_additional_pkey" );
                            		dataObjectTemplate.replaceToken( fullPrimaryKeySection, "KEY_COLUMN_NAME", columnDisplayName );
                            	}
                            }
                        }
                        
                        // Only commit conversion if the template contains the section            
                        if ( dataObjectTemplate.sectionExists("convert_from_xml") ) {
                            // convert_from_xml is optional. When it is present, each column gets a
                            // copy filled with its column name, default assignment and field name,
                            // plus a from_<type> subsection, or from_unknown when none exists.
                            String commitFromXmlSection = dataObjectTemplate.commitSection("convert_from_xml");
                            dataObjectTemplate.replaceToken(commitFromXmlSection, "COLUMN_NAME",
                                    columnPhysicalName);
                            dataObjectTemplate.replaceToken(commitFromXmlSection, "DEFAULT_FIELD_ASSIGNMENT", 
                                    defaultAssignment);
                            dataObjectTemplate.replaceToken(commitFromXmlSection, "FIELD_NAME",
                                    columnDisplayName);
                            // Use the if exists to easily prevent unsupported sections from being
                            // commited since the user has control over DAO types.
                            String convertFromTypeSectionName = commitFromXmlSection + ".from_" + columnType;
                            if ( dataObjectTemplate.sectionExists(convertFromTypeSectionName) ) {
                                dataObjectTemplate.commitSection(convertFromTypeSectionName);
                            }        
                            else {
                            	dataObjectTemplate.commitSection(commitFromXmlSection + ".from_unknown");
                            }
                        }
                }
                catch(TemplateException e)
                {
                    // A template error for a column aborts the run through an unchecked exception,
                    // rather than through the System.exit path used by the file writers.
                    throw SipRuntimeException.appendContext("Unable to access a template section.", e);
                }
    		}
    		// Both branches need this advance; without it the loop would revisit the same element
    		// forever.
    		domc.next();
        }
    }
    
    
    /**
     * Method templatizeSerializable.
     * 
     * Commit the templatized serializable code based on the column type and template.
     * 
     * @param dataObjectTemplate
     * @param columnType
     * @param columnDisplayName
     * @throws TemplateException
     */
    private void templatizeSerializable( final Template dataObjectTemplate, 
		    final String columnType, final String columnDisplayName) throws TemplateException
    {                        
        // Each serializable field gets one write copy and one read copy, chosen by
        // serializesToObject. For an Integer field the write uses writeInt with .intValue() and
        // the read becomes new Integer(in.readInt()); a Boolean writes with writeByte and a 1/0
        // conditional and reads back new Boolean(in.readByte()!=0).
        if ( dataObjectTemplate.sectionExists("serialize_write") ) {
            String columnVariableSectionName = dataObjectTemplate.commitSection("serialize_write");
            String sectionName = null;
            if (serializesToObject( columnType))
                    sectionName = columnVariableSectionName + ".write_object";
            else
                    sectionName = columnVariableSectionName + ".write_primitive";
            dataObjectTemplate.commitSection(sectionName);
            dataObjectTemplate.replaceToken(sectionName, "FIELD_NAME", columnDisplayName);
            dataObjectTemplate.replaceToken(sectionName, "VALUE_ACCESS_METHOD", getValueAccessMethod(columnType));
            dataObjectTemplate.replaceToken(sectionName, "WRITE_METHOD", getExternalizeWriteMethod(columnType));            
        }

        if ( dataObjectTemplate.sectionExists("serialize_read") ) {
            String columnVariableSectionName = dataObjectTemplate.commitSection("serialize_read");
            String sectionName = null;
            if (serializesToObject( columnType))
                    sectionName = columnVariableSectionName + ".read_object";
            else
                    sectionName = columnVariableSectionName + ".read_primitive";
            dataObjectTemplate.commitSection(sectionName);
            dataObjectTemplate.replaceToken( sectionName, "FIELD_NAME", columnDisplayName);
            String readData = "in." + getExternalizeReadMethod(columnType);
            // The cast is built from the Java type, so a Blob column reads as
            // (byte[])in.readObject() and a String column as (String)in.readObject().
            dataObjectTemplate.replaceToken( sectionName, "READ_OBJECT", morphValueReadForType( readData, morphJavaType(columnType)));
        }
    }        

    
    /**
     * Create the Data Access Object BulkDelete class.
     * 
     * @param baseName
     * @param tableName
     */
    private void generateDataAccessObjectBulkDelete(final String baseName, final String tableName)
    {
        // Follows the director's pattern: rebuild only when stale, fill BASE_NAME,
        // DATA_OBJECT_TYPE and TABLE_NAME, then commit either the unknown-table sections or
        // known_table.
        File file = getObjectFile(PREFIX, baseName, BULKDELETE_SUFX);
        if( isFileNewerThan(this.descriptorFile, file) || isFileNewerThan(getTemplateFile(PREFIX, BULKDELETE_SUFX), file) )
        {
            prepareForFileGeneration(baseName, BULKDELETE_SUFX, file);

            Template template;
            try
            {
                template = Template.createInstance(getTemplateFile(PREFIX, BULKDELETE_SUFX));
                template.globallyReplaceToken("BASE_NAME", baseName );
                template.globallyReplaceToken("DATA_OBJECT_TYPE", StringUtil.convertToUnderscoreSeparated(baseName).toUpperCase() );
                // tableName is the first entry of tablenames. For -UNKNOWN-, the token receives
                // that literal text and the three unknown_table sections are committed instead of
                // known_table.
                template.globallyReplaceToken("TABLE_NAME", tableName );            	
            	if (tableName.equals("-UNKNOWN-")) {
            		template.commitSection("unknown_table_setter");
            		template.commitSection("unknown_table_variable");
            		template.commitSection("unknown_table");
            	} else {
            		template.commitSection("known_table");
            	}
            	
            	writeObjectFile(template, file, true);                
            }
            catch(TemplateException e)
            {
                log.error("Could not generate source file from template: "+getTemplateFile(PREFIX, BULKDELETE_SUFX).getPath(), e);
                // Same handling as the director: the error is logged and the JVM exits with status
                // -1.
                System.exit(-1);
            }
        }
    }
    
    
    /**
     * Create the Data Access Object BulkInsert class.
     * 
     * @param baseName
     * @param tableName
     */
    private void generateDataAccessObjectBulkInsert(final String baseName, final String tableName)
    {
        // Same flow as bulk delete, except that the insert template splits both the known and the
        // unknown table cases into two numbered sections.
        File file = getObjectFile(PREFIX, baseName, BULKINSERT_SUFX);
        if( isFileNewerThan(this.descriptorFile, file) || isFileNewerThan(getTemplateFile(PREFIX, BULKINSERT_SUFX), file) )
        {
            prepareForFileGeneration(baseName, BULKINSERT_SUFX, file);

            Template template;
            try
            {
                template = Template.createInstance(getTemplateFile(PREFIX, BULKINSERT_SUFX));
                template.globallyReplaceToken("BASE_NAME", baseName );
                template.globallyReplaceToken("DATA_OBJECT_TYPE", StringUtil.convertToUnderscoreSeparated(baseName).toUpperCase() );
                template.globallyReplaceToken("TABLE_NAME", tableName );
            	if (tableName.equals("-UNKNOWN-")) {
            		template.commitSection("unknown_table_setter");
            		template.commitSection("unknown_table_variable");
            		template.commitSection("unknown_table1");
            		template.commitSection("unknown_table2");
            	} else {
            		template.commitSection("known_table1");
            		template.commitSection("known_table2");
            	}

            	writeObjectFile(template, file, true);                
            }
            catch(TemplateException e)
            {
                log.error("Could not generate source file from template: "+getTemplateFile(PREFIX, BULKINSERT_SUFX).getPath(), e);
                System.exit(-1);
            }
        }
    }

    
    /**
     * Create the Data Access Object BulkUpdate class.
     * 
     * @param baseName
     * @param tableName
     */
    private void generateDataAccessObjectBulkUpdate(final String baseName, final String tableName)
    {
        // Same flow as bulk delete, applied to the update template.
        File file = getObjectFile(PREFIX, baseName, BULKUPDATE_SUFX);
        if( isFileNewerThan(this.descriptorFile, file) || isFileNewerThan(getTemplateFile(PREFIX, BULKUPDATE_SUFX), file) )
        {
            prepareForFileGeneration(baseName, BULKUPDATE_SUFX, file);

            Template template = null;
            try
            {
                template = Template.createInstance(getTemplateFile(PREFIX, BULKUPDATE_SUFX));
                template.globallyReplaceToken("BASE_NAME", baseName );
                template.globallyReplaceToken("DATA_OBJECT_TYPE", StringUtil.convertToUnderscoreSeparated(baseName).toUpperCase() );
                template.globallyReplaceToken("TABLE_NAME", tableName );            	
            	if (tableName.equals("-UNKNOWN-")) {
            		template.commitSection("unknown_table_setter");
            		template.commitSection("unknown_table_variable");
            		template.commitSection("unknown_table");
            	} else {
            		template.commitSection("known_table");
            	}
                
            	writeObjectFile(template, file, true);                
            }
            catch(TemplateException e)
            {
                log.error("Could not generate source file from template: "+getTemplateFile(PREFIX, BULKUPDATE_SUFX).getPath(), e);
                System.exit(-1);
            }
        }
    }
    
    
    @Override
    protected void generateObjectFiles( Element objectDescriptor )
    {
        // basename and tablenames are both required; an absent one aborts with an
        // IllegalArgumentException before any file is written.
        String baseName = objectDescriptor.getAttribute("basename");
        if(baseName.length()==0)            
            throw new IllegalArgumentException(INVALID_SCHEMA_MSG + " Data Access Object missing \"basename\"");

        // Each Data Access Object can have more than one table name listed, separated by commas.
        tableNames = objectDescriptor.getAttribute("tablenames");
        if(tableNames.length()==0)  {           
            throw new IllegalArgumentException(INVALID_SCHEMA_MSG + " Data Access Object missing \"tablenames\"");
        }

        // gets the joins which are used for the director
        // (join_type)-(table1).(key_column)=(table2).(key_column)
        String dataObjectJoins = objectDescriptor.getAttribute("joins");
        // joins and orderby may be absent. getAttribute then returns an empty string, and the
        // director adds no join or order sections.
        String orderby = objectDescriptor.getAttribute( "orderby" );
        
        // The director receives the same three flags that decide, just below, which bulk classes
        // are written.
        generateDataAccessObjectDirector(baseName, tableNames, dataObjectJoins, orderby, 
        		isBulkDeleteAllowed(objectDescriptor), isBulkInsertAllowed(objectDescriptor), isBulkUpdateAllowed(objectDescriptor));

        // Bulk classes use only the primary table, the first entry of tablenames; for example
        // "ORDERS,ITEMS" gives ORDERS.
        if(isBulkDeleteAllowed(objectDescriptor))
            generateDataAccessObjectBulkDelete(baseName, getPrimaryTableName());
        if(isBulkInsertAllowed(objectDescriptor))
            generateDataAccessObjectBulkInsert(baseName, getPrimaryTableName());
        if(isBulkUpdateAllowed(objectDescriptor))
            generateDataAccessObjectBulkUpdate(baseName, getPrimaryTableName());

        // Interfaces are generated before the DAO so that their names are available for
        // INTERFACE_LIST.
        String interfaceList = generateDataAccessObjectInterfaces(objectDescriptor);

        File file = getObjectFile(PREFIX, baseName, DAO_SUFX);
        if( isFileNewerThan(this.descriptorFile, file) || isFileNewerThan(getTemplateFile(PREFIX, DAO_SUFX), file) )
        {
            prepareForFileGeneration(baseName, DAO_SUFX, file);

            Template template = null;
            try
            {
                template = Template.createInstance(getTemplateFile(PREFIX, DAO_SUFX));
                // The columns of every child element go into this one DAO template; only those of
                // the primary interface, the one without basename, get SQL commit code.
                NodeList interfaceNodes = objectDescriptor.getChildNodes();
                for(int i=0; i<interfaceNodes.getLength(); i++)
                {
                    if(interfaceNodes.item(i) instanceof Element)
                    {
                        Element interfaceDef = (Element)interfaceNodes.item(i);
                        generateDataObjectColumnCode(template, interfaceDef, isCommitAllowed( objectDescriptor) );
                        // These global replacements run again for each interface, but the values
                        // are the same each time.
                        template.globallyReplaceToken("BASE_NAME", baseName);
                        // A non-empty interface list is prefixed with ", " so it can follow
                        // another type name in the template; an empty list adds nothing.
                        template.globallyReplaceToken("INTERFACE_LIST", (interfaceList==null||interfaceList.equals(""))?"":", "+interfaceList);
                        template.globallyReplaceToken("DATA_OBJECT_TYPE", StringUtil.convertToUnderscoreSeparated(baseName).toUpperCase() );
                        template.globallyReplaceToken(
                            "DATA_OBJECT_DESCRIPTION", 
                            objectDescriptor.getAttribute("description") );
                        
                    }
                }
                // This check compares the whole tablenames attribute with -UNKNOWN-, while the
                // commit code compares only the first table.
                if (objectDescriptor.getAttribute("tablenames").equals("-UNKNOWN-")) {
                	template.commitSection("unknown_table_setter");
                	template.commitSection("unknown_table_variable");
                	template.commitSection("unknown_table_variable_write");
                	template.commitSection("unknown_table_variable_read");
                }
                
            	writeObjectFile(template, file, true);                
            }
            catch(TemplateException e)
            {
                log.error("Could not generate source file from template: "+getTemplateFile(PREFIX, DAO_SUFX).getPath(), e);
                System.exit(-1);
            }            
        }
    }

    
    /**
     * Utility method for determining the primary Table name. If multiple tables are specified in the XML, the primary table
     * always appears first.
     * @return
     */
    private String getPrimaryTableName()
    {
        // Returns the text before the first comma, or the whole value when there is no comma,
        // without trimming: "ORDERS,ITEMS" gives ORDERS, and "ORDERS ,ITEMS" gives "ORDERS ". It
        // depends on tableNames having been set by generateObjectFiles; called before that, it
        // fails with a NullPointerException.
        String tableName = null; 
        tableName = this.tableNames;
        int tableCommaPos = this.tableNames.indexOf(',');
        if(tableCommaPos!=-1)
        	tableName = this.tableNames.substring(0, tableCommaPos);
		return tableName;
    }
    
    
    /**
     * Utility method for reading boolean settings that can default if not present.
     * 
     * @param action
     * @param xmlNode
     * @param defaultVal
     * @return
     */
    private boolean isAttributeTrue(String action, Element xmlNode, boolean defaultVal)
    {
        // An absent DOM attribute reads as an empty string, so both that case and null return
        // defaultVal. Any other text is true only if it equals "true" ignoring case, so "yes"
        // reads as false.
        String stringVal = xmlNode.getAttribute(action);
        if (stringVal == null || stringVal.equals(""))
            return defaultVal;
        return Boolean.valueOf(stringVal).booleanValue();
    }
    

    public static void main(String args[])
    {
    	// Builds a generator and passes the command-line arguments to the base class's startup
    	// method.
    	AbstractObjectGenerator generator = new DataAccessObjectGenerator();
        generator.startup(args);
    }
}
