/*
 * Stores, per product, a grid of colour and size combinations, each with its stock and price, in
 * the GRADEPRODUTOS table keyed by produto, cor and tamanho together. The constructor creates the
 * table if it is missing, so the other methods can rely on it existing. getAll lists every row as
 * GradeTamanho objects, insert adds one row, and getPrecoPorGrade looks up a single price. Insert
 * failures are kept in the error field, while a failed price lookup is shown to the user through
 * Util.mensagem and yields 0.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.cadastros.GradeTamanho;
import br.com.garvelor.util.Util;

import java.util.ArrayList;
import java.util.List;

public class GradeProdutosDAO {
    private final String TABLENAME = "GRADEPRODUTOS";
    private SQLiteDatabase db;
    private Context contexto;
    private String error;

    public GradeProdutosDAO(Context context, SQLiteDatabase db){
        this.db = db;
        this.contexto = context;
        // Creating the table here lets every other method assume it exists; IF NOT EXISTS makes
        // this harmless on each construction.
        criarTabela();
    }

    public List<GradeTamanho> getAll(){

        List<GradeTamanho> grade = new ArrayList<GradeTamanho>();
        // Both instances are discarded at once; only what their constructors do with the shared
        // database takes effect.
        new CorDAO(contexto, db);
        new TamanhoDAO(contexto, db);
        Cursor dados = db.rawQuery("Select produto, cor, " +
                "tamanho, estoque, preco from GRADEPRODUTOS", null);

        while(dados.moveToNext()){
            GradeTamanho gradeTamanho = new GradeTamanho();
            gradeTamanho.setProduto(dados.getInt(0));
            gradeTamanho.setCor(dados.getInt(1));
            gradeTamanho.setTamanho(dados.getInt(2));
            gradeTamanho.setEstoque(dados.getInt(3));
            gradeTamanho.setPreco(dados.getDouble(4));
            grade.add(gradeTamanho);
        }
        dados.close();

        return grade;
    }

    public boolean insert(GradeTamanho gradeTamanho){
        ContentValues values = new ContentValues();
        values.put("produto", gradeTamanho.getProduto());
        values.put("cor", gradeTamanho.getCor());
        values.put("tamanho", gradeTamanho.getTamanho());
        values.put("estoque", gradeTamanho.getEstoque());
        values.put("preco", gradeTamanho.getPreco());
        boolean resultado = false;
        try{
            // insertOrThrow returns the new rowid, so any positive value counts as success. A
            // repeated produto, cor and tamanho triple violates the primary key and throws, so the
            // method returns false with the message kept in error.
            long id = db.insertOrThrow(TABLENAME,null,values);
            if (id > 0){
                resultado = true;
            }
            return resultado;
        }catch (Exception ex){
            error = ex.getMessage();
            return false;
        }
    }

    public double getPrecoPorGrade(int produto, int tamanho){
        double preco = 0;

        try {

            // The filter covers product and size but not colour, so when one size exists in
            // several colours, moveToFirst takes whichever matching row SQLite returns first. When
            // no row matches or the query fails, the result stays 0.
            String filtroProduto = " where produto = " + String.valueOf(produto);
            String filtroTamanho = " and tamanho = " + String.valueOf(tamanho);
            Cursor dados = db.rawQuery("Select preco as preco from GRADEPRODUTOS" + filtroProduto + filtroTamanho, null);
            if (dados.moveToFirst()){
                preco = dados.getDouble(0);
            }
            dados.close();

        }catch (Exception ex){
            Util.mensagem(contexto,
                    "Erro ao selecionar dados da grade " + ex.getMessage(),
                    "Atenção");
        }

        return preco;

    }

    public void deleteAll(){
        db.delete(TABLENAME, null, null);
    }

    public void criarTabela() {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS GRADEPRODUTOS(");
        sql.append("[produto] integer not null, [cor] integer not null, [tamanho] integer not null, ");
        sql.append("[estoque] integer, [preco] numeric(9,2), primary key(produto, cor, tamanho)");
        sql.append(")");
        db.execSQL(sql.toString());
    }

    public void deletarTabela() {
        // Without IF EXISTS this throws when the table is absent; afterwards only criarTabela or a
        // new instance brings the table back.
        db.execSQL("Drop table GRADEPRODUTOS");
    }

    public String getError() {
        return error;
    }

}
