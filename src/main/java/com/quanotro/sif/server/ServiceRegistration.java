package com.quanotro.sif.server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A SIF web service: a name, a namespace and the class implementing its operations. The
 * operations of a service are its {@link RequestRegistration}s.
 * <P>
 * The default service holds the core requests. The ORS-specific services are generated classes
 * whose static <CODE>initialize()</CODE> returns their registration; see {@link SifOrsDeployment}.
 */
public class ServiceRegistration {

    /**
     * All registered services by name, in registration order.
     */
    private static final Map<String, ServiceRegistration> services =
            Collections.synchronizedMap(new LinkedHashMap<String, ServiceRegistration>());

    /**
     * The service of the core requests, the one the SOAP clients call ("MetaDataService"). Its
     * web service is declared by the web application itself, so it has no namespace or service
     * class of its own to deploy.
     */
    private static final ServiceRegistration defaultService =
            new ServiceRegistration("MetaDataService", null, null);

    private final String serviceName;
    private final String namespace;
    private final String serviceClass;

    /**
     * Creates a service and registers it under its name, replacing any service of that name.
     *
     * @param serviceName the name of the web service
     * @param namespace the namespace of its messages
     * @param serviceClass the name of the class implementing its operations
     */
    public ServiceRegistration(String serviceName, String namespace, String serviceClass) {
        this.serviceName = serviceName;
        this.namespace = namespace;
        this.serviceClass = serviceClass;
        services.put(serviceName, this);
    }

    /**
     * @return the service of the core requests
     */
    public static ServiceRegistration getDefaultService() {
        return defaultService;
    }

    /**
     * @return the names of all registered services (a live view; copy it before removing services)
     */
    public static Set<String> getServiceNames() {
        return services.keySet();
    }

    /**
     * Removes the named service and the request registrations of its operations.
     *
     * @param serviceName the name of the service
     */
    public static void removeService(String serviceName) {
        ServiceRegistration service = services.remove(serviceName);
        if (service != null) {
            RequestRegistration.removeAllRequestRegistrationsForService(service);
        }
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getServiceClass() {
        return serviceClass;
    }

    @Override
    public String toString() {
        return serviceName + "/" + namespace + "/" + serviceClass;
    }
}
