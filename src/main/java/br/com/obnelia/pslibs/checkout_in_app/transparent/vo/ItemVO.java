/*
 * Describes one purchased item, with id, description, quantity and unit amount kept as strings.
 * Both constructors format the amount to two decimals and set the id to "1"; the shorter one also
 * fixes the quantity at "1". The setters return this and store values as given.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ItemVO {

    /**
     * Identificador do item adquirido.
     */
    private String id;

    /**
     * Descrição do item adquirido.
     */
    private String description;

    /**
     * Quantidade do item adquirido.
     */
    private String quantity;

    /**
     * Valor unitário do item, com duas casas decimais separadas por ponto.
     */
    private String amount;

    public ItemVO(Double value, String descriptionValue, String quantityValue) {
        // The pattern uses the default locale's decimal separator, and the replace turns a comma
        // into a dot. For example, 10.5 in a Brazilian locale formats to "10,50" and ends as
        // "10.50". The leading 0 makes 0.5 give "0.50", and with no grouping 1234.5 gives
        // "1234.50". A null value makes format throw IllegalArgumentException.
        NumberFormat nf = new DecimalFormat("#0.00");
        String valueItemStr = nf.format(value).replace(",", ".");
        amount = valueItemStr;

        id = "1";
        description = descriptionValue;
        quantity = quantityValue;
    }

    public ItemVO(Double value, String descriptionValue) {
        NumberFormat nf = new DecimalFormat("#0.00");
        String valueItemStr = nf.format(value).replace(",", ".");
        amount = valueItemStr;

        id = "1";
        description = descriptionValue;
        quantity = "1";
    }

    public ItemVO setQuantity(String quantity) {
        this.quantity = quantity;
        return this;
    }

    public ItemVO setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * Stores the text as given, skipping the two-decimal formatting the constructors apply.
     */
    public ItemVO setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public ItemVO setDescription(String description) {
        this.description = description;
        return this;
    }

}
