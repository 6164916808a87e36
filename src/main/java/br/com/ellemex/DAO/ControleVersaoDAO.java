/*
 * Stores release notes as a header row in ControleVersao plus numbered rows in ControleVersaoItem
 * linked by idVersao. It reads back only the headers not marked seen, each filled with its items.
 * insert writes the header first because the items need its generated id.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import br.com.garvelor.bean.ControleVersaoBanco;
import br.com.garvelor.bean.ControleVersaoItem;

/** What's new in each version (ControleVersao and its items in ControleVersaoItem). */
public class ControleVersaoDAO {

	private Context contexto;
	private SQLiteDatabase dbSQLite;

	public ControleVersaoDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
	}

	/** Stores the version and its items, numbered from 1 in list order. */
	public boolean insert(ControleVersaoBanco versao) {
		ContentValues values = new ContentValues();
		// With no id, the database assigns _id, which is read back below.
		if (versao.getId() > 0) {
			values.put("_id", versao.getId());
		}
		values.put("versao", versao.getVersao());
		values.put("titulo", versao.getTitulo());
		// A null visto is stored as N, so the version shows as unseen in getAll.
		values.put("visto", versao.getVisto() == null ? "N" : versao.getVisto());
		long id = dbSQLite.insert("ControleVersao", null, values);
		// SQLiteDatabase.insert returns -1 on failure, so no items are written for a header that
		// was not stored.
		if (id < 0) {
			return false;
		}
		versao.setId((int) id);
		int nItem = 1;
		for (ControleVersaoItem item : versao.getItems()) {
			ContentValues valuesItem = new ContentValues();
			valuesItem.put("idVersao", id);
			valuesItem.put("nitem", nItem);
			valuesItem.put("alteracao", item.getAlteracao());
			valuesItem.put("linkVideo", item.getLinkVideo());
			// Each item's result is ignored; the return value reflects only the header insert.
			dbSQLite.insert("ControleVersaoItem", null, valuesItem);
			item.setIdVersao((int) id);
			// The beans get the same idVersao and the numbers 1, 2, 3 that were stored, matching
			// the order by nitem used in getAll.
			item.setNitem(nItem++);
		}
		return true;
	}

	/** The versions not yet seen (visto other than 'S'), with their items. */
	public List<ControleVersaoBanco> getAll() {
		List<ControleVersaoBanco> lista = new ArrayList<>();
		Cursor dados = dbSQLite.rawQuery("select _id, versao, titulo, visto from ControleVersao "
				+ "where coalesce(visto,'N') <> 'S' order by _id", null);
		while (dados.moveToNext()) {
			ControleVersaoBanco versao = new ControleVersaoBanco();
			versao.setId(dados.getInt(0));
			versao.setVersao(dados.getString(1));
			versao.setTitulo(dados.getString(2));
			versao.setVisto(dados.getString(3));
			// Runs one item query per version while the outer cursor stays open; each inner cursor
			// is closed before the next one opens.
			Cursor itens = dbSQLite.rawQuery("select nitem, alteracao, linkVideo from ControleVersaoItem where idVersao = ? order by nitem",
					new String[]{String.valueOf(versao.getId())});
			while (itens.moveToNext()) {
				ControleVersaoItem item = new ControleVersaoItem();
				item.setIdVersao(versao.getId());
				item.setNitem(itens.getInt(0));
				item.setAlteracao(itens.getString(1));
				item.setLinkVideo(itens.getString(2));
				versao.getItems().add(item);
			}
			itens.close();
			lista.add(versao);
		}
		dados.close();
		return lista;
	}
}
