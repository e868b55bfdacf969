/*
 * Generates the Java source for each execution object, an interface and an implementation, by
 * filling templates from an XML descriptor whose root element is EXECUTIONOBJECTS.
 * generateObjectFiles reads the object's name, description and transaction mode and then builds
 * the interface file and the implementation file in that order. Each file is rebuilt only when the
 * descriptor or its template is newer than the existing output. For each file the RETURN element
 * is processed first, because it sets the shared hasReturnValue field. The PARAMETERS processing
 * that follows reads that field to shift every parameter position by one.
 */
package com.torsanor.cmx.server.datalayer.generation;

import com.torsanor.util.StringUtil;
import com.torsanor.util.template.Template;
import com.torsanor.util.template.TemplateException;
import com.quanotro.common.SipRuntimeException;

import java.io.File;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExecutionObjectGenerator extends AbstractObjectGenerator
{
	private static final Logger log = LogManager.getLogger(ExecutionObjectGenerator.class);
	private static final String PREFIX = "ExecutionObject";
	private static final String INTERFACE_SUFFIX = "";
	private static final String IMPLEMENTATION_SUFFIX = "Impl";
	private static final String INVALID_DESCRIPTOR_MSG = "The Execution Object Descriptor XML is invalid.";
	
	/**
	 * Holds whether the current descriptor has a RETURN element. It is reset by
	 * generateCodeForExecutionReturnValue for every file, and that call must come before parameter
	 * generation and before RETURN_VALUE_INDICATOR is replaced.
	 */
	private  boolean hasReturnValue;
	
	/**
	 * Returns an initializer fragment that includes the leading " = ", so it can be appended
	 * directly after a member declaration. For example, "double" gives " = 0.0d" and "Boolean"
	 * gives " = null". Any unlisted type, such as "Blob", gives an empty string, so that member
	 * gets no initializer. Matching is case-sensitive.
	 */
	private String getDefaultValueForType(String type)
	{
		String result = "";
		if (type.equals("int"))
		{
			result = " = 0";
		}
		else if (type.equals("long"))
		{
			result = " = 0";
		}
		else if (type.equals("float"))
		{
			result = " = 0.0f";
		}
		else if (type.equals("double"))
		{
			result = " = 0.0d";
		}
		else if (type.equals("String"))
		{
			result = " = null";
		}
		else if (type.equals("Integer"))
		{
			result = " = null";
		}
		else if (type.equals("Long"))
		{
			result = " = null";
		}
		else if (type.equals("Float"))
		{
			result = " = null";
		}
		else if (type.equals("Double"))
		{
			result = " = null";
		}
		else if (type.equals("Date"))
		{
			result = " = null";
		}
		else if (type.equals("Timestamp"))
		{
			result = " = null";
		}
		else if (type.equals("boolean"))
		{
			result = " = false";
		}
		else if (type.equals("Boolean"))
		{
			result = " = null";
		}
		else if (type.equals("Clob"))
		{
			result = " = null";
		}
		else
		{
			// unknown type: no default value
			result = "";
		}
		return result;
	}

	/**
	 * Expands the shorthand SYSTEMRETURNPARAMETERS element into two out parameters before the XML
	 * is parsed. Because they replace the shorthand in place, they are numbered in document order
	 * with the other PARAMETER elements. Their return_code and error_message flags drive the
	 * check_return_code and get_error_msg sections.
	 */
	@Override
	protected String preprocessXML(String xml)
	{
		String newXml = StringUtil.replace(xml, "<SYSTEMRETURNPARAMETERS/>",
			"<PARAMETER name=\"ErrorMessage\" type=\"String\" direction=\"out\" error_message=\"true\" description=\"This is the error message from the procedure when there is a problem.\"/>" +
			"<PARAMETER name=\"ReturnCode\" type=\"int\" direction=\"out\" return_code=\"true\" description=\"This is the return code from the procedure.\"/>");
		return newXml;
	}

	@Override
	protected boolean validate(Document aDescriptor)
	{
		// Checks only the root tag. Missing attributes further down are caught later as
		// IllegalArgumentException while the files are generated.
		return aDescriptor.getDocumentElement().getTagName().equals("EXECUTIONOBJECTS");
	}

	/**
	 * Maps a descriptor type to the text put into the PARAMETER_SET_METHOD_TYPE,
	 * PARAMETER_GET_TYPE and RETURN_GET_TYPE tokens. For example, "int" and "Integer" both give
	 * "Int". Unlisted types such as "String" or "Double" are returned unchanged.
	 */
	private String convertNativeTypeToJdbcCallableStatementName(String type)
	{
		if (type.equals("int") || type.equals("Integer"))
		{
			return "Int";
		}
		if (type.equals("long"))
		{
			return "Long";
		}
		if (type.equals("float"))
		{
			return "Float";
		}
		if (type.equals("boolean"))
		{
			return "Boolean";
		}
		return type;
	}

	/**
	 * Maps a descriptor type to the text of a java.sql.Types constant for PARAMETER_SQL_TYPE. For
	 * example, "long" and "Long" give "Types.INTEGER", and "float" gives "Types.FLOAT". Unlisted
	 * types such as "Integer" or "Date" come back as the type name itself.
	 */
	private String convertNativeTypeToSqlTypesConstant(String type)
	{
		if (type.equals("int") || type.equals("long") || type.equals("Long"))
		{
			return "Types.INTEGER";
		}
		if (type.equals("double") || type.equals("float"))
		{
			return "Types.FLOAT";
		}
		if (type.equals("String"))
		{
			return "Types.VARCHAR";
		}
		if (type.equals("Clob"))
		{
			return "Types.CLOB";
		}
		return type;
	}

	/**
	 * Selects the parameter_set_wrapper branch, which also fills UNWRAP_METHOD and
	 * PARAMETER_SQL_TYPE. "Boolean" is not in this set, so it takes the normal branch.
	 */
	private boolean isWrappedType(String type)
	{
		return type.equals("Long") || type.equals("Integer")
			|| type.equals("Float") || type.equals("Double");
	}

	/**
	 * Only called for types that isWrappedType accepts, so on that path the result is never empty.
	 */
	private String getUnwrapMethod(String type)
	{
		if (type.equals("Long"))
		{
			return "longValue";
		}
		if (type.equals("Integer"))
		{
			return "intValue";
		}
		if (type.equals("Float"))
		{
			return "floatValue";
		}
		if (type.equals("Double"))
		{
			return "doubleValue";
		}
		return "";
	}

	/**
	 * Fills the template sections for one PARAMETER element. Name, description and type are
	 * required. Direction defaults to "in", so "out" skips the setter and "in" skips the getter,
	 * while any other value, such as "inout", produces both. parameterNumber arrives as the
	 * 1-based position among the element children of PARAMETERS.
	 */
	private void generateExecutionObjectParameterCode(Template executionObjectTemplate, Element parameterDescriptor,
	 int parameterNumber)
	{
		String parameterName = parameterDescriptor.getAttribute("name");
		if (parameterName.length() == 0)
		{
			throw new IllegalArgumentException(INVALID_DESCRIPTOR_MSG + " Execution Object Parameter missing \"name\"");
		}
		String parameterDescription = parameterDescriptor.getAttribute("description");
		if (parameterDescription.length() == 0)
		{
			throw new IllegalArgumentException(INVALID_DESCRIPTOR_MSG + " Execution Object Parameter missing \"description\"");
		}
		String parameterType = parameterDescriptor.getAttribute("type");
		if (parameterType.length() == 0)
		{
			throw new IllegalArgumentException(INVALID_DESCRIPTOR_MSG + " Execution Object Parameter missing \"type\"");
		}
		String parameterDirection = parameterDescriptor.getAttribute("direction");
		if (parameterDirection.length() == 0)
		{
			parameterDirection = "in";			
		}
		String parameterDefault = parameterDescriptor.getAttribute("default");
		String parameterLength = parameterDescriptor.getAttribute("length");
		String parameterReturnCode = parameterDescriptor.getAttribute("return_code");
		if (parameterReturnCode.length() == 0)
		{
			parameterReturnCode = "false";
		}
		String parameterErrorMessage = parameterDescriptor.getAttribute("error_message");
		if (parameterErrorMessage.length() == 0)
		{
			parameterErrorMessage = "false";
		}
		try
		{
			// The returned name addresses this committed copy, so its sub-sections are reached
			// with a "." path from it.
			String parameterSectionName = executionObjectTemplate.commitSection("parameter");
			// With a return value, placeholder 1 belongs to it, so every parameter moves up one.
			// For example, the second parameter becomes number 3.
			if (hasReturnValue)
			{
				parameterNumber++;
			}
			if (!parameterDirection.equals("out"))
			{
				executionObjectTemplate.commitSection(parameterSectionName + ".parameter_setter");
				replaceParameterTemplateTokens(executionObjectTemplate, parameterSectionName + ".parameter_setter",
					parameterName, parameterDescription, parameterType);
			}
			if (!parameterDirection.equals("in"))
			{
				executionObjectTemplate.commitSection(parameterSectionName + ".parameter_getter");
				replaceParameterTemplateTokens(executionObjectTemplate, parameterSectionName + ".parameter_getter",
					parameterName, parameterDescription, parameterType);
			}
			// These sections are optional. A template without them skips this step, even for a
			// parameter flagged as the return code.
			if (parameterReturnCode.equals("true") && executionObjectTemplate.sectionExists("check_return_code"))
			{
				executionObjectTemplate.commitSection("check_return_code");
				executionObjectTemplate.replaceToken("check_return_code", "PARAMETER_NAME", parameterName);
			}
			if (parameterErrorMessage.equals("true") && executionObjectTemplate.sectionExists("get_error_msg"))
			{
				executionObjectTemplate.commitSection("get_error_msg");
				executionObjectTemplate.replaceToken("get_error_msg", "PARAMETER_NAME", parameterName);
			}
			// The same method runs for both templates. Member fields and the set, register and get
			// code are produced only for a template that has a parameter_member section.
			if (executionObjectTemplate.sectionExists("parameter_member"))
			{
				String parameterMemberSectionName = executionObjectTemplate.commitSection("parameter_member");
				executionObjectTemplate.replaceToken(parameterMemberSectionName, "PARAMETER_NAME", parameterName);
				executionObjectTemplate.replaceToken(parameterMemberSectionName, "PARAMETER_DESCRIPTION", parameterDescription);
				executionObjectTemplate.replaceToken(parameterMemberSectionName, "PARAMETER_TYPE", parameterType);
				String defaultValue;
				// Without a default attribute, the type's built-in initializer is used.
				if (parameterDefault.length() == 0)
				{
					defaultValue = getDefaultValueForType(parameterType);
				}
				else
				{
					// Only String defaults are quoted. For example, default="abc" on a String
					// gives ` = "abc"`, while default="5" on an int gives " = 5", inserted
					// verbatim.
					String defaultValueDelimitor = "";
					if (parameterType.equals("String"))
					{
						defaultValueDelimitor = "\"";
					}
					defaultValue = " = " + defaultValueDelimitor + parameterDefault + defaultValueDelimitor;
				}
				executionObjectTemplate.replaceToken(parameterMemberSectionName, "DEFAULT_VALUE", defaultValue);
				if (!parameterDirection.equals("out"))
				{
					String parameterSetMainSectionName = "parameter_set";
					String parameterSetSectionName = executionObjectTemplate.commitSection(parameterSetMainSectionName);
					// Wrapper types get their own sub-section. For example, "Long" fills
					// UNWRAP_METHOD with longValue, PARAMETER_SET_METHOD_TYPE with Long, and
					// PARAMETER_SQL_TYPE with Types.INTEGER.
					if (isWrappedType(parameterType))
					{
						String parameterSetSubSectionName = parameterSetSectionName + ".parameter_set_wrapper";
						executionObjectTemplate.commitSection(parameterSetSubSectionName);
						executionObjectTemplate.replaceToken(parameterSetSubSectionName, "PARAMETER_NAME", parameterName);
						executionObjectTemplate.replaceToken(parameterSetSubSectionName, "PARAMETER_NUMBER", ""
							+ parameterNumber);
						executionObjectTemplate.replaceToken(parameterSetSubSectionName, "UNWRAP_METHOD", ""
							+ getUnwrapMethod(parameterType));
						executionObjectTemplate.replaceToken(parameterSetSubSectionName, "PARAMETER_SET_METHOD_TYPE",
							convertNativeTypeToJdbcCallableStatementName(parameterType));
						executionObjectTemplate.replaceToken(parameterSetSubSectionName, "PARAMETER_SQL_TYPE",
							convertNativeTypeToSqlTypesConstant(parameterType));
					}
					else
					{
						String parameterSetSubSectionName = parameterSetSectionName + ".parameter_set_normal";
						executionObjectTemplate.commitSection(parameterSetSubSectionName);
						executionObjectTemplate.replaceToken(parameterSetSubSectionName, "PARAMETER_NAME", parameterName);
						executionObjectTemplate.replaceToken(parameterSetSubSectionName, "PARAMETER_NUMBER", ""
							+ parameterNumber);
						executionObjectTemplate.replaceToken(parameterSetSubSectionName, "PARAMETER_SET_METHOD_TYPE",
							convertNativeTypeToJdbcCallableStatementName(parameterType));
					}
				}
				if (!parameterDirection.equals("in"))
				{
					// The number is passed as a non-null string, so
					// generateRegisterOutParameterCode uses it instead of deriving one from the
					// section name.
					generateRegisterOutParameterCode(executionObjectTemplate, parameterName, parameterType,
						parameterLength, parameterDirection, "" + parameterNumber);
					String getParameterSectionName = executionObjectTemplate.commitSection("get_parameter_value");
					replaceParameterTemplateTokens(executionObjectTemplate, getParameterSectionName,
						parameterName, parameterDescription, parameterType);
					executionObjectTemplate.replaceToken(getParameterSectionName, "PARAMETER_GET_TYPE",
						convertNativeTypeToJdbcCallableStatementName(parameterType));
					executionObjectTemplate.replaceToken(getParameterSectionName, "PARAMETER_NUMBER", ""
						+ parameterNumber);

				}
			}
		}
		catch (TemplateException e)
		{
			// Converts the checked template exception into a runtime exception that carries this
			// context.
			throw SipRuntimeException.appendContext("Unable to access a template section.", e);
		}
	}

	/**
	 * Fills the three tokens shared by the setter, getter and get_parameter_value sections.
	 */
	private void replaceParameterTemplateTokens(Template executionObjectTemplate, String parameterSectionName,
	 String parameterName, String parameterDescription, String parameterType)
		throws TemplateException
	{
		executionObjectTemplate.replaceToken(parameterSectionName, "PARAMETER_NAME", parameterName);
		executionObjectTemplate.replaceToken(parameterSectionName, "PARAMETER_DESCRIPTION", parameterDescription);
		executionObjectTemplate.replaceToken(parameterSectionName, "PARAMETER_TYPE", parameterType);

	}

	/**
	 * Skips generation when the interface file is newer than both the descriptor and the interface
	 * template. The parameter list that generateCodeForExecutionObjectParameters returns is not
	 * used here.
	 */
	private void generateEOInterface(Element objectDescriptor, String name, String description)
	{
		File file = getObjectFile(PREFIX, name, INTERFACE_SUFFIX);
		if (isFileNewerThan(descriptorFile, file)
			|| isFileNewerThan(getTemplateFile(PREFIX, INTERFACE_SUFFIX), file))
		{
			prepareForFileGeneration(name, "interface", file);
			Template template = null;
			try
			{
				template = Template.createInstance(getTemplateFile(PREFIX, INTERFACE_SUFFIX));
			} catch (Exception e)
			{
				// Any failure while loading the template, not only TemplateException, is wrapped
				// together with the object name.
				throw SipRuntimeException.createNotExternalized("Cannot load the Execution Object Template from the specified location, name=" + name, null, e);
			}
			template.globallyReplaceToken("EXECUTION_OBJECT_NAME", name);
			template.globallyReplaceToken("EXECUTION_OBJECT_DESCRIPTION", description);
			NodeList descriptorNodes = objectDescriptor.getChildNodes();
			// Must run before the parameters, because it sets hasReturnValue, and parameter
			// numbering reads that field.
			generateCodeForExecutionReturnValue(descriptorNodes, template);
			generateCodeForExecutionObjectParameters(descriptorNodes, template);
			writeObjectFile(template, file, true);
		}
	}
	

	/**
	 * Builds the implementation file under the same freshness check as the interface. The
	 * transaction mode is compared case-insensitively. "true", the default, commits no transaction
	 * section. Any other value commits no_transaction, and then one of its sub-sections when the
	 * value is recognised.
	 */
	private void generateEOImplementation(Element objectDescriptor, String name, String description,
	 String transactionMode)
	{
		File file = getObjectFile(PREFIX, name, IMPLEMENTATION_SUFFIX);
		if (isFileNewerThan(descriptorFile, file)
			|| isFileNewerThan(getTemplateFile(PREFIX, IMPLEMENTATION_SUFFIX), file))
		{
			prepareForFileGeneration(name, "implementation", file);
			Template template = null;
			try
			{
				template = Template.createInstance(getTemplateFile(PREFIX, IMPLEMENTATION_SUFFIX));
				template.globallyReplaceToken("EXECUTION_OBJECT_NAME", name);
				template.globallyReplaceToken("EXECUTION_OBJECT_DESCRIPTION", description);
				template.globallyReplaceToken("EXECUTION_OBJECT_TYPE",
					StringUtil.convertToUnderscoreSeparated(name).toUpperCase());
				// "in_oracle_only" suppresses the transaction in the SQL Server sub-section, and
				// "in_sqlserver_only" suppresses it in the Oracle one. An unrecognised value
				// commits only the outer no_transaction section.
				if (!transactionMode.equalsIgnoreCase("true"))
				{
					template.commitSection("no_transaction");
					if (transactionMode.equalsIgnoreCase("false"))
					{
						template.commitSection("no_transaction.no_transaction_always");
					}
					else if (transactionMode.equalsIgnoreCase("in_oracle_only"))
					{
						template.commitSection("no_transaction.no_transaction_in_sql_server");
					}
					else if (transactionMode.equalsIgnoreCase("in_sqlserver_only"))
					{
						template.commitSection("no_transaction.no_transaction_in_oracle");
					}
				}				
			}
			catch (TemplateException e)
			{
				// The thrown exception carries only a message, so the logged exception is where
				// the cause is recorded.
				log.error("Error in template.", e);
				throw new IllegalArgumentException("Error in template.");
			}
			NodeList descriptorNodes = objectDescriptor.getChildNodes();
			generateCodeForExecutionReturnValue(descriptorNodes, template);
			// Gives " ? = " when a RETURN element exists, so placeholder 1 is taken by the return
			// value and parameters start at 2.
			template.globallyReplaceToken("RETURN_VALUE_INDICATOR", hasReturnValue ? " ? = " : " ");
			// Holds one "?" per PARAMETER element, joined by StringUtil.addToStringList. For
			// example, three parameters give three placeholders.
			String parameterList = generateCodeForExecutionObjectParameters(descriptorNodes, template);
			template.globallyReplaceToken("PARAMETER_LIST", parameterList);
			String procName = "";
			String procPrefix = "";
			boolean hasPrefix = false;
			// Only the first PROC element is used, because the loop breaks after it. With no PROC
			// element, the procedure name and prefix tokens are replaced with empty strings.
			for (int i = 0; i < descriptorNodes.getLength(); i++)
			{
				if (descriptorNodes.item(i) instanceof Element)
				{
					Element procDescriptor = (Element) descriptorNodes.item(i);
					if (procDescriptor.getNodeName().equals("PROC"))
					{
						procName = procDescriptor.getAttribute("name");
						procPrefix = procDescriptor.getAttribute("prefix");
						try
						{
							// Each non-empty database-specific prefix commits its own section and
							// marks that a prefix exists.
							String dbSpecificPrefix = procDescriptor.getAttribute("oracle_prefix");
							if (dbSpecificPrefix.length() > 0)
							{
								template.commitSection("oracle_prefix");
								template.globallyReplaceToken("ORACLE_PROCEDURE_PREFIX", dbSpecificPrefix);
								hasPrefix = true;
							}
							dbSpecificPrefix = procDescriptor.getAttribute("sqlserver_prefix");
							if (dbSpecificPrefix.length() > 0)
							{
								template.commitSection("sqlserver_prefix");
								template.globallyReplaceToken("SQLSERVER_PROCEDURE_PREFIX", dbSpecificPrefix);
								hasPrefix = true;
							}
							// A generic prefix also counts. For example, with only prefix set,
							// has_prefix is committed but neither database-specific section is.
							if (!hasPrefix)
							{
								hasPrefix = procPrefix.length() > 0;
							}
							if (hasPrefix)
							{
								template.commitSection("has_prefix");
							}
							break;
						}
						catch (TemplateException e)
						{
							// The original TemplateException is not attached; only this message is
							// thrown.
							throw new IllegalArgumentException("Cannot find database specific prefix section(s).");
						}
					}
				}
			}
			// Replaced after the loop, so these tokens are filled even when no PROC element was
			// found.
			template.globallyReplaceToken("PROCEDURE_NAME", procName);
			template.globallyReplaceToken("PROCEDURE_PREFIX", procPrefix);
			writeObjectFile(template, file, true);
		}
	}

	/**
	 * Fills one register_out_parameter copy. When parameterNumber is null, as it is for the return
	 * value, the number becomes whatever the committed section name carries after
	 * "register_out_parameter".
	 */
	private void generateRegisterOutParameterCode(Template executionObjectTemplate, String parameterName,
	 String parameterType, String parameterLength, String parameterDirection, String parameterNumber)
	{
		try
		{
			String registerOutParameterMainSectionName = "register_out_parameter";
			String registerOutParameterSectionName = executionObjectTemplate
				.commitSection(registerOutParameterMainSectionName);
			if (parameterNumber == null)
			{
				parameterNumber = registerOutParameterSectionName.substring(
					registerOutParameterMainSectionName.length(), registerOutParameterSectionName.length());
			}
			executionObjectTemplate.replaceToken(registerOutParameterSectionName, "PARAMETER_NUMBER", parameterNumber);
			executionObjectTemplate.replaceToken(registerOutParameterSectionName, "PARAMETER_SQL_TYPE",
				convertNativeTypeToSqlTypesConstant(parameterType));
			// Only String out values with a length attribute get a prepare section, named by
			// direction. For example, "inout" selects prepare_inout_parameter_for_string. The
			// return value always passes "out".
			if (parameterType.equals("String") && parameterLength != null && parameterLength.length() > 0)
			{
				String prepareStringOutParameterSectionName = registerOutParameterSectionName + ".prepare_"
					+ parameterDirection + "_parameter_for_string";
				executionObjectTemplate.commitSection(prepareStringOutParameterSectionName);
				executionObjectTemplate.replaceToken(prepareStringOutParameterSectionName, "PARAMETER_DATA_LENGTH",
					parameterLength);
				executionObjectTemplate.replaceToken(prepareStringOutParameterSectionName, "PARAMETER_NAME",
					parameterName);
			}
		}
		catch (TemplateException e)
		{
			throw SipRuntimeException.appendContext("Unable to access a template section.", e);
		}
	}
	
	/**
	 * Resets hasReturnValue and then processes only the first RETURN element. Name, description
	 * and type are required. If the template lacks return_member, only the return_getter copy is
	 * filled.
	 */
	private void generateCodeForExecutionReturnValue(NodeList executionObjectDescriptorNodes,
		Template executionObjectTemplate)
	{
		hasReturnValue = false;
		for (int i = 0; i < executionObjectDescriptorNodes.getLength(); i++)
		{
			if (executionObjectDescriptorNodes.item(i) instanceof Element
				&& executionObjectDescriptorNodes.item(i).getNodeName().equals("RETURN"))
			{
				Element returnValueDescriptor = (Element) executionObjectDescriptorNodes.item(i);
				String returnValueName = returnValueDescriptor.getAttribute("name");
				if (returnValueName.length() == 0)
				{
					throw new IllegalArgumentException(INVALID_DESCRIPTOR_MSG
						+ " Execution Object return value missing \"name\"");
				}
				String returnValueDescription = returnValueDescriptor.getAttribute("description");
				if (returnValueDescription.length() == 0)
				{
					throw new IllegalArgumentException(INVALID_DESCRIPTOR_MSG
						+ " Execution Object return value missing \"description\"");
				}
				String returnValueType = returnValueDescriptor.getAttribute("type");
				if (returnValueType.length() == 0)
				{
					throw new IllegalArgumentException(INVALID_DESCRIPTOR_MSG
						+ " Execution Object return value missing \"type\"");
				}
				String returnValueLength = returnValueDescriptor.getAttribute("length");

				try
				{
					String returnGetterSectionName = executionObjectTemplate.commitSection("return_getter");
					if (executionObjectTemplate.sectionExists("return_member"))
					{
						// The return_value sub-section of the getter is committed only for
						// templates that have a return_member section.
						executionObjectTemplate.commitSection(returnGetterSectionName + ".return_value");
						String returnMemberSectionName = executionObjectTemplate.commitSection("return_member");
						replaceReturnValueTemplateTokens(executionObjectTemplate, returnMemberSectionName,
							returnValueType, returnValueName, returnValueDescription);
						generateRegisterOutParameterCode(executionObjectTemplate, returnValueName, returnValueType,
							returnValueLength, "out", null);
						executionObjectTemplate.commitSection("get_return_value");
						replaceReturnValueTemplateTokens(executionObjectTemplate, "get_return_value",
							returnValueType, returnValueName, returnValueDescription);
						executionObjectTemplate.replaceToken("get_return_value", "RETURN_GET_TYPE",
							convertNativeTypeToJdbcCallableStatementName(returnValueType));
					}
					replaceReturnValueTemplateTokens(executionObjectTemplate, returnGetterSectionName,
						returnValueType, returnValueName, returnValueDescription);
				} catch (TemplateException e)
				{
					throw SipRuntimeException.appendContext("Unable to access a template section.", e);
				}

				// Set only after every section succeeded. An exception thrown above leaves the
				// field false.
				hasReturnValue = true;
				break; // only one return value is supported
			}
		}
	}

	/**
	 * DEFAULT_VALUE always comes from the type's built-in initializer, because a RETURN element
	 * has no default attribute here.
	 */
	private void replaceReturnValueTemplateTokens(Template executionObjectTemplate, String sectionName,
		String returnValueType, String returnValueName, String returnValueDescription) throws TemplateException
	{
		executionObjectTemplate.replaceToken(sectionName, "RETURN_TYPE", returnValueType);
		executionObjectTemplate.replaceToken(sectionName, "RETURN_NAME", returnValueName);
		executionObjectTemplate.replaceToken(sectionName, "RETURN_DESCRIPTION", returnValueDescription);
		executionObjectTemplate
			.replaceToken(sectionName, "DEFAULT_VALUE", getDefaultValueForType(returnValueType));
	}

	/**
	 * Handles only the first PARAMETERS element. Numbering counts element children only, so
	 * whitespace text nodes are skipped. For example, three PARAMETER elements are numbered 1, 2
	 * and 3 before any return-value shift. Without a PARAMETERS element, an empty list is
	 * returned.
	 */
	private String generateCodeForExecutionObjectParameters(NodeList executionObjectDescriptorNodes,
	 Template executionObjectTemplate)
	{
		String parameterList = "";
		for (int i = 0; i < executionObjectDescriptorNodes.getLength(); i++)
		{
			if (executionObjectDescriptorNodes.item(i) instanceof Element
				&& executionObjectDescriptorNodes.item(i).getNodeName().equals("PARAMETERS"))
			{
				Element parametersDescriptor = (Element) executionObjectDescriptorNodes.item(i);
				NodeList parameterNodes = parametersDescriptor.getChildNodes();
				int parameterNumber = 0;
				for (int n = 0; n < parameterNodes.getLength(); n++)
				{
					if (parameterNodes.item(n) instanceof Element)
					{
						parameterNumber++;
						parameterList = StringUtil.addToStringList(parameterList, "?");
						generateExecutionObjectParameterCode(executionObjectTemplate, (Element) parameterNodes.item(n),
							parameterNumber);
					}
				}
				break; // only support one set of parameters
			}
		}
		return parameterList;
	}

	/**
	 * Requires name and description attributes, and the transaction attribute defaults to "true".
	 * The interface is generated before the implementation, and each of them resets hasReturnValue
	 * from the same descriptor.
	 */
	@Override
	protected void generateObjectFiles(Element descriptor)
	{
		String name = descriptor.getAttribute("name");
		if (name.length() == 0)
		{
			throw new IllegalArgumentException(INVALID_DESCRIPTOR_MSG + " Execution Object missing \"name\"");
		}
		String description = descriptor.getAttribute("description");
		if (description.length() == 0)
		{
			throw new IllegalArgumentException(INVALID_DESCRIPTOR_MSG + " Execution Object missing \"description\"");
		}
		String transactional = descriptor.getAttribute("transaction");
		if (transactional.length() == 0)
		{
			transactional = "true";
		}
		generateEOInterface(descriptor, name, description);
		generateEOImplementation(descriptor, name, description, transactional);
	}	

	/**
	 * Hands the command-line arguments to the inherited startup method.
	 */
	public static void main(String[] args)
	{
		AbstractObjectGenerator generator = new ExecutionObjectGenerator();
		generator.startup(args);
	}

	/**
	 * Lists the descriptor and both templates, the same inputs whose timestamps decide whether
	 * each output file is regenerated.
	 */
	@Override
	protected File[] specFiles()
	{
		return new File[] {descriptorFile, getTemplateFile(PREFIX, INTERFACE_SUFFIX),
			getTemplateFile(PREFIX, IMPLEMENTATION_SUFFIX)};
	}
}
