package com.quanotro.sif.axis;

import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroRequestFault;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.server.RequestRouter;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.log4j.Logger;

/**
 * The server side of the SOAP transport: the Axis handler that processes the SIF request in the
 * body of a SOAP message (document style, as SoapQuanotroClient sends it) through the
 * {@link RequestRouter}, and answers with the response in the body. A request that fails is
 * answered by a fault whose detail is a {@link QuanotroRequestFault}.
 * <p>
 * The request and response classes of the ORS-specific services are loaded by the class loader
 * that SifOrsDeployment sets here.
 */
public class SifRequestHandler extends BasicHandler {
    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(SifRequestHandler.class);

    /** the class loader of the ORS-specific classes; null until the services are deployed */
    private static ClassLoader classLoader;

    /**
     * @param cl the class loader of the ORS-specific classes
     */
    public static void setClassLoader(ClassLoader cl) {
        classLoader = cl;
    }

    public void invoke(MessageContext msgContext) throws AxisFault {
        ClassLoader oldCl = Thread.currentThread().getContextClassLoader();
        if (classLoader != null) {
            Thread.currentThread().setContextClassLoader(classLoader);
        }
        try {
            SOAPBodyElement body = msgContext.getRequestMessage().getSOAPEnvelope().getFirstBody();
            QuanotroRequest request = (QuanotroRequest) CastorUtil.getInstance().domToBean(body.getAsDOM());

            QuanotroResponse response = RequestRouter.getInstance().processNonEjb(request);

            SOAPEnvelope envelope = new SOAPEnvelope();
            envelope.addBodyElement(new SOAPBodyElement(
                    CastorUtil.getInstance().beanToDocument(response).getDocumentElement()));
            msgContext.setResponseMessage(new Message(envelope));
        } catch (QuanotroRequestException e) {
            log.debug("returning request fault: " + e.getErrorCode(), e);
            AxisFault fault = new AxisFault(e.getErrorMessage());
            fault.addFaultDetail(CastorUtil.getInstance().beanToDocument(new QuanotroRequestFault(e))
                    .getDocumentElement());
            throw fault;
        } catch (AxisFault e) {
            throw e;
        } catch (Exception e) {
            throw AxisFault.makeFault(e);
        } finally {
            Thread.currentThread().setContextClassLoader(oldCl);
        }
    }
}
