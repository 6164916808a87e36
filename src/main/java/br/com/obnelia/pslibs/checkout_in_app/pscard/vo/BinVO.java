package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

/**
 * The card number's issuer range, with its brand.
 */
public class BinVO {

    private BrandVO brand;

    public BrandVO getBrand() {
        return brand;
    }

    public static class BrandVO {

        private String name;

        public String getName() {
            return name;
        }
    }
}
