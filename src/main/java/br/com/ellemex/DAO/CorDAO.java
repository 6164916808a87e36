/*
 * Stores the colours used by product grids and reads them by id or by product. Both readers map
 * rows through lerCor, which treats a null SELECIONADA as N, the same default that insert writes.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import br.com.garvelor.cadastros.Cor;

/** Colours of the clothing grid (CAD_COR). */
public class CorDAO {

	private final String TABLE_NAME = "CAD_COR";
	private Context contexto;
	private SQLiteDatabase dbSQLite;

	public CorDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
	}

	public boolean insert(Cor cor) {
		ContentValues values = new ContentValues();
		values.put("_ID", cor.getId());
		values.put("DESCRICAO", cor.getDescricao());
		values.put("SELECIONADA", cor.getSelecionada() == null ? "N" : cor.getSelecionada());
		// CONFLICT_REPLACE lets a repeated insert overwrite a colour whose id is already stored.
		return dbSQLite.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE) > 0;
	}

	public void deleteAll() {
		dbSQLite.delete(TABLE_NAME, null, null);
	}

	/** The colour with this id; an unfilled bean when it is not stored. */
	public Cor getById(int id) {
		Cor cor = new Cor();
		Cursor dados = dbSQLite.rawQuery("select _ID, DESCRICAO, SELECIONADA from CAD_COR where _ID = ?", new String[]{String.valueOf(id)});
		if (dados.moveToFirst()) {
			cor = lerCor(dados);
		}
		dados.close();
		return cor;
	}

	/** The colours that the product's grid (GRADEPRODUTOS) has, by description. */
	public List<Cor> getByProduto(int produto) {
		List<Cor> lista = new ArrayList<>();
		// The subquery collects every colour used by the product's grid rows; in returns each
		// colour once, even when many grid rows share it.
		Cursor dados = dbSQLite.rawQuery("select c._ID, c.DESCRICAO, c.SELECIONADA from CAD_COR c "
				+ "where c._ID in (select g.cor from GRADEPRODUTOS g where g.produto = ?) order by c.DESCRICAO",
				new String[]{String.valueOf(produto)});
		while (dados.moveToNext()) {
			lista.add(lerCor(dados));
		}
		dados.close();
		return lista;
	}

	/**
	 * Reads by column position, so each select must list _ID, DESCRICAO and SELECIONADA in that
	 * order.
	 */
	private Cor lerCor(Cursor dados) {
		Cor cor = new Cor();
		cor.setId(dados.getInt(0));
		cor.setDescricao(dados.getString(1));
		// Keeps SELECIONADA as N or the stored text, never null.
		cor.setSelecionada(dados.isNull(2) ? "N" : dados.getString(2));
		return cor;
	}
}
