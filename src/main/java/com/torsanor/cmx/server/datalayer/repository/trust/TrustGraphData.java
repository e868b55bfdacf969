/*
 * Builds the points of a trust decay graph. The constructor first works out how many points to
 * plot and how many time units lie between them. It then steps a calendar from startDate toward
 * startDate plus the maximum number of units, loading the decayed trust value for each point. When
 * both trust and minimum trust are 0, it stores 0 and skips the query. Dates and values go into
 * two parallel arrays that are filled once here and then read through the index getters.
 */
package com.torsanor.cmx.server.datalayer.repository.trust;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.trust.QueryCriteriaTrustDecayValue;
import com.torsanor.cmx.server.datalayer.repository.ReposException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.Calendar;

import org.apache.log4j.Category;

public class TrustGraphData implements Serializable
{
 private int[]              trustValues;

 private Date[]             dates;

 private static Category log = Category.getInstance(TrustGraphData.class);

    public TrustGraphData(ConnectionData connectionData, ReposSystemColumnTrust trustSettings) throws ReposException
    {
        // Uses the current time as startDate.
        this(connectionData, trustSettings, new Date(new java.util.Date().getTime()));
    }

    public TrustGraphData(ConnectionData connectionData, ReposSystemColumnTrust trustSettings, Date startDate) throws ReposException
    {
        // A numOfPoints of 0 means one point per time unit.
        this(connectionData, trustSettings, startDate, 0);
    }

    public TrustGraphData(ConnectionData connectionData, ReposSystemColumnTrust trustSettings, Date startDate, int numOfPoints) throws ReposException
    {
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            int unitMultiplier = 1;
            Calendar endDate = null;

            // A zero or negative numOfPoints falls to the else branch and plots one point per time
            // unit.
            if(numOfPoints > 0)
            {
                // Asking for more points than there are units is clamped to one point per unit,
                // with unitMultiplier left at 1.
                if(numOfPoints > trustSettings.getMaximumTimeUnits())
                {
                    numOfPoints = trustSettings.getMaximumTimeUnits();
                }
                else
                {
                    int lastPointUnit = 0;
                    // Example: 10 units and 3 points give unitMultiplier 3 and remainder 1, so
                    // numOfPoints becomes 4 and points fall at units 0, 3, 6, 9 and 10.
                    unitMultiplier = trustSettings.getMaximumTimeUnits()/numOfPoints;
                    lastPointUnit = trustSettings.getMaximumTimeUnits()%numOfPoints;

                    //When the maximum units don't divide evenly into the points, one more point is added
                    //so that the trust value at the maximum unit is shown separately.

                    if(lastPointUnit != 0)
                    {
                        numOfPoints++;
                    }
                }
            }
            else
            {
                numOfPoints = trustSettings.getMaximumTimeUnits();
            }

            // This is counted from startDate.
            endDate = Calendar.getInstance();
            endDate.setTime(startDate);
            // endDate is reached by one add of quantity times maximum units from startDate, so the
            // final point lands exactly there rather than at the sum of the stepped adds.
            endDate.add(trustSettings.getTimeUnit().getCalendarFieldId(), trustSettings.getTimeUnit().getCalendarFieldQuantity() * trustSettings.getMaximumTimeUnits());

            // One extra slot holds the point at startDate, so the arrays have numOfPoints+1
            // entries; with a maximum of 0 units that is a single point.
            trustValues = new int[numOfPoints+1];
            dates = new Date[numOfPoints+1];

            Calendar decayToCalendarDate = Calendar.getInstance();

            decayToCalendarDate.setTime(startDate);
            for (int i = 0; i <= numOfPoints; i++)
            {
                Date decayToDate = new Date(decayToCalendarDate.getTime().getTime());

                if(trustSettings.getTrust() == 0 && trustSettings.getMinimumTrust() == 0)
                {
                    dates[i] = (Date)decayToDate.clone();
                    trustValues[i] = 0;
                }
                else
                {
                    // Each query measures decay from startDate to this point's date; TRUST_VALUE
                    // is read as a BigDecimal, and intValue drops any fraction.
                    ObjectDataObject trustData = (ObjectDataObject) dataAccessManager.loadDataObject(
                            DataObjectType.OBJECT, new QueryCriteriaTrustDecayValue(connectionData.getDatabaseName(), trustSettings.getMetaData(), startDate, decayToDate));

                    dates[i] = (Date)decayToDate.clone();
                    trustValues[i] = ((BigDecimal)trustData.getColumnObject("TRUST_VALUE")).intValue();
                }

                // The last point is always the end of the maximum decay period
                if(i == numOfPoints -1)
                {
                    decayToCalendarDate = endDate;
                }
                else
                {
                    decayToCalendarDate.add(trustSettings.getTimeUnit().getCalendarFieldId(), trustSettings.getTimeUnit().getCalendarFieldQuantity() * unitMultiplier);
                }
            }
        }
        catch (DataAccessException e)
        {
            // Because the constructor throws, a data access failure never hands back a partly
            // filled object.
            throw new ReposException(e, "UNable to get trust graph data due to data access exception", log);
        }
    }

    /**
     * Equals numOfPoints+1 after clamping and the remainder adjustment; valid indexes for the
     * getters run from 0 to one less than this.
     */
    public int getNumberOfGraphPoints()
    {
        return trustValues.length;
    }

    public int getTrustValue(int graphPoint)
    {
        return trustValues[graphPoint];
    }

    public Date getDate(int graphPoint)
    {
        return dates[graphPoint];
    }
}
