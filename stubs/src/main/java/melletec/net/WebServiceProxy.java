package melletec.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * Stand-in for the missing framework: a SOAP 1.1 client for the services' JAX-WS endpoints.
 */
public class WebServiceProxy {
    private static final Namespace SOAP = Namespace.get("soap", "http://schemas.xmlsoap.org/soap/envelope/");
    private static final Map<String, String> NAMESPACES = new ConcurrentHashMap<String, String>();

    /**
     * Posts the call of method, its parameters arg0, arg1, … in order, to the address less "?wsdl",
     * in the target namespace of the address's WSDL; returns the response text.
     */
    public static String callService(String address, String method, UserAuthHeader header, String[] params) throws Exception {
        String wsdl = address.endsWith("?wsdl") ? address : address + "?wsdl";
        String namespace = NAMESPACES.get(wsdl);
        if (namespace == null) {
            namespace = DocumentHelper.parseText(read(new URL(wsdl).openConnection().getInputStream()))
                    .getRootElement().attributeValue("targetNamespace");
            NAMESPACES.put(wsdl, namespace);
        }
        Element envelope = DocumentHelper.createElement(new QName("Envelope", SOAP));
        if (header != null) {
            envelope.addElement(new QName("Header", SOAP)).addElement(new QName("userAuth", Namespace.get("ns", namespace)))
                    .addElement("userToken").setText(header.getUserToken());
        }
        Element call = envelope.addElement(new QName("Body", SOAP)).addElement(new QName(method, Namespace.get("ns", namespace)));
        for (int i = 0; i < params.length; i++) {
            if (params[i] != null) {
                call.addElement("arg" + i).setText(params[i]);
            }
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(wsdl.substring(0, wsdl.length() - 5)).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        connection.setRequestProperty("SOAPAction", "\"\"");
        try (OutputStream output = connection.getOutputStream()) {
            output.write(envelope.asXML().getBytes(StandardCharsets.UTF_8));
        }
        return read(connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream());
    }

    private static String read(InputStream input) throws IOException {
        try (InputStream in = input) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    /** The WSResult in the response's return element; a SOAP fault gives code 1 and its message. */
    public static WSResult getWSResultByXml(String xml) throws Exception {
        Element root = DocumentHelper.parseText(xml).getRootElement();
        Element fault = find(root, "Fault");
        if (fault != null) {
            return new WSResult(1, find(fault, "faultstring").getText(), null);
        }
        Element result = find(root, "return");
        WSResult wsResult = new WSResult();
        wsResult.setErrorCode(Integer.parseInt(find(result, "errorCode").getTextTrim()));
        Element errorString = find(result, "errorString");
        Element resultVal = find(result, "resultVal");
        wsResult.setErrorString(errorString == null ? null : errorString.getText());
        wsResult.setResultVal(resultVal == null ? null : resultVal.getText());
        return wsResult;
    }

    /** The element itself or its first descendant with this local name, or null. */
    private static Element find(Element element, String name) {
        if (name.equals(element.getName())) {
            return element;
        }
        for (Element child : element.elements()) {
            Element found = find(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
