package com.quanotro.sif.server;

import com.quanotro.common.io.IOUtil;
import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.QuanotroRequestException;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * The server side of the HTTP transport: HttpQuanotroClient (and the database-side
 * InteractSifCaller) post the XML of a request to <CODE>&lt;url&gt;/process</CODE>. The request is
 * processed through {@link RequestRouter#processNonEjb(String)} and the XML of its response is
 * sent back. A request that fails is answered, also with status 200, by the XML of the
 * {@link QuanotroRequestException}, which the client turns into a server exception.
 */
public class RequestServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(RequestServlet.class);

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The reader decodes the body with the charset of the content type, utf-8 from the client.
        String xmlRequest = IOUtil.readToString(request.getReader());

        String xmlResponse;
        try {
            xmlResponse = RequestRouter.getInstance().processNonEjb(xmlRequest);
        } catch (QuanotroRequestException e) {
            log.debug("returning request exception: " + e.getErrorCode(), e);
            xmlResponse = CastorUtil.getInstance().beanToXmlString(e);
        }

        response.setContentType("text/xml; charset=utf-8");
        response.getWriter().print(xmlResponse);
    }
}
