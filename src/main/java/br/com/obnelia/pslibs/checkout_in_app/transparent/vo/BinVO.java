/*
 * Card range result carrying its brand, with equality, hash and text all based only on the brand's
 * name.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * Faixa (bin) do cartão com a sua bandeira. Iguais quando as bandeiras têm o mesmo nome.
 */
public class BinVO {

    private Brand brand;

    public Brand getBrand() {
        return brand;
    }

    /**
     * Two instances match when their brand names match. A missing brand and a brand without a name
     * both count as a null name, so two such instances are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BinVO)) return false;
        String name = brand != null ? brand.getName() : null;
        Brand other = ((BinVO) o).brand;
        String otherName = other != null ? other.getName() : null;
        return name == null ? otherName == null : name.equals(otherName);
    }

    /**
     * Consistent with equals: the same name gives the same hash, and a null name gives 0.
     */
    @Override
    public int hashCode() {
        return brand != null && brand.getName() != null ? brand.getName().hashCode() : 0;
    }

    @Override
    public String toString() {
        return "BinVO{brand=" + (brand != null ? brand.getName() : null) + '}';
    }

    public static class Brand {

        private String name;

        public String getName() {
            return name;
        }
    }
}
