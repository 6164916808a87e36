// Stand-in for ksoap2's SoapObject (not served by any reachable registry): written for this
// project from its callers (importacao/WebService). An operation name in a namespace and its
// ordered parameters.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    final String namespace;
    final String name;
    final List<String> nomes = new ArrayList<String>();
    final List<Object> valores = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        nomes.add(name);
        valores.add(value);
        return this;
    }
}
