/*
 * Price of one product in one price table, with a value, a percentage and the percentage's type.
 * insert writes the current field values into PROD_TAB_PRECO_REPRESENT through the SQLiteDatabase
 * given to the constructor, so the setters must run before it.
 */
package br.com.garvelor.cadastros;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;


public class ProdTabPreco {

	private double percentual;
	private String tipo_percentual;
	private double valor;
	private String descricao;
	private int id_produto;
	private int id_tabela;

	private SQLiteDatabase db;

	public ProdTabPreco(SQLiteDatabase db) {
		this.db = db;
	}

	/** Writes this product's price in its table (PROD_TAB_PRECO_REPRESENT). */
	public boolean insert() {
		ContentValues values = new ContentValues();
		// _ID takes the price table id, and the product goes in ID_PROD.
		values.put("_ID", id_tabela);
		values.put("ID_PROD", id_produto);
		values.put("PERCENTUAL", percentual);
		values.put("VALOR_PROD", valor);
		values.put("TIPO_PERCENTUAL", tipo_percentual);
		// descricao is not among the columns written. SQLiteDatabase.insert returns -1 when the
		// row is rejected, for example by a constraint, so a failed write yields false instead of
		// an exception.
		return db.insert("PROD_TAB_PRECO_REPRESENT", null, values) > 0;
	}

	public double getPercentual() {
		return percentual;
	}

	public void setPercentual(double percentual) {
		this.percentual = percentual;
	}

	public String getTipo_percentual() {
		return tipo_percentual;
	}

	public void setTipo_percentual(String tipo_percentual) {
		this.tipo_percentual = tipo_percentual;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getId_produto() {
		return id_produto;
	}

	public void setId_produto(int id_produto) {
		this.id_produto = id_produto;
	}

	public int getId_tabela() {
		return id_tabela;
	}

	public void setId_tabela(int id_tabela) {
		this.id_tabela = id_tabela;
	}

}
