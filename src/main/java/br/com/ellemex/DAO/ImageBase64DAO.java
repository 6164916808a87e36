/*
 * Keeps product images as Base64 text in the IMAGE_BASE64 table, one row per image together with
 * its product and company codes. Rows are added one at a time through insert, or in bulk through
 * insertList, which wraps the inserts in a single transaction. getAll and getByProduto map rows
 * back to ImageBase64 objects, and getBitmaps decodes the stored strings for one product into
 * Bitmap objects. The class never creates the table, so the table must already exist in the
 * database passed to the constructor.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import br.com.garvelor.bean.ImageBase64;

import java.util.ArrayList;
import java.util.List;

public class ImageBase64DAO {

    private SQLiteDatabase dbSQLite;
    private Context contexto;

    public ImageBase64DAO(Context contexto, SQLiteDatabase dbSQLite) {
        this.dbSQLite = dbSQLite;
        this.contexto = contexto;
    }

    public void insert(ImageBase64 imageBase64){

        ContentValues values = new ContentValues();

        values.put("_id", imageBase64.getId());
        values.put("ID_PRODUTO", imageBase64.getIdProduto());
        values.put("EMPRESA", imageBase64.getEmpresa());
        values.put("COD_IMAGEM", imageBase64.getCodigoImagem());

        // Uses insert rather than insertOrThrow, so a row that SQLite rejects, such as one with a
        // repeated _id, yields -1 and is dropped without an exception; the return value is not
        // checked.
        dbSQLite.insert("IMAGE_BASE64", null, values);

    }

    public List<ImageBase64> getAll(){
        List<ImageBase64> lista = new ArrayList<>();
        ContentValues values = new ContentValues();
        Cursor dados = dbSQLite.rawQuery("Select " +
                "_id, " +
                "id_produto, " +
                "empresa, " +
                "cod_imagem " +
                "from IMAGE_BASE64", null);

        // moveToFirst followed by the do-while visits each row once, and an empty result leaves
        // the list empty.
        if (dados.moveToFirst()){
            do {
                ImageBase64 imageBase64 = new ImageBase64();
                imageBase64.setId(dados.getInt(0));
                imageBase64.setIdProduto(dados.getInt(1));
                imageBase64.setEmpresa(dados.getInt(2));
                imageBase64.setCodigoImagem(dados.getString(3));

                lista.add(imageBase64);
            } while (dados.moveToNext());
        }
        dados.close();
        return lista;
    }

    public List<Bitmap> getBitmaps(int idProduto){
        List<Bitmap> lista = new ArrayList<>();
        ContentValues values = new ContentValues();
        Cursor dados = dbSQLite.rawQuery("Select " +
                "cod_imagem " +
                "from IMAGE_BASE64 where id_produto = ?", new String[] {String.valueOf(idProduto)});
        while(dados.moveToNext()){
            // Base64.decode throws IllegalArgumentException on malformed text, and that exception
            // reaches the caller. decodeByteArray returns null for bytes it cannot read as an
            // image, so the list can hold null entries.
            byte[] decodedString = Base64.decode(dados.getString(0), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            lista.add(decodedByte);
        }
        dados.close();

        return lista;

    }

    public List<ImageBase64> getByProduto(int idProduto){
        List<ImageBase64> lista = new ArrayList<>();
        ContentValues values = new ContentValues();
        Cursor dados = dbSQLite.rawQuery("Select " +
                "_id, " +
                "id_produto, " +
                "empresa, " +
                "cod_imagem " +
                "from IMAGE_BASE64 where id_produto = ?", new String[] {String.valueOf(idProduto)});

        if (dados.moveToFirst()){
            do {
                ImageBase64 imageBase64 = new ImageBase64();
                imageBase64.setId(dados.getInt(0));
                imageBase64.setIdProduto(dados.getInt(1));
                imageBase64.setEmpresa(dados.getInt(2));
                imageBase64.setCodigoImagem(dados.getString(3));

                lista.add(imageBase64);
            } while (dados.moveToNext());
        }
        dados.close();
        return lista;
    }

    /**
     * All inserts share one transaction. setTransactionSuccessful is reached only if the loop ends
     * without an exception, and endTransaction in finally then commits; otherwise it rolls back.
     * Rejected rows do not throw, so given three images whose second repeats an existing _id, the
     * method returns true and two rows are stored.
     */
    public boolean insertList(List<ImageBase64> listImagens){
        try {
            dbSQLite.beginTransaction();
            for (ImageBase64 entidade : listImagens) {
                insert(entidade);
            }
            dbSQLite.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            dbSQLite.endTransaction();
        }

    }

    public void deleteAll (){
        dbSQLite.delete("IMAGE_BASE64", null, null);
    }

}
