/*
 * Payment form with a code and a name that can write itself into the FPAGTO table through the
 * SQLiteDatabase handed to its constructor.
 */
package br.com.garvelor.cadastros;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;


public class Fpagto {

	private int codigo;
	private String nome;

	private SQLiteDatabase db;

	public Fpagto(SQLiteDatabase db) {
		this.db = db;
	}

	/** Writes (or replaces) this payment form in FPAGTO. */
	public boolean insert() {
		ContentValues values = new ContentValues();
		values.put("_ID", codigo);
		values.put("DESCRICAO", nome);
		// insertWithOnConflict returns the new row id, or -1 on failure, and CONFLICT_REPLACE
		// swaps out an existing row with the same _ID.
		return db.insertWithOnConflict("FPAGTO", null, values, SQLiteDatabase.CONFLICT_REPLACE) > 0;
	}

	/**
	 * Returns the same field as getNome.
	 */
	public String getDescricao() {
		return nome;
	}

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

}
