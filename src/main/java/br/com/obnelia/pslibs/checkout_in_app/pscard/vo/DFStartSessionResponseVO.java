/*
 * Session-start response carrying a token, an access id and a CVV flag. Equality is by value on
 * the two strings only.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

public class DFStartSessionResponseVO extends BaseResponseVO {

    private String dfToken;
    private String accessID;
    /**
     * Starts as true until setRequiredCVV changes it.
     */
    private boolean requiredCVV = Boolean.TRUE;

    public String getDfToken() {
        return dfToken;
    }

    public void setDfToken(String dfToken) {
        this.dfToken = dfToken;
    }

    public String getAccessID() {
        return accessID;
    }

    public void setAccessID(String accessID) {
        this.accessID = accessID;
    }

    public boolean isRequiredCVV() {
        return requiredCVV;
    }

    public void setRequiredCVV(boolean requiredCVV) {
        this.requiredCVV = requiredCVV;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DFStartSessionResponseVO that = (DFStartSessionResponseVO) o;

        if (accessID != null ? !accessID.equals(that.accessID) : that.accessID != null) return false;
        // requiredCVV and the inherited operationResult are left out, so two responses that differ
        // only in those are equal.
        return !(dfToken != null ? !dfToken.equals(that.dfToken) : that.dfToken != null);

    }

    @Override
    public int hashCode() {

        // Only the two compared strings feed the hash, which keeps it consistent with equals.
        // Example: a null dfToken and a null accessID give 31*0+0 = 0.
        int result = dfToken != null ? dfToken.hashCode() : 0;
        result = 31 * result + (accessID != null ? accessID.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("DFStartSessionResponseVO{");
        sb.append("dfToken='").append(dfToken).append('\'');
        sb.append(", accessID='").append(accessID).append('\'');
        // The flag is printed even though equals ignores it.
        sb.append(", requiredCVV='").append(requiredCVV).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
