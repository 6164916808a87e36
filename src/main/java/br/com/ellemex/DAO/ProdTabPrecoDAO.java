/*
 * Reads per-product prices of price tables from PROD_TAB_PRECO_REPRESENT, where _id holds the
 * price table id and id_prod holds the product id. The constructor creates the table if it is
 * missing. getByProduto looks up one product in one table, getByTabPreco lists a whole table, and
 * deleteAll empties it. Every ProdTabPreco built here gets the same database handle.
 */
package br.com.ellemex.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.cadastros.ProdTabPreco;

import java.util.ArrayList;
import java.util.List;

public class ProdTabPrecoDAO {
    private SQLiteDatabase dbSQLite;
    private final String TABLE_NAME = "PROD_TAB_PRECO_REPRESENT";

    public ProdTabPrecoDAO(Context context, SQLiteDatabase dbSQLite) {
        this.dbSQLite = dbSQLite;
        criaTabela();
    }

    /**
     * The arguments come product first and table second, while the query matches _id against the
     * table. With no match, the returned object keeps its defaults; with several matches, only the
     * first row is used.
     */
    public ProdTabPreco getByProduto(int idProduto, int idTabela) {
        ProdTabPreco tabela = new ProdTabPreco(dbSQLite);
        String where = " where _id = " + String.valueOf(idTabela) + " and id_prod = " + String.valueOf(idProduto);

        Cursor dados = dbSQLite.rawQuery(" Select _id, id_prod, percentual, valor_prod, tipo_percentual from PROD_TAB_PRECO_REPRESENT" + where, null);

        if (dados.moveToFirst()) {
            tabela.setId_tabela(dados.getInt(0));
            tabela.setId_produto(dados.getInt(1));
            tabela.setPercentual(dados.getDouble(2));
            tabela.setValor(dados.getDouble(3));
            tabela.setTipo_percentual(dados.getString(4));
        }

        dados.close();
        return tabela;
    }

    public void deleteAll() {
        dbSQLite.execSQL("delete from PROD_TAB_PRECO_REPRESENT");
    }

    /**
     * An unknown table id gives an empty list. There is no order by, so rows come in whatever
     * order SQLite returns them.
     */
    public List<ProdTabPreco> getByTabPreco(int iTabPreco) {
        List<ProdTabPreco> lista = new ArrayList<>();
        String where = " where _id = " + String.valueOf(iTabPreco);

        Cursor dados = dbSQLite.rawQuery(" Select _id, id_prod, percentual, valor_prod, tipo_percentual from PROD_TAB_PRECO_REPRESENT" + where, null);

        while (dados.moveToNext()) {
            ProdTabPreco tabela = new ProdTabPreco(dbSQLite);
            tabela.setId_tabela(dados.getInt(0));
            tabela.setId_produto(dados.getInt(1));
            tabela.setPercentual(dados.getDouble(2));
            tabela.setValor(dados.getDouble(3));
            tabela.setTipo_percentual(dados.getString(4));

            lista.add(tabela);
        }

        dados.close();
        return lista;
    }

    private void criaTabela() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS PROD_TAB_PRECO_REPRESENT ( ");
        sql.append("[_ID] INTEGER, [ID_PROD] INTEGER, [PERCENTUAL] NUMERIC(9,2),");
        sql.append("[VALOR_PROD] NUMERIC(9,2), [TIPO_PERCENTUAL] VARCHAR(1) ");
        sql.append(")");

        dbSQLite.execSQL(sql.toString());
    }
}
