/*
 * Reads and writes rows of the EMPRESA table through a SQLiteDatabase handed in by the caller,
 * which keeps ownership of it, since this class never opens or closes it. insert copies each bean
 * field into its column and reports failure as false, with the message kept for getErro, instead
 * of throwing. getById reads one row back, using the ConfigGeralDAO helpers to pull typed values
 * by column name. deleteAll empties the table.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import br.com.garvelor.bean.EmpresaBean;

/** Companies (EMPRESA). */
public class EmpresaDAO {

	private final String TABLE_NAME = "EMPRESA";
	private Context contexto;
	private SQLiteDatabase dbSQLite;
	/**
	 * Starts empty and holds the message of the most recent failed insert; a later successful
	 * insert does not clear it.
	 */
	private String erro = "";

	public EmpresaDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
	}

	public boolean insert(EmpresaBean empresa) {
		ContentValues values = new ContentValues();
		values.put("_id", empresa.getId());
		values.put("razao", empresa.getRazao());
		values.put("dir_galeria_fotos", empresa.getDirGaleriaFotos());
		values.put("BloquearDescPorValor", empresa.getBloquearDescPorValor());
		values.put("PercentMaxDesconto", empresa.getPercentMaxDesconto());
		values.put("ENDERECO", empresa.getEndereco());
		values.put("BAIRRO", empresa.getBairro());
		values.put("CEP", empresa.getCep());
		values.put("NUMERO", empresa.getNumero());
		values.put("CIDADE", empresa.getCidade());
		values.put("UF", empresa.getUf());
		values.put("FONE", empresa.getFone());
		values.put("EMAIL", empresa.getEmail());
		try {
			// insertOrThrow rather than insert, so a constraint failure such as a duplicate _id
			// reaches the catch and becomes a false result with its message saved.
			dbSQLite.insertOrThrow(TABLE_NAME, null, values);
			return true;
		} catch (SQLiteException e) {
			erro = "Erro ao cadastrar empresa " + e.getMessage();
			return false;
		}
	}

	public void deleteAll() {
		dbSQLite.delete(TABLE_NAME, null, null);
	}

	/** The company with this id; an unfilled bean when it is not stored. */
	public EmpresaBean getById(int id) {
		EmpresaBean empresa = new EmpresaBean();
		// The id is bound as a string parameter; SQLite compares it with the integer _id by column
		// affinity.
		Cursor dados = dbSQLite.rawQuery("select * from EMPRESA where _id = ?", new String[]{String.valueOf(id)});
		// Only the first matching row is read; when none matches, the bean keeps its default
		// values.
		if (dados.moveToFirst()) {
			empresa.setId(ConfigGeralDAO.getInt(dados, "_id"));
			empresa.setRazao(ConfigGeralDAO.getString(dados, "razao"));
			empresa.setDirGaleriaFotos(ConfigGeralDAO.getString(dados, "dir_galeria_fotos"));
			empresa.setBloquearDescPorValor(ConfigGeralDAO.getString(dados, "BloquearDescPorValor"));
			// PercentMaxDesconto comes back as a double and is narrowed to the float the bean
			// stores.
			empresa.setPercentMaxDesconto((float) ConfigGeralDAO.getDouble(dados, "PercentMaxDesconto"));
			empresa.setEndereco(ConfigGeralDAO.getString(dados, "ENDERECO"));
			empresa.setBairro(ConfigGeralDAO.getString(dados, "BAIRRO"));
			empresa.setCep(ConfigGeralDAO.getString(dados, "CEP"));
			empresa.setNumero(ConfigGeralDAO.getString(dados, "NUMERO"));
			empresa.setCidade(ConfigGeralDAO.getString(dados, "CIDADE"));
			empresa.setUf(ConfigGeralDAO.getString(dados, "UF"));
			empresa.setFone(ConfigGeralDAO.getString(dados, "FONE"));
			empresa.setEmail(ConfigGeralDAO.getString(dados, "EMAIL"));
		}
		// The cursor is closed on both paths, found or not, before the bean is returned.
		dados.close();
		return empresa;
	}

	public String getErro() {
		return erro;
	}
}
