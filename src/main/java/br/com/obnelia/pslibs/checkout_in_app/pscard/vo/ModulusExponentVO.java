/*
 * Holds modulus and exponent strings and succeeds only when StringHelper finds both not blank.
 * getOperationResult maps that check to SUCCESS or ERROR, and equality and hashing use both
 * fields.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import br.com.obnelia.pslibs.checkout_in_app.pscard.listener.ResponseInterface;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.helper.StringHelper;

public class ModulusExponentVO implements ResponseInterface {

    private String modulus;
    private String exponent;

    public String getModulus() {
        return modulus;
    }

    public void setModulus(String modulus) {
        this.modulus = modulus;
    }

    public String getExponent() {
        return exponent;
    }

    public void setExponent(String exponent) {
        this.exponent = exponent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModulusExponentVO that = (ModulusExponentVO) o;

        // The exponent is checked first. Each field matches when both are null or equals holds.
        if (exponent != null ? !exponent.equals(that.exponent) : that.exponent != null)
            return false;
        return !(modulus != null ? !modulus.equals(that.modulus) : that.modulus != null);

    }

    @Override
    public int hashCode() {
        // Combines modulus, then exponent, with multiplier 31. For example, field hashes 5 and 7
        // give 31*5+7 = 162.
        int result = modulus != null ? modulus.hashCode() : 0;
        result = 31 * result + (exponent != null ? exponent.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ModulusExponentVO{");
        sb.append("modulus='").append(modulus).append('\'');
        sb.append(", exponent='").append(exponent).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public OperationResult getOperationResult() {
        // The result is derived from isSuccess rather than stored, so it follows any setter change
        // to either field.
        return this.isSuccess() ? OperationResult.SUCCESS : OperationResult.ERROR;
    }

    @Override
    public boolean isSuccess() {
        // A blank exponent short-circuits the check, so the modulus is not examined.
        return StringHelper.isNotBlank(this.exponent) && StringHelper.isNotBlank(this.modulus);
    }

}
