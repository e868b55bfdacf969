/*
 * Stand-in for the ORS database function CMXBV.CALC_DECAYED_TRUST (the database-side packages are not in the
 * tree): the trust a value keeps after decaying from its trust to its minimum trust over the maximum number of
 * time units, along the graph type's curve.
 */
package h2oracle;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.temporal.ChronoUnit;

public class TrustProcedures
{
    /**
     * @param timeUnit D, W, M, Q or Y
     * @param graphType 0 slow initial, rapid later; 1 rapid initial, slow later; 2 linear
     * @return the decayed trust, a NUMBER as Oracle's function returns it
     */
    public static BigDecimal calcDecayedTrust(Timestamp startDate, Timestamp decayToDate, int trust, int minimumTrust,
            String timeUnit, int graphType, int maximumTimeUnits)
    {
        double days = ChronoUnit.SECONDS.between(startDate.toLocalDateTime(), decayToDate.toLocalDateTime()) / 86400.0;
        double months = ChronoUnit.MONTHS.between(startDate.toLocalDateTime(), decayToDate.toLocalDateTime());
        months += (days - ChronoUnit.SECONDS.between(startDate.toLocalDateTime(),
                startDate.toLocalDateTime().plusMonths((long) months)) / 86400.0) / 31.0;
        double units = "D".equals(timeUnit) ? days : "W".equals(timeUnit) ? days / 7 : "Q".equals(timeUnit) ? months / 3
                : "Y".equals(timeUnit) ? months / 12 : months;
        double f = maximumTimeUnits <= 0 ? 1 : Math.max(0, Math.min(1, units / maximumTimeUnits));
        double decay = graphType == 0 ? f * f : graphType == 1 ? 1 - (1 - f) * (1 - f) : f;
        return BigDecimal.valueOf(Math.round(trust - (trust - minimumTrust) * decay));
    }
}
