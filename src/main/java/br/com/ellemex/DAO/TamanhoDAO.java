/*
 * Manages the TAMANHO table of sizes, each with an id, a description, a one-character selected
 * flag and a sort position. The constructor creates the table when absent, so it exists before any
 * insert or query. getByProduto checks GRADEPRODUTOS to list only the sizes used by one product,
 * in ORDENAR order. Unlike the DAOs that catch errors, insert and the table statements here let
 * SQLite exceptions reach the caller.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.cadastros.Tamanho;

import java.util.ArrayList;
import java.util.List;

public class TamanhoDAO {

    private Context context;
    private SQLiteDatabase dbSQLite;
    private final String TABLE_NAME = "TAMANHO";

    public TamanhoDAO(Context context, SQLiteDatabase dbSQLite) {
        this.context = context;
        this.dbSQLite = dbSQLite;
        criarTabela();
    }

    public boolean insert(Tamanho tamanho) {
        ContentValues values = new ContentValues();
        values.put("_id", tamanho.getId());
        values.put("DESCRICAO", tamanho.getDescricao());
        values.put("SELECIONADO", tamanho.getSelecionado());
        values.put("ORDENAR", tamanho.getOrdenar());

        // The result is the new rowid, which equals _id because _id is the INTEGER PRIMARY KEY; a
        // repeated _id raises an exception rather than returning -1.
        long ins= dbSQLite.insertOrThrow(TABLE_NAME, null, values);

        return ins >0;
    }

    public int getMaxId() {
        String sql = "Select max(_id) as id from TAMANHO";
        int id = 1;

        Cursor cursor = dbSQLite.rawQuery(sql, null);
        // max() always produces one row, so the default 1 is overwritten by the largest id plus
        // one: a largest id of 7 gives 8.
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
            id++;
        }
        cursor.close();
        return id;
    }

    public Tamanho getById(int tamanho) {
        Tamanho sc = new Tamanho();
        // ORDENAR is not read, so the returned size leaves that field unset; a missing id yields
        // an empty Tamanho rather than null.
        String sql = "Select _id, descricao, selecionado from TAMANHO where _id = " + String.valueOf(tamanho);

        Cursor c = dbSQLite.rawQuery(sql, null);
        if (c.moveToFirst()) {
            sc.setId(c.getInt(0));
            sc.setDescricao(c.getString(1));
            sc.setSelecionado(c.getString(2));
        }
        c.close();
        return sc;
    }

    public List<Tamanho> getByProduto(int produto) {
        List<Tamanho> tamanhos = new ArrayList<>();
        // Correlated subquery: each size c is kept only if GRADEPRODUTOS has a row with that size
        // for the product, e.g. rows (product 10, size 2) and (10, 5) return sizes 2 and 5.
        String subsql = "Select g.tamanho from GRADEPRODUTOS g " +
                "where g.tamanho = c._id " +
                "and g.produto = "+ String.valueOf(produto);

        String sql = "Select c._id, c.descricao, c.selecionado from TAMANHO c " +
                "where c._id in (" + subsql +") " +
                "order by c.ordenar";

        Cursor cursor = dbSQLite.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Tamanho tamanho = new Tamanho();
            tamanho.setId(cursor.getInt(0));
            tamanho.setDescricao(cursor.getString(1));
            tamanho.setSelecionado(cursor.getString(2));

            tamanhos.add(tamanho);
        }
        cursor.close();
        return tamanhos;
    }

    public boolean update(Tamanho size) {
        ContentValues values = new ContentValues();
        values.put("descricao", size.getDescricao());
        values.put("selecionado", size.getSelecionado());
        // Only description and flag are written, so ORDENAR keeps its stored value; true when a
        // row with that id was changed.
        return (dbSQLite.update(TABLE_NAME, values, "_id = " + String.valueOf(size.getId()), null) > 0);
    }

    public void deleteAll() {
        dbSQLite.delete(TABLE_NAME, null, null);
    }

    public void criarTabela() {
        StringBuffer sql = new StringBuffer();

        sql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
        sql.append("[_id] INTEGER NOT NULL PRIMARY KEY, ");
        sql.append("[DESCRICAO] VARCHAR(100), ");
        sql.append("[SELECIONADO] VARCHAR(1), ");
        sql.append("[ORDENAR] INTEGER");
        sql.append(")");

        dbSQLite.execSQL(sql.toString());
    }

    public void excluirTabela() {
        // Without IF EXISTS this statement throws when the table is absent.
        dbSQLite.execSQL("DROP TABLE " + "TAMANHO");
    }
}
