/*
 * Stores the single e-mail account setting. The constructor makes sure the table exists,
 * getConfigEmail reads the lowest _ID row into a ConfigEmail, and insert and update write it back
 * through the shared getValues mapping. Write failures are caught and their message is kept in
 * error, so a false result is the cue to call getError.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import br.com.garvelor.bean.ConfigEmail;

/**
 * The e-mail account used to send orders and backups. No schema script creates this table, so the
 * constructor does, as LiberaDispositivoDAO does for its own.
 */
public class ConfigEmailDAO {

	private final String TABLE_NAME = "CONFIG_EMAIL";
	private Context contexto;
	private SQLiteDatabase dbSQLite;
	/**
	 * Last failure message; it starts empty and a later success does not clear it.
	 */
	private String error = "";

	public ConfigEmailDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
		// Runs on every construction; IF NOT EXISTS makes it do nothing once the table exists.
		criaTabela();
	}

	private void criaTabela() {
		dbSQLite.execSQL("CREATE TABLE IF NOT EXISTS CONFIG_EMAIL ([_ID] INTEGER NOT NULL PRIMARY KEY, [HOST] VARCHAR(100), "
				+ "[PORTA] INTEGER, [PORTA_SOCKET] INTEGER, [USUARIO] VARCHAR(100), [SENHA] VARCHAR(100), "
				+ "[ENDERECO_EMAIL] VARCHAR(155), [NOME_REMETENTE] VARCHAR(100), [CONEXAO_SEGURA] CHAR(1))");
	}

	/** The stored account; an unfilled bean (id 0) when none is set. */
	public ConfigEmail getConfigEmail() {
		ConfigEmail config = new ConfigEmail();
		Cursor dados = dbSQLite.rawQuery("select * from CONFIG_EMAIL order by _ID limit 1", null);
		if (dados.moveToFirst()) {
			config.setId(ConfigGeralDAO.getInt(dados, "_ID"));
			config.setHost(ConfigGeralDAO.getString(dados, "HOST"));
			config.setPorta(ConfigGeralDAO.getInt(dados, "PORTA"));
			config.setPortaSocket(ConfigGeralDAO.getInt(dados, "PORTA_SOCKET"));
			config.setUsuario(ConfigGeralDAO.getString(dados, "USUARIO"));
			config.setSenha(ConfigGeralDAO.getString(dados, "SENHA"));
			config.setEnderecoEmail(ConfigGeralDAO.getString(dados, "ENDERECO_EMAIL"));
			config.setNomeRemetente(ConfigGeralDAO.getString(dados, "NOME_REMETENTE"));
			// Only an exact 'S' counts as a secure connection; null, empty or any other value
			// reads as false.
			config.setConexaoSegura("S".equals(ConfigGeralDAO.getString(dados, "CONEXAO_SEGURA")));
		}
		dados.close();
		return config;
	}

	public boolean insert(ConfigEmail config) {
		try {
			ContentValues values = getValues(config);
			// A missing id (0 or less) becomes 1, and the bean is updated too, so a later update
			// targets the same row.
			config.setId(config.getId() > 0 ? config.getId() : 1);
			values.put("_ID", config.getId());
			// insertOrThrow raises SQLiteException on a constraint failure, such as a second row
			// with the same _ID; here that becomes false plus a message.
			dbSQLite.insertOrThrow(TABLE_NAME, null, values);
			return true;
		} catch (SQLiteException e) {
			error = "Erro ao gravar configuração de e-mail " + e.getMessage();
			return false;
		}
	}

	public boolean update(ConfigEmail config) {
		try {
			// False both when the SQL fails and when no row has this _ID, but only the failure
			// sets error.
			return dbSQLite.update(TABLE_NAME, getValues(config), "_ID = ?", new String[]{String.valueOf(config.getId())}) > 0;
		} catch (SQLiteException e) {
			error = "Erro ao gravar configuração de e-mail " + e.getMessage();
			return false;
		}
	}

	private ContentValues getValues(ConfigEmail config) {
		ContentValues values = new ContentValues();
		values.put("HOST", config.getHost());
		values.put("PORTA", config.getPorta());
		values.put("PORTA_SOCKET", config.getPortaSocket());
		values.put("USUARIO", config.getUsuario());
		values.put("SENHA", config.getSenha());
		values.put("ENDERECO_EMAIL", config.getEnderecoEmail());
		values.put("NOME_REMETENTE", config.getNomeRemetente());
		values.put("CONEXAO_SEGURA", config.isConexaoSegura() ? "S" : "N");
		return values;
	}

	public String getError() {
		return error;
	}
}
