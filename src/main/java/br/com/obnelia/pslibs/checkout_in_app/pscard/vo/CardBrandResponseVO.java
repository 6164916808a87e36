/*
 * Response holding card BIN data. It reports success unconditionally and compares instances by bin
 * alone.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import br.com.obnelia.pslibs.checkout_in_app.pscard.listener.ResponseInterface;

public class CardBrandResponseVO extends BaseResponseVO implements ResponseInterface {

    private BinVO bin;

    public BinVO getBin() {
        return bin;
    }

    public void setBin(BinVO bin) {
        this.bin = bin;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CardBrandResponseVO that = (CardBrandResponseVO) o;

        // Two instances are equal when both bins are null or bin.equals holds. The inherited
        // operationResult is not compared.
        return !(bin != null ? !bin.equals(that.bin) : that.bin != null);

    }

    @Override
    public int hashCode() {
        // Returns zero for a null bin, matching equals.
        return bin != null ? bin.hashCode() : 0;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("CardBrandResponseVO{");
        sb.append("bin=").append(bin);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public OperationResult getOperationResult() {
        // Ignores the inherited operationResult field, so a stored error status never shows here.
        return OperationResult.SUCCESS;
    }

    @Override
    public boolean isSuccess() {
        return true;
    }

}
