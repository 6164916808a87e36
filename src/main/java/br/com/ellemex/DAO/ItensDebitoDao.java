/*
 * Keeps debit line items in the ITENS_DEBITO SQLite table, one row per (_id, nItem) pair, where
 * _id holds the order id that getByIdPedido filters on. The constructor creates the table first.
 * After that, insert, the two reads and deleteAll work on the SQLiteDatabase passed in, and the
 * reads map each row into a new ItensDebito.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.cadastros.ItensDebito;

import java.util.ArrayList;
import java.util.List;

public class ItensDebitoDao {

    private SQLiteDatabase db;
    private final String TABLE_NAME = "ITENS_DEBITO";
    private StringBuilder sql = new StringBuilder();

    public ItensDebitoDao(Context context, SQLiteDatabase db) {
        this.db = db;
        criarTabela();
    }

    /**
     * db.insert reports a failure, such as a repeated (_id, nItem) pair, by returning -1 instead
     * of throwing. That value is dropped here, so the caller gets no signal.
     */
    public void insert(ItensDebito item){
        ContentValues values = new ContentValues();
        values.put("_id",item.getId());
        values.put("nItem",item.getnItem());
        values.put("codProd",item.getCodProd());
        values.put("descricao",item.getDescricao());
        values.put("qtde",item.getQtde());
        values.put("valorUnitario",item.getValorUnitario());
        values.put("valorTotal",item.getValorTotal());

        db.insert(TABLE_NAME,null,values);
    }

    public void deleteAll(){
        // A null where clause deletes every row, but the table stays.
        db.delete(TABLE_NAME,null,null);
    }

    /**
     * Returns every item of one order in no set order. qtde is read as a double because its column
     * is Numeric(9,2).
     */
    public List<ItensDebito> getByIdPedido(int idPedido){
        List<ItensDebito> lista = new ArrayList<>();
        ItensDebito item;
        String filtro = "where _id = " + String.valueOf(idPedido);

        Cursor dados = db.rawQuery("Select _id, nItem, codProd, descricao, qtde, valorUnitario, valorTotal from "
                + TABLE_NAME + " " + filtro,null);

        while (dados.moveToNext()){
            item = new ItensDebito();
            item.setId(dados.getInt(0));
            item.setnItem(dados.getInt(1));
            item.setCodProd(dados.getInt(2));
            item.setDescricao(dados.getString(3));
            item.setQtde(dados.getDouble(4));
            item.setValorUnitario(dados.getDouble(5));
            item.setValorTotal(dados.getDouble(6));

            lista.add(item);
        }
        dados.close();
        return lista;
    }

    /**
     * Returns every row of the table, with no filter or ordering.
     */
    public List<ItensDebito> getAll(){
        List<ItensDebito> lista = new ArrayList<>();
        ItensDebito item;
        StringBuilder sql = new StringBuilder();
        sql.append("Select _id, nItem, codProd, descricao, qtde, valorUnitario, valorTotal from ");
        sql.append(TABLE_NAME + " ");
        Cursor dados = db.rawQuery(sql.toString(),null);

        while (dados.moveToNext()){
            item = new ItensDebito();
            item.setId(dados.getInt(0));
            item.setnItem(dados.getInt(1));
            item.setCodProd(dados.getInt(2));
            item.setDescricao(dados.getString(3));
            item.setQtde(dados.getDouble(4));
            item.setValorUnitario(dados.getDouble(5));
            item.setValorTotal(dados.getDouble(6));

            lista.add(item);
        }
        dados.close();
        return lista;
    }

    /**
     * IF NOT EXISTS keeps existing rows when the constructor runs again.
     */
    public void criarTabela(){
        StringBuilder sql = new StringBuilder();
        sql.append("Create table if not exists " + TABLE_NAME + "(");
        sql.append("[_id] Integer not null, [nItem] Integer not null, [codProd] Integer,");
        sql.append("[descricao] varchar(100), [qtde] Numeric(9,2),");
        sql.append("[valorUnitario] Numeric(9,2), [valorTotal] Numeric(9,2), primary key(_id,nItem))");

        db.execSQL(sql.toString());
    }

    /**
     * IF EXISTS means there is no error when the table is already gone.
     */
    public void excluirTabela(){
        db.execSQL("Drop table if exists " + TABLE_NAME);
    }
}
