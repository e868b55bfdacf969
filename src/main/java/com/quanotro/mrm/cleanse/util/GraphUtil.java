/*
 * Answers questions about a DataGraph by scanning its link list. A link with no target function
 * feeds a graph output, named by its target parameter id, and a link with no source function
 * starts at a graph input. The checks skip deleted links and walk backwards from an output through
 * source functions, recursing over each component's incoming links. They either test whether some
 * input is reached or collect the source parameter ids found at the leaves.
 */
package com.quanotro.mrm.cleanse.util;

import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GraphUtil {

   /**
    * True when any non-deleted link ends at the given output parameter; where that link starts is
    * not examined.
    */
   public static boolean outputHasLink(DataGraph theGraph, String outParamId){
      Iterator links = theGraph.getLinks().iterator();
      GraphLink link;
      while (links.hasNext()) {
         link = (GraphLink)links.next();

         if (!link.isDeleted() && link.getTargetFunction() == null
            && link.getTargetParameterId().equals(outParamId) ) {
                return true;
            }
        }
      return false;
   }


   /**
    * A direct link from an input gives true at once; otherwise the source component is traced back
    * recursively, and the next output link is tried if that trace fails.
    */
   public static boolean outputMapsToInput(DataGraph theGraph, String outParamId){
      Iterator links = theGraph.getLinks().iterator();
      GraphLink link;
      while (links.hasNext()) {
         link = (GraphLink)links.next();

         if (!link.isDeleted() && link.getTargetFunction() == null
            && link.getTargetParameterId().equals(outParamId) ) {

                if (link.getSourceFunction() == null) {
                    // easy this links directly to the input
                    return true;
                } else {
                    String componentRowId = link.getSourceFunction().getRowid();
                    if (componentMapsToInput(theGraph, componentRowId)) {
                        return true;
                    }
                }
            }
        }
      return false;
   }


   /**
    * Depth-first search over the links entering the component with this row id, true as soon as
    * one of them starts at an input, either directly or through further components.
    */
   public static boolean componentMapsToInput(DataGraph theGraph, String graphComponentRowId) {
      Iterator links = theGraph.getLinks().iterator();
      GraphLink link;
      while (links.hasNext()) {
         link = (GraphLink)links.next();

         if (!link.isDeleted() && link.getTargetFunction() != null
            && link.getTargetFunction().getRowid().equals(graphComponentRowId) ) {

                if (link.getSourceFunction() == null) {
                    // easy this links directly to the input
                    return true;
                } else {
                    String componentRowId = link.getSourceFunction().getRowid();
                    if (componentMapsToInput(theGraph, componentRowId)) {
                        return true;
                    }
                }
            }
        }
      return false;
   }


   /**
    * Applies the same test as outputHasLink: any live link into the output counts as a value.
    */
   public static boolean outputHasValue(DataGraph theGraph, String outParamId){

      Iterator links = theGraph.getLinks().iterator();
      GraphLink link;
      while (links.hasNext()) {
         link = (GraphLink)links.next();

         if (!link.isDeleted() && link.getTargetFunction() == null
            && link.getTargetParameterId().equals(outParamId) ) {

                return true;
            }
        }
      return false;
   }


   /**
    * Because of the break below, only the first non-deleted link into the output is followed; the
    * list holds the source parameter ids found at the leaves in link order, and is empty when no
    * link matches.
    */
   public static List getInputsForOutput(DataGraph theGraph, String outParamId ) {

     List inputs = new ArrayList();
     Iterator links = theGraph.getLinks().iterator();
      GraphLink link;
      while (links.hasNext()) {
         link = (GraphLink)links.next();

         if (!link.isDeleted() && link.getTargetFunction() == null
            && link.getTargetParameterId().equals(outParamId) ) {
                // A source function carrying a constant value is treated as a leaf like an input,
                // so its source parameter id is recorded instead of recursing.
                if (link.getSourceFunction() != null && link.getSourceFunction().getConstantValue() == null) {
                    String componentRowId = link.getSourceFunction().getRowid();
                    getInputsForComponent(theGraph, componentRowId, inputs);
                } else {
                    inputs.add(link.getSourceParameterId());

                }

                break;

            }
        }
      return inputs;
   }

   /**
    * Appends to the caller's list and visits every link into the component, so an input reached by
    * two paths is added twice.
    */
   private static List getInputsForComponent(DataGraph theGraph, String graphComponentRowId, List inputs) {

      Iterator links = theGraph.getLinks().iterator();
      GraphLink link;
      while (links.hasNext()) {
         link = (GraphLink)links.next();

         if (!link.isDeleted() && link.getTargetFunction() != null
            && link.getTargetFunction().getRowid().equals(graphComponentRowId)) {

                if (link.getSourceFunction() != null && link.getSourceFunction().getConstantValue() == null) {
                     String componentRowId = link.getSourceFunction().getRowid();
                    getInputsForComponent(theGraph, componentRowId, inputs);

                } else {
                    inputs.add(link.getSourceParameterId());
                }
            }
        }
      return inputs;
   }
}
