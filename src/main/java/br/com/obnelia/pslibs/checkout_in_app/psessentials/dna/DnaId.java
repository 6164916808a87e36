/*
 * An immutable pair of a device id and its last-update text, built either from a server reply or
 * directly. isEmpty treats a null or empty id as no identification.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

/**
 * Device identification given by the server and kept by DnaStorage.
 */
public class DnaId {

    private final String id;
    private final String lastUpdate;

    public DnaId(DnaServerResponse response) {
        this(response.getId(), response.lastUpdate);
    }

    public DnaId(String id, String lastUpdate) {
        this.id = id;
        this.lastUpdate = lastUpdate;
    }

    public String getId() {
        return id;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public boolean isEmpty() {
        return id == null || id.isEmpty();
    }
}
