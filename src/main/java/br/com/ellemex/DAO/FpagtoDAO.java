/*
 * Reads and writes the payment-form rows of the FPAGTO table in an SQLite database that the caller
 * passes in, mapping each row to and from a FpagtoBean by a fixed column order. The two queries
 * build beans straight from the cursor. Insert and the three table-maintenance methods catch
 * SQLiteException, return false and leave a message in the error field, which getError returns.
 * The constructor does not create the table, so criarTabela must run before any query or insert;
 * excluirTabela followed by criarTabela rebuilds the table empty.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import br.com.garvelor.bean.FpagtoBean;

import java.util.ArrayList;
import java.util.List;

public class FpagtoDAO {
    /**
     * Used only by the drop, deleteAll and the error messages; the create, select and insert
     * statements spell FPAGTO out, so renaming the table means changing both.
     */
    private final String TABLE_NAME = "FPAGTO";
    private Context contexto;
    private SQLiteDatabase dbSQLite;
    /**
     * Holds the message of the most recent failure and is never reset on success, so it is
     * meaningful only right after a method returned false.
     */
    private String error;

    public FpagtoDAO(Context context, SQLiteDatabase db) {
        this.contexto = context;
        dbSQLite = db;
    }

    /**
     * Because _id is the primary key, at most one row matches; when none does, the loop body never
     * runs and a new FpagtoBean with default field values is returned instead of null.
     */
    public FpagtoBean getFpagto(int codigo){
        StringBuilder sql = new StringBuilder();
        sql.append(" select _id, descricao, juros, desconto, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, vl_minimo_pedido ")
                .append(" from FPAGTO where _id = " + String.valueOf(codigo));
        Cursor dados = dbSQLite.rawQuery(sql.toString(), null);
        FpagtoBean fPagto = new FpagtoBean();
        while (dados.moveToNext()){
            // Indexes follow the select list: 0 is _id, 1 descricao, 2 juros, 3 desconto, 4 to 15
            // are p1 to p12, and 16 is vl_minimo_pedido; reordering the select list means shifting
            // every index here and in getAll.
            fPagto.setCodigo(dados.getInt(0));
            fPagto.setDescricao(dados.getString(1));
            fPagto.setJuros(dados.getFloat(2));
            fPagto.setDesconto(dados.getFloat(3));
            fPagto.setP1(dados.getInt(4));
            fPagto.setP2(dados.getInt(5));
            fPagto.setP3(dados.getInt(6));
            fPagto.setP4(dados.getInt(7));
            fPagto.setP5(dados.getInt(8));
            fPagto.setP6(dados.getInt(9));
            fPagto.setP7(dados.getInt(10));
            fPagto.setP8(dados.getInt(11));
            fPagto.setP9(dados.getInt(12));
            fPagto.setP10(dados.getInt(13));
            fPagto.setP11(dados.getInt(14));
            fPagto.setP12(dados.getInt(15));
            fPagto.setVl_Minimo_Pedido(dados.getDouble(16));
        }
        dados.close();
        return fPagto;
    }
    /**
     * Builds one new bean per row with the same index mapping as getFpagto; an empty table gives
     * an empty list.
     */
    public List<FpagtoBean> getAll(){

        StringBuilder sql = new StringBuilder();
        sql.append(" select _id, descricao, juros, desconto, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, vl_minimo_pedido ")
                .append(" from FPAGTO");
        Cursor dados = dbSQLite.rawQuery(sql.toString(), null);
        List<FpagtoBean> retorno = new ArrayList<>();
        while (dados.moveToNext()){
            FpagtoBean fPagto = new FpagtoBean();
            fPagto.setCodigo(dados.getInt(0));
            fPagto.setDescricao(dados.getString(1));
            fPagto.setJuros(dados.getFloat(2));
            fPagto.setDesconto(dados.getFloat(3));
            fPagto.setP1(dados.getInt(4));
            fPagto.setP2(dados.getInt(5));
            fPagto.setP3(dados.getInt(6));
            fPagto.setP4(dados.getInt(7));
            fPagto.setP5(dados.getInt(8));
            fPagto.setP6(dados.getInt(9));
            fPagto.setP7(dados.getInt(10));
            fPagto.setP8(dados.getInt(11));
            fPagto.setP9(dados.getInt(12));
            fPagto.setP10(dados.getInt(13));
            fPagto.setP11(dados.getInt(14));
            fPagto.setP12(dados.getInt(15));
            fPagto.setVl_Minimo_Pedido(dados.getDouble(16));


            retorno.add(fPagto);
        }
        dados.close();
        return retorno;
    }
    public boolean insert(FpagtoBean fpagto){
        ContentValues valores = new ContentValues();
        // The caller supplies the primary key through the bean's codigo. Inserting a code that
        // already exists makes insertOrThrow throw a constraint exception, a subclass of
        // SQLiteException, so the method returns false and keeps the message in error.
        valores.put("_id", fpagto.getCodigo());
        valores.put("descricao",fpagto.getDescricao());
        valores.put("juros",fpagto.getJuros());
        valores.put("desconto",fpagto.getDesconto());
        valores.put("p1", fpagto.getP1());
        valores.put("p2", fpagto.getP2());
        valores.put("p3", fpagto.getP3());
        valores.put("p4", fpagto.getP4());
        valores.put("p5", fpagto.getP5());
        valores.put("p6", fpagto.getP6());
        valores.put("p7", fpagto.getP7());
        valores.put("p8", fpagto.getP8());
        valores.put("p9", fpagto.getP9());
        valores.put("p10", fpagto.getP10());
        valores.put("p11", fpagto.getP11());
        valores.put("p12", fpagto.getP12());
        valores.put("vl_minimo_pedido", fpagto.getVl_Minimo_Pedido());

        try {
            dbSQLite.insertOrThrow("FPAGTO", null, valores);
            return true;
        }catch (SQLiteException e){
            error = "Erro ao cadastrar forma de pagamento " + e.getMessage();
            return false;
        }
    }

    public String getError() {
        return error;
    }

    public boolean criarTabela(){
        StringBuilder sql = new StringBuilder();
        // IF NOT EXISTS makes repeated calls harmless. The bracketed upper-case names still match
        // the lower-case names used elsewhere, because SQLite identifiers ignore case.
        sql.append("Create Table if not exists FPAGTO( ")
                .append("[_ID] INTEGER PRIMARY KEY NOT NULL, [DESCRICAO] VARCHAR(100), ") /// 2 campos
                .append("[JUROS] NUMERIC(9,2), [DESCONTO] NUMERIC(9,2), [P1] INTEGER, ")
                .append("[P2] INTEGER, [P3] INTEGER, [P4] INTEGER, [P5] INTEGER, [P6] INTEGER, ")
                .append("[P7] INTEGER, [P8] INTEGER, [P9] INTEGER, [P10] INTEGER, ")
                .append("[P11] INTEGER, [P12] INTEGER, [VL_MINIMO_PEDIDO] NUMERIC(9,2) )");

        try{
            dbSQLite.execSQL(sql.toString());
            return true;
        }catch (SQLiteException e){
            error = "Erro ao criar Tabela " + TABLE_NAME + " - " + e.getMessage();
            return false;
        }
    }

    /**
     * Removes the table together with all its rows; IF EXISTS keeps this from failing when the
     * table is already gone.
     */
    public boolean excluirTabela(){
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("Drop Table if exists " + TABLE_NAME);
            dbSQLite.execSQL(sb.toString());
            return true;
        }catch (SQLiteException e){
            error = "Erro ao excluir Tabela " + TABLE_NAME + " - " + e.getMessage();
            return false;
        }
    }

    public boolean deleteAll(){
        try{
            // A null where clause deletes every row but keeps the table, so no criarTabela call is
            // needed afterwards.
            dbSQLite.delete(TABLE_NAME, null, null);
            return true;
        }catch(SQLiteException ex){
            error = "Erro ao excluir Tabela " + TABLE_NAME + " - " + ex.getMessage();
            return false;
        }
    }
}
