/*
 * Keeps a device release record in the LiberaDispositivo table of a database passed in by the
 * caller, and creates the table as soon as an instance is built. The methods treat the table as
 * one record: getLiberacao reads the first row, updateLiberado and excluirDadosLiberacao act on
 * every row, and existeLiberacao counts rows. A caught SQLiteException becomes a false result, and
 * its message is kept in error.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import br.com.garvelor.bean.LiberaDispositivo;

public class LiberaDispositivoDAO {

    private Context contexto;
    private SQLiteDatabase dbSQLite;
    /**
     * Holds the message of the last caught failure; each failure replaces it, and a success does
     * not clear it.
     */
    private String error;
    private final String TABLE_NAME = "LiberaDispositivo";

    public LiberaDispositivoDAO(Context pContexto, SQLiteDatabase pDbSQLite) {
        this.dbSQLite = pDbSQLite;
        this.contexto = pContexto;
        criaTabela();
    }

    /**
     * When the table is empty, the object comes back with default field values instead of null.
     * ID_VENDEDOR and NOME_VENDEDOR are written by insert but not read here.
     */
    public LiberaDispositivo getLiberacao() {
        LiberaDispositivo liberaDispositivo = new LiberaDispositivo();

        Cursor dados = dbSQLite.rawQuery("Select * from LiberaDispositivo", null);

        if (dados.moveToFirst()) {
            liberaDispositivo.setId(dados.getInt(dados.getColumnIndex("_ID")));
            liberaDispositivo.setIdClienteTi(dados.getInt(dados.getColumnIndex("ID_CLIENTE_TI")));
            liberaDispositivo.setHash(dados.getString(dados.getColumnIndex("HASH")));
            liberaDispositivo.setStatus(dados.getString(dados.getColumnIndex("STATUS")));
            liberaDispositivo.setCpfVendedor(dados.getString(dados.getColumnIndex("CPF_VENDEDOR")));
            liberaDispositivo.setCnpjEmpresa(dados.getString(dados.getColumnIndex("CNPJ_EMPRESA")));
        }

        return liberaDispositivo;
    }

    /**
     * With no where clause, every row gets status LIBERADO. The lowercase column name still
     * matches STATUS because SQLite identifiers ignore case.
     */
    public boolean updateLiberado () {
        ContentValues cv = new ContentValues();

        cv.put("status", "LIBERADO");

        try {
            dbSQLite.update("LiberaDispositivo", cv, null, null);
            return true;
        } catch (SQLiteException ex) {
            this.error = "Erro ao atualizar liberação " + ex.getMessage();
            return false;
        }
    }

    public boolean excluirDadosLiberacao() {
        try {
            dbSQLite.delete("LiberaDispositivo", null, null);
            return true;
        } catch (SQLiteException ex) {
            this.error = "Erro ao atualizar liberação " + ex.getMessage();
            return false;
        }
    }

    /**
     * _ID is the table's primary key, so two records with the same id cannot both be stored.
     */
    public boolean insert (LiberaDispositivo liberaDispositivo) {
        ContentValues cv = new ContentValues();

        cv.put("_ID", liberaDispositivo.getId());
        cv.put("ID_CLIENTE_TI", liberaDispositivo.getIdClienteTi());
        cv.put("HASH", liberaDispositivo.getHash());
        cv.put("STATUS", liberaDispositivo.getStatus());
        cv.put("CPF_VENDEDOR", liberaDispositivo.getCpfVendedor());
        cv.put("CNPJ_EMPRESA", liberaDispositivo.getCnpjEmpresa());
        cv.put("ID_VENDEDOR", liberaDispositivo.getIdVendedor());
        cv.put("NOME_VENDEDOR", liberaDispositivo.getNomeVendedor());

        try {
            dbSQLite.insert("LiberaDispositivo", null, cv);
            return true;
        } catch (SQLiteException ex) {
            this.error = "Erro ao cadastrar liberação " + ex.getMessage();
            return false;
        }
    }

    /**
     * COUNT(*) always returns one row, so the result depends only on whether the count is above
     * zero.
     */
    public boolean existeLiberacao() {
        Cursor dados = dbSQLite.rawQuery("Select count(*) as qtd from LiberaDispositivo", null);

        if (dados.moveToFirst()) {
            if (dados.getInt(0) > 0)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    /**
     * The constructor calls this, and IF NOT EXISTS lets each new instance run it again without
     * touching existing rows.
     */
    public boolean criaTabela() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS LiberaDispositivo( ");
        sql.append("[_ID] INTEGER NOT NULL PRIMARY KEY, [ID_CLIENTE_TI] INTEGER, [ID_VENDEDOR] INTEGER, [NOME_VENDEDOR] VARCHAR(100), ");
        sql.append("[HASH] VARCHAR(32), [STATUS] VARCHAR(20), [CPF_VENDEDOR] CHAR(11), [CNPJ_EMPRESA] CHAR(14))");

        try {
            dbSQLite.execSQL(sql.toString());
            return true;
        } catch (SQLiteException ex) {
            this.error = "Erro ao criar tabela " + ex.getMessage();
            return false;
        }
    }

    public void excluirTabela() {
        dbSQLite.execSQL("DROP TABLE IF EXISTS LiberaDispositivo");
    }
}
