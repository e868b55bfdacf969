/*
 * Describes a column data type by its name, length and scale. Instances are built only for names
 * found in either the general type list (create) or the DB2 type list (createForDB2). The
 * factories look up names with binary search, keep the length only for variable-length types, and
 * keep the scale only for NUMBER or DECIMAL. They return null for names they do not know. compare,
 * equals and hashCode all use the three fields, and toString renders forms such as NUMBER(10,2).
 */
package com.quanotro.mrm.repository.internal.validation;

import com.quanotro.mrm.repository.beans.schema.MrmColumn;

import java.util.Arrays;

public class MrmDataType {
    /**
     * All four arrays must stay in ascending order, because they are searched with
     * Arrays.binarySearch. An entry out of order would make lookups miss.
     */
    static final String[] TYPES = {
            "BLOB",
            "CHAR",
            "CLOB",
            "DATE",
            "FLOAT",
            "INT",
            "NCHAR",
            "NUMBER",
            "NVARCHAR2",
            "VARCHAR"
    };
    
    static final String[] TYPESFORDB2 = {
            "BLOB",
            "CHAR",
            "CLOB",
            "DECIMAL",
            "GRAPHIC",
            "INTEGER",
            "TIMESTAMP",
            "VARCHAR",
            "VARGRAPHIC"
    };

    /**
     * For these types the length is stored and printed. Types outside this list always keep length
     * 0.
     */
    static final String[] VARTYPES = {
            "CHAR",
            "NCHAR",
            "NUMBER",
            "NVARCHAR2",
            "VARCHAR"
    };
    
    static final String[] VARTYPESFORDB2 = {
            "CHAR",
            "DECIMAL",
            "GRAPHIC",
            "VARCHAR",
            "VARGRAPHIC"
    };

    /**
     * compare returns the first field that differs, checked in the order name, length, scale.
     */
    public static final int COMPARE_SAME = 0;
    public static final int COMPARE_NAME = 1;
    public static final int COMPARE_LENGTH = 2;
    public static final int COMPARE_SCALE = 3;

    /**
     * This is VARCHAR(255), which isGuidType accepts.
     */
    public static final MrmDataType PKEYSRC_TYPE = MrmDataType.create("VARCHAR", 255, 0);

    String typeName;
    int length = 0;
    int scale = 0;

    /**
     * Instances come only from the static create methods.
     */
    private MrmDataType() {
    }

    /**
     * The argument must be an MrmDataType, and this typeName must not be null. For example,
     * VARCHAR(100) against VARCHAR(255) returns COMPARE_LENGTH.
     */
    public int compare(Object obj) {
        MrmDataType type = (MrmDataType) obj;

        if (!typeName.equals(type.typeName)) {
            return COMPARE_NAME;
        } else if (length != type.length) {
            return COMPARE_LENGTH;
        } else if (scale != type.scale) {
            return COMPARE_SCALE;
        }

        return COMPARE_SAME;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        // For example, NUMBER with length 10 and scale 2 gives NUMBER(10,2), VARCHAR with length
        // 255 gives VARCHAR(255), and DATE gives DATE. CHAR and VARCHAR are in both variable
        // lists, so they take the first branch.
        String result = typeName;

        if (isVariableLength()) {
            result += "(";
            result += length;
            if ("NUMBER".equals(typeName)) {
                result += ",";
                result += scale;
            }
            result += ")";
        } else if (isVariableLengthForDB2()) {
            result += "(";
            result += length;
            if ("DECIMAL".equals(typeName)) {
                result += ",";
                result += scale;
            }
            result += ")";
        }

        return result;
    }

    public boolean isVariableLength() {
        return Arrays.binarySearch(VARTYPES, typeName) >= 0;
    }

    public boolean isVariableLengthForDB2() {
        return (Arrays.binarySearch(VARTYPESFORDB2, typeName) >= 0);
    }

    /**
     * NUMBER needs both precision and scale, or the result is null, and the precision becomes the
     * length. Other types use the data length, or 0 when it is absent. The result is also null
     * when create does not know the name.
     */
    public static MrmDataType create(MrmColumn col) {
        String typename = col.getColumn().getDataType();
        if ("NUMBER".equals(typename)) {
            if (col.getColumn().getDataPrecision() == null) {
                return null;
            }

            if (col.getColumn().getDataScale() == null) {
                return null;
            }

            int precision = col.getColumn().getDataPrecision().intValue();
            int scale = col.getColumn().getDataScale().intValue();

            return create(typename, precision, scale);
        } else {
            int length = 0;

            if (col.getColumn().getDataLength() != null) {
                length = col.getColumn().getDataLength().intValue();
            }

            return create(typename, length, 0);
        }
    }
    
    /**
     * Mirrors create(MrmColumn), but uses the DB2 lists, where DECIMAL takes the
     * precision-and-scale path.
     */
    public static MrmDataType createForDB2(MrmColumn col) {
        String typename = col.getColumn().getDataType();
        if ("DECIMAL".equals(typename)) {
            if (col.getColumn().getDataPrecision() == null) {
                return null;
            }

            if (col.getColumn().getDataScale() == null) {
                return null;
            }

            int precision = col.getColumn().getDataPrecision().intValue();
            int scale = col.getColumn().getDataScale().intValue();

            return createForDB2(typename, precision, scale);
        } else {
            int length = 0;

            if (col.getColumn().getDataLength() != null) {
                length = col.getColumn().getDataLength().intValue();
            }

            return createForDB2(typename, length, 0);
        }
    }

    /**
     * For example, create("DATE", 7, 0) gets length 0, so two DATE columns with different stored
     * lengths compare as the same.
     */
    public static MrmDataType create(String typename, int length,
            int digits) {
        MrmDataType type = null;

        if (Arrays.binarySearch(TYPES, typename) >= 0) {
            type = new MrmDataType();
            type.typeName = typename;

            if (Arrays.binarySearch(VARTYPES, typename) >= 0) {
                type.length = length;
            }

            if (typename.equals("NUMBER")) {
                type.scale = digits;
            }
        }

        return type;
    }
    
    public static MrmDataType createForDB2(String typename, int length, int digits) {
        MrmDataType type = null;

        if (Arrays.binarySearch(TYPESFORDB2, typename) >= 0) {
            type = new MrmDataType();
            type.typeName = typename;

            if (Arrays.binarySearch(VARTYPESFORDB2, typename) >= 0) {
                type.length = length;
            }

            if (typename.equals("DECIMAL")) {
                type.scale = digits;
            }
        }

        return type;
    }

    /**
     * Apart from null, only MrmDataType arguments are supported, because compare casts its
     * argument.
     */
    @Override
    public boolean equals(Object obj) {
        if (null == obj) return false;

        return COMPARE_SAME == compare(obj);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as compare, so objects that are equal get equal hashes.
        int result = (typeName == null) ? 0 : typeName.hashCode();
        result = 31 * result + length;
        return 31 * result + scale;
    }
    
    /**
     * Is the type INT, or VARCHAR, CHAR, NCHAR or NVARCHAR2 of length 255 (guid type)
     */
    public boolean isGuidType() {
        if ("INT".equals(typeName)) { //NON-NLS-1$
            return true;
        }
        
        // The 255 check depends on create keeping the length for these types. INT passes at any
        // length.
        if ("VARCHAR".equals(typeName) && (255 == length)) { //NON-NLS-1$
            return true;
        }

        if ("CHAR".equals(typeName) && (255 == length)) { //NON-NLS-1$
            return true;
        }
        if ("NCHAR".equals(typeName) && (255 == length)) { //NON-NLS-1$
            return true;
        }
        if ("NVARCHAR2".equals(typeName) && (255 == length)) { //NON-NLS-1$
            return true;
        }
        
        return false;
    }
}
