/*
 * Reads and updates the seller's messages. Both public readers go through lerMensagens, which
 * builds one bean per row from a fixed column list plus a where clause. update writes the edited
 * fields back by _id. Setting visto to 'S' through update is what takes a message out of the
 * unread list.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import br.com.garvelor.bean.CadMensagensBean;
import br.com.garvelor.util.Util;

/** Messages sent to the seller (cadastro_mensagens). */
public class CadMensagensDAO {

	private Context contexto;
	private SQLiteDatabase dbSQLite;

	public CadMensagensDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
	}

	/** With 0, every message not yet read (visto other than 'S'); otherwise the message with that id. */
	public List<CadMensagensBean> getListCadMensagens(int idMensagem) {
		if (idMensagem > 0) {
			return lerMensagens("where _id = ?", new String[]{String.valueOf(idMensagem)});
		}
		// coalesce makes a null visto count as unread; the newest date comes first, and the higher
		// _id breaks ties on the same day.
		return lerMensagens("where coalesce(visto,'N') <> 'S' order by data desc, _id desc", null);
	}

	/** The message with this id; an unfilled bean when it is not stored. */
	public CadMensagensBean getCadMensagem(int idMensagem) {
		List<CadMensagensBean> lista = lerMensagens("where _id = ?", new String[]{String.valueOf(idMensagem)});
		return lista.isEmpty() ? new CadMensagensBean() : lista.get(0);
	}

	private List<CadMensagensBean> lerMensagens(String where, String[] argumentos) {
		List<CadMensagensBean> lista = new ArrayList<>();
		// The where text is appended as it is, so it must start with where and its placeholders
		// must match argumentos; the getInt and getString indexes below rely on this column order.
		Cursor dados = dbSQLite.rawQuery("select _id, data, assunto, visto, remetente, mensagem from cadastro_mensagens " + where, argumentos);
		while (dados.moveToNext()) {
			CadMensagensBean mensagem = new CadMensagensBean();
			mensagem.setId(dados.getInt(0));
			mensagem.setData(ConfigGeralDAO.getData(dados, "data"));
			mensagem.setAssunto(dados.getString(2));
			mensagem.setVisto(dados.getString(3));
			mensagem.setRemetente(dados.getString(4));
			mensagem.setMensagem(dados.getString(5));
			lista.add(mensagem);
		}
		dados.close();
		return lista;
	}

	public boolean update(CadMensagensBean mensagem) {
		ContentValues values = new ContentValues();
		// A null date leaves the stored data column untouched instead of clearing it.
		if (mensagem.getData() != null) {
			values.put("data", Util.getFormatoData().format(mensagem.getData()));
		}
		values.put("assunto", mensagem.getAssunto());
		values.put("visto", mensagem.getVisto());
		values.put("remetente", mensagem.getRemetente());
		values.put("mensagem", mensagem.getMensagem());
		// False when no row has this id; update never inserts a new row.
		return dbSQLite.update("cadastro_mensagens", values, "_id = ?", new String[]{String.valueOf(mensagem.getId())}) > 0;
	}
}
