/*
 * Reads and writes sales users in the USUARIO table: name, password, permission flags, blocked
 * flag, email and CPF. A ConfigGeralDAO on the same database is consulted at login to decide
 * whether the typed password is passed through MD5 before comparison. Lookups by id, CPF and login
 * each fill a new Usuario and return it even when no row matches, so callers inspect its fields
 * rather than test for null. getUserBlock combines the current seller id from Util with getById to
 * report whether that user is blocked.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.util.Util;

import java.util.ArrayList;
import java.util.List;

public class UsuarioDAO {
	
	private final String TABLE_NAME = "USUARIO";
	private Context contexto;
	private SQLiteDatabase dbSQLite;
	private String error;
	private ConfigGeralDAO configDAO;
	
	public UsuarioDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
		// Built on the same connection, so the import mode read at login comes from the database
		// this DAO uses.
		configDAO = new ConfigGeralDAO(contexto, dbSQLite);
	}
	
	public boolean insert(Usuario usuario){

		boolean retorno = true;
		ContentValues values = new ContentValues();
		values.put("_id", usuario.getId());
		values.put("nome", usuario.getNome());
		values.put("senha", usuario.getSenha());
		values.put("ALTERA_PRECO", usuario.getALTERA_PRECO());
		values.put("IMPORT_TODOS_CLIENTES", usuario.getImport_todos_clientes());
		values.put("BLOQUEADO", usuario.getBloqueado());
		values.put("EMAIL", usuario.getEmail());
		values.put("CPF", usuario.getCpf());
		values.put("VENDA_ONLINE", usuario.getVendaOnline());
		values.put("PERMITIR_ACRESCIMO", usuario.getPermitirAcrescimo());
		// SQLiteDatabase.insert returns -1 on failure, e.g. a repeated _id, which becomes false.
		retorno = dbSQLite.insert(TABLE_NAME, null, values) != -1;
		return retorno;		
	}

	public boolean update (Usuario usuario){
		boolean retorno=false;

		ContentValues values = new ContentValues();
		values.put("nome", usuario.getNome());
		values.put("senha", usuario.getSenha());
		// getAltera_preco must not return null here, since its value is trimmed before being
		// stored.
		values.put("ALTERA_PRECO", usuario.getAltera_preco().trim());
		values.put("IMPORT_TODOS_CLIENTES", usuario.getImport_todos_clientes());
		values.put("BLOQUEADO", usuario.getBloqueado());
		values.put("EMAIL", usuario.getEmail());
		// VENDA_ONLINE and PERMITIR_ACRESCIMO are not written by this update, so their stored
		// values stay unchanged.
		values.put("CPF", usuario.getCpf());

		// True when at least one row with this _id was changed.
		retorno = dbSQLite.update(TABLE_NAME, values, "_id = " + String.valueOf(usuario.getId()), null) > 0;
		return retorno;
	}
	
	public Usuario getById(int usuario) {
		Usuario user = new Usuario(null);

		StringBuilder sql = new StringBuilder();
		// altera_preco is selected twice, so index 6 holds the repeat and email, cpf,
		// permitir_acrescimo and venda_online sit at indexes 7 to 10.
		sql.append("select _id, nome, senha, altera_preco, import_todos_clientes, bloqueado, altera_preco, email, cpf, " +
				"permitir_acrescimo, venda_online " );
		sql.append(" from usuario where _id = ? ");

		Cursor dados = dbSQLite.rawQuery(sql.toString(), new String[] {String.valueOf(usuario)});
		
		if (dados.moveToFirst()) {
			user.setId(dados.getInt(0));
			user.setNome(dados.getString(1));
			user.setSenha(dados.getString(2));
			user.setAltera_preco(dados.getString(3));
			user.setImport_todos_clientes(dados.getString(4));
			// Column 4 goes into both import setters, so either getter sees the stored value.
			user.setIMPORT_TODOS_CLIENTES(dados.getString(4));
			user.setBloqueado(dados.getString(5));
			user.setEmail(dados.getString(7));
			user.setCpf(dados.getString(8));
			user.setPermitirAcrescimo(dados.getString(9));
			user.setVendaOnline(dados.getString(10));
		}
		dados.close();
	
		return user;
	}
	
	public Usuario getByCPF(String cpf) {
		Usuario user = new Usuario(null);

		StringBuilder sql = new StringBuilder();
		sql.append("select _id, nome, senha, altera_preco, import_todos_clientes, bloqueado, altera_preco, email, cpf, ");
		// venda_online is not selected here, so a user found by CPF leaves that field unset.
		sql.append("permitir_acrescimo ");
		sql.append(" from usuario where cpf = ? ");

		// The CPF is bound as given and compared by exact text equality, with no trimming or case
		// change.
		Cursor dados = dbSQLite.rawQuery(sql.toString(), new String[] {cpf});
		
		if (dados.moveToFirst()) {
			user.setId(dados.getInt(0));
			user.setNome(dados.getString(1));
			user.setSenha(dados.getString(2));
			user.setAltera_preco(dados.getString(3));
			user.setImport_todos_clientes(dados.getString(4));
			user.setIMPORT_TODOS_CLIENTES(dados.getString(4));
			user.setBloqueado(dados.getString(5));
			user.setEmail(dados.getString(7));
			user.setCpf(dados.getString(8));
			user.setPermitirAcrescimo(dados.getString(9));
		}
		dados.close();
		
		return user;
	}
	
	public List<Usuario> getAll(){

		List<Usuario> lista = new ArrayList<Usuario>();
		StringBuilder sql = new StringBuilder();
		
		// CPF and PERMITIR_ACRESCIMO are not selected, so users in this list carry only the listed
		// fields, sorted by name.
		sql.append("Select [_ID], [NOME], [SENHA], [ALTERA_PRECO], [IMPORT_TODOS_CLIENTES], [BLOQUEADO], [EMAIL], [VENDA_ONLINE]");
		sql.append(" FROM " + TABLE_NAME + " ORDER BY NOME");
				
		Cursor dados = dbSQLite.rawQuery(sql.toString(), null);
			
		while (dados.moveToNext()) {

			Usuario user = new Usuario(null);
				
			user.setId(dados.getInt(0));
			user.setNome(dados.getString(1));
			user.setSenha(dados.getString(2));
			user.setAltera_preco(dados.getString(3));
			user.setImport_todos_clientes(dados.getString(4));
			user.setBloqueado(dados.getString(5));
			user.setEmail(dados.getString(6));
			user.setVendaOnline(dados.getString(7));
			
			lista.add(user);
		}
			
		dados.close();
		return  lista;
	}
	
	public boolean getUserBlock() {

		if (getById(Util.getVendedor(contexto, dbSQLite)) == null) {
			return true;
		}
		else {
			int iUsuario = Util.getVendedor(contexto, dbSQLite);
			Usuario user = getById(iUsuario);
			// The flag is trimmed and upper-cased, so values such as ' s ' count as blocked; any
			// other value, including N, means not blocked.
			String bloqueado = user.getBloqueado().trim().toUpperCase();

			if (bloqueado.trim().equalsIgnoreCase("S")) {
				return true;
			}
			else {
				return false;
			}
		}
	}
	
	public void deleteAll() {
		dbSQLite.delete(TABLE_NAME, null, null);
	}
	
	public Usuario getLogin(String usuario, String senha) {
		Usuario user = new Usuario();
		StringBuilder sql = new StringBuilder();
		
		// In import mode A the typed password is passed through Util.MD5 before comparison; in any
		// other mode it is compared as typed.
		if ("A".equals(configDAO.getGeralBean().getModoImportacao())) {
			senha = Util.MD5(senha);
		}
		
		sql.append("select _id, nome, senha, altera_preco, import_todos_clientes, bloqueado, email from " + TABLE_NAME + " ");
		// Both sides are trimmed and upper-cased, so case and surrounding spaces are ignored, e.g.
		// ' ana ' matches a stored 'ANA'.
		sql.append("where trim(upper(nome)) = ? and trim(upper(senha)) = ?");
		
		Cursor dados = dbSQLite.rawQuery(sql.toString(), new String[] { usuario.trim().toUpperCase(), senha.trim().toUpperCase() });

		// With no match the Usuario from the no-argument constructor is returned with nothing set;
		// on a match, several values are written through both the lower-case and the upper-case
		// setter.
		if (dados.moveToFirst()){

			user.setId(dados.getInt(dados.getColumnIndex("_ID")));
			user.setId(dados.getInt(0));
			user.setNome(dados.getString(dados.getColumnIndex("NOME")));
			user.setSenha(dados.getString(dados.getColumnIndex("SENHA")));
			user.setAltera_preco(dados.getString(dados.getColumnIndex("ALTERA_PRECO")));
			user.setALTERA_PRECO(dados.getString(dados.getColumnIndex("ALTERA_PRECO")));
			user.setIMPORT_TODOS_CLIENTES(dados.getString(dados.getColumnIndex("IMPORT_TODOS_CLIENTES")));
			user.setImport_todos_clientes(dados.getString(dados.getColumnIndex("IMPORT_TODOS_CLIENTES")));
			user.setBloqueado(dados.getString(dados.getColumnIndex("BLOQUEADO")));
			user.setBLOQUEADO(dados.getString(dados.getColumnIndex("BLOQUEADO")));
			user.setEmail(dados.getString(dados.getColumnIndex("EMAIL")));
		}
		dados.close();
		return user;
	}
	
	public String getError() {
		return error;
	}
}
