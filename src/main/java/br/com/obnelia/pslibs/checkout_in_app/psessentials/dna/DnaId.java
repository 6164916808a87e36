package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

/**
 * The device identification given by the server: its id and when it was last updated.
 */
public class DnaId {

    private final String id;
    private final String lastUpdate;

    public DnaId(DnaServerResponse pResponse) {
        this(pResponse.getId(), pResponse.lastUpdate);
    }

    public DnaId(String pId, String pLastUpdate) {
        id = pId;
        lastUpdate = pLastUpdate;
    }

    public String getId() {
        return id;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    /**
     * Without an id there is no identification.
     */
    public boolean isEmpty() {
        return id == null || id.isEmpty();
    }
}
