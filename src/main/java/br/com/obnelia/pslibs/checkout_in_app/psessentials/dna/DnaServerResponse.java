/*
 * Holds the identifier and last-update text returned by the server; only the identifier has a
 * getter.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

public class DnaServerResponse {

    protected String _id;
    protected String lastUpdate;

    public DnaServerResponse(String pId, String pLastUpdate) {
        this._id = pId;
        this.lastUpdate = pLastUpdate;
    }

    public String getId() {
        return _id;
    }

}
