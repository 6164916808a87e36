/*
 * Keeps the catalogues sent by the server and which of them the user has seen. insert adds rows as
 * unseen, and GetCatalogosNaoVisualizados, GetImagesBitmap and GetQtdCatalogoNaoVisualizado all
 * filter on VISUALIZADO not being 'S'. SetarConfirmacaoVisualizacao sets a row to 'S', so it drops
 * out of all three.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import br.com.garvelor.bean.CatalogoBean;

/** Catalogues received from the server (CATALOGOS), each seen once. */
public class CatalogoDAO {

	private Context contexto;
	private SQLiteDatabase dbSQLite;

	public CatalogoDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
	}

	/** Stores a new catalogue as not seen; one already stored keeps its row. */
	public boolean insert(CatalogoBean catalogo) {
		ContentValues values = new ContentValues();
		values.put("ID", catalogo.getId());
		values.put("DESCRICAO", catalogo.getDescricao());
		values.put("FOTO", catalogo.getFoto());
		values.put("FOTO_BASE64", catalogo.getFotoBase64());
		values.put("VISUALIZADO", "N");
		// When a constraint rejects the row, such as a catalogue already stored, CONFLICT_IGNORE
		// skips it and returns -1. A repeat insert therefore reports false and does not reset
		// VISUALIZADO to N.
		return dbSQLite.insertWithOnConflict("CATALOGOS", null, values, SQLiteDatabase.CONFLICT_IGNORE) > 0;
	}

	public List<CatalogoBean> GetCatalogosNaoVisualizados() {
		List<CatalogoBean> lista = new ArrayList<>();
		Cursor dados = dbSQLite.rawQuery("select ID, DESCRICAO, FOTO, FOTO_BASE64, VISUALIZADO from CATALOGOS "
				+ "where coalesce(VISUALIZADO,'N') <> 'S' order by ID", null);
		while (dados.moveToNext()) {
			CatalogoBean catalogo = new CatalogoBean();
			catalogo.setId(dados.getInt(0));
			catalogo.setDescricao(dados.getString(1));
			catalogo.setFoto(dados.getString(2));
			catalogo.setFotoBase64(dados.getString(3));
			catalogo.setVisualizado(dados.getString(4));
			lista.add(catalogo);
		}
		dados.close();
		return lista;
	}

	/** The pictures of the catalogues not yet seen, in the order of GetCatalogosNaoVisualizados. */
	public List<Bitmap> GetImagesBitmap() {
		List<Bitmap> imagens = new ArrayList<>();
		for (CatalogoBean catalogo : GetCatalogosNaoVisualizados()) {
			Bitmap imagem = null;
			// Null or empty text, bad Base64 (IllegalArgumentException) and bytes that
			// BitmapFactory cannot decode (a null result) all fall through to the placeholder
			// below.
			if (catalogo.getFotoBase64() != null && !catalogo.getFotoBase64().isEmpty()) {
				try {
					byte[] bytes = Base64.decode(catalogo.getFotoBase64(), Base64.DEFAULT);
					imagem = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				} catch (IllegalArgumentException e) {
					imagem = null;
				}
			}
			if (imagem == null) {
				// The 1x1 placeholder keeps exactly one bitmap per catalogue, so index i here
				// still lines up with index i of the catalogue list.
				imagem = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			}
			imagens.add(imagem);
		}
		return imagens;
	}

	public int GetQtdCatalogoNaoVisualizado() {
		Cursor dados = dbSQLite.rawQuery("select count(*) from CATALOGOS where coalesce(VISUALIZADO,'N') <> 'S'", null);
		int qtd = dados.moveToFirst() ? dados.getInt(0) : 0;
		dados.close();
		return qtd;
	}

	public void SetarConfirmacaoVisualizacao(int idCatalogo) {
		ContentValues values = new ContentValues();
		values.put("VISUALIZADO", "S");
		// The number of rows changed is not reported; an unknown id changes nothing.
		dbSQLite.update("CATALOGOS", values, "ID = ?", new String[]{String.valueOf(idCatalogo)});
	}
}
