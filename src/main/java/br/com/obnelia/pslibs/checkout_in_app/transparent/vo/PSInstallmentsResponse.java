package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

import java.util.List;

/**
 * Opções de parcelamento para a bandeira e o valor pedidos.
 */
public class PSInstallmentsResponse {

    private List<InstallmentVO> installments;

    public List<InstallmentVO> getInstallments() {
        return installments;
    }
}
