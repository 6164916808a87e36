/*
 * Keeps the link table between price tables and payment methods: each row pairs an ID_TAB_PRECO
 * with an ID_FPAGTO. The pair is the primary key, so a given link exists at most once. The
 * constructor creates the table when absent, so later inserts and queries can rely on it.
 * Exceptions from insert, table creation, clearing and dropping are turned into a stored message,
 * readable through getError, and a false result.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.TabPrecoFPagto;

import java.util.ArrayList;
import java.util.List;

public class TabPrecoFPagtoDAO {

    private Context contexto;
    private SQLiteDatabase dbSQLite;
    private final String TABLE_NAME = "TAB_PRECO_FPAGTO";
    private String error;

    public TabPrecoFPagtoDAO(Context contexto, SQLiteDatabase dbSQLite) {
        this.contexto = contexto;
        this.dbSQLite = dbSQLite;
        criarTabela();
    }

    public boolean insert(TabPrecoFPagto tabPrecoFPagto)   {
        ContentValues values = new ContentValues();
        values.put("ID_TAB_PRECO", tabPrecoFPagto.getIdTabPreco());
        values.put("ID_FPAGTO", tabPrecoFPagto.getIdFpagto());

        try {
            // insertOrThrow raises on a constraint violation, e.g. inserting the pair (2, 5)
            // twice; the catch turns that into false and keeps the message.
            dbSQLite.insertOrThrow(TABLE_NAME, null, values);
            return true;
        }
        catch (Exception e) {
            error = "Erro ao cadastrar registro " + e.getMessage();
        }
        return false;
    }

    public boolean criarTabela() {
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( ");
        sql.append("[ID_TAB_PRECO] INTEGER NOT NULL, ");
        sql.append("[ID_FPAGTO] INTEGER NOT NULL, ");
        // Composite key: a price table may list many payment methods and a method may belong to
        // many tables, but each pair appears only once.
        sql.append("PRIMARY KEY (ID_TAB_PRECO, ID_FPAGTO)) ");

        try {
            dbSQLite.execSQL(sql.toString());
            return true;
        }
        catch(Exception e) {
            error = "Erro ao criar tabela " + e.getMessage();
        }
        return false;
    }

    public boolean DeleteAll(){
        try {
            dbSQLite.delete(TABLE_NAME, null, null);
            return true;
        }
        catch (Exception e) {
            error = "Erro ao criar tabela " + e.getMessage();
        }
        return false;
    }

    /**
     * Counts the payment methods linked to one price table, e.g. rows (3,1) and (3,4) give 2 for
     * id 3.
     */
    public int getCountByTabPreco(int idTabPreco) {
        String sql = "Select count(*) as qtde from TAB_PRECO_FPAGTO where ID_TAB_PRECO = ?";

        Cursor dados = dbSQLite.rawQuery(sql, new String[] {String.valueOf(idTabPreco)});

        try {
            // count(*) always yields one row, so the 0 fallback only covers an empty cursor;
            // finally closes the cursor on both paths.
            if (dados.moveToFirst()) {
                return dados.getInt(0);
            }
            return 0;
        } finally {
            dados.close();
        }
    }

    public List<TabPrecoFPagto> getByTabPreco(int tabPreco){
        List<TabPrecoFPagto> lista = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        sql.append("Select * from TAB_PRECO_FPAGTO where ID_TAB_PRECO = ?");

        Cursor dados = dbSQLite.rawQuery(sql.toString(), new String[] {String.valueOf(tabPreco)});

        while (dados.moveToNext()) {
            TabPrecoFPagto tabPrecoFPagto = new TabPrecoFPagto();
            // Columns are located by name because the query selects *, so their order in the table
            // does not matter here.
            tabPrecoFPagto.setIdFpagto(dados.getInt(dados.getColumnIndex("ID_FPAGTO")));
            tabPrecoFPagto.setIdTabPreco(dados.getInt(dados.getColumnIndex("ID_TAB_PRECO")));
            lista.add(tabPrecoFPagto);
        }
        dados.close();
        return lista;
    }

    public boolean excluirTabela() {
        try {
            dbSQLite.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            return true;
        }
        catch (Exception e) {
            error = "Erro ao excluir tabela " + e.getMessage();
        }
        return false;
    }



    public String getError() {
        return error;
    }
}
