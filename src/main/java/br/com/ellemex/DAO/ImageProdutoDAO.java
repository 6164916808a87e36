/*
 * Tracks image file paths per product in the IMAGEM_PRODUTO table, keyed by product id and path,
 * with an item number and a one-character LOCAL column. It extends SQLiteOpenHelper and opens its
 * own database by the name and version given to the constructor. Each method gets a connection
 * through getWritableDatabase or getReadableDatabase, keeps it in the db field and closes it in a
 * finally block, so no connection stays open between calls. The table comes from criarTabela,
 * which the constructor calls, not from onCreate.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.garvelor.objetos.ImagemProduto;

import java.util.ArrayList;
import java.util.List;

public class ImageProdutoDAO extends SQLiteOpenHelper {
    private SQLiteDatabase db;
    private final String TABLE_NAME = "IMAGEM_PRODUTO";

    public ImageProdutoDAO(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
        super(context, name, factory, version);
        // criarTabela opens the database at once, so constructing this object creates the database
        // file and the table if either is missing.
        criarTabela();
    }


    /**
     * Left empty because the schema comes from criarTabela, which the constructor always calls.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    /**
     * Left empty, so raising the version passed to the constructor changes nothing in the table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public void insert(ImagemProduto imagemProduto) {
       // LOCAL is never set here and stays null. A repeated product and path pair violates the
       // primary key, so insert returns -1 and nothing is reported to the caller;
       // isImagemJaCadastrada can check for such a pair first.
       ContentValues values = new ContentValues();
        values.put("ID_PRODUTO", imagemProduto.getIdProduto());
        values.put("PATH_IMG", imagemProduto.getPathImagem());
        values.put("NITEM", imagemProduto.getNitem());

        try {
            db = getWritableDatabase();
            db.insert(TABLE_NAME, null, values);
        } finally {
            db.close();
        }
    }

    // Verifica se a imagem já foi cadastrada

    public boolean isImagemJaCadastrada(int idProduto, String pathImagem){
        String colunas []  = new String[] {" PATH_IMG ", " NITEM ", " LOCAL "};
        try {
            List<String> retorno = new ArrayList<>();

            db = getReadableDatabase();

            StringBuilder sql = new StringBuilder();

            sql.append("SELECT ")
                    .append(colunas[0] + ", ")
                    .append(colunas[1] + ", ")
                    .append(colunas[2])
                    .append(" FROM "+ TABLE_NAME)
                    .append(" WHERE ID_PRODUTO = " + String.valueOf(idProduto))
                    .append(" and PATH_IMG = ?");
            // The path is trimmed before binding, so a stored path with leading or trailing spaces
            // does not match. Finding any row is enough, and the selected columns are never read.
            Cursor dados = db.rawQuery(sql.toString(), new String[]{pathImagem.trim()});

            try {
                if (dados.moveToFirst()){
                    // Returning here still runs both finally blocks, closing the cursor first and
                    // then the database.
                    return true;

                }
            } finally {
                dados.close();
            }
        }finally {
            db.close();
        }
        return false;
    }

    public List<String> getImagensByProduto(int id_produto){
        String colunas[] = new String[]{" PATH_IMG ", " NITEM "};
        List<String> retorno;
        try {
            retorno = new ArrayList<>();

            db = getReadableDatabase();

            StringBuilder sql = new StringBuilder();

            sql.append("SELECT ")
                    .append("ID_PRODUTO ,")
                    .append(colunas[0] + ", ")
                    .append(colunas[1])
                    .append(" FROM "+ TABLE_NAME)
                    .append(" WHERE ID_PRODUTO = " + String.valueOf(id_produto));
            Cursor dados = db.rawQuery(sql.toString(), null);
            try {
                while (dados.moveToNext()){
                    // Index 1 is PATH_IMG because ID_PRODUTO comes first in the select; with no
                    // ORDER BY, the paths come in whatever order SQLite returns.
                    retorno.add(dados.getString(1));
                }
            } finally {
                dados.close();
            }
        }finally {
            db.close();
        }
        return retorno;

    }

    public void delete(ImagemProduto imagemProduto) {
        try {
            db = getWritableDatabase();
            // Both key columns are matched, so at most one row is removed; NITEM and LOCAL play no
            // part.
            db.delete(TABLE_NAME, "ID_PRODUTO = ? and PATH_IMG = ?",
                    new String[]{String.valueOf(imagemProduto.getIdProduto()),
                            imagemProduto.getPathImagem()});
        } finally {
            db.close();
        }
    }

    public void delete(int idProduto, String path){
        try {
            db = getWritableDatabase();
            db.delete(TABLE_NAME, "ID_PRODUTO = ? and PATH_IMG = ?", new String[]{String.valueOf(idProduto), path});
        } finally {
            db.close();
        }
    }

    public void deleteAll(){
        try {
            db = getWritableDatabase();
            db.delete(TABLE_NAME, null, null);
        } finally {
            db.close();
        }
    }

    public void criarTabela() {
        StringBuilder sql = new StringBuilder();
        // The composite key lets one path belong to several products, but each product can list a
        // given path only once.
        sql.append(" Create TABLE IF NOT EXISTS IMAGEM_PRODUTO (")
                .append(" [ID_PRODUTO] INTEGER NOT NULL,            ")
                .append(" [PATH_IMG] VARCHAR(200) NOT NULL,         ")
                .append(" [NITEM] INTEGER ,                         ")
                .append(" [LOCAL] CHAR(1) ,                         ")
                .append(" PRIMARY KEY(ID_PRODUTO, PATH_IMG)         ")
                .append(" ) ");
        try{
            db = getWritableDatabase();
            db.execSQL(sql.toString());

        } finally {
            db.close();
        }
    }

    public void excluirTabela() {
        try {
            db = getWritableDatabase();
            // Since onCreate is empty, only criarTabela or a new instance brings the table back
            // after this.
            db.execSQL("Drop table if exists IMAGEM_PRODUTO");
        } finally {
            db.close();
        }
    }
}
