package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import java.io.Serializable;

/**
 * The card's issuer range as the DF server recognises it; only its brand is read.
 */
public class BinVO implements Serializable {

    private BrandVO brand;

    public BrandVO getBrand() {
        return brand;
    }

    public static class BrandVO implements Serializable {

        private String name;

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof BrandVO && (name == null ? ((BrandVO) o).name == null : name.equals(((BrandVO) o).name));
        }

        @Override
        public int hashCode() {
            return name != null ? name.hashCode() : 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BinVO && (brand == null ? ((BinVO) o).brand == null : brand.equals(((BinVO) o).brand));
    }

    @Override
    public int hashCode() {
        return brand != null ? brand.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "BinVO{brand=" + (brand != null ? brand.getName() : null) + '}';
    }
}
