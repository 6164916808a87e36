/*
 * Stores route records, each an integer id and a description of up to 100 characters, in the ROTA
 * table of an SQLite database the caller passes in. Insert, update, delete and single lookups all
 * key on _id. The constructor does not create the table, so criarTabela must run before the other
 * calls. Failures in insert and in table creation or removal are caught and kept as a message in a
 * private field instead of being thrown.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import br.com.garvelor.bean.RotaBean;

public class RotaDAO
{
	private final String TABLE_NAME = "ROTA";
	private SQLiteDatabase dbSQLite;
	private Context contexto;
	/**
	 * Row id from the most recent insert, or -1 when SQLite rejected it; read back through
	 * getRetorno.
	 */
	private long retorno;
	private String error;
	
	public RotaDAO(Context contexto, SQLiteDatabase dbSQLite) 
	{
		this.dbSQLite = dbSQLite;
		this.contexto = contexto;
	}
	
	/**
	 * Returns true only when SQLite assigned a row id; SQLiteDatabase.insert returns -1 on a
	 * conflict such as a repeated _ID, which becomes false.
	 */
	public boolean insert(RotaBean rota) throws SQLiteException {
			try
			{
				ContentValues values = new ContentValues();
				values.put("_ID", rota.getId());
				values.put("DESCRICAO", rota.getDescricao());
				retorno = dbSQLite.insert(TABLE_NAME, null, values);
				return retorno != -1;
			}
			catch(SQLiteException e)
			{
				error = "Erro ao cadastrar Rota " + e.getMessage();
			}
		 return false;
	}
	
	public long update(RotaBean rota){
		ContentValues values = new ContentValues();
		values.put("descricao", rota.getDescricao());
		// Returns the number of rows changed, so 0 means no route has that id.
		return dbSQLite.update(TABLE_NAME, values, "_id = " + rota.getId(), null);
	
	}
	
	public int delete (RotaBean rota) {
		ContentValues values = new ContentValues();
		values.put("descricao", rota.getDescricao());
		// Returns how many rows were removed, at most 1 because _ID is the primary key.
		return dbSQLite.delete(TABLE_NAME, "_id = " + rota.getId(), null);

	}
	
	public Cursor getAll() 
	{
		String sql = 
			"select _id as _id, descricao as descricao from " + TABLE_NAME +" order by descricao";
		
		return dbSQLite.rawQuery(sql, null);
		
		
	}

	public int deleteAll(){
		return dbSQLite.delete(TABLE_NAME, null, null);
	}
	
	public RotaBean getById (int rota){
		RotaBean rotaRetorno = new RotaBean();
		String sql;
		
		sql = "select _id, descricao from " + TABLE_NAME + " where _id = " + String.valueOf(rota);
		
		Cursor dados = dbSQLite.rawQuery("" + sql, null);
		
 		// With no matching row a fresh bean with unset fields is still returned, so a miss is not
 		// signalled by null.
 		if (dados.moveToFirst()) {
 			
 			rotaRetorno.setId(dados.getInt(0));
 			rotaRetorno.setDescricao(dados.getString(1));
        }
 		dados.close();
 		
 		
		
		
		 return rotaRetorno;
		
	}
				
	
	
	public boolean criarTabela(){
		
		try {
			StringBuffer sql = new StringBuffer();
			 
			sql.append("Create table if not exists " + TABLE_NAME +"( ");
			sql.append("[_ID] INTEGER NOT NULL PRIMARY KEY, [DESCRICAO] VARCHAR(100) ");
			sql.append(") ");
			
			dbSQLite.execSQL(sql.toString());
			
			return true;
		}
		catch(Exception e) {
			error = "Erro ao criar tabela de rotas " + e.getMessage();
		}
		return false;
	}
	
	public boolean excluirTabela(){

		try {
			StringBuffer sql = new StringBuffer();
			 
			sql.append("Drop table if exists " + TABLE_NAME);
			
			dbSQLite.execSQL(sql.toString());
			
			return true;
		}
		
		catch(Exception e) {
			error = "Erro ao excluir tabela de rotas " + e.getMessage();
		}
		return false;
	}
	
	
	public long getRetorno() {
		return retorno;
	}
	
	
	
	
	
}
