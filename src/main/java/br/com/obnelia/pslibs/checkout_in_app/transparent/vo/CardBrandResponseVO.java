/*
 * Wraps one BinVO value. Equality and hash code depend only on bin, and two null bins count as
 * equal.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

public class CardBrandResponseVO {

    private BinVO bin;

    public BinVO getBin() {
        return bin;
    }

    /**
     * Always returns true; bin, even when null, is not consulted.
     */
    public boolean isSuccess() {
        return true;
    }

    public void setBin(BinVO bin) {
        this.bin = bin;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final CardBrandResponseVO that = (CardBrandResponseVO) o;

        if (bin != null ? !bin.equals(that.bin) : that.bin != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Zero for a null bin, which matches equals treating two null bins as equal.
        return bin != null ? bin.hashCode() : 0;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("CardBrandResponseVO{");
        sb.append("bin=").append(bin);
        sb.append('}');
        return sb.toString();
    }

}
