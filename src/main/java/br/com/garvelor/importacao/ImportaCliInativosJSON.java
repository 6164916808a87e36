/*
 * Replaces the local table of inactive customers with the contents of a Gson JsonArray.
 * onPreExecute opens the database and the DAO on the UI thread. doInBackground then, inside one
 * transaction, deletes every stored row and inserts one bean per JSON object, returning "OK" or a
 * message text. The transaction is committed only after every row is inserted, so any early return
 * or exception rolls the delete back and keeps the old rows.
 */
package br.com.garvelor.importacao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import br.com.ellemex.DAO.ClientesComprasInativoDAO;
import br.com.garvelor.bean.ClientesCompraInativoBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ImportaCliInativosJSON extends AsyncTask<String, Integer, String> {

    private Context contexto;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private ClientesComprasInativoDAO clientesComprasInativoDAO;
    private JsonArray cliInativos;
    private JsonElement element;
    private JsonObject inativos;
    private Calendar calendar;
    private int ano, mes, dia;
    private String strData;


    /**
     * The calendar is created once and reused for every row's last-purchase date.
     */
    public ImportaCliInativosJSON(Context contexto, JsonArray cliInativos) {
        this.contexto = contexto;
        this.cliInativos = cliInativos;
        calendar = GregorianCalendar.getInstance();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        conexao = new Conexao(contexto, Util.getDataBaseName(), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        clientesComprasInativoDAO = new ClientesComprasInativoDAO(contexto, dbSQLite);
    }

    @Override
    protected String doInBackground(String... strings) {

        try {
            dbSQLite.beginTransaction();

            //Apaga todos os registro e grava novamente para atualizar
            clientesComprasInativoDAO.deleteAll();

            // A null or empty array returns a message before the commit, so the delete is undone.
            if ((cliInativos != null) && (cliInativos.size() > 0)) {

                element = cliInativos.get(0);
                inativos = element.getAsJsonObject();

                // Only the first element is checked for an "error" key; its text becomes the
                // result and the old rows stay.
                if (inativos.get("error") != null) {
                    return inativos.get("error").getAsString();
                } else {

                    for (JsonElement json : cliInativos) {
                        inativos = json.getAsJsonObject();
                        ClientesCompraInativoBean bean = new ClientesCompraInativoBean();

                        // Each field has its own try, so a missing key or an unconvertible value
                        // leaves only that property unset, and the row is still inserted.
                        try {
                            bean.setCodigo(inativos.get("id_cliente").getAsInt());
                        } catch (Exception ex) {
                        }
                        try {
                            bean.setNome(inativos.get("nome").getAsString());
                        } catch (Exception ex) {
                        }
                        try {
                            bean.setCelular(inativos.get("celular").getAsString());
                        } catch (Exception ex) {
                        }
                        try {
                            bean.setFone(inativos.get("fone").getAsString());
                        } catch (Exception ex) {
                        }
                        try {
                            bean.setCidade(inativos.get("cidade_uf").getAsString());
                        } catch (Exception ex) {
                        }
                        try {
                            // The text is cut by position: year from characters 0-3, month from
                            // 5-6 and day from 8-9, with the month lowered by one because Calendar
                            // months start at zero. Text shorter than ten characters throws and
                            // leaves the date unset, and the time of day stays as it was when the
                            // task was built.
                            strData = inativos.get("dt_ult_compra").getAsString();
                            if (!"".equals(strData)) {
                                ano = new Integer(strData.substring(0, 4));
                                mes = new Integer(strData.substring(5, 7));
                                dia = new Integer(strData.substring(8, 10));
                                calendar.set(ano, mes - 1, dia);
                                bean.setDt_ult_compra(calendar.getTime());
                            }
                        } catch (Exception ex) {
                        }
                        clientesComprasInativoDAO.insert(bean);
                    }

                    dbSQLite.setTransactionSuccessful();

                }
            } else {
                return "Nenhuma informação retornada, tente novamente";
            }

        } catch (Exception ex) {
            // An exception also reaches the finally without a commit, so the delete is rolled
            // back.
            return "Erro ao importar clientes inativos " + ex.getMessage();
        } finally {
            // Every return passes through here, and endTransaction commits only when
            // setTransactionSuccessful was reached.
            dbSQLite.endTransaction();
            dbSQLite.close();
        }

        return "OK";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        dbSQLite.close();

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
}
