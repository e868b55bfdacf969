/*
 * Serializable bean describing one column of a table or view read from a CWM file: name, type,
 * size settings, nullability, uniqueness, default and a text summary. It only holds values; no
 * field is checked or derived from another here, so whoever fills it in keeps info in step with
 * the rest.
 */
package com.quanotro.mrm.repository.cwm.ligthweightbeans;

import java.io.Serializable;

/**
 * A column of a CWM table or view; info is a readable summary of its definition.
 */
public class Column implements Serializable {
    private String name;
    private String type;
    /**
     * Length, precision and scale are primitive ints, so an unset value reads as 0 rather than
     * null, and "not given" cannot be told apart from zero.
     */
    private int length;
    private int precision;
    private int scale;
    /**
     * Nullable and unique are primitive booleans and read as false until set.
     */
    private boolean nullable;
    private boolean unique;
    /**
     * The default is kept as text whatever the column type; it stays null when none was set.
     */
    private String defaultValue;
    private String info;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

}
