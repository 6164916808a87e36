/*
 * Wraps the delivery address so it travels as the address field of the shipping data.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * Endereço de entrega do pagamento.
 */
public class ShippingVO {

    private AddressVO address;

    public ShippingVO(AddressVO address) {
        this.address = address;
    }

    public AddressVO getAddress() {
        return address;
    }
}
