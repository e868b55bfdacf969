package com.quanotro.mrm.cleanse.util;

import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.Parameter;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Brings the function beans of a java library in line with the descriptor that the library
 * reports.
 */
public class LibraryUtil {

   /**
    * Creates a new java function of the library from its descriptor. The function and its
    * parameters are new; the caller adds the function to the library.
    */
   public static Function createFunction(FunctionLibrary library, CleanseFunctionDescriptor descriptor) {
      Function function = new Function();
      function.setLibrary(library);
      function.setTypeCode(Function.JAVA_FUNCTION);
      function.setNew(true);
      synchronizeFunction(function, descriptor);
      return function;
   }

   /**
    * Sets the description and the inputs and outputs of the function from the descriptor.
    * Parameters are matched by name: a known one takes the descriptor's type, description and
    * position, an unknown one is added as new and one the descriptor no longer has is flagged as
    * deleted.
    */
   public static void synchronizeFunction(Function function, CleanseFunctionDescriptor descriptor) {
      if (!equal(function.getName(), descriptor.getName())) {
         function.setName(descriptor.getName());
      }
      if (!equal(function.getDescription(), descriptor.getDescription())) {
         function.setDescription(descriptor.getDescription());
      }
      synchronizeParameters(function.getInputs(), descriptor.getInputs());
      synchronizeParameters(function.getOutputs(), descriptor.getOutputs());
   }

   private static void synchronizeParameters(List parameters, List descriptorParameters) {
      Map existing = new HashMap();
      for (Iterator iter = parameters.iterator(); iter.hasNext();) {
         FunctionParameter parameter = (FunctionParameter) iter.next();
         existing.put(parameter.getName(), parameter);
      }
      for (int i = 0; i < descriptorParameters.size(); i++) {
         Parameter descriptorParameter = (Parameter) descriptorParameters.get(i);
         FunctionParameter parameter = (FunctionParameter) existing.remove(descriptorParameter.getName());
         if (parameter == null) {
            parameter = new FunctionParameter();
            parameter.setNew(true);
            parameter.setName(descriptorParameter.getName());
            parameters.add(parameter);
         }
         parameter.setDeleted(false);
         if (!equal(parameter.getTypeCode(), descriptorParameter.getType())) {
            parameter.setTypeCode(descriptorParameter.getType());
         }
         if (!equal(parameter.getDescription(), descriptorParameter.getDescription())) {
            parameter.setDescription(descriptorParameter.getDescription());
         }
         if (parameter.getSequenceNumber() != i + 1) {
            parameter.setSequenceNumber(i + 1);
         }
      }
      for (Iterator iter = existing.values().iterator(); iter.hasNext();) {
         ((FunctionParameter) iter.next()).setDeleted(true);
      }
   }

   private static boolean equal(String s1, String s2) {
      return s1 == null ? s2 == null : s1.equals(s2);
   }
}
