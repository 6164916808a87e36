/*
 * Represents one order line item that Gson maps from snake_case JSON keys and that can write
 * itself into the local itens_pedido table. insert takes an open SQLiteDatabase from the caller
 * and stores every scalar field. The grade list is not written by insert.
 */
package br.com.garvelor.cadastros;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ItensPedido implements Serializable {

    @SerializedName("id")
	private int id;
    @SerializedName("nitem")
	private int nitem;
    /**
     * The JSON key is "qtd" but the field is qtde. Because it is a double, fractional quantities
     * such as 1.5 are kept.
     */
    @SerializedName("qtd")
	private double qtde;
    @SerializedName("valor_unitario")
	private double unitario;
    @SerializedName("valor_total")
	private double total;
    @SerializedName("id_produto")
	private int codprod;
    @SerializedName("descricao")
	private String descricao;
    @SerializedName("cod_barra")
	private String codbarra;
    @SerializedName("observacao")
    private String obsItem;
    /**
     * Commission values are floats. insert writes them with String.valueOf, so 5.5f goes into the
     * SQL as 5.5.
     */
    @SerializedName("percent_comissao")
	private float pcomissao;
    @SerializedName("valor_comissao")
	private float vcomissao;

	/**
	 * grade has no annotation, so Gson uses the key "grade" for it.
	 */
	private List<ItemGradePedido> grade;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getNitem() {
		return nitem;
	}
	public void setNitem(int nitem) {
		this.nitem = nitem;
	}
	public double getQtde() {
		return qtde;
	}
	public void setQtde(double qtde) {
		this.qtde = qtde;
	}
	public double getUnitario() {
		return unitario;
	}
	public void setUnitario(double unitario) {
		this.unitario = unitario;
	}
	public double getTotal() {
		return total;
	}
	public void setTotal(double total) {
		this.total = total;
	}
	public int getCodprod() {
		return codprod;
	}
	public void setCodprod(int codprod) {
		this.codprod = codprod;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getCodbarra() {
		return codbarra;
	}
	public void setCodbarra(String codbarra) {
		this.codbarra = codbarra;
	}
	public String getObsItem() {
		return obsItem;
	}
	public void setObsItem(String obsItem) {
		this.obsItem = obsItem;
	}
	public float getPcomissao() {
		return pcomissao;
	}
	public void setPcomissao(float pcomissao) {
		this.pcomissao = pcomissao;
	}
	public float getVcomissao() {
		return vcomissao;
	}
	public void setVcomissao(float vcomissao) {
		this.vcomissao = vcomissao;
	}

	public List<ItemGradePedido> getGrade() {
		return grade;
	}
	public void setGrade(List<ItemGradePedido> grade) {
		this.grade = grade;
	}

	/**
	 * Numbers are written straight into the SQL text, so id 3, nitem 1 and qtde 2.0 become
	 * "3,1,2.0,...". descricao, codbarra and obsItem fill the three ? placeholders in that order.
	 */
	public void insert(SQLiteDatabase db){
		// text columns are bound as parameters so quotes in them stay literal
		String strSQL = "insert into itens_pedido (_id, nitem, qtde, unitario, total, codprod, descricao, codbarra, obsitem,"
				+"pcomissao, vcomissao) values ("
				+String.valueOf(id)+","
				+String.valueOf(nitem)+","
				+String.valueOf(qtde)+","
				+String.valueOf(unitario)+","
				+String.valueOf(total)+","
				+String.valueOf(codprod)+","
				+"?,"
				+"?,"
				+"?,"
				+String.valueOf(pcomissao)+","
				+String.valueOf(vcomissao)+")";
		// String.valueOf on a null String returns the text "null", so a missing description is
		// stored as that word rather than as SQL NULL.
		db.execSQL(strSQL, new Object[]{String.valueOf(descricao), String.valueOf(codbarra), String.valueOf(obsItem)});
	}

}
