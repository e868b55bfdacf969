package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.admin.BvtResult;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.AppProperties;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sif.message.BvtField;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

/**
 * This class is an adaptor for request processors that return best version of the truth data.
 * 
 * 
 */
public abstract class BvtProcessorAdaptor extends RequestProcessorAdaptor {

    /**
     * Get the privilege type.
     * 
     * @return PrivilegeType
     */
    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    /**
     * Get the list of optional resources needed by the request.
     * 
     * @param request
     * @return List
     */
    @Override
    protected List getOptionalResourceList(QuanotroRequest request) {
        return getOptionalPackageColumnsResourceList(request);
    }

    /**
     * Build the record response.
     * 
     * @param record
     * @param bvt
     * @throws ReposException
     */
    protected void buildRecordResponse(Record record, BvtResult bvt) throws ReposException {
        // Extract each column from BvtResult and create a Field object

        for (Iterator it = table().columns().iterator(); it.hasNext();) {
            ReposColumn pkgCol = (ReposColumn) it.next();
            // Get the 'ultimate' parent column of our current column
            ReposColumn parentCol = getUltimateParentColumn(pkgCol);
            if (parentCol.getOwningTable().equals(table().baseObject())) {
                String parentColName = parentCol.getPhysicalName();
                // Check if parent column exists in the result object
                if (bvt.getBvt().containsKey(parentColName)) {
                    // Are we allowed to read this column?
                    String columnUid = getUltimateParentColumnUid(pkgCol);
                    AuthorizationDecision decision = optionalAccessDecisions.get(columnUid);
                    if (decision != null && !decision.isAllowed()) {
                        continue;
                    }
                    // If so, add field
                    Object value = getValue(pkgCol, (String) bvt.getBvt().get(parentColName));
                    String rowidLineage = (String) bvt.getLineage().get(parentColName + "_SRX"); //$NON-NLS-1$
                    if (rowidLineage != null) {
                        record.setField(new BvtField(pkgCol.getPhysicalName(), value, rowidLineage));
                    } else {
                        record.setField(new Field(pkgCol.getPhysicalName(), value));
                    }
                }
            }
        }
    }

    /**
     * Convert a column value from its string form to the column's type.
     * 
     * @param column
     * @param valueStr
     * @return Object
     */
    private Object getValue(ReposColumn column, String valueStr) {
        if (valueStr == null || valueStr.length() == 0) {
            return null;
        }
        if (column.isDateType()) {
            try {
                return getDateFormatter().parse(valueStr);
            } catch (ParseException pe) {
                throw new SipRuntimeException("SIP-10104", new String[]{valueStr, column.getPhysicalName(), //$NON-NLS-1$
                                AppProperties.getInstance("internal").getProperty("com.torsanor.cmx.server.api.DATE_FORMAT")}, null, //$NON-NLS-1$ //$NON-NLS-2$
                        pe);
            }
        } else if (column.isIntegerType()) {
            return new BigInteger(valueStr);
        } else if (column.isNumericType()) {
            return new BigDecimal(valueStr);
        } else {
            return valueStr;
        }
    }

}
