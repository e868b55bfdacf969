/*
 * Stand-in for the WebLogic application server's management API (a host program that is not
 * rebuilt here): the members that com.torsanor.cmx.server.jmx calls, so that the code builds and runs
 * on another container. No WebLogic server runs here.
 */
package weblogic.management.configuration;

import java.util.Properties;

import javax.management.InvalidAttributeValueException;

public interface JDBCConnectionPoolMBean extends DeploymentMBean
{
    void setProperties(Properties properties) throws InvalidAttributeValueException;

    void setPassword(String password) throws InvalidAttributeValueException;

    void setURL(String url) throws InvalidAttributeValueException;

    void setDriverName(String driverName) throws InvalidAttributeValueException;

    void setLoginDelaySeconds(int seconds) throws InvalidAttributeValueException;

    void setInitialCapacity(int capacity) throws InvalidAttributeValueException;

    void setMaxCapacity(int capacity) throws InvalidAttributeValueException;

    void setCapacityIncrement(int increment) throws InvalidAttributeValueException;

    void setShrinkingEnabled(boolean enabled);

    void setTestTableName(String table) throws InvalidAttributeValueException;

    void setSupportsLocalTransaction(boolean supports);

    void setTestConnectionsOnRelease(boolean test);

    void setTestConnectionsOnReserve(boolean test);
}
