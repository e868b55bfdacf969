/*
 * Holds the layout of a graph tied to one Function: input and output coordinates, a list of graph
 * components and a list of links. The four coordinate setters call the inherited setDirty(true) to
 * flag an unsaved change, while the rowid, function, component and link setters do not. Both lists
 * start empty and are returned as the stored instances, so callers edit them in place.
 */
package com.quanotro.mrm.cleanse.beans.graph;

import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.ObjectBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataGraph extends ObjectBean
    implements Serializable
{
    private String rowid;
    private int inputX;
    private int inputY;
    private int outputX;
    private int outputY;

    private Function function;
    private List<GraphComponent> graphComponents = new ArrayList<GraphComponent>();

    private List links = new ArrayList();

    public DataGraph()
    {

    }

    public String getRowid()
    {
        return rowid;
    }

    public void setRowid(String rowid)
    {
        this.rowid = rowid;
    }

    public int getInputX()
    {
        return inputX;
    }

    public void setInputX(int inputX)
    {
        this.inputX = inputX;
        // Each coordinate setter marks the bean dirty even when the new value equals the old one.
        setDirty(true);
    }

    public int getInputY()
    {
        return inputY;
    }

    public void setInputY(int inputY)
    {
        this.inputY = inputY;
        setDirty(true);
    }

    public int getOutputX()
    {
        return outputX;
    }

    public void setOutputX(int outputX)
    {
        this.outputX = outputX;
        setDirty(true);
    }

    public int getOutputY()
    {
        return outputY;
    }

    public void setOutputY(int outputY)
    {
        this.outputY = outputY;
        setDirty(true);
    }

    public Function getFunction()
    {
        return function;
    }

    public void setFunction(Function function)
    {
        this.function = function;
    }

    public List<GraphComponent> getGraphComponents()
    {
        return graphComponents;
    }

    public void setGraphComponents(List graphComponents)
    {
        // Takes a raw List and stores it unchecked, so its elements are not verified to be
        // GraphComponent instances.
        this.graphComponents = graphComponents;
    }

    public List getLinks()
    {
        return links;
    }

    public void setLinks(List links)
    {
        this.links = links;
    }
}
