/*
 * Lists the clients of one route with each client's open debt, through a database opened by
 * SQLiteOpenHelper; onCreate and onUpgrade do nothing, so the clientes and dup_receber tables must
 * already exist.
 */
package br.com.ellemex.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.garvelor.bean.RelCliRotaBean;

import java.util.ArrayList;
import java.util.List;

public class RelCliRotaDAO extends SQLiteOpenHelper {

    private SQLiteDatabase db;

    public RelCliRotaDAO (Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate (SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade (SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Runs one debt query per client; the sum of valor minus val_pago over that client's rows is
     * NULL when there are none, which getFloat reads as 0.
     */
    public List<RelCliRotaBean>  getByRota (int idRota) {
        List<RelCliRotaBean> lista = new ArrayList<>();
        RelCliRotaBean bean = null;
        // The handle is kept in the field and not closed here.
        db = getReadableDatabase();

        Cursor dados = db.rawQuery("select _id, nome, endereco, nomecid, fone, bairro from clientes where rota = " + String.valueOf(idRota), null);
        float vlDebito = 0;

        while (dados.moveToNext()) {
            bean = new RelCliRotaBean();
            Cursor cursorDebito = db.rawQuery("select sum(valor - val_pago) from dup_receber where cliente = " + String.valueOf(dados.getInt(0)), null);
            if (cursorDebito.moveToFirst()) {
                vlDebito = cursorDebito.getFloat(0);
            }
            cursorDebito.close();
            bean.setBairro(dados.getString(5));
            bean.setCidade(dados.getString(3));
            bean.setDebito(vlDebito);
            bean.setEndereco(dados.getString(2));
            bean.setFone(dados.getString(4));
            bean.setId(dados.getInt(0));
            bean.setNome(dados.getString(1));

            lista.add(bean);
        }
        dados.close();

        return lista;
    }
}
